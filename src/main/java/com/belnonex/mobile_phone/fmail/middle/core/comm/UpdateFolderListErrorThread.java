/*
 * Keeps a listener and an int status code; run reports the code through onOperation32Failed, after
 * a leading null and before three EMPTY_LONGS and one EMPTY_INTS argument.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class UpdateFolderListErrorThread extends Thread {
    final MessagingListener callback;
    final int status;

    UpdateFolderListErrorThread(final MailBroker c, final MessagingListener listener,
            final int code) {
        super();
        callback = listener;
        // The code argument is stored as status.
        status = code;
    }

    @Override
    public void run() {

        callback.onOperation32Failed(null
                , status
                , MailBroker.EMPTY_LONGS
                , MailBroker.EMPTY_LONGS
                , MailBroker.EMPTY_INTS
                , MailBroker.EMPTY_LONGS);
    }
}
