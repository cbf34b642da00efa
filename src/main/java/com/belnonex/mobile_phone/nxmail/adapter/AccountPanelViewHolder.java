package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the name and icon views of an account panel item
 */
class AccountPanelViewHolder {

    public TextView  name;
    public ImageView icon;

    /**
     * The fields are filled by the caller after construction.
     */
    AccountPanelViewHolder(AccountPanelAdapter accountpaneladapter) {

    }
}
