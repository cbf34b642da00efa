/*
 * Relays fetch progress of a message download to the controller's listeners, offset by a count the
 * caller shares through a one-element array.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;

class ProgressCallback implements ProgressListener {
    final AttachmentLoadTask parent;
    final int[] counter;

    ProgressCallback(AttachmentLoadTask parent, int[] counter) {
        this.parent = parent;
        this.counter = counter;
    }

    @Override
    public void onMessageFetched(MimePart mimePart) {
    }

    @Override
    public void onProgress(int progress) {
        // Reported only when the parent task needs sync; for example counter[0] 4000 and progress
        // 500 report 4500 out of message.size.
        if (this.parent.needsSync) {
            this.parent.owner.listeners.onOperation5Progress(this.parent.account.id, this.parent.folderInfo.id, this.parent.message.messageId, counter[0] + progress, this.parent.message.size);
        }
    }
}
