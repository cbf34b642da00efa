/*
 * Serves as the fetch callback for DuplicateSweeper.deleteMessages. For each envelope fetched from
 * the destination folder it looks up the message's Message-ID header in the sweeper's
 * messageIdMap. On a hit it appends to four lists owned by the caller: a Note linking the local
 * message id to the new server name, the new UID, the old UID, and a Paging status with page 1.
 * The caller writes these lists to the stores once the fetch returns.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Note;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Sync;

import java.util.ArrayList;

class HeaderCollector implements ProgressListener {
    final DuplicateSweeper owner;
    final ArrayList flagUpdates;
    final ArrayList notes;
    final ArrayList uids;
    final ArrayList serverUids;

    HeaderCollector(DuplicateSweeper owner, ArrayList notes, ArrayList uids, ArrayList serverUids, ArrayList flagUpdates) {
        this.owner = owner;
        this.notes = notes;
        this.uids = uids;
        this.serverUids = serverUids;
        this.flagUpdates = flagUpdates;
    }

    @Override
    public void onMessageFetched(MimePart message) {
        try {
            String refId = message.getMessageId();
            MessageRecord sync = (Sync) owner.messageIdMap.get(refId);
            if (sync != null) {
                Note info = new Note();
                info.messageId = sync.messageId;
                info.note = message.getName();
                notes.add(info);
                uids.add(message.getName());
                serverUids.add(sync.uid);
                Paging status = new Paging();
                status.messageId = sync.messageId;
                status.page = 1;
                flagUpdates.add(status);
            }
        } catch (CommException e) {
            TransferUtils.logException(e);
        }
    }

    @Override
    public void onProgress(int progress) {
    }
}
