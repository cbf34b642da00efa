/*
 * Opens the gallery picker on click only when checkAndRequestPermission reports write storage
 * permission as granted, with request code 5 for the permission request.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.view.View;

class StoragePermissionClickListener implements View.OnClickListener
{
    StoragePermissionClickListener(AccountSetPreferenceActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        if (AccountSetPreferenceActivity.checkAndRequestPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, 5))
        {
            activity.openGalleryPicker();
        }
    }
    
    final AccountSetPreferenceActivity activity;
    
}
