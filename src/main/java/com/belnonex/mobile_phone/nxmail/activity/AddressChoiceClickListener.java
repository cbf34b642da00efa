/*
 * Dialog item listener that passes the tapped index, together with the address and list given at
 * construction, to the writer's addRecipients. It then shows a short toast.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.util.ArrayList;

class AddressChoiceClickListener implements DialogInterface.OnClickListener {
    final MailWriterActivity activity;
    final String address;
    final ArrayList addressList;

    AddressChoiceClickListener(MailWriterActivity activity, String address, ArrayList addressList) {
        this.activity = activity;
        this.address = address;
        this.addressList = addressList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped dialog item and is passed on unchanged.
        activity.addRecipients(address, addressList, which);
        MailUtil.showShortToastRes(activity.getApplicationContext(), R.string.one_address);
    }
}
