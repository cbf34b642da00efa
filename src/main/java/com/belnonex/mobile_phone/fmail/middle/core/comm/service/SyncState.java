package com.belnonex.mobile_phone.fmail.middle.core.comm.service;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account2;

/**
 * Per-account sync scheduling fields with no logic and only Java default values.
 */
class SyncState
{

    Account2 account;
    boolean active;
    long lastRun;
    long nextRun;
    int retryCount;

    SyncState()
    {
    }
}
