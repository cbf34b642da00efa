package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * Reports checkMailFailed with the stored status code and the default id and type arrays. The
 * MailBroker argument is not kept.
 */
class RemoteSyncThread extends Thread {
    final MessagingListener callback;
    final int status;

    RemoteSyncThread(final MailBroker c, final MessagingListener listener,
            final int code) {
        super();
        callback = listener;
        status = code;
    }

    @Override
    public void run() {

        callback.checkMailFailed(null
                , status
                , MailBroker.defaultIds
                , MailBroker.defaultIds
                , MailBroker.defaultTypes
                , MailBroker.defaultIds);
    }
}
