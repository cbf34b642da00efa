package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The Class FolderSnapshot.
 */
public class FolderSnapshot extends FolderState {

    /** The revision. */
    public long revision = -1;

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

        // items, extraItems and children get new arrays, but their elements are shared with the
        // source. detail and folder are also shared, so changing one of those objects affects
        // both.
        this.messageId = state.messageId;
        this.accountId = state.accountId;

        if (null != state.items) {

            // A null source array leaves the matching field null.
            this.items = new Item[state.items.length];

            for (int idx = 0; idx < state.items.length; ++idx) {

                items[idx] = state.items[idx];
            }
        }

        if (null != state.extraItems) {

            this.extraItems = new Item[state.extraItems.length];

            for (int idx = 0; idx < state.extraItems.length; ++idx) {

                extraItems[idx] = state.extraItems[idx];
            }
        }

        this.folderId = state.folderId;
        this.subject = state.subject;
        this.sender = state.sender;
        this.receivedDate = state.receivedDate;
        this.size = state.size;
        this.readStatus = state.readStatus;
        this.priority = state.priority;
        this.flags = state.flags;
        this.uid = state.uid;
        this.threadId = state.threadId;
        this.mailKind = state.mailKind;
        this.attachmentCount = state.attachmentCount;
        this.protect = state.protect;
        this.detail = state.detail;

        if (null != state.children) {

            this.children = new MailItem[state.children.length];

            for (int idx = 0; idx < state.children.length; ++idx) {

                children[idx] = state.children[idx];
            }
        }

        this.folder = state.folder;
        this.serverId = state.serverId;
        this.contentType = state.contentType;
        this.replied = state.replied;
        this.forwarded = state.forwarded;
        this.count = state.count;
        this.deleted = state.deleted;
        this.downloadStatus = state.downloadStatus;
        // createdAt, updatedAt, refreshedAt, sortOrder, limit and revision are not copied. They
        // keep their defaults of -1.
        this.selected = state.selected;
    }
}
