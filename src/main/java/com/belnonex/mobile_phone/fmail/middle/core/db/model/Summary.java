package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The Class Summary.
 */
public class Summary {

    /** The label. */
    public String label = "";

    /** The start time. */
    public long startTime;

    /** The end time. */
    public long endTime;

    /** The elapsed. */
    public long elapsed;

    /**
     * bytes and the time fields have no initializer. They start at 0, not the -1 used elsewhere
     * here.
     */
    public long bytes;

}
