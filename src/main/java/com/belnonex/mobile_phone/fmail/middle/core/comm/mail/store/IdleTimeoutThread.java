/*
 * Runs when an IDLE times out. It resets the pool's idle state, looks up the watcher for one
 * account and folder, and asks that watcher to fetch mail through post().
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

import android.util.Log;
import android.util.Pair;

/**
 * アイドルタイムアウト時に対象ウォッチャーへメール更新を依頼するスレッド
 *
 */
class IdleTimeoutThread extends Thread {
    final long accountId;
    final long folderId;
    final ImapIdlePool pool;

    IdleTimeoutThread(ImapIdlePool pool, long accountId, long folderId) {
        this.pool = pool;
        this.accountId = accountId;
        this.folderId = folderId;
    }

    @Override
    public void run() {
        pool.resetIdle();

        // android.util.Pair compares by its two values, so a new Pair finds the watcher that is
        // registered under the same account and folder IDs.
        Pair<Long, Long> watcherId = new Pair<Long, Long>(accountId, folderId);

        // If no watcher is registered, or the key maps to null, the thread ends without posting,
        // but resetIdle has already run.
        if (!pool.watchers.containsKey(watcherId)) {
            return;
        }

        ImapIdleWatcher idleWatcher = pool.watchers.get(watcherId);
        if (idleWatcher == null) {
            return;
        }

        try {
            Log.i("idle-test", "ImapIdlePool#updateMailForIdleTimeout()putUpdateMailToCommandQueue:" + accountId + ":" + folderId);

            idleWatcher.post();
        } catch (Exception e) {
            Log.w("idle-test", new StringBuilder("ImapIdlePool#updateMailForIdleTimeout()error:")
                    .append(accountId).append(":").append(folderId).toString());
            e.printStackTrace();
        }
    }
}
