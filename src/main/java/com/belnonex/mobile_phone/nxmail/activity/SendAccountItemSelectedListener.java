/*
 * Validates the authentication type picked in the send-settings spinner and switches the form's
 * fields between OAuth2 and other modes; savedConfirmType holds the last accepted position so a
 * rejected pick can be undone.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.AlertDialog;


class SendAccountItemSelectedListener implements AdapterView.OnItemSelectedListener{
    final MailSettingAccountSendActivity activity;
    SendAccountItemSelectedListener(MailSettingAccountSendActivity activity) {
      this.activity = activity;
    }

    /**
     * The check reads activity.getAuthType() rather than the position argument.
     */
    @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Auth type 4 is accepted only when the address has an auth token. Otherwise the spinner
        // reverts to savedConfirmType and a Google account dialog opens, leaving savedConfirmType
        // unchanged.
        if(activity.getAuthType() == 4) {
            if(!MailSettingAccountSendActivity.hasAuthToken(activity)) {
                // Resetting the spinner can fire this listener again for the saved position.
                activity.confirmTypeSpinner.setSelection(activity.savedConfirmType);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialogstyle);
                builder.setTitle(R.string.request_google_account_dialog_title);
                builder.setMessage(R.string.request_google_account_dialog_message);
                builder.setPositiveButton(R.string.ok_action_button_caption, new MailSettingAccountSendNoopListener(activity));
                builder.setOnCancelListener(new DialogCancelListener(activity));
                Dialog dialog = builder.create();
                // Touches outside cannot close the dialog; OK goes to
                // MailSettingAccountSendNoopListener and a cancel, such as the back key, to
                // DialogCancelListener.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                return;
            }
            MailSettingAccountSendActivity.updateFieldsForOAuth2(activity, true);
        } else {
            MailSettingAccountSendActivity.updateFieldsForOAuth2(activity, false);
        }
        // Reached only when the pick is accepted, after the fields are updated.
        activity.savedConfirmType = position;
      }

    @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }

  }
