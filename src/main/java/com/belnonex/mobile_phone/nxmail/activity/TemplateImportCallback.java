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
     * Every import result, success or failure, reloads the helper from the current template list.
     * state and param are not read.
     */
    @Override
    public void onResult(boolean state, Object param)
    {
        activity.importHelper.reload(activity.getTemplateList(), activity.getTemplateList());
    }
    
}
