/*
 * Callbacks that LowMemoryControl and its dialog button handlers invoke on the registered
 * listener.
 */
package com.belnonex.mobile_phone.nxmail.util;

public interface LowMemoryCallback {
    public void onLowMemoryErrDialogClick();

    public void onLowMemoryErr();

    public void onLowMemoryWarnDialogClick();

    public void onLowMemoryWarn();
}
