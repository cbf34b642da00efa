package com.belnonex.mobile_phone.fmail.middle.core.comm.service;

import com.belnonex.mobile_phone.fmail.middle.core.database.model.AccountInfo;

/**
 * Per-account sync scheduling fields with no logic and only Java default values.
 */
class SyncState
{

    AccountInfo account;
    boolean active;
    long lastRun;
    long nextRun;
    int retryCount;

    SyncState()
    {
    }
}
