/*
 * Starts IDLE on a separate thread. It first clears the pool's idleBlocked flag and then passes
 * its three flags to startIdle unchanged.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

/**
 * アイドルを開始するスレッド
 *
 */
class PoolStartThread extends Thread {
    final ImapIdlePool pool;
    final boolean firstFlag;
    final boolean secondFlag;
    final boolean thirdFlag;

    PoolStartThread(ImapIdlePool pool, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
        this.pool = pool;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
    }

    @Override
    public void run() {
        pool.idleBlocked = false;
        pool.startIdle(firstFlag, secondFlag, thirdFlag);
    }

}
