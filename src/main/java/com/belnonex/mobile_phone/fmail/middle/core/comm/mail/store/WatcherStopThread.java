/*
 * Calls stop() on one watcher from its own thread, so the caller does not wait for the stop.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

/**
 * ウォッチャーを停止するスレッド
 *
 */
class WatcherStopThread extends Thread {
    final ImapIdleWatcher watcher;

    WatcherStopThread(ImapIdlePool pool, ImapIdleWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        watcher.stop();
    }
}
