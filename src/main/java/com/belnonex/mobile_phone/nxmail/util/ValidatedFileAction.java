/*
 * PendingFileAction whose invokeCallback first sets succeeded from MailUtil.isValidMailAddress on
 * the stored path, so the failure callback runs exactly when that check returns false and a
 * callback exists.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.Context;

public class ValidatedFileAction extends PendingFileAction
{

    public ValidatedFileAction(String path, String primary, String secondary, FileActionCallback fileactioncallback, Context context)
    {
        super(primary, secondary, fileactioncallback, context);
        filePath = null;
        filePath = path;
    }

    @Override
    public boolean invokeCallback()
    {
        succeeded = MailUtil.isValidMailAddress(filePath);
        return super.invokeCallback();
    }

    private String filePath;
}
