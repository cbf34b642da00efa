/*
 * Deletes the selected templates on a background thread while a horizontal progress dialog counts
 * them. It then shows a result or interrupted dialog and moves the template view to a remaining
 * template. onPreExecute prepares the activity's progress state and takes a snapshot of the
 * template data. Each template is fetched before it is deleted so its info survives. Cancelling
 * from the dialog's button or with Back cancels the task, which then runs onCancelled instead of
 * onPostExecute. Both paths end in showResultDialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AttachmentInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TemplateUtility;
import com.belnonex.mobile_phone.nxmail.R;
import android.app.AlertDialog;

import java.util.ArrayList;
import android.app.ProgressDialog;

class TemplateDeleteTask extends AsyncTask<Void, Integer, Integer>
        implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
    final TemplateSettingActivity activity;

    /**
     * Ids whose deletion reported success; these are used to pick the next template to show.
     */
    private ArrayList deletedIds;

    private Context context;

    private ArrayList selectedIds;

    /**
     * Template info for each successful deletion, in the same order as deletedIds; its mime types
     * name the files removed afterwards.
     */
    ArrayList deletedTemplates;

    /**
     * Snapshot of the activity's template data, taken before deletion starts.
     */
    private ArrayList templateData;

    public TemplateDeleteTask(TemplateSettingActivity activity_param,
            Context context, ArrayList selectedIds)
    {
        activity = activity_param;
        this.context = context;
        this.selectedIds = selectedIds;
        deletedIds = new ArrayList();
        deletedTemplates = new ArrayList();
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        boolean success = false;
        int count = 0;
        AttachmentInfo attachmentInfo = null;

        // Progress is published as the loop index, so the bar reads size-1 after the last item;
        // showResultDialog fills it to the full count on success.
        for (int i = 0; i < selectedIds.size(); i++)
        {
            long id = ((Long) selectedIds.get(i)).longValue();

            try
            {
                attachmentInfo = TemplateUtility.getTemplate(context, id);
            } catch (Exception e)
            {
                e.printStackTrace();
                return count;
            }

            // Cancellation is checked after the lookup and before the delete, so an item fetched
            // when cancel arrives is not deleted.
            if (isCancelled())
            {
                break;
            }

            try
            {
                success = TemplateUtility.deleteTemplate(context, id);
            } catch (Exception e)
            {
                e.printStackTrace();
                success = false;
            }
            if (success)
            {
                count++;
                deletedIds.add(Long.valueOf(id));
                deletedTemplates.add(attachmentInfo);
            }
            publishProgress(new Integer[] { i });
        }
        return count;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // cancel(true) interrupts the worker, and the framework then calls onCancelled instead of
        // onPostExecute.
        cancel(true);
    }

    @Override
    protected void onCancelled(Integer result)
    {
        // The result may be null if the task is cancelled before doInBackground returns, so null
        // counts as zero deletions.
        int deletedCount = result != null ? result.intValue() : 0;
        TemplateSettingActivity.resetProgressState(activity);
        showResultDialog(deletedCount, true);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        cancel(true);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        int deletedCount = result.intValue();
        showResultDialog(deletedCount, false);
    }

    @Override
    protected void onPreExecute()
    {
        TemplateSettingActivity.prepareProgressState(activity);
        activity.lockOrientationToRotation();
        showProgressDialog();
        // The snapshot is read on the UI thread before any deletion, so findNextTemplate later
        // sees the list with the deleted items still in it.
        templateData = activity.viewFactory.getTemplateData();
        TemplateSettingActivity.isMultiWindow = false;
    }

    @Override
    protected void onProgressUpdate(Integer[] param)
    {
        Integer[] progress = param;
        // The activity's dialog field can be null here, so a new dialog is shown before progress
        // is set, which avoids a null dereference.
        if (activity.dialog == null)
        {
            showProgressDialog();
        }
        if (progress != null)
        {
            activity.dialog.setProgress(progress[0]);
        }
    }

    private void showProgressDialog()
    {
        activity.dialog = new ProgressDialog(context,
                R.style.alertDialogstyle);
        activity.dialog.setTitle(activity
                .getString(R.string.template_delete_progress_title));
        activity.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.dialog.setCancelable(true);
        // This task is both the cancel listener and the negative button listener, so Back and the
        // Cancel button both end in cancel(true).
        activity.dialog.setOnCancelListener(this);
        activity.dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getString(R.string.template_dialog_cancel), this);
        activity.dialog.setCanceledOnTouchOutside(false);
        // The maximum is the number of selected ids, so an empty selection gives a maximum of
        // zero.
        activity.dialog.setMax(selectedIds.size());
        activity.dialog.setProgress(0);
        activity.dialog.show();
    }

    private void showResultDialog(int deletedCount, boolean isInterrupted)
    {
        this.activity.pendingAction = PendingAction.DELETE;
        TemplateSettingActivity.resetProgressState(this.activity);
        // Only a finished run fills the bar to the full count before it closes; an interrupted run
        // leaves the bar where it stopped.
        if (!isInterrupted && this.activity.dialog != null)
        {
            this.activity.dialog.setProgress(selectedIds.size());
        }
        if ((this.activity.dialog != null)
                && (this.activity.dialog.isShowing()))
        {
            TemplateSettingActivity.resetProgressState(this.activity);
            this.activity.dialog.dismiss();
            this.activity.dialog = null;
        }
        if (isInterrupted)
        {
            AlertDialog.Builder interruptedBuilder = new AlertDialog.Builder(context,
                    R.style.alertDialogstyle);
            interruptedBuilder.setTitle(R.string.template_delete_interrupted_title);
            interruptedBuilder.setMessage(R.string.template_delete_interrupted_message);
            interruptedBuilder.setCancelable(false);
            interruptedBuilder.setPositiveButton(R.string.template_dialog_ok,
                    new OrientationResetListener(this));
            interruptedBuilder.create().show();
        } else
        {
            StringBuffer message = new StringBuffer()
                    .append(this.activity.getString(R.string.template_delete_dialog_msg,
                            Integer.valueOf(deletedCount)));
            AlertDialog.Builder resultBuilder = new AlertDialog.Builder(context,
                    R.style.alertDialogstyle);
            resultBuilder.setTitle(this.activity
                    .getString(R.string.template_delete_dialog_title));
            resultBuilder.setMessage(message.toString());
            resultBuilder.setPositiveButton(this.activity.getString(R.string.template_dialog_ok),
                    new TemplateDeleteResultClickListener(this));
            resultBuilder.show();
        }
        // When nothing was deleted, the current template view is left as it is.
        if (deletedCount > 0)
        {
            AttachmentInfo defaultItem = TemplateSettingActivity
                    .findNextTemplate(activity, templateData,
                            activity.currentTemplate, deletedIds);
            // When no next template is found, an empty mime type is passed to showTemplateByPath.
            String nextMimeType = defaultItem != null ? defaultItem.getMimeType() : "";
            // In multi-window mode, loading is deferred by two seconds through
            // TemplateLoadRunnable. Otherwise each deleted template's file is removed and the
            // empty state is updated at once.
            if (TemplateSettingActivity.isMultiWindow)
            {
                new Handler().postDelayed(new TemplateLoadRunnable(this),
                        2000L);
            } else
            {
                for(AttachmentInfo template :(ArrayList<AttachmentInfo>) this.deletedTemplates)
                {
                    activity.removeTemplateFile(template.getMimeType());
                }
                activity.updateEmptyState();
            }
            activity.showTemplateByPath(nextMimeType);
        }
    }
}
