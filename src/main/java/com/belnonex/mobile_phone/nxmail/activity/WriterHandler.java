/*
 * Dispatches UI-thread messages for the mail writer activity by their what code, updating
 * recipient rows, body text, attachments, scrolling and popups through the shared
 * MailWriterActivity fields. Results from other work arrive as obj or arg values: a finished file
 * load reports with 14, a failure with 15, and a picked attachment stream arrives as 104. That
 * stream is checked against size and file-count limits before a TaskLauncher loads it. Several
 * branches set the activity's actionDone flag. super.handleMessage runs after the matching branch,
 * except for the early returns in codes 23 and 104.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;
import com.belnonex.mobile_phone.fmail.middle.core.view.html.FileNameUtils;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.layout.ResizeLayout;
import com.belnonex.mobile_phone.nxmail.model.RecipientEntry;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.TaskLauncher;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

class WriterHandler extends Handler {

    final MailWriterActivity activity;

    WriterHandler(MailWriterActivity mailWriterActivity)
    {
        super();
        activity = mailWriterActivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Code 3 re-enables the body editor and gives it focus only when the last focused view was
        // a BodyEdit.
        if(message.what == 3)
        {
            activity.bodyEdit.setEnabled(true);
            if(activity.focusedView != null && (activity.focusedView instanceof BodyEdit))
                activity.bodyEdit.requestFocus();
        } else
        if(message.what == MailConstants.MSG_ADD_RECIPIENT)
        {
            int count = activity.recipientList.getRecipientCount();
            // The refresh runs only while one more recipient stays within 100, so a count of 99
            // refreshes and a count of 100 does not.
            if(count + 1 <= 100)
            {
                activity.refreshProgressBar2();
                activity.updateRecipientButtons();
            }
        } else
        if(message.what == 13)
            activity.addressAdapter.updateToSize(activity.recipientList.getAddresses());
        else
        if(message.what == 2)
        {
            // Code 2 passes the whole message on to handleAddressUpdate.
            activity.actionDone = true;
            activity.handleAddressUpdate(message);
        } else
        if(message.what == 6)
        {
            activity.actionDone = true;
            // Code 6 carries the text to insert as a String in obj, and the body keeps focus
            // afterwards.
            activity.bodyEdit.insertText((CharSequence)(String)message.obj);
            activity.bodyEdit.requestFocus();
        } else
        if(message.what == 25)
        {
            // Code 25 shows the intelligence-reply popup only when the reveal view exists and has
            // a result view; the shown popup is stored back on the reveal view.
            if(activity.revealView != null)
            {
                View resultView = activity.revealView.getResultView();
                if(resultView != null)
                {
                    PopupWindow popupwindow = activity.revealView.showIntelligenceReply(resultView);
                    // The popup is anchored at the bottom of the
                    // parent layout.
                    popupwindow.showAtLocation((ResizeLayout)activity.findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
                    activity.revealView.setPopupWindow(popupwindow);
                }
            }
        } else
        if(message.what == MailConstants.MSG_REMOVE_RECIPIENT)
        {
            activity.actionDone = true;
            // arg1 selects the container (0 To, 1 Cc, 2 Bcc) and arg2 the child position to
            // remove; any other arg1 removes nothing but still runs the updates below.
            int field = message.arg1;
            if(field == 0)
                activity.toContainer.removeViewAt(message.arg2);
            else
            if(field == 1)
                activity.ccContainer.removeViewAt(message.arg2);
            else
            if(field == 2)
                activity.bccContainer.removeViewAt(message.arg2);
            // The limit flag is set before the buttons are refreshed, and the recipient list's
            // limit state is recomputed only when the list exists.
            activity.isRecipientLimitPending = true;
            activity.updateRecipientButtons();
            if(activity.recipientList != null)
                activity.recipientList.updateLimitState();
        } else
        if(message.what == 7)
        {
            // arg1 and arg2 locate the entry, and findIndexByType gives its child position in that
            // field's container. Each branch shows the address view, hides the name
            // view and stores the address view's hashCode as the entry's view id.
            RecipientEntry recipiententry = activity.recipientList.getRecipient(message.arg1, message.arg2);
            String s = recipiententry.getAddress();
            int index = activity.recipientList.findIndexByType(message.arg1, message.arg2);
            activity.actionDone = true;
            int field = message.arg1;
            if(field == 0)
            {
                View toView = activity.toContainer.getChildAt(index);
                AutoCompleteTextView toAddressView = (AutoCompleteTextView)toView.findViewById(R.id.mail_to_autoAddress);
                TextView toNameView = (TextView)toView.findViewById(R.id.mail_to_displayname);
                toAddressView.setVisibility(View.VISIBLE);
                toNameView.setVisibility(View.GONE);
                recipiententry.setViewId(toAddressView.hashCode());
                activity.toRecipients.fillAndFocus(toAddressView, s);
            } else
            if(field == 1)
            {
                View ccView = activity.ccContainer.getChildAt(index);
                AutoCompleteTextView ccAddressView = (AutoCompleteTextView)ccView.findViewById(R.id.mail_to_autoAddress);
                TextView ccNameView = (TextView)ccView.findViewById(R.id.mail_to_displayname);
                ccAddressView.setVisibility(View.VISIBLE);
                ccNameView.setVisibility(View.GONE);
                recipiententry.setViewId(ccAddressView.hashCode());
                activity.ccRecipients.fillAndFocus(ccAddressView, s);
            } else
            if(field == 2)
            {
                View bccView = activity.bccContainer.getChildAt(index);
                AutoCompleteTextView bccAddressView = (AutoCompleteTextView)bccView.findViewById(R.id.mail_to_autoAddress);
                TextView bccNameView = (TextView)bccView.findViewById(R.id.mail_to_displayname);
                bccAddressView.setVisibility(View.VISIBLE);
                bccNameView.setVisibility(View.GONE);
                recipiententry.setViewId(bccAddressView.hashCode());
                activity.bccRecipients2.fillAndFocus(bccAddressView, s);
            }
        } else
        if(message.what == 8)
        {
            // Code 8 registers the reveal view as the intelligent-search listener before notifying
            // it with the HashMap in obj.
            activity.setIntelligentSearchListener(activity.revealView);
            activity.notifyIntelligentSearch((HashMap)message.obj);
        } else
        if(message.what == 10)
        {
            // Code 10 refreshes the progress bar and recipient buttons without the 100-recipient
            // check used for the add message.
            activity.actionDone = true;
            activity.refreshProgressBar2();
            activity.updateRecipientButtons();
        } else
        if(message.what == 20)
        {
            // Code 20 sets actionDone only when a draft has been saved; otherwise nothing changes.
            if(activity.isDraftSaved)
                activity.actionDone = true;
        } else
        if(message.what == 14)
        {
            // Both the success code 14 and the failure code 15 clear fileLoadTask first.
            activity.fileLoadTask = null;
            // obj holds a two-string array, whose first and second entries are passed to
            // addAttachmentFile in that order.
            String paths[] = (String[])message.obj;
            activity.addAttachmentFile(paths[0], paths[1]);
            // The progress dialog closes only when no attachment run is in progress. While
            // fileAttaching is set, the counter advances and processAttachment is called again
            // instead.
            if(!activity.fileAttaching && activity.progressDialog3 != null && activity.progressDialog3.isShowing())
                activity.progressDialog3.dismiss();
            activity.addressAdapter.updateAttachSize(activity.addressList);
            if(activity.attachmentAdapter != null)
                activity.attachmentAdapter.notifyDataSetChanged();
            if(activity.fileAttaching)
            {
                activity.attachmentCount = activity.attachmentCount + 1;
                activity.processAttachment();
            }
            activity.actionDone = true;
        } else
        if(message.what == 15)
        {
            activity.fileLoadTask = null;
            if(activity.progressDialog3 != null && activity.progressDialog3.isShowing())
                activity.progressDialog3.dismiss();
            // A failure ends any attachment run by clearing fileAttaching, then shows a short
            // failure toast.
            activity.fileAttaching = false;
            MailUtil.showShortToastRes(activity.getApplicationContext(), R.string.get_filepath_failed);
        } else
        if(message.what == 22)
        {
            View secondView = activity.findViewById(R.id.secondLayout1);
            View thirdView = activity.findViewById(R.id.thirdLayout1);
            // Code 22 scrolls the body to the combined height of the second and third layouts plus
            // scrollOffset; heights 120 and 80 with an offset of 30 scroll to y = 230.
            int height = secondView.getHeight();
            int offset = thirdView.getHeight() + height + activity.scrollOffset;
            activity.bodyScrollView.scrollTo(0, offset);
        } else
        if(message.what == 16)
        {
            if(((Boolean)message.obj).booleanValue())
                activity.refreshDetailView();
            if(activity.detailViewFactory != null)
                activity.detailViewFactory.revealContent();
        } else
        if(message.what == 23)
        {
            // Code 23 adds the address array in obj to the To container and returns early,
            // skipping super.handleMessage, if the container or its helper is missing.
            if(activity.toContainer == null || activity.toRecipients == null)
                return;
            activity.addAddresses(activity.toContainer, true, activity.toRecipients, (String[])message.obj);
            if(activity.bodyEdit != null)
                activity.bodyEdit.requestFocus();
            if(activity.isSending)
            {
                int delay;
                // After a send, the scroll to the bottom is delayed 800 ms in detail mode or 600
                // ms otherwise, and isSending is cleared so the scroll happens once.
                if(activity.detailModeEnabled)
                    delay = 800;
                else
                    delay = 600;
                activity.uiHandler.postDelayed(new ScrollToBottomRunnable(this), delay);
                activity.isSending = false;
            }
            // The body caret is moved to the start of the text.
            if(activity.bodyEdit != null)
                activity.bodyEdit.setSelection(0);
            activity.updateRecipientButtons();
            int count = activity.recipientList.getRecipientCount();
            // With six or more recipients in total, the header is toggled.
            if(count >= 6)
                activity.toggleHeader();
        } else
        if(message.what == 101)
        {
            activity.subjectEdit.setLongClickable(true);
            // Codes 101 and 102 restore long-click on the subject or the body and reset the static
            // activeRequest to -1. Code 101 also refocuses a pending AutoCompleteTextView anchor
            // and then clears it.
            MailWriterActivity.activeRequest = -1;
            if(activity.anchorView != null && (activity.anchorView instanceof AutoCompleteTextView))
            {
                activity.anchorView.requestFocus();
                activity.anchorView = null;
            }
        } else
        if(message.what == 102)
        {
            MailWriterActivity.activeRequest = -1;
            activity.bodyEdit.setLongClickable(true);
        } else
        if(message.what == 24)
            activity.refreshDetailView();
        else
        if(message.what == 27)
        {
            DialogInterface dialoginterface = (DialogInterface)message.obj;
            // Code 27 carries the dialog to keep showing in obj.
            MailWriterActivity.keepDialogShowing(activity, dialoginterface);
        } else
        if(message.what == 104)
        {
            Object payload = message.obj;
            // Code 104 needs an InputStream in obj; anything else returns at once, skipping
            // super.handleMessage.
            if(!(payload instanceof InputStream))
                return;
            InputStream inputstream = (InputStream)payload;
            int size = 0;
            try
            {
                // available() gives the number of bytes readable without blocking, and that number
                // is taken here as the attachment size.
                size = inputstream.available();
            }
            catch(IOException ioexception)
            {
                // size stays 0 when the stream cannot report it
            }
            // 26214400 bytes is 25 × 1024 × 1024, so the stream is accepted only while the
            // attached total plus its size stays below that. For example, 20 × 1048576 bytes
            // already attached plus a 6 × 1048576-byte stream is refused.
            if(activity.addressAdapter.getTotalSize() + size < 26214400)
            {
                // A stream within the size limit is still refused when isOverFileLimit reports
                // true for the attachment name. On any refusal the stream is closed, a toast is
                // shown and resetState is called. An accepted stream goes to TaskLauncher, which
                // reports back through uiHandler.
                if(!FileNameUtils.isOverFileLimit(activity.attachmentName))
                {
                    activity.fileLoadTask = (new TaskLauncher()).start(activity.attachmentName, inputstream, activity.uiHandler);
                } else
                {
                    closeStream(inputstream);
                    Toast.makeText(activity, activity.getResources().getString(R.string.over_max_files), Toast.LENGTH_SHORT).show();
                    activity.resetState();
                }
            } else
            {
                closeStream(inputstream);
                Toast.makeText(activity, activity.getResources().getString(R.string.dlg_msg_mail_max_size_over), Toast.LENGTH_LONG).show();
                activity.resetState();
            }
        }
        // Reached by every branch except the early returns in codes 23 and 104.
        super.handleMessage(message);
    }

    /**
     * Closes the stream given to it and swallows any IOException from close, so refusal paths can
     * carry on to the toast and reset.
     */
    private static void closeStream(InputStream inputstream)
    {
        try
        {
            inputstream.close();
        }
        catch(IOException ioexception)
        {
            // nothing more can be done if closing fails
        }
    }
}
