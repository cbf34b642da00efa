/*
 * Click handler that passes the preference's markIndex, under the key "mark", to dialog 2 of the
 * Activity the preference holds as its context, removing that dialog first so it is rebuilt from
 * the new bundle.
 */
package com.belnonex.mobile_phone.nxmail.preference;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

class MailMarkPreferenceListener implements View.OnClickListener {
    final MailMarkPreference preference;

    MailMarkPreferenceListener(MailMarkPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("mark", this.preference.markIndex);
        ((Activity) this.preference.context).removeDialog(2);
        ((Activity) this.preference.context).showDialog(2, bundle);
    }
}
