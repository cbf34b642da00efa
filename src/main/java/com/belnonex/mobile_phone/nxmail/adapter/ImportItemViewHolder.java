/*
 * Holds the name, checkbox, icon and divider views of one import row. FileImportAdapter creates it
 * through the ViewHolderKey constructor, passing null.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Import file list item view holder
 */
final class ImportItemViewHolder {

    TextView     name;
    CheckBox     checkBox;
    ImageView    icon;
    LinearLayout divider;

    private ImportItemViewHolder() {

    }

    ImportItemViewHolder(ViewHolderKey key) {

    }
}
