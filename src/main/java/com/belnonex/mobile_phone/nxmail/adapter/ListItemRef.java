package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.view.MailListItemView;

/**
 * Caches one row's child views for MailListAdapter; itemView is also what the touch tasks post to
 * the handler.
 */
class ListItemRef {
    TextView titleView;
    TextView infoView;
    TextView timeView;
    ImageButton checkBox;
    ImageView stateView;
    ImageView accountView;
    ImageView iconView;
    ImageButton faceButton;
    ImageButton sunButton;
    ImageButton heartButton;
    MailListItemView itemView;
    LinearLayout dividerView;

    ListItemRef(MailListAdapter adapter) {
    }
}
