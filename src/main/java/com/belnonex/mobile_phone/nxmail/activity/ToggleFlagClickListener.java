package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class ToggleFlagClickListener implements View.OnClickListener {
    private final MailWriterActivity activity;

    ToggleFlagClickListener(final MailWriterActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Flips isSaveInProgress and passes the new value to applyToggleState. The two branches differ
     * only in that value.
     */
    @Override
    public void onClick(View v) {
        if (this.activity.isSaveInProgress) {
            this.activity.isSaveInProgress = false;
            MailWriterActivity.applyToggleState(this.activity, this.activity.isSaveInProgress);
        } else {
            this.activity.isSaveInProgress = true;
            MailWriterActivity.applyToggleState(this.activity, this.activity.isSaveInProgress);
        }
    }
}
