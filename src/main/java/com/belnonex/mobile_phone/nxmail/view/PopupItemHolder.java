/*
 * Pairs a popup layout with the label whose text FolderEditPopupMenu.showAt switches.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.view.View;
import android.widget.TextView;

public final class PopupItemHolder {

    TextView label;
    View view;

}
