package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The Class Extra.
 */
public class Extra extends MessageRecord {

    /** The deadline. */
    public long deadline = -1;

}
