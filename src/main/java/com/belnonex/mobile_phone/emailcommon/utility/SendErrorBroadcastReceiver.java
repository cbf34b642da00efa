/*
 * Shows a non-cancelable "send failed" alert when a broadcast arrives, or when the hosting
 * Activity was launched with an ERROR_DIALOG extra equal to DIALOG_SEND_ERROR. onReceive first
 * relays a cancel broadcast if NOTIFY_FROM is present, then shows the dialog. The dialog is built
 * once and shown through a Handler on the context's main looper.
 */
package com.belnonex.mobile_phone.emailcommon.utility;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;


import com.belnonex.mobile_phone.nxmail.R;
import android.app.AlertDialog;

public class SendErrorBroadcastReceiver extends BroadcastReceiver {
    public static final String CANCEL_SEND_ERROR_NOTIFICATION = "CANCEL_SEND_ERROR_NOTIFICATION";

    private Handler mHandler = new Handler();
    private Context mContext;
    AlertDialog mSendErrorDialog;

    public static final int DIALOG_NONE = 0;
    public static final int DIALOG_SEND_ERROR = 1;
    public static final String SHOWING_SEND_ERROR_DIALOG = "SHOWING_SEND_ERROR_DIALOG";

    public SendErrorBroadcastReceiver(Context context) {
        mContext = context;
        // Replaces the field's default Handler so show() always runs on the main thread, whichever
        // thread calls onReceive.
        mHandler = new Handler(mContext.getMainLooper());

        if(context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            int errorDialog = intent.getIntExtra("ERROR_DIALOG", DIALOG_NONE);
            // Removing the extra means a later receiver built from the same launch intent will not
            // show the dialog again.
            intent.removeExtra("ERROR_DIALOG");
            if(errorDialog == DIALOG_SEND_ERROR)
                onReceive(context, intent);
        }
    }

    private void cancelSendErrorNotification(Context context, String action) {
        // The NOTIFY_FROM value becomes the broadcast action, and the cancel receiver is
        // registered before that broadcast is sent.
        MessagingErrorUtil.registerCancelSendErrorNotificationReceiver(context);
        context.sendBroadcast(new Intent(action));
    }

    /**
     * Creates a simple dialog with an "OK" button to inform the user that an outbound message
     * could not be sent.
     */
    private AlertDialog createSendErrorDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.EmailAlertDialogTheme);
        builder.setCancelable(false);
        builder.setTitle(R.string.error_mail_send_error_title);
        builder.setMessage(R.string.error_mail_send_error_message);
        // The listener does nothing, so pressing OK only dismisses the dialog.
        builder.setPositiveButton(R.string.dlg_btn_ok, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {}});

        return builder.create();

    }

    private void showSendErrorDialog() {
        // Created lazily and kept, so repeated errors reuse one dialog instance.
        if (mSendErrorDialog == null) {
            mSendErrorDialog = createSendErrorDialog();
        }

        // Skips posting while the dialog is already visible.
        if (!mSendErrorDialog.isShowing()) {
            mHandler.post(new Runnable() {
                public void run() {
                    if (mSendErrorDialog != null) {
                        mSendErrorDialog.show();
                    }
                }
            });
        }
    }


    @Override
    public void onReceive( Context context, Intent intent ) {
        String from = intent.getStringExtra("NOTIFY_FROM");
        // Without NOTIFY_FROM, no cancel broadcast is sent and only the dialog is shown.
        if(from != null) {
            cancelSendErrorNotification(context, from);
        }
        showSendErrorDialog();
    }

}
