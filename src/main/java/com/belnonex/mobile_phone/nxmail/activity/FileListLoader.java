/*
 * Lists a directory in the background and fills the import screen's file list with the result.
 * runInBackground stores the array from listDirectory in files and passes a FlagSetterListener
 * built on this loader; onFinished then reads files and showHidden. A null array shows a
 * cannot-access toast and reports failure to the callback. Otherwise onFinished sets a new
 * adapter, adjusts the footer, tags the path layout with the directory and reports success.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.FileListAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.ProgressTask;
import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;
import com.belnonex.mobile_phone.nxmail.model.FileState;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.io.File;
import java.util.ArrayList;
import lib.ui.common.widget.ListFooterUtil;

class FileListLoader extends ProgressTask {

    final TemplateFileImportActivity activity;
    final FileHolder dirRequest;
    final ResultCallback callback;

    /**
     * Non-null until runInBackground replaces it; a null after that is read as a failed listing.
     */
    File[] files = new File[0];
    /**
     * Passed to showMaxFileCountFooter in onFinished; the FlagSetterListener made in
     * runInBackground receives this loader.
     */
    boolean showHidden = false;

    FileListLoader(TemplateFileImportActivity activity, Context context, int textResource,
            boolean indeterminate, FileHolder request, ResultCallback callback) {
        super(context, textResource, indeterminate);

        this.activity = activity;
        dirRequest = request;
        this.callback = callback;
    }

    @Override
    public void runInBackground() {
        files = TemplateFileImportActivity.listDirectory(activity, dirRequest.getFile(),
                new FlagSetterListener(this));
    }

    @Override
    public void onFinished() {
        if (files == null) {
            MailUtil.showShortToast(activity.getApplicationContext(),
                    String.format(activity.getString(R.string.pmsg_cannot_access_dir), dirRequest.getFile().getName()));

            if (callback != null) {
                callback.onResult(false, null);
            }

            return;
        }

        TemplateFileImportActivity.showMaxFileCountFooter(activity, showHidden);

        // The footer is added only once and reused by later loads.
        if (activity.footerView == null) {
            activity.footerView = ListFooterUtil.addFooterView(activity, activity.fileListView, null);
        }

        ArrayList<FileState> list = new ArrayList<FileState>();

        for (File file : files) {
            list.add(new FileState(file));
        }

        activity.fileListView.setAdapter(new FileListAdapter(activity, list, activity.selectionMode, activity.showHiddenFiles));

        // With no files the footer is removed and the field cleared, so the next non-empty load
        // adds it again.
        if (list.size() == 0 && activity.footerView != null) {
            activity.fileListView.removeFooterView(activity.footerView);
            activity.footerView = null;
        }

        // Leaving the start directory lets back move up instead of closing the screen.
        if (!activity.rootDir.equals(dirRequest.getFile())) {
            activity.finishOnBack = false;
        }

        // The tag holds the directory just listed, for code that reads the layout's tag.
        activity.pathHistoryLayout.setTag(dirRequest);

        if (callback != null) {
            // No result object is passed on success; the flag alone reports the outcome.
            callback.onResult(true, null);
        }
    }

    @Override
    public void onError(Throwable error) {
    }
}
