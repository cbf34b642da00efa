package com.belnonex.mobile_phone.nxmail.model;

/**
 * separator is a boxed Character so it can hold null, which is its starting value; flagged starts
 * false.
 */
public class SeparatorFlag {

    private Character separator = null;

    private boolean flagged = false;

    public Character getSeparator() {
        return separator;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setSeparator(Character separator) {
        this.separator = separator;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}
