/*
 * Lists one directory on a background step and then rebuilds the activity's file list from the
 * result. runInBackground stores what TemplateFileImportActivity.listDirectory returns in files,
 * and hands a FlagUpdateCallback that holds this task to that call. onFinished reads files: null
 * means the directory could not be read, so it shows a toast and reports false to the callback.
 * Otherwise it wraps each File in a FileState, adds or removes the activity's shared footerView,
 * installs a new FileImportAdapter, updates finishOnBack and the pathHistoryLayout tag, and
 * reports true.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.ProgressTask;
import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;
import com.belnonex.mobile_phone.nxmail.model.FileState;
import com.belnonex.mobile_phone.nxmail.adapter.FileImportAdapter;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.io.File;
import java.util.ArrayList;
import lib.ui.common.widget.ListFooterUtil;

class FileImportTask extends ProgressTask {
    final TemplateFileImportActivity activity;
    final ResultCallback callback;
    /**
     * Starts as an empty array, not null, because null is the signal for a failed listing, which
     * onFinished reports as an inaccessible directory.
     */
    File[] files = new File[0];
    /**
     * Passed to showMaxFileCountFooter in onFinished; this class sets only its initial false, and
     * the FlagUpdateCallback built in runInBackground receives this task.
     */
    boolean includeSubfolders = false;
    final FileHolder source;

    FileImportTask(TemplateFileImportActivity templateFileImportActivity, Context context, int resId, boolean cancelable, FileHolder fileHolder, ResultCallback resultCallback) {
        super(context, resId, cancelable);
        this.activity = templateFileImportActivity;
        this.source = fileHolder;
        this.callback = resultCallback;
    }

    /**
     * Errors from the background step are ignored here, so files keeps whatever value it held
     * before the failure.
     */
    @Override
    public void onError(Throwable th) {
    }

    @Override
    public void runInBackground() {
        this.files = TemplateFileImportActivity.listDirectory(this.activity, this.source.getFile(), new FlagUpdateCallback(this));
    }

    @Override
    public void onFinished() {
        // On failure the callback gets false, so a callback such as
        // FileChooserDirectoryEnteredCallback does not push the directory into history.
        if (this.files == null) {
            MailUtil.showShortToast(this.activity.getApplicationContext(), String.format(this.activity.getString(R.string.pmsg_cannot_access_dir), this.source.getFile().getName()));
            ResultCallback resultCallback = this.callback;
            if (resultCallback != null) {
                resultCallback.onResult(false, null);
                return;
            }
            return;
        }
        TemplateFileImportActivity.showMaxFileCountFooter(this.activity, this.includeSubfolders);
        ArrayList arrayList = new ArrayList();
        for (File file : this.files) {
            arrayList.add(new FileState(file));
        }
        // Example: with 3 files a footer is added only if none is attached yet; with 0 files an
        // attached footer is removed and the field nulled so the next non-empty listing adds a
        // fresh one.
        if (arrayList.size() > 0) {
            if (this.activity.footerView == null) {
                TemplateFileImportActivity templateFileImportActivity = this.activity;
                templateFileImportActivity.footerView = ListFooterUtil.addFooterView(templateFileImportActivity, templateFileImportActivity.fileListView, null);
            }
        } else if (this.activity.footerView != null) {
            this.activity.fileListView.removeFooterView(this.activity.footerView);
            this.activity.footerView = null;
        }
        // A new adapter replaces the old one on every successful load, carrying the activity's
        // current selectionMode and multiSelection.
        this.activity.fileListView.setAdapter(new FileImportAdapter(this.activity, arrayList, this.activity.selectionMode, this.activity.multiSelection));
        // Leaving the initial directory clears finishOnBack. Returning to it does not set the flag
        // again here.
        if (!this.activity.rootDir.equals(this.source.getFile())) {
            this.activity.finishOnBack = false;
        }
        // The tag holds the FileHolder of the directory now displayed.
        this.activity.pathHistoryLayout.setTag(this.source);
        ResultCallback resultCallback2 = this.callback;
        // Success is reported only after the adapter, finishOnBack and tag are updated, and only
        // when a callback was given.
        if (resultCallback2 != null) {
            resultCallback2.onResult(true, null);
        }
    }
}
