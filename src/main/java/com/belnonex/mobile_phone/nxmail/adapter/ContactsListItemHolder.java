/*
 * Holds the icon, container and two text views of one contacts list row.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ContactsListItemHolder {
    public ImageView iconView;
    public LinearLayout container;
    public TextView subtitleView;
    public TextView titleView;
}
