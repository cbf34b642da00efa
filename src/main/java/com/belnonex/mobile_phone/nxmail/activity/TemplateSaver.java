/*
 * All steps run in order inside save. It shows a spinner that cannot be cancelled, fills the mail
 * model, clears the capture layout, creates the template from account, name, attachments and body,
 * then hides the spinner. On failure an alert is shown whose text depends on the MailException
 * code; on success a short toast is shown. The saved and errorCode fields carry state between
 * these steps.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TemplateUtility;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;


import java.io.IOException;
import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * Saves the mail being written as a template and reports the result.
 */
class TemplateSaver {

    final MailWriterActivity activity;
    private Context context;
    private String templateName;
    private boolean saved;
    /**
     * This holds the last MailException code, where 0 means none; it is reset to 0 once the
     * failure alert is built.
     */
    private int errorCode;
    private LinearLayout layout;
    private ProgressDialog progressDialog;

    public TemplateSaver(MailWriterActivity activity, Context context, String templateName) {
        this.activity = activity;
        this.context = context;
        this.templateName = templateName;
        saved = false;
        errorCode = 0;
        // The layout is looked up once here. When it is null, save skips clearing it and passes
        // null on to createTemplate.
        layout = (LinearLayout) activity.findViewById(R.id.mailwriter_template_capture_ll);
    }

    public void save() {
        progressDialog = new ProgressDialog(context, R.style.alertDialogstyle);
        progressDialog.setMessage(activity.getString(R.string.template_save_dialog_message));
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        // Back and outside touches cannot dismiss the spinner while the save runs.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The model is filled first so that mailModel.getBody() below reads the current editor
        // contents.
        activity.fillMailModel();
        if (layout != null) {
            layout.removeAllViews();
        }

        int result;
        boolean succeeded;
        try {
            // An accountId3 of -1 is replaced by the default account id, which stays stored on the
            // activity for later saves.
            if (activity.accountId3 == -1) {
                activity.accountId3 = SettingsStore.getDefaultAccountId();
            }

            // The collected attachments are also stored on the activity, not only passed to
            // createTemplate.
            activity.attachedFiles = activity.collectAttachments();
            result = TemplateUtility.createTemplate(context, layout, activity.accountId3,
                    templateName, activity.attachedFiles,
                    1, activity.mailModel.getBody());
            succeeded = true;
        } catch (MailException e) {
            errorCode = e.getErrorCode();
            e.printStackTrace();
            Log.d("SaveTemplateError", "MailException occur, errorCode:" + String.valueOf(errorCode));
            succeeded = false;
            result = -1;
        } catch (IOException e) {
            Log.d("SaveTemplateError", "IOException");
            e.printStackTrace();
            succeeded = false;
            result = -1;
        }
        // Success needs both no exception and a result other than -1. If createTemplate returns -1
        // without throwing, the save fails with errorCode still 0, so the generic message is
        // shown.
        saved = result == -1 ? false : succeeded;

        // The spinner is closed before any result UI appears, on both paths.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (!saved) {
            int messageId = -1;
            // -13 maps to the size-over text and -3 to the count-over text. Any other code,
            // including 0 after an IOException, gets the generic failure text.
            switch (errorCode) {
                case -13:
                    messageId = R.string.template_save_size_over_message;
                    break;

                case -3:
                    messageId = R.string.template_save_number_over_message;
                    break;

                default:
                    break;
            }
            // The code is cleared so a later save on this instance starts without a stale error.
            errorCode = 0;
            if (messageId == -1) {
                messageId = R.string.template_save_failed_message;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alertDialogstyle);
            builder.setTitle(R.string.template_save_failed_dialog_title);

            builder.setMessage(messageId);
            // The OK button's listener receives this saver as its owner.
            builder.setPositiveButton(R.string.template_dialog_ok, new CancelOnClickListener(this));
            builder.create().show();
            // The return skips the success toast below.
            return;
        }
        MailUtil.showShortToastRes(context, R.string.template_save_successful_message);
    }
}
