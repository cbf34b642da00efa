package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The Class MailRef.
 */
public class MailRef {

    /** The parent. */
    public MessageRecord parent = null;

    /** The key. */
    public long key = -1;

    /** The status. */
    public int status = 0;

}
