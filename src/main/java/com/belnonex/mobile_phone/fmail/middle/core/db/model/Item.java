package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The Class Item.
 */
public class Item {

    /** The type. */
    public int type = 0;

    /** The title. */
    public String title = "";

    /** The value. */
    public String value = "";

    /** The extra. */
    public String extra = "";

}
