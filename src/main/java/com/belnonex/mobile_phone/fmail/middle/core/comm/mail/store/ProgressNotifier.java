/*
 * Adapts SendCallback progress for an IMAP connection. Any value other than -1 goes to the
 * listener when one is set, and a null listener simply drops it. The value -1 instead calls cancel
 * on the connection's transport.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapConnection;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SendCallback;

/**
 * 送信進捗情報の要求元への通知処理
 */
public class ProgressNotifier implements SendCallback {

    // 要求元へ通知するためのプログレスリスナ
    final ProgressListener listener;

    /**
     * Used only for the -1 case, and must then be non-null with a transport.
     */
    final ImapConnection connection;

    public ProgressNotifier(ImapConnection connection, ProgressListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onProgress(int progress) {
        if(progress != -1) {
            if (this.listener != null) {
                this.listener.onProgress(progress);
            }
        } else {
            this.connection.transport.cancel();
        }
    }
}
