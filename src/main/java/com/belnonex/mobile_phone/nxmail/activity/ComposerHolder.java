package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.PopupWindow;

class ComposerHolder implements PopupWindow.OnDismissListener {

    final MailWriterActivity activity;
    final View anchor;

    ComposerHolder(MailWriterActivity mailWriterActivity, View view)
    {
        super();
        activity = mailWriterActivity;
        anchor = view;
    }

    @Override
    public void onDismiss()
    {
        anchor.setSelected(false);
        // The anchor is deselected at once, display names are re-enabled 500 ms later, and
        // popupShowing is cleared on every dismiss.
        activity.uiHandler.postDelayed(new EnableDisplayNameRunnable(this), 500L);
        activity.popupShowing = false;
    }
}
