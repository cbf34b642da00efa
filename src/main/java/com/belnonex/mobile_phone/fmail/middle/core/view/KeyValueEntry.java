/*
 * Pairs a key string with a value string; the manager and listener arguments are not stored.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

class KeyValueEntry {
    String key = null;
    String value = null;

    KeyValueEntry(EditManager editManager, String key, String value, ItemSelectedListener listener) {
        this.key = key;
        this.value = value;
    }
}
