package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The Class NameCount.
 */
public class NameCount {

    /** The name. */
    public String name = "";

    /** The count. */
    public int count = 0;

}
