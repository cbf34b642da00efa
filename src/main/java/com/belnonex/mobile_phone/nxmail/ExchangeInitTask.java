package com.belnonex.mobile_phone.nxmail;

import app.common.util.log.Logger;

/**
 * Runs Logger.init on its own thread, started from onCreate.
 */
class ExchangeInitTask implements Runnable {
    final FujitsuMailApp app;

    ExchangeInitTask(FujitsuMailApp app){
        this.app = app;
    }

    @Override
    public void run() {
        Logger.init(app);
    }
}
