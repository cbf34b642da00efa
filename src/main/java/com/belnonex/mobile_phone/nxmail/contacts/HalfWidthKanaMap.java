/*
 * A lookup table filled once in the constructor, with 45 single-character keys that each map to
 * one of ten character values. A caller turns a character into its group value with a single get
 * and receives null for any character not listed. Keys and values are boxed Character objects in a
 * raw HashMap, so callers get values back as Object and must cast them.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import java.util.HashMap;

// Maps each half-width katakana to the hiragana that heads its kana row.
@SuppressWarnings("serial")
class HalfWidthKanaMap extends HashMap {
    /**
     * Entries are put group by group in rising key order. No key repeats, so no put overwrites an
     * earlier one and the map ends with 45 entries.
     */
    HalfWidthKanaMap(ConfigHolder configHolder) {
        // Most groups are five consecutive keys sharing one value, for example 0xFF71 through
        // 0xFF75 all map to 0x3042.
        put(new Character((char) 0xFF71), new Character((char) 0x3042));
        put(new Character((char) 0xFF72), new Character((char) 0x3042));
        put(new Character((char) 0xFF73), new Character((char) 0x3042));
        put(new Character((char) 0xFF74), new Character((char) 0x3042));
        put(new Character((char) 0xFF75), new Character((char) 0x3042));

        put(new Character((char) 0xFF76), new Character((char) 0x304B));
        put(new Character((char) 0xFF77), new Character((char) 0x304B));
        put(new Character((char) 0xFF78), new Character((char) 0x304B));
        put(new Character((char) 0xFF79), new Character((char) 0x304B));
        put(new Character((char) 0xFF7A), new Character((char) 0x304B));

        put(new Character((char) 0xFF7B), new Character((char) 0x3055));
        put(new Character((char) 0xFF7C), new Character((char) 0x3055));
        put(new Character((char) 0xFF7D), new Character((char) 0x3055));
        put(new Character((char) 0xFF7E), new Character((char) 0x3055));
        put(new Character((char) 0xFF7F), new Character((char) 0x3055));

        put(new Character((char) 0xFF80), new Character((char) 0x305F));
        put(new Character((char) 0xFF81), new Character((char) 0x305F));
        put(new Character((char) 0xFF82), new Character((char) 0x305F));
        put(new Character((char) 0xFF83), new Character((char) 0x305F));
        put(new Character((char) 0xFF84), new Character((char) 0x305F));

        put(new Character((char) 0xFF85), new Character((char) 0x306A));
        put(new Character((char) 0xFF86), new Character((char) 0x306A));
        put(new Character((char) 0xFF87), new Character((char) 0x306A));
        put(new Character((char) 0xFF88), new Character((char) 0x306A));
        put(new Character((char) 0xFF89), new Character((char) 0x306A));

        // Values rise with the groups, from 0x3042 up to 0x308F, so ordering by the mapped value
        // keeps the groups in their listed order.
        put(new Character((char) 0xFF8A), new Character((char) 0x306F));
        put(new Character((char) 0xFF8B), new Character((char) 0x306F));
        put(new Character((char) 0xFF8C), new Character((char) 0x306F));
        put(new Character((char) 0xFF8D), new Character((char) 0x306F));
        put(new Character((char) 0xFF8E), new Character((char) 0x306F));

        put(new Character((char) 0xFF8F), new Character((char) 0x307E));
        put(new Character((char) 0xFF90), new Character((char) 0x307E));
        put(new Character((char) 0xFF91), new Character((char) 0x307E));
        put(new Character((char) 0xFF92), new Character((char) 0x307E));
        put(new Character((char) 0xFF93), new Character((char) 0x307E));

        // This group has only three keys, 0xFF94 to 0xFF96, so the next group starts at 0xFF97.
        put(new Character((char) 0xFF94), new Character((char) 0x3084));
        put(new Character((char) 0xFF95), new Character((char) 0x3084));
        put(new Character((char) 0xFF96), new Character((char) 0x3084));

        put(new Character((char) 0xFF97), new Character((char) 0x3089));
        put(new Character((char) 0xFF98), new Character((char) 0x3089));
        put(new Character((char) 0xFF99), new Character((char) 0x3089));
        put(new Character((char) 0xFF9A), new Character((char) 0x3089));
        put(new Character((char) 0xFF9B), new Character((char) 0x3089));

        // The last group pairs 0xFF9C with 0xFF66, which lies below the rising 0xFF71 to 0xFF9C
        // run. 0xFF67 through 0xFF70, and anything above 0xFF9C, get no entry and map to null.
        put(new Character((char) 0xFF9C), new Character((char) 0x308F));
        put(new Character((char) 0xFF66), new Character((char) 0x308F));
    }
}
