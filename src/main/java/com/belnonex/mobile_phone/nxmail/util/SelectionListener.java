/*
 * Receives the FileHolder that NavigationHistory.pushEntry records, when it is non-null.
 */
package com.belnonex.mobile_phone.nxmail.util;

import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;

public interface SelectionListener {

    public void onItemSelected(FileHolder item);
}
