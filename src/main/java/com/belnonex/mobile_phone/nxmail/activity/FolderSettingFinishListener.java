/*
 * Finishes the FolderSettingShowActivity on any click of the view it is attached to.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class FolderSettingFinishListener implements View.OnClickListener {
    private final FolderSettingShowActivity activity;

    FolderSettingFinishListener(final FolderSettingShowActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
