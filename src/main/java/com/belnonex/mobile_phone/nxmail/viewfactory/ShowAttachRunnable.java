package com.belnonex.mobile_phone.nxmail.viewfactory;

/**
 * Posted once the current mail is found to have attachments: fills the attachment area of the
 * current mail.
 */
class ShowAttachRunnable implements Runnable {
    final MailDetailViewFactory factory;

    ShowAttachRunnable(MailDetailViewFactory factory) {
        this.factory = factory;
    }

    @Override
    public void run() {
        factory.initaccessoryCurrent();
    }
}
