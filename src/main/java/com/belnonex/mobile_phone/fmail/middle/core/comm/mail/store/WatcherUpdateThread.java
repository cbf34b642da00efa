/*
 * Stops every watcher of one account. It then either restarts IDLE for the pool or, when
 * idleBlocked is set, resets idle and clears the flag. waiterCount folds any waiting requests into
 * at most one more pass.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

/**
 * 指定アカウントのウォッチャーを停止し、アイドルを再開するスレッド
 *
 */
class WatcherUpdateThread extends Thread {
    final ImapIdlePool pool;
    final long accountId;
    final boolean startFlag;

    WatcherUpdateThread(ImapIdlePool pool, long accountId, boolean startFlag) {
        this.pool = pool;
        this.accountId = accountId;
        this.startFlag = startFlag;
    }

    @Override
    public void run() {
        do {
            for (ImapIdleWatcher watcher : pool.watchers.values()) {
                if (watcher.accountId == accountId) {
                    watcher.stop();
                }
            }
            if (pool.idleBlocked) {
                pool.resetIdle();
                pool.idleBlocked = false;
            } else {
                pool.startIdle(true, startFlag, true);
            }

            // 待機中の要求があれば、もう一度だけ繰り返す
            if (--pool.waiterCount > 0) {
                pool.waiterCount = 1;
            } else {
                pool.waiterCount = 0;
                // ここで終了
                break;
            }
        } while (true);
    }
}
