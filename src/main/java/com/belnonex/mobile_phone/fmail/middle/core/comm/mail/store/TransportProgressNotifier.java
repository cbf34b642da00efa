/*
 * Adapts SendCallback progress for a POP3 folder. Values other than -1 go to the listener if one
 * is present, and -1 closes the transport reached through the folder's store.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport.SmtpConnection;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SendCallback;

class TransportProgressNotifier implements SendCallback {
    /**
     * Used only when -1 arrives, to reach store.transport.
     */
    final Pop3Folder folder;
    final ProgressListener listener;

    TransportProgressNotifier(Pop3Folder folder, ProgressListener listener) {
        this.folder = folder;
        this.listener = listener;
    }

    @Override
    public void onProgress(int progress) {
        if(progress != -1) {
            if (this.listener != null) {
                this.listener.onProgress(progress);
            }
        }else {
            this.folder.store.transport.close();
        }
    }
}
