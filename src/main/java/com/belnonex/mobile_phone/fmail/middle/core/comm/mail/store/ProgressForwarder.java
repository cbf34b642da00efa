/*
 * Passes each progress value unchanged from a SendCallback to the requesting ProgressListener.
 * Unlike the other notifiers, it also forwards -1 without special handling, and the listener must
 * be non-null because it is called without a check.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapConnection;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SendCallback;

/**
 * 送信進捗情報の要求元への通知処理
 */
class ProgressForwarder implements SendCallback {

    // 要求元へ通知するためのプログレスリスナ
    final ProgressListener listener;

    ProgressForwarder(ImapConnection connection, ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(int progress) {
        this.listener.onProgress(progress);
    }
}
