/*
 * Confirm button handler for the file chooser: the activity first returns the selected path and
 * only then finishes, so that result is set before it closes.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class ChooseFileConfirmListener implements View.OnClickListener {
    final MailOtherSetChooseFileActivity activity;

    ChooseFileConfirmListener(final MailOtherSetChooseFileActivity activity, final EmptyMarker emptyMarker) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.returnSelectedPath();
        this.activity.finish();
    }
}
