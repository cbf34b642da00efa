/*
 * Loads the account by its id, turns on IDLE use for its incoming server, then refreshes and
 * updates the account through MailCoreFacade.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;

class SetIdleRunnable implements Runnable {
    final MailSettingAccountCallback owner;

    SetIdleRunnable(MailSettingAccountCallback mailSettingAccountCallback) {
        this.owner = mailSettingAccountCallback;
    }

    public void run() {
        try {
            AccountInfo info = MailCoreFacade.getAccountInfoById(this.owner.activity, this.owner.activity.accountId);
            // An unknown account id leaves everything unchanged.
            if (info != null) {
                info.getIncomingServer().setUseIdle(true);
                MailCoreFacade.refreshAccount(this.owner.activity, this.owner.activity.accountId);
                MailCoreFacade.updateAccount(this.owner.activity.getApplicationContext(), info);
            }
        } catch (MailException e) {
            e.printStackTrace();
        }
    }
}
