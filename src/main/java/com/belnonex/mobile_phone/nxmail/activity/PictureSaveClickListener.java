package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.view.View;

class PictureSaveClickListener implements android.view.View.OnClickListener
{
    PictureSaveClickListener(MailPictureSaveActivity activity,
            PictureSaveHandler handler)
    {
        this.activity = activity;
    }
    
    /**
     * Saves attachments only when checkPermission returns true for external storage write. The
     * handler argument is not stored.
     */
    public void onClick(View view)
    {
        if (activity.checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, 5))
        {
            activity.saveAttachments();
        }
    }
    
    final MailPictureSaveActivity activity;
    
}
