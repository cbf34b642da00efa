package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;

/**
 * Loading of the writer's body: the wait dialog shows while the body loads and closes when it is
 * done.
 */
class BodyEditCallback implements BodyEdit.BodyEditListener {
    final MailWriterActivity activity;

    BodyEditCallback(MailWriterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStarted() {
        MailWriterActivity.showWaitDialog(activity);
    }

    @Override
    public void onLoadFinished() {
        if (activity.waitDialog != null && activity.waitDialog.isShowing()) {
            activity.waitDialog.dismiss();
        }
    }
}
