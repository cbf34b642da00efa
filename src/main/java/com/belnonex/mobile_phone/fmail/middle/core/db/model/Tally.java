package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The Class Tally.
 */
public class Tally {

    /** The key. */
    public long key;

    /** The label. */
    public String label;

    /** The kind. */
    public int kind;

    /** The level. */
    public int level;

}
