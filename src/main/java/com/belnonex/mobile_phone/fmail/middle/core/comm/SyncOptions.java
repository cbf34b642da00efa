/*
 * Mutable set of arguments for one MailBroker request, filled in by the caller and handed back to
 * its owning MailBroker through dispatch.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.SearchConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;

public class SyncOptions {
    final MailBroker owner;
    public int status;
    public long lastSyncTime;
    public long lastUid = -1;
    public long startUid;
    public long endUid;
    public long[] uids;
    public String folderName;
    public int limit;
    public int pageIndex;
    public int count;
    public int retryCount;
    public Server server;
    public int syncMode;
    public MessagingListener listener;
    public boolean fullSync;
    public boolean notify;
    public com.belnonex.mobile_phone.fmail.middle.core.SearchConditionInfo searchCondition;
    /** The further arguments of a queued command, in the order its MailBroker method has them. */
    public boolean flag;
    public int mode;
    /**
     * thirdId and fourthId also start at -1 through their initializers; the other further
     * arguments start at Java's zero, false or null.
     */
    public long thirdId = -1;
    public long fourthId = -1;
    public int index;
    public String items;
    public Server callback;
    public long[] ids;
    public boolean sixthValue;
    public int seventhValue;
    public int eighthValue;

    /**
     * Defaults mark values as unset: status, lastSyncTime, lastUid, syncMode, startUid and endUid
     * start at -1, references at null and counters at 0, while limit starts at 5 and fullSync and
     * notify at true.
     */
    public SyncOptions(MailBroker owner) {
        this.owner = owner;
        this.status = -1;
        this.listener = null;
        this.lastSyncTime = -1;
        this.lastUid = -1;
        this.syncMode = -1;
        this.startUid = -1;
        this.endUid = -1;
        this.fullSync = true;
        this.retryCount = 0;
        this.folderName = null;
        this.uids = null;
        this.server = null;
        this.limit = 5;
        this.searchCondition = null;
        this.notify = true;
        this.pageIndex = 0;
        this.count = 0;
    }

    /**
     * Hands this request to the owner: run now when immediate is set, else from a thread.
     */
    public void dispatch(boolean immediate) {
        this.owner.dispatch(this, immediate);
    }
}
