/*
 * Background thread that waits on the shared FoldersNavigationBaseViewActivity.LOCK until another
 * thread notifies it, then posts a WaitCompleteRunnable to the activity's handler. The callback
 * argument is not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class WaitForSignalThread extends Thread {
    final FoldersNavigationBaseViewActivity activity;

    WaitForSignalThread(FoldersNavigationBaseViewActivity activity, FoldersUnreadCallback callback) {
        this.activity = activity;
    }

    @Override
    public void run() {
        synchronized (FoldersNavigationBaseViewActivity.LOCK) {
            try {
                FoldersNavigationBaseViewActivity.LOCK.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Posted even after an interrupt, and while still holding the lock.
            activity.handler.post(new WaitCompleteRunnable(this));
        }
    }
}
