package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one condition row of FolderEditorExpandableAdapter.
 */
class FolderEditorItemHolder {
    TextView nameView;
    ImageView stateView;
    LinearLayout dividerLayout;
    ImageView endView;
    TextView groupNameView;
    TextView groupValueView;
}
