/*
 * Builds and shows a single-choice dialog when clicked, listing items with the entry at the
 * activity's intervalIndex already checked. A pick goes to ChoiceClickListener and the cancel
 * button to CheckIntervalCancelListener, and both receive this listener.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.AlertDialog;


class AccountSelectClickListener implements View.OnClickListener {

    final MailSettingAccountCompleteActivity activity;

    /**
     * The labels shown in the dialog; values is kept next to it but is not read here.
     */
    final String[] items;
    final String[] values;

    AccountSelectClickListener(MailSettingAccountCompleteActivity activity, String items[], String[] values) {
        this.activity = activity;
        this.items = items;
        this.values = values;
    }

    @Override
    public void onClick(View item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialogstyle);
        builder.setTitle(R.string.account_set_preference_listPreference_title);
        builder.setSingleChoiceItems(items, activity.intervalIndex, new ChoiceClickListener(this));
        builder.setNegativeButton(R.string.cancel, new CheckIntervalCancelListener(this));
        // Stored on the activity before it is shown, replacing any earlier reference.
        activity.selectionDialog = builder.create();
        activity.selectionDialog.show();
    }
}
