/*
 * Plain holder for one picture row's layouts, check box, thumbnail and two text views; the
 * constructor takes two arguments but stores neither.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class PictureItemViewHolder {
    LinearLayout actionLayout;
    LinearLayout container;
    CheckBox checkBox;
    ImageView thumbnail;
    TextView titleView;
    TextView subtitleView;

    PictureItemViewHolder(MailPictureSaveActivity activity, PictureSaveHandler handler) {
    }
}
