/*
 * Drives the single insertion-cursor handle of a BodyEdit. hide() positions and shows the handle
 * and arms a 4100 ms CursorHideTask. Dragging moves the caret to the offset nearest the touch and
 * re-arms the timer. onDragEnded hides the handle and cancels the timer. Each arm first removes
 * the pending runnable, so at most one hide is queued.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.text.Spannable;
import android.view.MotionEvent;

import app.common.util.log.Logger;

import android.text.Selection;

/**
 * 挿入カーソルのコントローラ
 */
class InsertionCursor implements SelectionHandleListener {

	final BodyEdit editor;
	private final SelectionHandleView cursorHandle;
	private final Runnable hideRunnable;

	InsertionCursor(final BodyEdit editor) {
		this.editor = editor;
		hideRunnable = new CursorHideTask(this);
		cursorHandle = new SelectionHandleView(editor, this,
                1);
	}

	@Override
	public void hide() {
		onDragStarted();
		cursorHandle.show();
		editor.removeCallbacks(hideRunnable);
		editor.postDelayed(hideRunnable, 4100);
	}

	@Override
	public void show() {
		editor.removeCallbacks(hideRunnable);
	}

	// カーソルハンドルの位置を更新する
	@Override
	public void onDragStarted() {
		final int start = editor.getSelectionStart();
		// A negative start means there is no caret, so the handle is hidden instead of placed.
		if (start < 0) {
			Logger.warn("Update cursor controller position called " +
					"with no cursor");
			onDragEnded();
			return;
		}
		cursorHandle.updatePosition(start, true);
	}

	@Override
	public boolean isHandleShowing() {
        return cursorHandle.isShowing();
    }

	@Override
	public void onDragEnded() {
		cursorHandle.hide();
		editor.removeCallbacks(hideRunnable);
	}

	/**
	 * 非タッチ時は表示削除する
	 */
	@Override
	public void onTouchModeChanged(final boolean isInTouchMode) {
		if (!isInTouchMode) {
			onDragEnded();
		}
	}

	@Override
	public void onDragMoved(final SelectionHandleView handle, 
			final int x, final int y) {
		final int oldStart = editor.getSelectionStart();
		// An unchanged offset skips the selection update, but the timer is still re-armed below.
		final int newStart = editor.getOffsetNear(x, y, oldStart);
		if (newStart != oldStart) {
			Selection.setSelection((Spannable) editor.getText(),
					newStart, newStart);
			onDragStarted();
		}

		editor.removeCallbacks(hideRunnable);
		editor.postDelayed(hideRunnable,
				4100);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Touch events are never consumed here.
		return false;
	}
}
