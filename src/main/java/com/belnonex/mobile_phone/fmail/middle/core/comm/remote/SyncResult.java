package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import java.util.ArrayList;

/**
 * The messages a receive or sync has handled, as four parallel arrays: account id, folder id,
 * type and message id of each message. A task collects them in the lists while it runs and
 * turns them into the arrays with finish(); a folder sync returns them for the ids it stored.
 */
public class SyncResult {
    public final ArrayList<Long> accountIdList = new ArrayList<>();
    public final ArrayList<Long> folderIdList = new ArrayList<>();
    public final ArrayList<Integer> typeList = new ArrayList<>();
    public final ArrayList<Long> messageIdList = new ArrayList<>();

    public long[] accountIds;
    public long[] folderIds;
    public int[] types;
    public long[] messageIds;
    /** False when some message could not be handled. */
    public boolean complete = true;

    public SyncResult() {
    }

    /** The messages of one folder: each id gets the account, folder and folder kind given. */
    public SyncResult(long[] ids, long accountId, long folderId, int folderKind, boolean hadError) {
        complete = !hadError;
        if (ids == null) {
            return;
        }
        messageIds = ids;
        accountIds = new long[ids.length];
        folderIds = new long[ids.length];
        types = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            accountIds[i] = accountId;
            folderIds[i] = folderId;
            types[i] = folderKind;
        }
    }

    /** Turns the collected lists into the arrays. */
    public void finish() {
        int count = messageIdList.size();
        accountIds = new long[count];
        folderIds = new long[count];
        types = new int[count];
        messageIds = new long[count];
        for (int i = 0; i < count; i++) {
            accountIds[i] = i < accountIdList.size() ? accountIdList.get(i) : -1L;
            folderIds[i] = i < folderIdList.size() ? folderIdList.get(i) : -1L;
            types[i] = i < typeList.size() ? typeList.get(i) : 0;
            messageIds[i] = messageIdList.get(i);
        }
    }
}
