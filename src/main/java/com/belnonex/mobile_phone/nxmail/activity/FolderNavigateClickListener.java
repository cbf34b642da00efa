/*
 * Handles a click on one entry of the path history bar by loading the matching ancestor folder of
 * the current path.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Environment;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.io.File;

class FolderNavigateClickListener implements View.OnClickListener {
    final PathNavigationListener listener;

    FolderNavigateClickListener(PathNavigationListener pathNavigationListener) {
        this.listener = pathNavigationListener;
    }

    @Override
    public void onClick(View view) {
        FileHolder currentHolder = this.listener.activity.getCurrentPathEntry();
        File file = currentHolder.getFile();
        // When the current file is a root with no parent, the click does nothing.
        if (file.getParent() != null) {
            int i = -1;
            // The clicked view's parent is the entry inside pathHistoryLayout. A view with no
            // parent leaves the index at -1.
            if (view.getParent() != null) {
                i = this.listener.activity.pathHistoryLayout.indexOfChild((View) view.getParent());
            }
            // The number of steps upward is the number of entries after the clicked one. With 4
            // entries and index 1, that is 4 - 1 - 1 = 2 calls to getParentFile; an index of -1
            // gives 4 steps.
            int childCount = ((this.listener.activity.pathHistoryLayout.getChildCount() - i) - 1);
            for (i = 0; i < childCount; i++) {
                file = file.getParentFile();
            }
            String path = file.getPath();
            // Only folders under the external storage path or the SD card path are loaded, with a
            // callback that holds the current entry. Any other path shows the not-exists toast.
            if (path.startsWith(Environment.getExternalStorageDirectory().getPath()) || path.startsWith(MailUtil.getExternalSdCardPath(this.listener.activity.getApplicationContext()))) {
                this.listener.activity.loadDirectory(file, new SelectAllCallback(this, currentHolder));
                return;
            }
            MailUtil.showShortToastRes(this.listener.activity.getApplicationContext(), R.string.error_file_does_not_exists);
        }
    }
}
