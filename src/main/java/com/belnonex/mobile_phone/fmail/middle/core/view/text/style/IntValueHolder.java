/*
 * Holds one int, set in the constructor and never changed, tagged with StyleMarker.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

public class IntValueHolder implements StyleMarker {

    private int value = 0;

    public IntValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
