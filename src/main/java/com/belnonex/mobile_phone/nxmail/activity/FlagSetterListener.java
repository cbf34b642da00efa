/*
 * Copies the success flag of a result into the loader's showHidden field and ignores the result
 * object.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;

class FlagSetterListener implements ResultCallback {
    final FileListLoader owner;

    FlagSetterListener(FileListLoader loader) {
        this.owner = loader;
    }

    public void onResult(boolean success, Object result) {
        this.owner.showHidden = success;
    }
}
