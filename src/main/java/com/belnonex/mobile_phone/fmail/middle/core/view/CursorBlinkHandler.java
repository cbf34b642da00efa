/*
 * Blinks the caret of a BodyEdit by reposting itself every 500 ms. Each tick calls updateCursor
 * only while the editor is focused, has a collapsed selection and has a cursor handle. pause
 * cancels the pending tick; resume only clears the flag and posts nothing.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.os.Handler;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * カーソル点滅ハンドラ
 */
class CursorBlinkHandler extends Handler implements Runnable {
    /**
     * Weak, so a queued tick does not keep the editor alive.
     */
    private final WeakReference editRef;
	private boolean paused;

	/**
	 * コンストラクタ
	 *
	 * @param edit 編集
	 */
	public CursorBlinkHandler(BodyEdit edit) {
		editRef = new WeakReference(edit);
	}

	/**
	 * カーソル点滅を一時停止する
	 */
	void pause() {
		if (!paused) {
			removeCallbacks(this);
			paused = true;
		}
	}

	/**
	 * カーソル点滅を再開する
	 */
	void resume() {
		paused = false;
	}

	/**
	 * カーソル点滅
	 */
	@Override
	public void run() {
		if (paused) {
			return;
		}
		removeCallbacks(this);
		BodyEdit edit = (BodyEdit) editRef.get();
		if (edit != null && edit.isFocused()) {
			int selStart = edit.getSelectionStart();
			int selEnd = edit.getSelectionEnd();
			if (selStart == selEnd && selStart >= 0 && selEnd >= 0) {
				if (edit.cursorHandle != null) {
					edit.updateCursor();
				}
				postAtTime(this, SystemClock.uptimeMillis() + 500);
			}
		}
	}
}
