package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The Class Section.
 */
public class Section {

    /** The header. */
    public Contact header = null;

    /** The items. */
    public AttachmentRecord[] items = null;

    /** The folder. */
    public Folder folder = null;

    /** The count. */
    public int count = 0;

    /** The status. */
    public int status = 0;

}
