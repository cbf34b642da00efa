/*
 * Click handler that closes the reveal popup and posts message 6 to the reveal view's handler,
 * carrying the string given at construction.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.os.Message;
import android.view.View;

class RevealMessageClickListener implements View.OnClickListener {
    final RevealView reveal;
    final String message;

    RevealMessageClickListener(RevealView revealArg, String messageArg) {
        reveal = revealArg;
        message = messageArg;
    }

    @Override
    public void onClick(View message) {
        reveal.mPopupWindow.dismiss();
        Message msg = reveal.mHandler.obtainMessage(6);
        // Inside this method, the plain name message refers to the clicked View, so the stored
        // string must be read as this.message.
        msg.obj = this.message;
        reveal.mHandler.sendMessage(msg);
    }

}
