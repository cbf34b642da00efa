/*
 * On click, shows managed dialog 1 on the preference's activity with the mark slot under the key
 * "mark"; removeDialog first discards any cached instance, so the dialog is created again with
 * these arguments.
 */
package com.belnonex.mobile_phone.nxmail.preference;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

class MarkDialogClickListener implements View.OnClickListener {

    final MailMarkPreference preference;

    MarkDialogClickListener(MailMarkPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("mark", preference.markIndex);
        ((Activity) preference.context).removeDialog(1);
        ((Activity) preference.context).showDialog(1,
                bundle);
    }
}
