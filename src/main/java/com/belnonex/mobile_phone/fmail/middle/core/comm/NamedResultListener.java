/*
 * Watches fetched MIME parts and, when a part's MIME type equals the name given at construction,
 * copies that part's name into the supplied Note's note field. An error reading a part is logged
 * and swallowed, so one bad part does not stop the fetch. Percentage updates are ignored.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Note;

class NamedResultListener implements ProgressListener {
    final String name;
    final Note target;

    NamedResultListener(MessageCopier messageCopier, String name, Note note) {
        this.name = name;
        this.target = note;
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener
    public void onMessageFetched(MimePart part) {
        try {
            String mimeType = part.getMimeType();
            // The comparison is exact and case-sensitive. When several parts match, the last one
            // fetched wins.
            if (this.name.equals(mimeType)) {
                this.target.note = part.getName();
            }
        } catch (CommException e) {
            TransferUtils.logException(e);
        }
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener
    public void onProgress(int percentDone) {
    }
}
