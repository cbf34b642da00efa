package com.belnonex.mobile_phone.nxmail.activity;

import android.util.Log;
import android.widget.Toast;

import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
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
     * Only copy results, paste, signature insertion, character changes and content changes are
     * handled; all other callbacks do nothing.
     */
    final SMSWriterActivity activity;

    /**
     * The handler argument is accepted but not kept.
     */
    SmsWriterViewCallback(SMSWriterActivity activity, SmsWriterHandler pSmsWriterHandler) {
        this.activity = activity;
    }

    @Override
    public void onCopyResult(int pRes) {
        // 0 means the copy succeeded, and nothing is shown.
        if (pRes == 0) {
            return;
        }
        int id = R.string.msg_error_other;
        // -1 gets the size message; any other non-zero result gets the generic error.
        if (pRes == -1) {
            id = R.string.paste_failed_message_size;
        }
        // One toast is kept on the activity and its text replaced, so a new message replaces the
        // one on screen instead of queuing behind it.
        if (activity.toast == null) {
            activity.toast = Toast.makeText(activity, id, Toast.LENGTH_LONG);
        } else {
            activity.toast.setText(id);
        }
        activity.toast.show();
    }

    @Override
    public void onEditStart() {
    }

    @Override
    public void onFocusChanged(boolean pFocused) {
    }

    @Override
    public void onEditEnd() {
    }

    @Override
    public void onInsertType(int pType) {
    }

    @Override
    public void onUndoEnabled(boolean pEnabled) {
    }

    @Override
    public void onPasteFinished(boolean pSuccess) {
        // The mail is marked edited whether or not the paste succeeded.
        activity.isEdited = true;
        MailCore.notifyEdited();
    }

    @Override
    public void onDecorationType(int pType) {
    }

    @Override
    public void onInsertSignature() {
        String body = "";
        try {
            final SignatureManager signatureManager = new SignatureManager(activity, -1L);
            body = signatureManager.getSignature();

        } catch (MailException e) {
            e.printStackTrace();
            // A failed lookup is treated like an unset signature and gets the same toast as an
            // empty one.
            body = null;
        }

        if (body != null && !"".equals(body)) {
            activity.plainEdit.insertText(body);
            Log.d("insertSignature", "true");
            // The flag is set only when text was actually inserted.
            activity.signatureInserted = true;
        } else {
            MailUtil.showLongToastRes(activity.getApplicationContext(), R.string.not_set_signature);
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDecorationAdded(boolean pIsVivaAdd) {
    }

    @Override
    public void onAttachType(int pType) {
    }

    @Override
    public void onCharacterChanged() {
        // Uses the same shared toast as onCopyResult, so one message replaces the other.
        if (activity.toast == null) {
            activity.toast = Toast.makeText(activity, R.string.SMS_word_change, Toast.LENGTH_SHORT);
        } else {
            activity.toast.setText(R.string.SMS_word_change);
        }
        activity.toast.show();
    }

    @Override
    public void onActiveButtonChanged(boolean pActiveButton) {
    }

    @Override
    public void onColorType(int pType) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onWordCountStateChanged(boolean pIsWordCountACT) {
    }

    @Override
    public void onSizeType(int pType) {
    }

    @Override
    public void onImageInserted() {
    }

    @Override
    public void onLayoutChanged(boolean pIsL) {
    }

    @Override
    public void onTemplateRequested() {
    }

    @Override
    public void onInputModeChanged(boolean pIsLogicA) {
    }

    @Override
    public void onCopy() {
    }

    @Override
    public void onCut() {
    }

    @Override
    public void onPaste() {
    }

    @Override
    public void onSelectAll() {
    }

    @Override
    public void onContentChanged() {
        // The word count is recomputed on every content change.
        activity.updateWordCount();
    }

    @Override
    public void onRedo() {
    }

    @Override
    public void onUndo() {
    }

    @Override
    public void onEmojiRequested() {
    }

    @Override
    public void onLinkInserted() {
    }

    @Override
    public void onEditModeEntered() {
    }

    @Override
    public void onEditModeExited() {
    }

    @Override
    public void onScrollStarted() {
    }

    @Override
    public void onScrollFinished() {
    }

    @Override
    public void onKeyboardShown() {
    }

    @Override
    public void onKeyboardHidden() {
    }

    @Override
    public void onMenuRequested() {
    }

    @Override
    public void onRefresh() {
    }
}
