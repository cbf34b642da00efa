/*
 * Calls MailCoreFacade.isDatabaseAvailable with the app context, on whatever thread runs it, and
 * discards the result.
 */
package com.belnonex.mobile_phone.nxmail;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;

class CoreInitTask implements Runnable {
    final FujitsuMailApp app;

    CoreInitTask(FujitsuMailApp app){
        this.app = app;
    }

    @Override
    public void run() {
        MailCoreFacade.isDatabaseAvailable(app.getApplicationContext());
    }
}
