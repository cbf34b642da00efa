/*
 * Receives the mail core's EditCallback events for a MailWriterActivity and turns them into UI
 * changes on that activity. These include toasts for failed paste, copy, cut or inline attach and
 * for oversized mail, enabling of the save and send items, the border colour and signature
 * insertion. The handlers read and write the activity's fields directly, such as actionDone,
 * pendingAction and the attachment lists. onStartInitializingMailData sets isRequestingPermission
 * and builds the body editor. onFinishInitializingMailData clears that flag and fills the subject,
 * body and attachment lists from the intent and the editor, while many other callbacks have empty
 * bodies and ignore the event.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.view.AttachmentItem;
import com.belnonex.mobile_phone.fmail.middle.core.view.CachedAttachment;
import com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.ContactHelper;
import com.belnonex.mobile_phone.nxmail.contacts.SignatureManager;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.io.File;
import java.util.List;

class EditorCallbackListener implements EditCallback {
    final MailWriterActivity activity;

    EditorCallbackListener(MailWriterActivity mailWriterActivity) {
        this.activity = mailWriterActivity;
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onBorderColorReset() {
        ImageView imgview;
        if (this.activity.bodyEdit != null && (imgview = (ImageView) this.activity.findViewById(R.id.mailwriter_layout_edit_border)) != null) {
            // White is applied only while bodyEdit exists.
            imgview.setBackgroundColor(Color.WHITE);
        }
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onPasteFailed(int reason) {
        // Reason 0 shows nothing. Reason -1 maps to the message-size toast, and any other value
        // maps to the generic error toast.
        if (reason == 0) {
            return;
        }
        int descRes = R.string.msg_error_other;
        if (reason == -1) {
            descRes = R.string.paste_failed_message_size;
        }
        MailUtil.showLongToastRes(this.activity.getApplicationContext(), descRes);
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onCopyFailed() {
        MailUtil.showLongToastRes(this.activity.getApplicationContext(), R.string.copy_faild_message);
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onCutFailed() {
        MailUtil.showLongToastRes(this.activity.getApplicationContext(), R.string.cut_faild_message);
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onInlineAttachFailed(int reason) {
        // Only -1, -3, -4, -5 and -6 produce a toast. -2 and any other reason are ignored without
        // feedback.
        if (reason == -1) {
            MailUtil.showLongToastRes(this.activity.getApplicationContext(), R.string.dlg_msg_max_number_inline_attached_file);
        } else if (reason == -4 || reason == -5 || reason == -6) {
            MailUtil.showLongToastRes(this.activity.getApplicationContext(), R.string.dlg_msg_failed_insert_inline_attached_file);
        } else if (reason == -3) {
            MailUtil.showLongToastRes(this.activity.getApplicationContext(), R.string.dlg_msg_faild_attach_file_mail_max_size_over);
        }
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onUpdateSendState() {
        this.activity.setComposeButtonsEnabled(true);
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onClearRequested() {
        this.activity.clearCompose();
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onInsertSignature() {
        String signStr = null;
        try {
            // Signature mode 0 looks up the shared signature with id -1. Any other mode uses the
            // signature of accountId3.
            if (SettingsStore.getSignatureAccountMode() == 0) {
                signStr = new SignatureManager(this.activity, -1L).getSignature(-1L);
            } else {
                signStr = new SignatureManager(this.activity, -1L).getSignature(this.activity.accountId3);
            }
        } catch (MailException e) {
            e.printStackTrace();
            MailUtil.showLongToastRes(this.activity.getApplicationContext(), R.string.msg_error_other);
            return;
        }
        // A null string and an empty string both count as no signature and lead to the not-set
        // toast instead.
        if (signStr != null && !"".equals(signStr)) {
            this.activity.bodyEdit.insertSignature(signStr);
            // Marks the draft as changed once the signature has been inserted.
            this.activity.actionDone = true;
            return;
        }
        MailUtil.showLongToastRes(this.activity.getApplicationContext(), R.string.not_set_signature);
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onInsertImage() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onCloseRequested() {
        this.activity.finish();
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onTotalSizeOver() {
        Log.d("onTotalSizeOver", "totalsize is over");
        MailUtil.showLongToastRes(this.activity.getApplicationContext(), R.string.dlg_msg_mail_max_size_over);
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onContentAvailable() {
        if (this.activity.bodyEdit != null) {
            // Either plain or HTML text counts as content. Both menu items must be non-null before
            // either is enabled.
            if (this.activity.bodyEdit.getPlainText() != null || this.activity.bodyEdit.getHtmlText() != null) {
                if (this.activity.saveMenuItem != null && this.activity.sendMenuItem != null) {
                    this.activity.saveMenuItem.setEnabled(true);
                    this.activity.sendMenuItem.setEnabled(true);
                }
            }
        }
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onContentModified() {
        this.activity.actionDone = true;
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onScrollChanged() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onTotalSizeChanged(int size) {
        Log.d("MailWriterActivity", "--------onTotalSizeChanged size = " + size);
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onBodyEditSizeChanged(int size) {
        Log.d("MailWriterActivity", "----------------BodyEditSize=" + size);
        // The body size goes both to the address adapter's size count and into pendingAction.
        this.activity.addressAdapter.setBodySize(size);
        this.activity.pendingAction = size;
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onInlineSizeChanged(int size) {
        Log.d("MailWriterActivity", "----------------inLineSize=" + size);
        this.activity.addressAdapter.setHeaderSize(size);
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onForwardMailVisibilityChanged(boolean nIsRequest) {
        LinearLayout ll = (LinearLayout) this.activity.findViewById(R.id.mailwriter_layout_forwardmail);
        if (nIsRequest) {
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onUndo() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onInsertTemplate() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onInsertLink() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onInsertEmoji() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onKeyboardHidden() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onCursorMoved() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onUndoEnabledChanged(boolean nIsRequest) {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onRedoEnabledChanged(boolean nIsRequest) {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onAttachmentModeChanged(boolean isAttachment) {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onBoldChanged(boolean nIsRequest) {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onKeyboardShown() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onItalicChanged(boolean nIsRequest) {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onUnderlineChanged(boolean nIsRequest) {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onBorderColorChanged(int color) {
        // The new colour is applied only if the border view is found in the current layout.
        ImageView imgview = (ImageView) this.activity.findViewById(R.id.mailwriter_layout_edit_border);
        if (imgview != null) {
            imgview.setBackgroundColor(color);
        }
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onDecorationChanged() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onStartInitializingMailData() {
        // isRequestingPermission stays true until onFinishInitializingMailData resets it.
        this.activity.isRequestingPermission = true;
        try {
            if (false) {
                throw (MailException) null;
            }
            // A MailException from initBodyEdit is logged and not rethrown, so the flag set above
            // stays true.
            MailWriterActivity.initBodyEdit(this.activity);
        } catch (MailException e) {
            Log.e("createNewMessage", "create new message failed");
            e.printStackTrace();
        }
        Log.d("onStartInitializingMailData", "mIsInitializingMailData = true");
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onEditStarted() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onEditFinished() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onSelectAll() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onFinishInitializingMailData(boolean nIsRequest) {
        // Clears the flag set in onStartInitializingMailData and marks the draft as saved before
        // any intent data is copied in.
        this.activity.isRequestingPermission = false;
        this.activity.isDraftSaved = true;
        MailCore.redrawEditor();
        // Compose modes 1 and 2 start building the detail view, but only when a factory exists.
        if ((1 == this.activity.composeMode || 2 == this.activity.composeMode) && this.activity.detailViewFactory != null) {
            this.activity.detailViewFactory.startCreateView();
        }
        if (this.activity.confirmDialog != null && this.activity.confirmDialog.isShowing()) {
            this.activity.confirmDialog.dismiss();
        }
        if (this.activity.intentSubject != null) {
            this.activity.subjectEdit.setText(this.activity.intentSubject);
        }
        boolean ccFlag = false;
        Uri uri = this.activity.getIntent().getData();
        if (uri != null && "mailto".equals(uri.getScheme())) {
            Uri uri1 = Uri.parse("foo://" + uri.toString());
            List<String> bodyList = uri1.getQueryParameters("body");
            if (bodyList.size() > 0) {
                this.activity.bodyEdit.insertText((CharSequence) bodyList.get(0));
                ccFlag = true;
            }
        }
        // ccFlag records that the mailto body was used, so intentBodyText is inserted only when
        // the URI gave no body.
        if (!ccFlag && this.activity.intentBodyText != null) {
            this.activity.bodyEdit.insertText((CharSequence) this.activity.intentBodyText);
        }
        // Intent data is read here only if it has not already been read.
        if (!this.activity.intentRead) {
            this.activity.readIntentData(this.activity.getIntent());
        }
        if (this.activity.bodyEdit != null && this.activity.bodyEdit.getAttachments().getCount() > 0) {
            int attchSize = this.activity.bodyEdit.getAttachments().getCount();
            // currSize is read once before the loop and is not updated inside it, so every
            // attachment is checked against the same total. The limit 26214400 is 25 × 1024 ×
            // 1024.
            int currSize = this.activity.addressAdapter.getTotalSize();
            for (int i = 0; i < attchSize; i++) {
                AttachmentItem attchItem = this.activity.bodyEdit.getAttachments().getItem(i);
                // Cached attachments are skipped. Only items backed by an existing regular file
                // are added.
                if (!(attchItem instanceof CachedAttachment)) {
                    String sdcardPath = attchItem.getPath();
                    File attchFile = new File(sdcardPath);
                    if (attchFile.exists() && attchFile.isFile() && currSize < 26214400) {
                        ContactHelper helper = ContactHelper.getInstance(this.activity);
                        int type = helper.getFileType(sdcardPath);
                        Bitmap bitmap = this.activity.loadThumbnail(sdcardPath, type);
                        // Each accepted attachment appends exactly one entry to every one of these
                        // parallel lists, which keeps their indexes aligned. Code that removes an
                        // entry must remove it from all of them.
                        this.activity.attachFilePaths.add(sdcardPath);
                        // File type 0 is treated as a picture: its path goes into attachMimeTypes
                        // and the marker ispic into attachNames. Other types get notpic and an
                        // empty string.
                        if (type == 0) {
                            this.activity.attachMimeTypes.add(sdcardPath);
                            this.activity.attachNames.add("ispic");
                        } else {
                            this.activity.attachNames.add("notpic");
                            this.activity.attachMimeTypes.add("");
                        }
                        this.activity.attachBitmaps.add(bitmap);
                        this.activity.attachSizes.add(attchFile.getName());
                        this.activity.attachUris.add(attchFile.getParent() + File.separator);
                        this.activity.attachDisplayNames.add(attchItem.getFileName());
                        this.activity.addressList.add(Integer.valueOf(attchItem.getSize()));
                        this.activity.attachmentItems.add(attchItem);
                    }
                }
            }
        }
        // The attached-files loader runs 10 ms later on uiHandler, after this method has returned.
        this.activity.uiHandler.postDelayed(new AttachedFilesLoaderRunnable(this), 10L);
        if (this.activity.attachmentGrid != null) {
            this.activity.refreshAttachments2();
        }
        ImageView imgview = (ImageView) this.activity.findViewById(R.id.mailwriter_layout_edit_border);
        // -1 is the int value of Color.WHITE, so a white editor background and a missing editor
        // both end with a white border.
        if (imgview != null && this.activity.bodyEdit != null && this.activity.bodyEdit.getBackgroundColor() != -1) {
            imgview.setBackgroundColor(this.activity.bodyEdit.getBackgroundColor());
        } else if (imgview != null) {
            imgview.setBackgroundColor(Color.WHITE);
        }
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onRedo() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onOverLimit(boolean exceeded) {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onNearLimit() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onNearLimitChanged(boolean exceeded) {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onReset() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onBodyReplaceStarted(boolean replacing) {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onBodyReplaceFinished(boolean replacing) {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onSubjectTooLong() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onFileNameTooLong() {
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback
    public void onExtensionTooLong() {
    }
}
