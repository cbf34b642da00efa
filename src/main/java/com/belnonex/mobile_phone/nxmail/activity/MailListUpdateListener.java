package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.comm.CallbackConverter;

/**
 * Only mailbox-update callbacks are handled. Send callbacks are ignored.
 */
class MailListUpdateListener extends CallbackConverter {
    final MailListActivity activity;

    MailListUpdateListener(final MailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void notifySendOneMessage(final int n, final int n2, final long n3, final long n4, final long n5, final int n6, final int n7, final long n8, final long n9, final long n10, final int n11) {
    }

    @Override
    public void notifyUpdateMailbox(final int n, final boolean b, final int n2, final int n3, final long n4, final long n5, final long n6, final int n7, final int n8, final int n9, final int n10, final int n11, final int n12, final int n13, final int n14, final long[] array, final long[] array2, final int[] array3, final long[] array4, final boolean b2) {
        // All three conditions must hold. The null check covers array, but array4 is the one
        // passed on, so it may still be null.
        if ((n2 == 5 || n2 == -1) && (n == 22 || n == 27 || n == 30 || n == 32) && array != null) {
            // Posting makes ProgressRunnable run on the handler's thread, not the callback's.
            this.activity.handler.post( new ProgressRunnable(this, array4));
        }
        // The end (5 done, -1 failed) of the list's receive (operation 31) resets the list's header
        // and reloads it, as the broker's own callback does in the foreground (handler message 1).
        if ((n2 == 5 || n2 == -1) && n == 31) {
            this.activity.handler.sendEmptyMessage(1);
        }
    }


}
