/*
 * Confirms the template file import chooser. When selectionMode is not 1, it collects the file of
 * every flagged FileState item in the list adapter and returns them; with none flagged it shows a
 * toast and the screen stays open. When selectionMode is 1, it returns the current path entry's
 * file alone.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FileState;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.io.File;
import java.util.ArrayList;

class FileChooserConfirmClickListener implements View.OnClickListener {

    final TemplateFileImportActivity activity;

    FileChooserConfirmClickListener(TemplateFileImportActivity t2) {
        activity = t2;
    }

    public void onClick(View v) {
        if (activity.selectionMode != 1) {
            ArrayList files = new ArrayList();

            for (int i = 0; i < activity.fileListView.getAdapter()
                    .getCount(); ++i) {
                Object item = activity.fileListView.getAdapter().getItem(i);
                // Adapter items that are not FileState are skipped.
                if (item instanceof FileState) {
                    FileState state = (FileState) item;
                    if (state.isFlag()) {
                        files.add(state.getFile());
                    }
                }
            }

            // An empty selection returns nothing and leaves the chooser open for another try.
            if (files.size() == 0) {
                MailUtil
                        .showLongToastRes(activity.getApplicationContext(), R.string.multiselect_title);
                return;
            }

            activity.returnImportedPaths(files);
        } else {
            try {
                TemplateFileImportActivity.returnFiles(activity, new File[]{activity.getCurrentPathEntry()
                        .getFile()});
                return;
            } catch (Exception e) {
                // Any failure while returning the current file just finishes the activity.
                activity.finish();
                return;
            }
        }

    }
}
