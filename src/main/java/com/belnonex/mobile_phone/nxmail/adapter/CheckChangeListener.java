package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.CompoundButton;

/**
 * CheckBox listener class.
 * Stores the checked state of an item and enables the button
 * while at least one item is checked.
 */
class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * @param adapter ProfileInfoAdapter
     * @param position item position
     */
    CheckChangeListener(ProfileInfoAdapter adapter, int position) {
        super();
        parent = adapter;
        this.position = position;
    }

    final ProfileInfoAdapter parent;

    private int position;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // checkedStates must hold an entry for every index of items, since the loop below reads
        // checkedStates.get(i) for each.
        parent.checkedStates.set(position, Boolean.valueOf(isChecked));

        // check if there is one item selected
        parent.button.setEnabled(false);
        // Every change rescans the list, stopping at the first checked entry.
        for (int i = 0; i < parent.items.size(); i++) {
            if ((Boolean) parent.checkedStates.get(i)) {
                parent.button.setEnabled(true);
                break;
            }
        }

    }
}
