package com.belnonex.mobile_phone.fmail.middle.core.comm.service;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;

/**
 * Information holding class for automatic receiving: per-account sync scheduling fields with no
 * logic and only Java default values.
 */
class SyncState
{

    /**
     * Target account information
     */
    Account account;
    /**
     * Auto-receive execution flag
     */
    boolean active;
    /**
     * Last auto-receiving run time（millisecond）
     */
    long lastRun;
    /**
     * Auto-receive reserved time（millisecond）
     */
    long nextRun;
    /**
     * Automatic receive interval (minutes)
     */
    int retryCount;

    SyncState()
    {
    }
}
