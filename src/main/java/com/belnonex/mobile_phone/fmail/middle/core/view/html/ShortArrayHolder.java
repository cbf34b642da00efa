package com.belnonex.mobile_phone.fmail.middle.core.view.html;

/**
 * <p>
 * Holds a short array.
 * 
 */
public class ShortArrayHolder {

    /**
     * <p>
     * Creates a new shortArray holder.
     * 
     * @param values
     *            the short array
     */
    ShortArrayHolder(short values[]) {
        // Keeps the caller's array itself, not a copy, so later writes to it show here.
        this.values = values;
    }

    /** The short array */
    short values[];

}
