/*
 * Caches references to one row's views together with the FolderItem2 it displays; only item is
 * public, and the view fields are package-private.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.model.FolderItem2;

public class ItemViewHolder {
    public FolderItem2 item;
    View rootView;
    LinearLayout bottomBar;
    TextView titleView;
    TextView subtitleView;
    ImageView arrowView;
    ImageView moreView;
    ImageView iconView;
    ImageView markView;
}
