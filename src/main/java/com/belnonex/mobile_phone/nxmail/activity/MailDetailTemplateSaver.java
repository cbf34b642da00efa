/*
 * Saves the mail open in MailDetailActivity as a template named templateName, doing all the work
 * inside save() on the calling thread while a non-cancelable spinner is shown. save() clears the
 * capture layout and passes it, with the message's account, folder and message ids, to
 * TemplateUtility.importMailMessage. It then dismisses the spinner and reports the outcome.
 * Success shows a short toast, while failure shows an alert whose text is chosen from the
 * MailException error code. A fresh instance starts with success false and errorCode 0.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import android.app.AlertDialog;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TemplateUtility;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.io.IOException;
import android.app.ProgressDialog;

class MailDetailTemplateSaver {
    public MailDetailTemplateSaver(MailDetailActivity activity, Context context, String templateName) {
        this.activity = activity;
        this.context = context;
        this.templateName = templateName;
        this.success = false;
        this.errorCode = 0;
        // Can be null when the layout is absent from the activity's view tree, and save() then
        // skips clearing it.
        this.captureLayout = (LinearLayout)activity.findViewById(R.id.mail_detail_template_capture_ll);
    }

    public void save() {
        this.progressDialog = new ProgressDialog(this.context, R.style.alertDialogstyle);
        this.progressDialog.setMessage(this.activity.getString(R.string.template_save_dialog_message));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
        String name = this.templateName;
        LinearLayout layout = this.captureLayout;
        if(layout != null) {
            // Old children are removed before the layout is handed to importMailMessage.
            layout.removeAllViews();
        }

        boolean saved;
        try {
            MessageInfo messageInfo = this.activity.getCurrentMessageInfo();
            // With no current message, the activity is closed and the save counts as failed, so
            // the generic failure alert is still built.
            if(messageInfo == null) {
                ((MailDetailActivity)this.context).finish();
                saved = false;
            } else {
                long accountId = messageInfo.getAccountId();
                long folderId = messageInfo.getFolderId();
                long messageId = messageInfo.getId();
                int result = TemplateUtility.importMailMessage(this.context, this.captureLayout, accountId, folderId, messageId, name);
                // A return of -1 means failure, and any other value counts as saved.
                saved = result != -1;
            }
        } catch (MailException e) {
            this.errorCode = e.getErrorCode();
            Log.d("SaveTemplateError", "MailException occur, errorCode:" + String.valueOf(this.errorCode));
            e.printStackTrace();
            saved = false;
        } catch (IOException e) {
            Log.d("SaveTemplateError", "IOException");
            e.printStackTrace();
            saved = false;
        }

        this.success = saved;
        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        if(!this.success) {
            int messageRes;
            // For example, errorCode -13 gives the size-over text and -3 the number-over text.
            // Code 0, as left by an IOException, a -1 result or a missing message, falls through
            // to the generic failure text.
            if(this.errorCode != -13) {
                if(this.errorCode != -3) {
                    messageRes = -1;
                } else {
                    messageRes = R.string.template_save_number_over_message;
                }
            } else {
                messageRes = R.string.template_save_size_over_message;
            }

            // Reset so that a later failing save() on this instance without a MailException does
            // not reuse an old code.
            this.errorCode = 0;
            if(messageRes == -1) {
                messageRes = R.string.template_save_failed_message;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.alertDialogstyle);
            builder.setTitle(R.string.template_save_failed_dialog_title);
            builder.setMessage(messageRes);
            // The OK button gets a CancelClickListener bound to this saver.
            builder.setPositiveButton(R.string.template_dialog_ok, new CancelClickListener(this));
            builder.create().show();
        } else {
            MailUtil.showShortToastRes(this.context, R.string.template_save_successful_message);
        }

    }

    final MailDetailActivity activity;
    private LinearLayout captureLayout;
    private Context context;
    private int errorCode;
    private ProgressDialog progressDialog;
    private boolean success;
    private String templateName;
}
