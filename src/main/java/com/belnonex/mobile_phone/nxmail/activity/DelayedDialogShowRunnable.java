/*
 * Shows the activity's dialog later, but only while the given worker thread is still running.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class DelayedDialogShowRunnable implements Runnable {

    final FoldersNavigationBaseViewActivity activity;
    final Thread thread;

    DelayedDialogShowRunnable(FoldersNavigationBaseViewActivity t, Thread s) {
        activity = t;
        thread = s;
    }

    @Override
    public void run() {
        // If the thread has already finished, the dialog is not shown.
        if (!thread.isAlive()) {
            return;
        }
        if (activity.dialog != null) {
            // Before the dialog is shown, the shared flag records whether the activity is in
            // multi-window mode.
            com.belnonex.mobile_phone.nxmail.util.MailCommonUtil.sdcardChecked = activity.isInMultiWindowMode();
            activity.dialog.show();
        }

    }
}
