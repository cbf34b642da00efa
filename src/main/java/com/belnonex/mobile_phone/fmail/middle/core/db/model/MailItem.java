package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The Class MailItem.
 */
public class MailItem extends AttachmentRecord {

    /** The timestamp. */
    public long timestamp = -1;

    /** The flags. */
    public int flags = 0;

    /** The priority. */
    public int priority = 0;

}
