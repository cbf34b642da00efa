/*
 * Runnable that shows the roaming confirmation dialog for one message when run. It uses the owner
 * activity's application context and passes on the given sync options, all fixed at construction.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class AttachmentSaveRunnable implements Runnable {

    final MailListCallbackListener owner;
    final long messageId;
    final SyncOptions listener;

    AttachmentSaveRunnable(MailListCallbackListener owner, long messageId, SyncOptions listener) {
        this.owner = owner;
        this.messageId = messageId;
        this.listener = listener;
    }

    public void run() {
        MailUtil.showRoamingConfirmDialog(owner.activity.getApplicationContext(), messageId, listener);

    }
}
