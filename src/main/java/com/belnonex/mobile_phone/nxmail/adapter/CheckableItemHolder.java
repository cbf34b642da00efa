/*
 * Holds the views of one checkable row: a check box, an icon, a title, a subtitle and the row
 * layout.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

 final class CheckableItemHolder {
    CheckBox checkBox;
    ImageView iconView;
    TextView titleView;
    TextView subtitleView;
    LinearLayout rowLayout;

    private CheckableItemHolder() {
    }

    /**
     * Lets classes in the package create a holder even though the no-argument constructor is
     * private; the marker argument is ignored and may be null.
     */
    CheckableItemHolder(SyntheticConstructorMarker marker) {
    }
}
