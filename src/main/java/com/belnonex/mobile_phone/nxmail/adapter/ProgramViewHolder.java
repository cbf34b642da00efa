package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the views of one program row; the constructor takes the adapter but stores nothing.
 */
class ProgramViewHolder {
    LinearLayout container;
    TextView dateView;
    ImageView badgeView;
    ImageView iconView;
    TextView titleView;
    TextView summaryView;

    ProgramViewHolder(FolderEditorContactListAdapter fa) {
    }
}
