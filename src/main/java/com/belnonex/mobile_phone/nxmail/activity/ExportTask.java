/*
 * Exports a list of template ids on a background thread while a horizontal progress dialog, kept
 * in the activity's shared dialog field, tracks progress. onPreExecute prepares the activity's
 * progress state, locks orientation and shows the dialog. doInBackground exports each id and
 * publishes its index. onPostExecute or onCancelled then resets the progress state, dismisses the
 * dialog and shows a result dialog whose OK button gets a listener built from this task.
 * Cancelling the progress dialog, by back or by its negative button, cancels the task.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.belnonex.mobile_phone.fmail.middle.core.charset.TemplateUtility;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.nxmail.R;

import java.io.IOException;
import java.util.ArrayList;
import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * Acts as its own cancel and button listener, so either way of leaving the progress dialog ends in
 * cancel(true).
 */
class ExportTask extends AsyncTask implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

  final TemplateSettingActivity activity;
  private Context context;
  /**
   * Boxed Long template ids; the list size is also the progress bar's maximum.
   */
  private ArrayList items;

  public ExportTask(TemplateSettingActivity target, Context context, ArrayList items) {
    this.activity = target;
    this.context = context;
    this.items = items;
  }

  /**
   * Clears the shared field after dismissing, so onProgressUpdate can tell the dialog is gone and
   * rebuild it.
   */
  private void dismissProgressDialog() {
    if (this.activity.dialog != null && this.activity.dialog.isShowing()) {
      this.activity.dialog.dismiss();
      this.activity.dialog = null;
    }
  }

  private void showProgressDialog() {
    this.activity.dialog = new ProgressDialog(this.context, R.style.alertDialogstyle);
    this.activity.dialog.setTitle(this.activity.getString(R.string.template_export_progress_title));
    this.activity.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    this.activity.dialog.setCancelable(true);
    this.activity.dialog.setOnCancelListener(this);
    ProgressDialog progressDialog = this.activity.dialog;
    TemplateSettingActivity settingActivity = this.activity;
    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, settingActivity.getString(R.string.template_dialog_cancel), this);
    this.activity.dialog.setCanceledOnTouchOutside(false);
    // With 5 ids the bar runs from 0 to 5.
    this.activity.dialog.setMax(this.items.size());
    this.activity.dialog.setProgress(0);
    this.activity.dialog.show();
  }

  @Override // android.os.AsyncTask
  protected Object doInBackground(Object[] params) {
    int file_count = 0;
    // isCancelled is checked before each item, so after a cancel no further export starts.
    for (int i = 0; i < this.items.size() && !isCancelled(); i++) {
      try {
        TemplateUtility.exportTemplate(this.context, ((Long) this.items.get(i)).longValue());
        file_count++;
      } catch (MailException e) {
      } catch (IOException e2) {
      }
      // Publishes the zero-based index, so after the last of 5 items the bar shows 4;
      // onPostExecute raises it to the full size.
      publishProgress(new Integer[]{i});
    }
    // Counts only exports that did not throw; 5 ids with one IOException give 4.
    return file_count;
  }

  public void onCancel(DialogInterface dialog) {
    cancel(true);
  }

  @Override // android.os.AsyncTask
  protected void onCancelled(Object obj_retObject) {
    Integer exportedCount = (Integer) obj_retObject;
    TemplateSettingActivity.resetProgressState(this.activity);
    dismissProgressDialog();
    AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.alertDialogstyle);
    builder.setTitle(R.string.template_export_interrupted_title);
    builder.setMessage(R.string.template_export_interrupted_message);
    // Not cancelable, so the OK button is the only way to close this dialog.
    builder.setCancelable(false);
    builder.setPositiveButton(R.string.template_dialog_ok, new OrientationResetClickListener(this));
    builder.create().show();
  }

  public void onClick(DialogInterface dialog, int which) {
    cancel(true);
  }

  @Override // android.os.AsyncTask
  protected void onPostExecute(Object obj_retObject) {
    int exportedCount = (Integer) obj_retObject;
    TemplateSettingActivity.resetProgressState(this.activity);
    if (!isCancelled()) {
      // Fills the bar to the list size before the dialog is dismissed.
      this.activity.dialog.setProgress(this.items.size());
    }
    dismissProgressDialog();
    StringBuffer message = new StringBuffer();
    TemplateSettingActivity settingActivity = this.activity;
    // The message is the success string formatted with the exported count.
    message.append(settingActivity.getString(R.string.template_export_successful_message, new Object[]{Integer.valueOf(exportedCount)}));
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.context, R.style.alertDialogstyle);
    alertDialogBuilder.setTitle(R.string.template_backup_over_dialog_title);
    alertDialogBuilder.setMessage(message.toString());
    alertDialogBuilder.setPositiveButton(R.string.template_dialog_ok, new OrientationDialogClickListener(this));
    alertDialogBuilder.create().show();
  }

  @Override // android.os.AsyncTask
  protected void onPreExecute() {
    TemplateSettingActivity.prepareProgressState(this.activity);
    this.activity.lockOrientationToRotation();
    showProgressDialog();
  }

  @Override // android.os.AsyncTask
  protected void onProgressUpdate(Object[] values) {
    Integer[] integers = (Integer[]) values;
    // The dialog may be missing here, for example after dismissProgressDialog cleared the field;
    // it is then rebuilt at progress 0 before the new value is set.
    if (this.activity.dialog == null) {
      showProgressDialog();
    }
    if (integers != null) {
      this.activity.dialog.setProgress(integers[0].intValue());
    }
  }
}
