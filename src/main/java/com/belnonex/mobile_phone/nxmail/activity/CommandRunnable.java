/*
 * Wraps the roaming confirmation dialog for one account and sync request in a Runnable, so the
 * dialog is shown on the callback's activity whenever the Runnable is run.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class CommandRunnable implements Runnable
{
    final MailAutoSettingCallback owner;
    final long accountId;
    final SyncOptions request;

    CommandRunnable(MailAutoSettingCallback owner, long accountId, SyncOptions request) {
        this.owner = owner;
        this.accountId = accountId;
        this.request = request;
    }

    @Override
    public void run()
    {
    	MailUtil.showRoamingConfirmDialog(owner.activity, accountId, request);
    }

}
