package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class ToggleFlagClickListener implements View.OnClickListener {
    private final MailWriterActivity activity;

    ToggleFlagClickListener(final MailWriterActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Flips isSaveInProgress and passes the new value to showRecipientLists. The two branches differ
     * only in that value.
     */
    @Override
    public void onClick(View v) {
        if (this.activity.isSaveInProgress) {
            this.activity.isSaveInProgress = false;
            this.activity.showRecipientLists(Boolean.valueOf(this.activity.isSaveInProgress));
        } else {
            this.activity.isSaveInProgress = true;
            this.activity.showRecipientLists(Boolean.valueOf(this.activity.isSaveInProgress));
        }
    }
}
