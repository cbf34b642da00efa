/*
 * Holds a row's container layout and label view; the activity argument is not stored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

class ConditionKindViewHolder {
    LinearLayout container;
    TextView label;

    ConditionKindViewHolder(final FolderEditorChooseConditionKindActivity activity) {
        super();
    }
}
