package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The Class Paging.
 */
public class Paging extends MessageStatus {

    /** The page. */
    public int page = -1;

    /** The total. */
    public int total = -1;

    /** The offset. */
    public int offset = -1;

    /** The step. */
    public int step = 1;

}
