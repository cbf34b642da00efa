package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;

class TemplateImportCallback implements ResultCallback
{
    final TemplateFileImportActivity activity;
    
    TemplateImportCallback(TemplateFileImportActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * The first listing, success or failure, records the entry now shown as the start of the path
     * history. state and param are not read.
     */
    @Override
    public void onResult(boolean state, Object param)
    {
        activity.folderNavigator.pushEntry(activity.getCurrentPathEntry(), activity.getCurrentPathEntry());
    }
    
}
