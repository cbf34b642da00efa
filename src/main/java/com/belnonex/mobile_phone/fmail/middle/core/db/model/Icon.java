package com.belnonex.mobile_phone.fmail.middle.core.db.model;

import com.belnonex.mobile_phone.fmail.middle.core.IconInfo;

/**
 * The Class Icon.
 */
public class Icon {

    /** The id. */
    public long id = -1;

    public String name = "";

    public String fileName = "";

    public Icon() {

    }

    /**
     * Sets the Icon.
     *
     * @param icon the IconInfo
     */
    public Icon(final IconInfo icon) {
        // A null info throws NullPointerException. Every caller in this package checks for null
        // first.
        this.fileName = icon.getFileName();
        this.id = icon.getId();
        this.name = icon.getName();
    }

}
