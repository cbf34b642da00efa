package com.belnonex.mobile_phone.fmail.middle.core.view;

/**
 * Holds a label together with its keys and values.
 *
 */
public class LinkMatchResult {

    /** The label. */
    private String label = null;

    /** The keys. */
    private String keys[] = null;

    /** The values. */
    private String values[] = null;

    /**
     * Instantiates a new link match result.
     *
     * @param label the label
     * @param keys the keys
     * @param values the values
     */
    public LinkMatchResult(String label, String keys[], String values[]) {
        // The arrays are stored by reference, not copied. The getters return the same arrays, so
        // later changes to them show through.
        this.label = label;
        this.keys = keys;
        this.values = values;
    }

    /**
     * Gets the values.
     *
     * @return the values
     */
    public String[] getValues() {
        return this.values;
    }

    /**
     * Gets the keys.
     *
     * @return the keys
     */
    public String[] getKeys() {
        return this.keys;
    }

    /**
     * Gets the label.
     *
     * @return the label
     */
    public String getLabel() {
        return this.label;
    }

}
