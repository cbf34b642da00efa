package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.view.View;
import android.widget.TextView;

/**
 * Long press on the subject: the copy-title popup menu for the subject shown.
 */
class TitleLongClickListener implements View.OnLongClickListener {
    final MailDetailViewFactory factory;

    TitleLongClickListener(MailDetailViewFactory factory) {
        this.factory = factory;
    }

    @Override
    public boolean onLongClick(View view) {
        TextView text = (TextView) view;
        factory.showTitlePopupMenu(text, text.getText().toString());
        return true;
    }
}
