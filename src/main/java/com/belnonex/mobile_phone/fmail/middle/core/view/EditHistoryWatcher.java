package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;

import app.common.util.log.Logger;

/**
 * Records editing history with an {@link EditRecord} object.
 * Makes sure the {@link EditRecord} is "pending" until
 * the {@link #afterTextChanged} is called.
 *
 */
class EditHistoryWatcher implements TextWatcher {

	/**
	 * The editor.
	 */
	final BodyEdit editor;

	/**
	 * The pending record.
	 */
	private EditRecord record = null;
	/**
	 * The cursor before the pending edit, -1 when no record is pending.
	 */
	private int startCursor = -1;
	private CharSequence deletedText = null;
	private int offset = 0;

	EditHistoryWatcher(BodyEdit view) {
		this.editor = view;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs only while trackingChange is set, and clears all three flags each time.
		if (!this.editor.trackingChange) {
			return;
		}

		// Reset state
		this.editor.mergeNext = false;
		this.editor.forceRecord = false;
		this.editor.trackingChange = false;

		if (null == this.record) {
			return;
		}

		// Update record
		final int start = this.record.start;
		// The end comes from the editor's pendingLength, not from this watcher's offset.
		final int end = start + this.editor.pendingLength;
		this.record.newText = s.subSequence(start, end);

		// Commit pending state
		this.editor.commitPending();

		// Save history
		if (null == this.editor.actionStack) {
			// The first push creates the stack with the cursor from before that edit.
			this.editor.actionStack = new ActionStack(this.startCursor);
		}
		this.editor.actionStack.push(this.record);

		// Reference cleanup
		this.record = null;
		this.startCursor = -1;
		this.editor.pendingLength = 0;

		// Update UI state
		this.editor.refreshState();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Length change of this edit
		this.offset = after - count;

		// Captured before the history checks, so onTextChanged can count removed newlines even
		// when history is off.
		this.deletedText = s.subSequence(start, start + count);

		if (!this.editor.historyEnabled) {
			// NOP if history is disabled
			return;
		}

		if (this.editor.historyLocked) {
			// NOP at the history lock state
			return;
		}

		// While merging, the existing record keeps collecting instead of a new one starting.
		if (this.editor.mergeNext && null != this.record) {
			// NOP at merge state
			return;
		}

		// True only when count is 0, a pure insertion. Spans are stripped from the empty old text.
		if (start == (start + count) && this.deletedText instanceof Spannable) {
			// Nothing replaced
			Object spans[] = ((Spannable) this.deletedText).getSpans(0,
					this.deletedText.length(), Object.class);
			final int length = spans.length;
			for (int i = 0; i < length; i++) {
				((Spannable) this.deletedText).removeSpan(spans[i]);
			}
		}

		this.record = new EditRecord();
		this.record.kind = 1;
		this.record.start = start;
		this.record.oldText = this.deletedText;

		this.startCursor = this.editor.getCursorPosition();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		final int end = start + count;
		int newlines = 0;
		for (int n = start; n < end; n++) {
			if (s.charAt(n) == '\n') {
				newlines++;
			}
		}
		if (this.editor.isMultiLine()) {
			int oldlines = 0;
			final int innerLength = this.deletedText.length();
			for (int n = 0; n < innerLength; n++) {
				if (this.deletedText.charAt(n) == '\n') {
					oldlines++;
				}
			}
			// In multi-line mode each net added newline adds 16. Example: inserting "a\nb" gives 3
			// + 16 = 19.
			this.offset += (newlines - oldlines)
					* 16;
		}

		boolean forced = this.editor.forceRecord;
		// The notification is forced unless merging without forceRecord.
		if (!this.editor.mergeNext && !this.editor.forceRecord) {
			forced = true;
		}
		this.editor.editManager.adjustLimit(this.offset, forced);

		// The record is null when history is disabled or locked; the change was still notified
		// above.
		if (null == this.record) {
			Logger.error("onTextChanged() null access");
			return;
		}
		if (this.editor.mergeNext && !this.editor.forceRecord) {
			return;
		}

		this.editor.mergeNext = false;
		this.editor.forceRecord = false;

		// Update record
		this.record.newText = s.subSequence(start, end);

		final int oldLength = this.record.oldText.length();
		final int newLength = this.record.newText.length();
		// An empty old and new text drops the record and discards the whole action stack.
		if (oldLength <= 0 && newLength <= 0) {
			// Nothing changed: drop the record and reset the history.

			this.record = null;
			this.startCursor = -1;
			this.editor.actionStack = null;

			return;
		}

		// Commit pending state
		this.editor.commitPending();

		// Save history
		if (null == this.editor.actionStack) {
			this.editor.actionStack = new ActionStack(this.startCursor);
		}
		// Pushed here, so afterTextChanged finds no record unless merging kept it.
		this.editor.actionStack.push(this.record);

		// Reference cleanup
		this.record = null;
		this.startCursor = -1;

		// Update UI state
		this.editor.refreshState();
	}
}
