package com.belnonex.mobile_phone.nxmail.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.belnonex.mobile_phone.nxmail.R;

/**
 * Row click listener class.
 * Toggles the row's check box and registers a CheckChangeListener on it.
 */
class RowCheckClickListener implements View.OnClickListener {

    /**
     * @param adapter ProfileInfoAdapter
     * @param position item position
     * @param viewTmp viewTmp
     */
    RowCheckClickListener(ProfileInfoAdapter adapter, int position,
            View viewTmp) {
        super();
        parent = adapter;
        // Both fields are overwritten just below with the arguments.
        this.position = -1;
        this.rowView = null;

        this.position = position;
        this.rowView = viewTmp;
    }

    final ProfileInfoAdapter parent;

    private int position;

    private View rowView;

    @Override
    public void onClick(View v) {
        // ChecBox click event
        CheckBox check = (CheckBox)rowView.findViewById(R.id.profile_info_checkbox);

        if (check.isChecked()) {
            check.setChecked(false);
        } else {
            check.setChecked(true);
        }

        // The listener is attached after the toggle, so it handles later changes of the box, not
        // this one.
        check.setOnCheckedChangeListener(new CheckChangeListener(parent, this.position));
    }
}
