package com.belnonex.mobile_phone.nxmail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.model.FolderHomeItem;

/**
 * Holds the views of one list row along with the FolderHomeItem it shows.
 */
public class ItemViewHolder {
    public FolderHomeItem item;
    View rootView;
    LinearLayout bottomBar;
    TextView titleView;
    TextView subtitleView;
    ImageView arrowView;
    ImageView moreView;
    ImageView iconView;
    ImageView markView;
}
