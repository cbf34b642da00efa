package com.belnonex.mobile_phone.nxmail;

import support.debug.log.core.Logger;

/**
 * Runs Logger.prepare on its own thread, started from onCreate.
 */
class ExchangeInitTask implements Runnable {
    final FujitsuMailApp app;

    ExchangeInitTask(FujitsuMailApp app){
        this.app = app;
    }

    @Override
    public void run() {
        Logger.prepare(app);
    }
}
