/*
 * Forwards spinner selections on the account receive settings screen. It reads the label at the
 * chosen position back from the activity's protectConnectSpinner and passes it to
 * updateProtocolViews.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;

class AccountReceiveItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final MailSettingAccountRecieveActivity activity;

    AccountReceiveItemSelectedListener(MailSettingAccountRecieveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The item comes from the activity's own spinner field, not from adapterView, so the cast
        // assumes that spinner holds strings.
        String type = (String) this.activity.protectConnectSpinner.getItemAtPosition(position);
        this.activity.updateProtocolViews(type);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
