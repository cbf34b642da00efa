/*
 * Click listener for one row of the picture list. It flips the row's checkbox and, when the
 * position lies inside the items list, attaches a MailPictureSaveCheckListener to that checkbox
 * for the shared selection list.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.CheckBox;

import com.belnonex.mobile_phone.nxmail.R;

import java.util.ArrayList;

class CheckBoxClickListener implements View.OnClickListener {

    final MailPictureSaveActivity activity;

    private ArrayList items;

    private ArrayList selectedItems;

    private int position;

    private View view;

    CheckBoxClickListener(MailPictureSaveActivity activity, ArrayList items, ArrayList selectedItems, int position, View v) {
        this.activity = activity;
        this.view = v;
        this.items = items;
        this.selectedItems = selectedItems;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The checkbox is looked up in the row view stored at construction, not in the clicked
        // view v.
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.mailpicture_listview_checkbox);
        if (checkbox.isChecked()) {
            checkbox.setChecked(false);
        } else {
            checkbox.setChecked(true);
        }
        // This is skipped when items is null or when position is at or past its size. For example,
        // with 3 items, position 3 attaches nothing.
        if ((items != null) && (items.size() > position)) {
            checkbox.setOnCheckedChangeListener(new MailPictureSaveCheckListener(activity, position, selectedItems));
        }
    }
}
