package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;

class AccountSetPreferenceItemClickListener implements
        AdapterView.OnItemClickListener {


    final AccountSetPreferenceActivity activity;

    AccountSetPreferenceItemClickListener(AccountSetPreferenceActivity activity) {
        this.activity = activity;
    }


    /*账户设置*/
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The list position is passed on as-is, so the row order must match what
        // selectPresetIcon expects.
        AccountSetPreferenceActivity.selectPresetIcon(activity, position);
    }
}
