/*
 * Holds the text, image, button and layout views of one folder grid cell.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class FolderGridItemHolder {
    TextView countText;
    ImageButton actionButton;
    TextView dateText;
    TextView detailText;
    ImageView leftIcon;
    ImageView rightIcon;
    LinearLayout rowLayout;
    TextView sizeText;
    TextView statusText;
    TextView subtitleText;
    TextView titleText;
}
