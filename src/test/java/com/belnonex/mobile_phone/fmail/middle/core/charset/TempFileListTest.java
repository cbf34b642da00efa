/*
 * Calls TempFileList.deleteTempFiles before any AppContext is set and passes if nothing is thrown.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import org.junit.Test;

public class TempFileListTest {

    @Test
    public void cleanupBeforeTheContextIsSetDoesNothing() {
        TempFileList.deleteTempFiles();
    }
}
