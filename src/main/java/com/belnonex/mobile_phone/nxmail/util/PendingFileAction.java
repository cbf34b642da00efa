/*
 * Holds two names and an optional failure callback. succeeded starts true, and invokeCallback
 * calls onFailed only when succeeded is false and a callback exists, then returns succeeded.
 * Subclasses set succeeded before delegating to it.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.Context;

public class PendingFileAction
{

    public PendingFileAction(String primary, String secondary, FileActionCallback fileactioncallback, Context context)
    {
        callback = null;
        succeeded = true;
        primaryName = primary;
        secondaryName = secondary;
        callback = fileactioncallback;
    }

    public boolean invokeCallback()
    {
        if(!succeeded && callback != null)
            callback.onFailed(primaryName, secondaryName);
        return succeeded;
    }

    protected String primaryName;
    private FileActionCallback callback;
    protected String secondaryName;
    protected boolean succeeded;
}
