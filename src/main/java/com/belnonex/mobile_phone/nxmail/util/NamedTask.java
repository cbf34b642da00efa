/*
 * A pending file action whose success flag comes from MailUtil.isValidEmailLength(path);
 * invokeCallback sets the inherited succeeded field before the superclass runs its callback logic.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.Context;

public class NamedTask extends PendingFileAction {

    private String path = null;

    public NamedTask(String path, String message, String title,
    		FileActionCallback callback, Context context) {
        super(message, title, callback, context);
        this.path = path;
    }

    @Override
    public boolean invokeCallback() {
    	succeeded = MailUtil.isValidEmailLength(path);
        return super.invokeCallback();
    }
}
