package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The Class FolderState.
 */
public class FolderState extends MessageRecord {

    /** The detail. */
    public Contact detail = null;

    /** The children. */
    public MailItem[] children = null;

    /** The folder. */
    public Folder folder = null;

    /** The count. */
    public int count = 0;

    /** The selected. */
    public boolean selected = false;

    /** The created at. */
    public long createdAt = -1;

    /** The updated at. */
    public long updatedAt = -1;

    /** The refreshed at. */
    public long refreshedAt = -1;

    /** The sort order. */
    public int sortOrder = -1;

    /** The limit. */
    public int limit = -1;

}
