package com.belnonex.mobile_phone.mail.providers;

/**
 * Columns of the shared-mail provider's account and folder lists.
 */
public class UIProvider {
    public static final class AccountColumns {
        public static final String ID = "_id";
        /** The account's mail address. */
        public static final String NAME = "name";
        public static final String URI = "accountUri";
        public static final String FOLDER_LIST_URI = "folderListUri";
        public static final String SYNC_STATUS = "syncStatus";
    }

    public static final class FolderColumns {
        public static final String ID = "_id";
        public static final String URI = "folderUri";
        public static final String NAME = "name";
    }

    /** Bits of AccountColumns.SYNC_STATUS. */
    public static final class SyncStatus {
        public static final int NO_SYNC = 0;
        /** The account has never been synced: it can't be used until its first sync. */
        public static final int INITIAL_SYNC_NEEDED = 1 << 5;
    }

    public static final String[] ACCOUNTS_PROJECTION = {
            AccountColumns.ID, AccountColumns.NAME, AccountColumns.URI,
            AccountColumns.FOLDER_LIST_URI, AccountColumns.SYNC_STATUS
    };

    public static final String[] FOLDERS_PROJECTION = {
            FolderColumns.ID, FolderColumns.URI, FolderColumns.NAME
    };
}
