/*
 * Pushes local read, reply and protection state changes of one IMAP mailbox to the server as SEEN,
 * ANSWERED and FLAGGED flags, then marks the pushed notes as synchronized. loadPending() must run
 * first: it fills the pending field, and syncFlags() does nothing while that field is null or
 * empty. syncFlags() builds up to one add change and one remove change per message and sends them
 * all in a single setFlags call. It then rereads the notes that are still unsynchronized, so that
 * only notes unchanged since loadPending() are marked done.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.text.TextUtils;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FlagChange;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MessageFlag;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.OpenMode;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageStatus;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Note;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;

import java.util.ArrayList;
import java.util.HashMap;

class FlagSyncer {
    final MessagingController controller;
    private final ImapStore account;
    private final long folderId;
    private final Folder mailbox;
    private final MessagingListener listener;
    private final MessageStore store;
    /**
     * Notes waiting to be pushed; null when loadPending() found none or has not run yet.
     */
    private Note[] pending = null;

    FlagSyncer(MessagingController controller, ImapStore account, long folderId, Folder mailbox, MessagingListener listener) {
        this.controller = controller;
        this.account = account;
        this.folderId = folderId;
        this.mailbox = mailbox;
        this.listener = listener;
        this.store = new MessageStore(controller.context);
        this.pending = null;
    }

    /**
     * The early return for nothing pending comes before the try, so controller.endOperation() runs only
     * once the try is entered. That includes the read-only exit and any exception.
     */
    void syncFlags() throws CommException, DatabaseException {

        MessagingController.checkCanceled();
        ImapFolder localImapFolder = null;
        if ((this.pending == null) || (this.pending.length <= 0))
            return;
        try {
            // Opened for writing; if the server grants another mode, nothing is pushed, and the
            // finally block still ends the operation.
            localImapFolder = this.controller.openRemoteFolder(this.account, this.folderId, this.mailbox, OpenMode.READ_WRITE);
            if (localImapFolder.getMode() != OpenMode.READ_WRITE) {
                localImapFolder.close(false);
                return;
            }
            int length = 0;
            if (this.pending != null) {
                length = this.pending.length;
            }
            // At most three flags per direction, one for each state field.
            ArrayList<MessageFlag> flagAdd = new ArrayList<MessageFlag>(3);
            ArrayList<MessageFlag> flagRemove = new ArrayList<MessageFlag>(3);
            ArrayList<FlagChange> changes = new ArrayList<FlagChange>();
            // Reports 0 of length before any change and length of length after setFlags, with no
            // steps reported in between.
            this.listener.onOperation8Progress(this.folderId, this.mailbox.id, 0, length);
            int j = 0;
            while (j < length) {
                flagAdd.clear();
                flagRemove.clear();
                Note note = this.pending[j];
                // Looked up by the note's uid; a message the server doesn't return gets no flag
                // change, but its note is still marked below unless its state changed in the
                // meantime.
                MimePart message = localImapFolder.getMessage(note.note);
                if (message != null) {
                    // For each state, 1 adds the flag, 0 removes it, and any other value leaves it
                    // alone; e.g. read 1, reply 0, protection 2 gives one add of SEEN and one
                    // remove of ANSWERED, with FLAGGED untouched.
                    if (note.readState == 1) {
                        flagAdd.add(MessageFlag.SEEN);
                    } else if (note.readState == 0) {
                        flagRemove.add(MessageFlag.SEEN);
                    } 
                    if (note.replyState == 1) {
                        flagAdd.add(MessageFlag.ANSWERED);
                    } else if (note.replyState == 0){
                      flagRemove.add(MessageFlag.ANSWERED);
                    }
                    if (note.protectionState == 1) {
                      flagAdd.add(MessageFlag.FLAGGED);
                    } else if (note.protectionState == 0) {
                      flagRemove.add(MessageFlag.FLAGGED);
                    }
                    // A message gets up to two FlagChange entries: one with value true for the
                    // added flags and one with value false for the removed flags.
                    if (flagAdd.size() > 0) {
                        FlagChange change = new FlagChange(localImapFolder);
                        change.message = message;
                        change.flags = flagAdd.toArray(new MessageFlag[flagAdd.size()]);
                        change.value = true;
                        changes.add(change);
                    }
                    if (flagRemove.size() > 0) {
                        FlagChange change = new FlagChange(localImapFolder);
                        change.message = message;
                        change.flags = flagRemove.toArray(new MessageFlag[flagRemove.size()]);
                        change.value = false;
                        changes.add(change);
                    }
                }
                j++;
            }

            // All changes go out in one call after the loop, so no server update is made until
            // every pending note has been examined.
            localImapFolder.setFlags(changes.toArray(new FlagChange[changes.size()]));
            this.listener.onOperation8Progress(this.folderId, this.mailbox.id, length, length);
            // Reread after the push and keyed by uid, so each pending note can be compared with
            // its current local state.
            HashMap<String, Note> deltas = new HashMap();
            Note[] unchanged = this.store.getUnsynchronizedChangeFlgMessages(this.folderId, this.mailbox.id);
            if ((unchanged != null) && (unchanged.length > 0)) {
                for (int i = 0; i < unchanged.length; i++) {
                    deltas.put(unchanged[i].note, unchanged[i]);
                }
            }
            ArrayList<Paging> ripUids = new ArrayList<Paging>();
            MessageStatus remoteMs;
            for (int k = 0; k < this.pending.length; k++) {
                remoteMs = deltas.get(this.pending[k].note);
                // Skip messages whose flags were changed again while the server was being updated
                if ((remoteMs != null) && ((this.pending[k].readState != remoteMs.readState) || (this.pending[k].replyState != remoteMs.replyState) || (this.pending[k].protectionState != remoteMs.protectionState))) {
                    continue;
                }
                // Notes that are not skipped are collected and marked in a single store call after
                // the loop.
                Paging ms = new Paging();
                ms.uid = this.pending[k].note;
                ms.messageId = this.pending[k].messageId;
                ms.offset = 1;
                ripUids.add(ms);
            }
            this.store.setMessageStatuses(this.folderId, this.mailbox.id, ripUids.toArray(new Paging[ripUids.size()]));
        } finally {
            // Runs whether the push succeeded, returned early or threw; it ends the controller
            // operation before the folder is closed.
            this.controller.endOperation();
            if (localImapFolder != null) {
                localImapFolder.close(false);
            }
        }
    }

    /**
     * Loads the unsynchronized notes, drops those with a null or empty uid, and returns how many
     * remain; e.g. three notes, one with an empty uid, leave pending holding two and return 2.
     */
    int loadPending()
        throws DatabaseException
    {
        this.pending = this.store.getUnsynchronizedChangeFlgMessages(this.folderId, this.mailbox.id);
        // The store returned no rows, so pending is cleared and syncFlags() will return early.
        if ((this.pending == null) || (this.pending.length <= 0)) {
            this.pending = null;
            return 0;
        }
        ArrayList<Note> list = new ArrayList<Note>();
        for (int i = 0; i < this.pending.length; i++) {
            if (false != TextUtils.isEmpty(this.pending[i].note)) {
                continue;
            }
            list.add(this.pending[i]);
        }
        this.pending = list.toArray(new Note[list.size()]);
        // If every note lacked a uid the array is empty, so pending is set back to null and 0 is
        // returned.
        if ((this.pending != null) && (this.pending.length > 0)) {
            return this.pending.length;
        }
        this.pending = null;
        return 0;
    }
}
