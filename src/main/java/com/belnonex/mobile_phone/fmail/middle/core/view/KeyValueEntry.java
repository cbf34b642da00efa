package com.belnonex.mobile_phone.fmail.middle.core.view;

/**
 * Holds one key and value. Either may be null if null is passed.
 */
class KeyValueEntry {
    String key = null;
    String value = null;

    KeyValueEntry(EditManager editManager, String k, String v, ItemSelectedListener l) {
        this.key = k;
        this.value = v;
    }
}
