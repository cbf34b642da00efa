/*
 * Click listener that finishes the SD card choice activity it holds, whatever view was clicked.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class SdCardChoseFinishListener implements View.OnClickListener {

    final SDcardChoseActivity activity;

    SdCardChoseFinishListener(SDcardChoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
