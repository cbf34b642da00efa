/*
 * Editor callback for the SMS writer that turns editor events into updates on the activity. Paste
 * errors and the near-limit notice share one toast kept on the activity. Content changes refresh
 * the remaining-length count, and a signature request reads the stored signature and inserts it
 * into the body.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.util.Log;
import android.widget.Toast;

import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.SignatureManager;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

/**
 * Obtains a general event of a view.
 *
 */
class SmsWriterViewCallback implements EditCallback {
    /**
     * Only paste failures, signature insertion, the length notice and content changes are
     * handled; all other callbacks do nothing.
     */
    final SMSWriterActivity activity;

    SmsWriterViewCallback(SMSWriterActivity activity, SmsWriterHandler pSmsWriterHandler) {
        this.activity = activity;
    }

    @Override
    public void onPasteFailed(int pRes) {
        // 0 means the paste succeeded, and nothing is shown.
        if (pRes == 0) {
            return;
        }
        // Code -1 selects the size message, and any other nonzero code falls back to the generic
        // error. For example, -2 shows msg_error_other.
        int id = R.string.msg_error_other;
        if (pRes == -1) {
            id = R.string.paste_failed_message_size;
        }
        // The toast is created once and reused, so a new message replaces the text of one still on
        // screen instead of stacking another.
        if (activity.toast == null) {
            activity.toast = Toast.makeText(activity, id, Toast.LENGTH_LONG);
        } else {
            activity.toast.setText(id);
        }
        activity.toast.show();
    }

    @Override
    public void onContentModified() {
        // The message counts as edited, and the word count is recomputed on every change.
        activity.hasContactPicked = true;
        // The remaining length is computed from the body's current text, so it includes the edit
        // just made.
        activity.updateWordCount(SMSWriterActivity.getRemainingSmsLength(activity, activity.bodyEdit.getText()));
    }

    @Override
    public void onInsertSignature() {
        String body = "";
        try {
            // The manager is built with -1L. Any MailException shows an error toast and returns,
            // leaving the body unchanged.
            final SignatureManager signatureManager = new SignatureManager(activity, -1L);
            body = signatureManager.getSignature();

        } catch (MailException e) {
            e.printStackTrace();
            MailUtil.showLongToastRes(activity.getApplicationContext(), R.string.msg_error_other);
            return;
        }

        // A null or empty signature inserts nothing and shows the not-set message instead.
        if (body != null && !"".equals(body)) {
            activity.bodyEdit.insertText(body);
            Log.d("insertSignature", "true");
            // The message counts as edited only when text was actually inserted.
            activity.hasContactPicked = true;
        } else {
            MailUtil.showLongToastRes(activity.getApplicationContext(), R.string.not_set_signature);
        }
    }

    @Override
    public void onNearLimit() {
        // Uses the same shared toast as onPasteFailed, so one message replaces the other.
        if (activity.toast == null) {
            // LENGTH_SHORT applies only when the toast is first made here. A reused toast keeps
            // the duration it was created with, such as LENGTH_LONG from a paste error.
            activity.toast = Toast.makeText(activity, R.string.SMS_word_change, Toast.LENGTH_SHORT);
        } else {
            activity.toast.setText(R.string.SMS_word_change);
        }
        activity.toast.show();
    }

    /**
     * This and every callback below have empty bodies, so those editor events change nothing in
     * the SMS writer.
     */
    @Override
    public void onBorderColorReset() {
    }

    @Override
    public void onCopyFailed() {
    }

    @Override
    public void onCutFailed() {
    }

    @Override
    public void onInlineAttachFailed(int reason) {
    }

    @Override
    public void onUpdateSendState() {
    }

    @Override
    public void onClearRequested() {
    }

    @Override
    public void onInsertImage() {
    }

    @Override
    public void onCloseRequested() {
    }

    @Override
    public void onTotalSizeOver() {
    }

    @Override
    public void onContentAvailable() {
    }

    @Override
    public void onScrollChanged() {
    }

    @Override
    public void onTotalSizeChanged(int size) {
    }

    @Override
    public void onBodyEditSizeChanged(int size) {
    }

    @Override
    public void onInlineSizeChanged(int size) {
    }

    @Override
    public void onForwardMailVisibilityChanged(boolean nIsRequest) {
    }

    @Override
    public void onUndo() {
    }

    @Override
    public void onInsertTemplate() {
    }

    @Override
    public void onInsertLink() {
    }

    @Override
    public void onInsertEmoji() {
    }

    @Override
    public void onKeyboardHidden() {
    }

    @Override
    public void onCursorMoved() {
    }

    @Override
    public void onUndoEnabledChanged(boolean nIsRequest) {
    }

    @Override
    public void onRedoEnabledChanged(boolean nIsRequest) {
    }

    @Override
    public void onAttachmentModeChanged(boolean isAttachment) {
    }

    @Override
    public void onBoldChanged(boolean nIsRequest) {
    }

    @Override
    public void onKeyboardShown() {
    }

    @Override
    public void onItalicChanged(boolean nIsRequest) {
    }

    @Override
    public void onUnderlineChanged(boolean nIsRequest) {
    }

    @Override
    public void onBorderColorChanged(int color) {
    }

    @Override
    public void onDecorationChanged() {
    }

    @Override
    public void onStartInitializingMailData() {
    }

    @Override
    public void onEditStarted() {
    }

    @Override
    public void onEditFinished() {
    }

    @Override
    public void onSelectAll() {
    }

    @Override
    public void onFinishInitializingMailData(boolean nIsRequest) {
    }

    @Override
    public void onRedo() {
    }

    /**
     * Going over the limit has no handling here; only the near-limit notice shows a toast.
     */
    @Override
    public void onOverLimit(boolean exceeded) {
    }

    @Override
    public void onNearLimitChanged(boolean exceeded) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onBodyReplaceStarted(boolean replacing) {
    }

    @Override
    public void onBodyReplaceFinished(boolean replacing) {
    }

    @Override
    public void onSubjectTooLong() {
    }

    @Override
    public void onFileNameTooLong() {
    }

    @Override
    public void onExtensionTooLong() {
    }
}
