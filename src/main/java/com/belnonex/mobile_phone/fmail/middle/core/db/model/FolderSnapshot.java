package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The Class FolderSnapshot.
 */
public class FolderSnapshot extends FolderState {

    /** The revision. */
    public long revision = -1;

    /** The secondary folder id; -1 for a single-folder result. */
    public long secondaryFolderId = -1;

    /**
     * Create new instance.
     */
    public FolderSnapshot() {

    }

    /**
     * Create new instance and copy values from specified folder state.
     *
     * @param state the specified folder state.
     */
    public FolderSnapshot(final FolderState state) {

        // recipients, replyTo and children get new arrays, but their elements are shared with the
        // source. detail and folder are also shared, so changing one of those objects affects
        // both.
        this.messageId = state.messageId;
        this.accountId = state.accountId;

        if (null != state.recipients) {

            // A null source array leaves the matching field null.
            this.recipients = new Item[state.recipients.length];

            for (int idx = 0; idx < state.recipients.length; ++idx) {

                recipients[idx] = state.recipients[idx];
            }
        }

        if (null != state.replyTo) {

            this.replyTo = new Item[state.replyTo.length];

            for (int idx = 0; idx < state.replyTo.length; ++idx) {

                replyTo[idx] = state.replyTo[idx];
            }
        }

        this.folderId = state.folderId;
        this.subject = state.subject;
        this.from = state.from;
        this.date = state.date;
        this.size = state.size;
        this.readState = state.readState;
        this.flags = state.flags;
        this.uid = state.uid;
        this.threadLevel = state.threadLevel;
        this.messageType = state.messageType;
        this.attachedFile = state.attachedFile;
        this.protectionState = state.protectionState;
        this.detail = state.detail;

        if (null != state.children) {

            this.children = new MailItem[state.children.length];

            for (int idx = 0; idx < state.children.length; ++idx) {

                children[idx] = state.children[idx];
            }
        }

        this.folder = state.folder;
        this.contentType = state.contentType;
        this.replyState = state.replyState;
        this.forwardState = state.forwardState;
        this.count = state.count;
        this.getState = state.getState;
        // createdAt, updatedAt, refreshedAt, sortOrder, limit and revision are not copied. They
        // keep their defaults of -1.
        this.selected = state.selected;
    }
}
