/*
 * When the writer's progress dialog is cancelled, it sets isSearching, dismisses and clears
 * progressDialog3, and cancels any running file load while clearing the attaching flag.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class WriterCancelListener implements DialogInterface.OnCancelListener
{
    WriterCancelListener(MailWriterActivity mailWriterActivity)
    {
        activity = mailWriterActivity;
    }

    public void onCancel(DialogInterface dialog)
    {
        activity.isSearching = true;
        if (activity.progressDialog3 != null)
        {
            activity.progressDialog3.dismiss();
            activity.progressDialog3 = null;
        }
        if (activity.fileLoadTask != null)
        {
            // Nulling the task field after cancel marks the load as gone, so a later check finds
            // nothing to cancel.
            activity.fileLoadTask.cancel(true);
            activity.fileLoadTask = null;
            activity.fileAttaching = false;
        }
    }

    final MailWriterActivity activity;
}
