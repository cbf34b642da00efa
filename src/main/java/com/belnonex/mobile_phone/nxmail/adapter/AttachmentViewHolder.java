package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the picture and file name views of one attachment row.
 */
class AttachmentViewHolder {
    ImageView imageView;
    TextView nameView;
}
