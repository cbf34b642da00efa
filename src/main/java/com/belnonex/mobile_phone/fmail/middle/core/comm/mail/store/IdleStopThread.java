/*
 * Ends an active IMAP IDLE on the watcher's folder by sending DONE and reading responses until a
 * tagged one arrives, then releases the folder.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import app.common.util.log.Logger;

/**
 * アイドル停止
 *
 */
class IdleStopThread extends Thread {
    final ImapIdleWatcher watcher;

    IdleStopThread(ImapIdleWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        try {
            // DONEを送ってIDLEを終了する
            this.watcher.folder.sendCommand("DONE");
            // This is set right after DONE is sent and before any reply is read, so it is already
            // true if reading fails.
            this.watcher.idleDisabled = true;
            // コマンドの終了を待機
            while (!this.watcher.folder.readResponse().isTagged()) {
            }
        } catch (CommException ce) {
            TransferUtils.logException(ce);
            // Any failure while sending or reading marks the watcher's IDLE as dead, and the
            // finally block still releases the folder.
            this.watcher.onIdleDead();
        } catch (Exception e) {
            Logger.error((new StringBuilder()).append("ImapIdleWatcher.stop() ").append(e.toString()).toString());
            this.watcher.onIdleDead();
        } finally {
            this.watcher.folder.release();
        }

    }
}
