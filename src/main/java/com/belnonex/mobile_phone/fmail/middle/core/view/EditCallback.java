/*
 * Declares only void notifications, so the screen sends nothing back to the editor through this
 * interface. Any state travels in at most one int or boolean argument. Several calls come in named
 * pairs: onEditStarted and onEditFinished, onBodyReplaceStarted and onBodyReplaceFinished,
 * onStartInitializingMailData and onFinishInitializingMailData, and onBorderColorChanged and
 * onBorderColorReset.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

/**
 * Notifications from the mail editor (EditManager, its load task, the body editor and the text
 * limiter) to the screen that composes the mail.
 */
public interface EditCallback {

	void onBorderColorReset();

	/**
	 * The reason arrives as a bare int, and this interface defines no values for it.
	 */
	void onPasteFailed(int reason);

	void onCopyFailed();

	void onCutFailed();

	void onInlineAttachFailed(int reason);

	void onUpdateSendState();

	void onClearRequested();

	void onInsertSignature();

	void onInsertImage();

	void onCloseRequested();

	void onTotalSizeOver();

	void onContentAvailable();

	void onContentModified();

	void onScrollChanged();

	/**
	 * Total, body and inline sizes arrive in three separate calls, each carrying only its own
	 * size.
	 */
	void onTotalSizeChanged(int size);

	void onBodyEditSizeChanged(int size);

	void onInlineSizeChanged(int size);

	void onForwardMailVisibilityChanged(boolean nIsRequest);

	void onUndo();

	void onInsertTemplate();

	void onInsertLink();

	void onInsertEmoji();

	void onKeyboardHidden();

	void onCursorMoved();

	void onUndoEnabledChanged(boolean nIsRequest);

	void onRedoEnabledChanged(boolean nIsRequest);

	void onAttachmentModeChanged(boolean isAttachment);

	void onBoldChanged(boolean nIsRequest);

	void onKeyboardShown();

	void onItalicChanged(boolean nIsRequest);

	void onUnderlineChanged(boolean nIsRequest);

	void onBorderColorChanged(int color);

	void onDecorationChanged();

	void onStartInitializingMailData();

	void onEditStarted();

	void onEditFinished();

	void onSelectAll();

	void onFinishInitializingMailData(boolean nIsRequest);

	void onRedo();

	void onOverLimit(boolean exceeded);

	void onNearLimit();

	void onNearLimitChanged(boolean exceeded);

	void onReset();

	void onBodyReplaceStarted(boolean replacing);

	void onBodyReplaceFinished(boolean replacing);

	void onSubjectTooLong();

	void onFileNameTooLong();

	void onExtensionTooLong();
}
