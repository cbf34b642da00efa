/*
 * Carries the type, the account, folder, message and attachment ids, the size and the state of one
 * attachment as plain public fields. Each constructor fills a different subset of these fields,
 * and -1 marks every field it was not given.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

class AttachmentRef
{
    public int type;
    public long accountId;
    public long folderId;
    public long messageId;
    public long attachmentId;
    public long size;
    public int state;
    
    /**
     * Sets everything except state, which stays -1.
     */
    public AttachmentRef(final int type, final long accountId, final long folderId, final long messageId, final long attachmentId, final long size) {
        super();
        // Every field is reset to -1 first, so any field the arguments below do not cover keeps
        // that unset marker.
        this.type = -1;
        this.accountId = -1L;
        this.folderId = -1L;
        this.messageId = -1L;
        this.attachmentId = -1L;
        this.size = -1L;
        this.state = -1;
        this.type = type;
        this.accountId = accountId;
        this.folderId = folderId;
        this.messageId = messageId;
        this.attachmentId = attachmentId;
        this.size = size;
    }
    
    /**
     * The only constructor that sets all seven fields.
     */
    public AttachmentRef(final int type, final long accountId, final long folderId, final long messageId, final long attachmentId, final long size, final int state) {
        super();
        this.type = -1;
        this.accountId = -1L;
        this.folderId = -1L;
        this.messageId = -1L;
        this.attachmentId = -1L;
        this.size = -1L;
        this.state = -1;
        this.type = type;
        this.accountId = accountId;
        this.folderId = folderId;
        this.messageId = messageId;
        this.attachmentId = attachmentId;
        this.size = size;
        this.state = state;
    }
    
    /**
     * Fills type, accountId, folderId and attachmentId only; messageId, size and state stay -1.
     */
    public AttachmentRef(final int type, final long accountId, final long folderId, final long attachmentId) {
        super();
        this.type = -1;
        this.accountId = -1L;
        this.folderId = -1L;
        this.messageId = -1L;
        this.attachmentId = -1L;
        this.size = -1L;
        this.state = -1;
        this.type = type;
        this.accountId = accountId;
        this.folderId = folderId;
        this.attachmentId = attachmentId;
    }
}
