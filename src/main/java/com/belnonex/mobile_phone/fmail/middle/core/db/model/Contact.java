package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The Class Contact.
 */
public class Contact {

    /** The name. */
    public String name = "";

    /** The address. */
    public String address = "";

    /** The extra. */
    public String extra = "";

    /** The kind. */
    public int kind = 0;

}
