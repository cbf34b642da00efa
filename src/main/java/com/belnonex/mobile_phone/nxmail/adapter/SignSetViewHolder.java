package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one account row of the signature settings list, and the row's position.
 */
class SignSetViewHolder {
    ImageView iconView;
    EditText editView;
    TextView nameView;
    int position;
}
