/*
 * Holds a fixed public table of eight integer resource identifiers for other code to index.
 */
package com.belnonex.mobile_phone.nxmail;

public final class IconResourceIds {
    public static final int[] resourceIds = new int[] {
            2130903051,
            2130903078,
            2130903081,
            2130903104,
            2130903123,
            2130903144,
            2130903148,
            2130903180
    };
}
