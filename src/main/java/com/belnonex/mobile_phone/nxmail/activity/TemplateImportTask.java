/*
 * Imports a list of template files one at a time under a horizontal progress dialog. startImport
 * shows the dialog and calls importNext, which imports the file at index. A positive id counts as
 * a success, and the step to the next file then waits for the finishedCapture callback. A failure
 * advances at once, or stops the run on error code -3. Once index reaches the list size, the
 * progress dialog is dismissed and finishImport adds any imported templates to the screen. Then,
 * unless cancelled, a result dialog reports the count, and a cancel flag makes the next step
 * finish early.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.charset.AttachmentInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TemplateUtility;
import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateCallback;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.viewfactory.TemplateSettingViewFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import android.app.AlertDialog;
import android.app.ProgressDialog;

class TemplateImportTask implements TemplateCallback,
        DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    final TemplateSettingActivity activity;
    private Context context;
    private ArrayList filePaths;
    /**
     * Count of files that gave a positive template id; it decides whether finishImport runs and is
     * shown in the result dialog.
     */
    int importedCount;
    /**
     * Position of the file being imported. It is also the progress value, so after the last file
     * it equals filePaths.size().
     */
    private int index;
    private boolean cancelled;
    /**
     * True while waiting for finishedCapture after a successful import. A failed import sets it
     * false, so a capture callback arriving then does not advance index a second time.
     */
    private boolean running;
    private int errorCode;
    private boolean fileNotFound;
    private boolean ioFailed;
    /**
     * Ids of the templates imported in this run, which finishImport appends when a template is
     * current.
     */
    private ArrayList<Integer> importedIds;
    /**
     * View passed to TemplateUtility.importTemplate for capture; it is shown while importing and
     * hidden at the end.
     */
    private LinearLayout captureLayout;

    public TemplateImportTask(TemplateSettingActivity activity,
            Context context, ArrayList filePaths) {
        this.activity = activity;
        this.context = context;
        this.filePaths = filePaths;
        index = 0;
        errorCode = 0;
        importedCount = 0;
        cancelled = false;
        running = true;
        fileNotFound = false;
        ioFailed = false;
        importedIds = new ArrayList<>();
        captureLayout = (LinearLayout) activity.findViewById(
                R.id.templatesetting_capture_ll);
    }

    /**
     * activity.dialog is nulled after dismissal, so the null checks in finishedCapture skip
     * progress updates on the closed dialog.
     */
    private void dismissProgressDialog() {
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
    }

    /**
     * Puts the newly imported templates on screen. When a template is current, each imported id is
     * fetched and appended, and then the current template is shown again. When none is current,
     * the layout is set for the orientation and a TemplateLoadThread reloads every template from
     * the database. The first entry is clicked if its info, view and image view all exist, and
     * then the web preview is shown.
     */
    final void finishImport() {
        TemplateSettingActivity.resetProgressState(activity);
        activity.pendingAction = PendingAction.IMPORT;
        captureLayout.setVisibility(View.GONE);

        if (activity.currentTemplate != null) {
            for (int id : importedIds) {
                AttachmentInfo imported = TemplateUtility.getTemplate(context, id);
                TemplateSettingActivity.appendTemplate(activity, imported);
            }
            activity.showTemplateByPath(activity.currentTemplate.getMimeType());
        } else {
            boolean isLandscape = MailCommonUtil.isLandscape(activity);
            activity.setLayoutForOrientation(isLandscape);
            new TemplateLoadThread(activity, activity.handler,
                    activity.viewFactory.getTemplateDataFromDB()).start();

            TemplateSettingViewFactory.TemplatePartsInfo firstWrapper =
                    activity.viewFactory.getTemplatePartsInfo(0);
            AttachmentInfo firstInfo = firstWrapper.mTemplateInfo;
            if (firstInfo != null && firstWrapper.mView != null
                    && firstWrapper.mImageView != null) {
                activity.onItemClicked(firstInfo, firstWrapper.mView);
            }

            activity.showWebPreview();
        }
    }

    private void importNext() {
        int templateId = -1;
        // Clears whatever the previous file's capture left in the layout.
        if (captureLayout != null) {
            captureLayout.removeAllViews();
        }

        // After cancelling, templates already imported are still added to the screen.
        if (cancelled) {
            if (importedCount > 0) {
                finishImport();
            }
            return;
        }

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                    || !((String) filePaths.get(index)).contains(
                            "content://")) {
                templateId = TemplateUtility.importTemplate(context, captureLayout,
                        (String) filePaths.get(index), this);
            } else {
                String displayName = activity.resolveDisplayName(
                        Uri.parse((String) filePaths.get(index)));
                if (displayName == null || (!displayName.endsWith(".dmt")
                        && !displayName.endsWith(".hmt")
                        && !displayName.endsWith(".khm"))) {
                    templateId = -1;
                } else {
                    templateId = TemplateUtility.importTemplate(context, captureLayout,
                            (String) filePaths.get(index), this);
                }
            }
            // Only a positive id counts; zero is neither counted nor treated as a failure.
            if (templateId > 0) {
                importedCount++;
                importedIds.add(Integer.valueOf(templateId));
            }
        } catch (MailException e) {
            errorCode = e.getErrorCode();
        } catch (IOException e) {
            if (e instanceof FileNotFoundException) {
                fileNotFound = true;
            } else {
                ioFailed = true;
            }
        }

        // Failure: capture waiting stops, a message is chosen from the stored error state, and
        // then the run either stops or moves to the next file.
        if (templateId < 0) {
            running = false;
            int messageId;
            boolean showSaveFailure = false;
            // Example: a MailException with code -13 picks the size-over message, while -3 picks
            // the number-over message and also sets showSaveFailure, which ends the whole run.
            switch (errorCode) {
            case -14:
                messageId = R.string.template_import_failed_message;
                break;
            case -13:
                messageId = R.string.template_import_size_over_message;
                break;
            case -3:
                messageId = R.string.template_import_number_over_message;
                showSaveFailure = true;
                break;
            default:
                messageId = -1;
                break;
            }

            // With no known code, the IO flags decide. When both are set, the general failure
            // message wins because it is assigned last.
            if (messageId == -1) {
                if (fileNotFound) {
                    messageId = R.string.template_file_not_found_message;
                }
                if (ioFailed) {
                    messageId = R.string.template_import_failed_message;
                }
            }

            // Guarantees a message id for every failure.
            if (messageId == -1) {
                messageId = R.string.template_import_failed_message;
            }

            // Error -3 ends the run. Progress is dismissed and, unless cancelled, a save-failed
            // dialog appears in place of the result dialog; finishImport is not called here.
            if (showSaveFailure) {
                dismissProgressDialog();
                if (!cancelled) {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(context,
                            R.style.alertDialogstyle);
                    builder.setTitle(R.string.template_save_failed_dialog_title);
                    builder.setMessage(messageId);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.template_dialog_ok,
                            new TemplateImportSaveFailedClickListener(this));
                    builder.create().show();
                }
                return;
            }

            if (!cancelled) {
                index++;
                activity.dialog.setProgress(index);
                if (index < filePaths.size()) {
                    // A run of failed files recurses once per file, since no capture callback is
                    // involved.
                    importNext();
                } else {
                    // The same end-of-list steps as in finishedCapture: reset state, hide the
                    // capture view, close progress, add what was imported and report.
                    TemplateSettingActivity.resetProgressState(activity);
                    captureLayout.setVisibility(View.GONE);
                    if (!cancelled) {
                        activity.dialog.setProgress(index);
                    }

                    dismissProgressDialog();
                    if (importedCount > 0) {
                        finishImport();
                    }

                    if (!cancelled) {
                        showResultDialog(importedCount);
                    }
                }
            }

        } else {
            // On success, index advances only when finishedCapture arrives.
            running = true;
        }
    }

    /**
     * Callback for each import started with this task as TemplateCallback. It is ignored when the
     * web view is gone or when no import is waiting for capture.
     */
    @Override
    public void finishedCapture(boolean appCrach) {
        if (activity.bodyWebView == null) {
            return;
        }

        if (!running) {
            return;
        }

        // Example: with 3 files, the third capture raises index to 3, which equals the size, so
        // the finishing branch runs.
        index = index + 1;

        if ((!cancelled) && (activity.dialog != null)) {
            activity.dialog.setProgress(index);
        }

        if (this.index < this.filePaths.size()) {
            // Cancellation is only checked while files remain. At the end of the list the
            // finishing branch runs anyway and just skips the result dialog.
            if (this.cancelled) {
                if (this.importedCount > 0) {
                    finishImport();
                }
                return;
            }

            importNext();
        } else {
            TemplateSettingActivity.resetProgressState(activity);
            this.captureLayout.setVisibility(View.GONE);

            if ((!this.cancelled) && (activity.dialog != null)) {
                activity.dialog.setProgress(this.index);
            }
            dismissProgressDialog();
            if (this.importedCount > 0) {
                finishImport();
            }

            if (!this.cancelled) {
                showResultDialog(this.importedCount);
            }
        }
    }

    /**
     * The dialog's cancel (back key) and its negative button both lead to cancelImport.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        cancelImport();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cancelImport();
    }

    /**
     * Sets the cancel flag, closes progress and shows an interruption dialog. The file already
     * being imported is not stopped; the next importNext or finishedCapture sees the flag and
     * finishes with what was imported so far.
     */
    private void cancelImport() {
        TemplateSettingActivity.resetProgressState(activity);
        cancelled = true;
        dismissProgressDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.alertDialogstyle);
        builder.setTitle(R.string.template_import_interrupted_title);
        builder.setMessage(R.string.template_import_interrupted_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.template_dialog_ok,
                new OrientationDialogListener(this));
        builder.create().show();
    }

    /**
     * Starts the run. It prepares the progress state, locks the screen rotation, builds a
     * cancelable progress dialog whose maximum is the file count, shows the capture view and
     * imports the first file.
     */
    public void startImport() {
        TemplateSettingActivity.prepareProgressState(activity);
        activity.lockOrientationToRotation();
        activity.dialog = new ProgressDialog(context,
                R.style.alertDialogstyle);
        activity.dialog
                .setTitle(activity
                        .getString(R.string.template_import_progress_title));
        activity.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.dialog.setCancelable(true);
        activity.dialog.setOnCancelListener(this);
        activity.dialog.setCanceledOnTouchOutside(false);
        activity.dialog.setMax(filePaths.size());
        activity.dialog.setProgress(0);
        activity.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity
                .getString(R.string.template_dialog_cancel), this);
        activity.dialog.show();
        captureLayout.setVisibility(View.VISIBLE);
        if ((activity.currentTemplate == null)
                && (activity.bodyWebView != null)) {
            activity.bodyWebView.loadUrl("");
        }
        importNext();
    }

    /**
     * Builds the message from the success count. On Android 11 and later, zero successes shows the
     * activity's import error instead, and a partial success appends the failed count. Example: 5
     * files with 3 imported appends a count of 2.
     */
    private void showResultDialog(int importedCount) {
        StringBuffer message = new StringBuffer();
        message.append(activity.getString(
                R.string.template_import_successful_message, importedCount));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (importedCount == 0) {
                activity.showImportError();
                return;
            }
            if (importedCount < filePaths.size()) {
                int failedCount = filePaths.size() - importedCount;
                message.append(activity
                        .getString(R.string.restore_mail_error_message_2,
                                failedCount));
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.alertDialogstyle);
        builder.setTitle(R.string.template_import_over_dialog_title);
        builder.setMessage(message.toString());
        builder.setPositiveButton(R.string.template_dialog_ok,
                new TemplateImportResultClickListener(this));
        builder.create().show();
    }
}
