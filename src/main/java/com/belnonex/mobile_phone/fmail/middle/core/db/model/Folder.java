/*
 * Holds one folder's data: owner account, name, kind, icon, ringtone, server message counts and
 * its distribution rules. The FolderInfo constructor and applyFolderInfo copy the same core
 * fields, each building an Icon and one Distribution per DistributionInfo when present. Only the
 * constructor copies uidValidity and reads the FilterInfo. Fields that no FolderInfo touches keep
 * their values: hidden, visible, sync, state and checked.
 */
package com.belnonex.mobile_phone.fmail.middle.core.db.model;

import com.belnonex.mobile_phone.fmail.middle.core.DistributionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;

public class Folder {

    public long accountId = -1;

    public long id = -1;

    public String name = "";

    public Icon icon = null;

    public int kind = 0;

    public int period = 0;

    /** The number. */
    public int number = 0;

    /**
     * Null when the FolderInfo has no distribution entries.
     */
    public Distribution[] distributions = null;

    public String ringtonePath = "";

    public boolean hidden = false;

    public boolean visible = true;

    /** The sync flag (column sync). */
    public boolean sync = false;

    /** The state of the folder row as read. */
    public int state = 0;

    /** The checked mark of the folder. */
    public boolean checked = false;

    public String uidValidity = "";

    public boolean allMessages = true;

    /**
     * Both server counts stay -1 until copied from a FolderInfo.
     */
    public int serverTotal = -1;

    public int serverUnread = -1;

    public Folder(){}

    public Folder(FolderInfo f) {
        this.accountId = f.getAccountId();
        this.id = f.getId();
        this.kind = f.getKind();
        this.name = f.getName();
        this.number = f.getNumber();

        if(f.getIconInfo() != null) {
            this.icon = new Icon(f.getIconInfo());
        }

        this.period = f.getPeriod();
        this.ringtonePath = f.getRingtonePath();
        this.allMessages = f.getAllMessagesFlag();
        this.serverTotal = f.getServerTotalMessageCount();
        this.serverUnread = f.getServerUnreadMessageCount();
        this.uidValidity = f.getUidValidity();

        DistributionInfo[] distributionInfo = f.getDistributionInfo();

        // A null or empty array leaves distributions null; a null element still gives a
        // Distribution with default values.
        if(distributionInfo != null && distributionInfo.length > 0) {
            int size = distributionInfo.length;

            this.distributions = new Distribution[size];

            for(int i = 0; i < size; i++) {

                this.distributions[i] = new Distribution(distributionInfo[i]);
            }
        }

        FilterInfo filterInfo = f.getFilterInfo();

        if(filterInfo != null) {

            new Filter(filterInfo);
        }
    }

    /**
     * Refreshes this folder in place. Unlike the constructor, it keeps uidValidity, and when the
     * new FolderInfo has no icon info or no distribution entries it keeps the existing icon and
     * distributions instead of clearing them.
     */
    public void applyFolderInfo(final FolderInfo fInfo) {

        this.accountId = fInfo.getAccountId();

        this.id = fInfo.getId();

        this.kind = fInfo.getKind();

        this.name = fInfo.getName();

        this.number = fInfo.getNumber();

        if(fInfo.getIconInfo() != null) {

            this.icon = new Icon(fInfo.getIconInfo());
        }

        this.period = fInfo.getPeriod();

        this.ringtonePath = fInfo.getRingtonePath();

        this.allMessages = fInfo.getAllMessagesFlag();

        this.serverTotal = fInfo.getServerTotalMessageCount();

        this.serverUnread = fInfo.getServerUnreadMessageCount();

        DistributionInfo[] distInfo = fInfo.getDistributionInfo();
        if(distInfo != null && distInfo.length > 0) {
            int size = distInfo.length;
            this.distributions = new Distribution[size];

            for(int i = 0; i < size; i++) {
                this.distributions[i] = new Distribution(distInfo[i]);
            }
        }
    }
}
