package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The Class Note.
 */
public class Note extends MessageStatus {

    /** The note. */
    public String note = "";

}
