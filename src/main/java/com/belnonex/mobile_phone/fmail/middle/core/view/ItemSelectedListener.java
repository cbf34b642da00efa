/*
 * Ignores both selection callbacks and keeps nothing from its EditManager argument, so attaching
 * it leaves selection changes unhandled.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    ItemSelectedListener(EditManager editManager) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
