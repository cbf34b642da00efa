/*
 * Plain holder of view references for one folder list row, with no behavior; its fields stay null
 * until the code that inflates a row assigns them.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FolderItemHolder {
    public LinearLayout itemLayout;

    public LinearLayout dividerLayout;

    public ImageView iconView;

    public TextView nameView;

    public TextView countView;

    public TextView labelView;
}
