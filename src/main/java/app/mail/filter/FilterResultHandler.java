/*
 * Passes analysis results to the owner's callback on the looper it is built with, and only for
 * message 1. A FilterResult's fields are passed on, while a null object yields folder -1L and
 * nulls. Nothing is delivered once the owner is closed.
 */
package app.mail.filter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FilterResultHandler extends Handler {
    final MailFilterEngine owner;

    FilterResultHandler(MailFilterEngine owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (owner.closed) {
                    break;
                }

                FilterResult res = (FilterResult) msg.obj;
                if (res != null) {
                    owner.callback.onResult(res.folderId, res.cids, res.cgids, res.from, res.subject);
                } else {
                    owner.callback.onResult(-1L, null, null, null, null);
                }

                break;
        }
    }
}
