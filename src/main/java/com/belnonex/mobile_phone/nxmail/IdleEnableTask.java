package com.belnonex.mobile_phone.nxmail;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;

class IdleEnableTask implements Runnable {
    final FujitsuMailApp app;
    final AccountInfo accountInfo;

    IdleEnableTask(FujitsuMailApp app, AccountInfo info){
        this.app = app;
        this.accountInfo = info;
    }

    @Override
    public void run() {
        // The local flag is set before the core calls. If refreshAccount throws, updateAccount is
        // skipped but the object already reads useIdle true.
        try {
            // A null account makes this task do nothing.
            if (null != accountInfo) {
                accountInfo.getIncomingServer().setUseIdle(true);
                MailCoreFacade.refreshAccount(app, accountInfo.getId());
                MailCoreFacade.updateAccount(app.getApplicationContext(), accountInfo);
            }
        } catch (MailException e) {
            e.printStackTrace();
        }
    }
}
