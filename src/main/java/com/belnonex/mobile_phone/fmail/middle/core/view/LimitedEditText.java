package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belnonex.mobile_phone.fmail.middle.core.charset.CarrierCharset;
import jp.co.cymera.android.text.EmojiDrawable;

/**
 * EditText that filters pasted and inserted emoji and keeps its text
 * within the byte limit, using {@link NewlineStripWatcher} to keep input clean.
 */
public class LimitedEditText extends EditText {

	EditManager config = null;

	/** Check if text newline is valid. */
	NewlineStripWatcher watcher = null;

	/** The selection position. */
	private int selectionPosition = 0;

	/** The clipboard. */
	ClipboardManager clipboard = null;

	/**
	 * Instantiates a new limited edit text.
	 *
	 * @param context
	 *            application context
	 */
	public LimitedEditText(Context context) {
		super(context);
		this.setImeOptions(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		clipboard = (ClipboardManager) context.
				getSystemService(Context.CLIPBOARD_SERVICE);
		// Registered at construction, so every change passes through newline stripping and the
		// byte limit.
		watcher = new NewlineStripWatcher(this);
		this.addTextChangedListener(watcher);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Hides the input method while composing, before any menu action.
		this.hideInputMethod();
		if (id != android.R.id.paste) {
			return super.onTextContextMenuItem(id);
		}
		// retrieve original clipboard text
		final StringBuffer strBuf = new StringBuffer(clipboard.getText());
		String originalText = strBuf.toString();
		int originalLength = originalText.length();
		boolean isDecoAllowed = config.isDecoEmojiAllowed();
		// i indexes the clipboard text and p indexes strBuf, which shrinks; p steps back after
		// each removal. The i++ below skips the low surrogate.
		for (int i = 0, p = 0; i < originalLength; i++, p++) {
			if (Character.isHighSurrogate(originalText.charAt(i))) {
				// drop emoji that are not accepted
				if (((config != null && !config.isReadOnly()) || !isDecoAllowed)
						&& (isDecoAllowed
								? (i + 1 < originalLength && EmojiDrawable.containsEmoji(originalText.substring(i, i + 2)))
								: CarrierCharset.canReserveMailStorage(originalText.codePointAt(i)))) {
					strBuf.replace(p, p + 2, "");
					p--;
				}
				i++;
			}
		}
		// paste clipboard text to focused text element
		int selStart = getSelectionStart();
		int selEnd = getSelectionEnd();
		int prevlen = getText().length();
		// A selection is replaced; otherwise the text is inserted at the caret.
		if (selStart != selEnd) {
			setText(getText().replace(selStart, selEnd, strBuf));
		} else {
			setText(getText().insert(selStart, strBuf));
		}
		// Equals selStart plus the pasted length, so the caret lands after the paste. Example:
		// length 10, selection 2..5, 4 chars pasted, new length 11: 3 + 1 + 2 = 6.
		int setlen = selEnd - selStart + getText().length() - prevlen + selStart;
		setSelection(setlen, setlen);
		// Returning true means the default paste never runs.
		return true;
	}

	/**
	 * call {@link InputMethodManager#hideSoftInputFromWindow} while text is being composed.
	 */
	private void hideInputMethod() {
		final int start = BaseInputConnection.getComposingSpanStart(getText());
		final int end = BaseInputConnection.getComposingSpanEnd(getText());
		// Both ends are non-negative only while a composing span exists.
		if ((0 <= start) && (0 <= end)) {
			final InputMethodManager mgr = InputMethodManager.peekInstance();
			if (null != mgr) {
				mgr.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		}
	}

	/**
	 * Sets a limited length of a string as the text.
	 *
	 * @param string
	 *            the string
	 */
	public void insertLimitedText(String string) {
		TextLengthLimiter limiter = config.getStorage();
		boolean isDecoAllowed = config.isDecoEmojiAllowed();
		// Same emoji rule as paste. Only complete surrogate pairs are dropped; a lone high
		// surrogate at the end stays.
		if ((config != null && !config.isReadOnly()) || !isDecoAllowed) {
			StringBuffer tmp = new StringBuffer(string);
			int length = tmp.length();
			for (int i = 0; i < length; i++) {
				char ch = tmp.charAt(i);
				if (Character.isHighSurrogate(ch) && i + 1 < length) {
					char c = tmp.charAt(i + 1);
					if (Character.isLowSurrogate(c)
							&& (isDecoAllowed
									? EmojiDrawable.containsEmoji(tmp.substring(i, i + 2))
									: CarrierCharset.canReserveMailStorage(Character.toCodePoint(ch, c)))) {
						tmp.delete(i, i + 2);
						length -= 2;
						// Re-checks the same index after the pair is removed.
						i--;
					}
				}
			}
			// The filtered text is then cut to the subject byte limit.
			limiter.setLimitedText(this, tmp.toString(), this.config.getCharset());
		} else {
			limiter.setLimitedText(this, string, this.config.getCharset());
		}
	}

	/**
	 * Sets the selection position.
	 *
	 * @param position the new selection position
	 */
	void setSelectionPosition(int position) {
		this.selectionPosition = position;
	}

	/**
	 * Sets the config.
	 *
	 * @param config
	 *            the new config
	 */
	void setConfig(EditManager config) {
		this.config = config;
	}

	/**
	 * Gets the selection position.
	 *
	 * @return the selection position
	 */
	int getSelectionPosition() {
		return this.selectionPosition;
	}

	/**
	 * Decrease watcher's length.
	 * @param deleteLength   Change length which will be deleted from calculation
	 */
	public void reduceWatcherLength(int deleteLength) {
		if (watcher != null) watcher.reduceChangeLength(deleteLength);
	}
}
