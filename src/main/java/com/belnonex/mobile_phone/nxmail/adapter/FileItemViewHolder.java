/*
 * Holds the views of one file row so recycled rows skip lookups; the constructor ignores its
 * argument, which FileListAdapter passes as null.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class FileItemViewHolder {
    TextView text;
    CheckBox checkBox;
    ImageView icon;
    LinearLayout divider;

    FileItemViewHolder(EmptyHolder adapter) {
        this();
    }

    private FileItemViewHolder() {
    }
}
