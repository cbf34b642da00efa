/*
 * Callback with a single no-argument method that carries out one action.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

public interface ActionCallback {
    void perform();
}
