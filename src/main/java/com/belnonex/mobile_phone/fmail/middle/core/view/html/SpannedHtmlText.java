package com.belnonex.mobile_phone.fmail.middle.core.view.html;

import android.text.SpannableStringBuilder;

import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.AlignedSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.BodySpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.PlainSpan;

/**
 * Spanned text of an HTML mail body, as HtmlToSpannedConverter builds it: the text with its spans,
 * the text size it was built for and the body's background colour.
 */
public class SpannedHtmlText extends SpannableStringBuilder {

	private float textSize = 0;

	/** Background colour from the body's bgcolor; 0 when the body has none. */
	private int backgroundColor = 0;

	public SpannedHtmlText(final CharSequence text) {
		super(text);
	}

	public void setTextSize(final float textSize) {
		this.textSize = textSize;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setBackgroundColor(final int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Appends text; with inherit set, spans ending at the old end grow over the appended text as
	 * their flags say, otherwise the text is added outside every span.
	 */
	public void appendText(final CharSequence text, final boolean inherit) {
		if (inherit) {
			append(text);
		} else {
			final int end = length();
			final Object[] spans = getSpans(end, end, Object.class);
			insert(end, text);
			// Inserting at the end grows an inclusive end like append does, so it is set back.
			for (final Object span : spans) {
				if (getSpanEnd(span) > end) {
					setSpan(span, Math.min(getSpanStart(span), end), end, getSpanFlags(span));
				}
			}
		}
	}

	/** Appends a placeholder character for an image span. */
	public void appendPlaceholder(final CharSequence placeholder) {
		insert(length(), placeholder);
	}

	public void appendChar(final char c) {
		append(c);
	}

	public void attachSpan(final boolean replace, final Object span, final int start, final int end, final int flags) {
		if (replace) {
			removeSpan(span);
		}
		setSpan(span, start, end, flags);
	}

	public void replaceText(final int start, final int end, final CharSequence text) {
		replace(start, end, text);
	}

	public void deleteRange(final int start, final int end) {
		delete(start, end);
	}

	/**
	 * Index of span among this text's spans, or -1.
	 */
	public int indexOfSpan(final Object span) {
		final Object[] spans = getSpans(0, length(), Object.class);
		for (int i = 0; i < spans.length; i++) {
			if (spans[i] == span) {
				return i;
			}
		}
		return -1;
	}

	/** Start of the span at index, or -1 for index -1. */
	public int startOfIndex(final int index) {
		if (index < 0) {
			return -1;
		}
		return getSpanStart(getSpans(0, length(), Object.class)[index]);
	}

	/** End of the span at index, or -1 for index -1. */
	public int endOfIndex(final int index) {
		if (index < 0) {
			return -1;
		}
		return getSpanEnd(getSpans(0, length(), Object.class)[index]);
	}

	/** Marks [start, end) as scrolling marquee text. */
	public void applyForward(final int start, final int end) {
		setSpan(new BodySpan(), start, end, SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** Marks [start, end) as alternating marquee text. */
	public void applyBackward(final int start, final int end) {
		setSpan(new PlainSpan(), start, end, SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Aligns the paragraphs of [start, end): 0 left, 1 centre, 2 right; any other value leaves them
	 * as they are.
	 */
	public void applyAlignment(final int align, final int start, final int end) {
		final TextAlignment alignment;
		if (align == 0) {
			alignment = TextAlignment.ALIGN_NORMAL;
		} else if (align == 1) {
			alignment = TextAlignment.ALIGN_CENTER;
		} else if (align == 2) {
			alignment = TextAlignment.ALIGN_OPPOSITE;
		} else {
			return;
		}
		setSpan(new AlignedSpan.Standard(alignment, SPAN_EXCLUSIVE_EXCLUSIVE), start, end, SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
