package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.belnonex.mobile_phone.fmail.middle.core.view.html.HtmlToSpannedConverter;
import com.belnonex.mobile_phone.fmail.middle.core.view.html.SpannedHtmlText;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.AbsoluteSizeSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.AlignedSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.BlinkSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.BodySpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.DrawableSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.ForegroundColorSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.IconSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.LineSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.PlainSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.TextImageSpan;

import org.ccil.cowan.tagsoup.Parser;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * The HTML body editor of the mail writer and of the signature and template screens. The body is
 * held as spanned text (colour, size, blink, alignment, marquee, rules, inline images and emoji);
 * it is read from HTML with HtmlToSpannedConverter and written back as HTML by getHtmlText.
 */
public class BodyEdit extends EditText {

	/** Told when a body loaded by loadHtml starts and finishes loading. */
	public interface BodyEditListener {
		void onLoadStarted();

		void onLoadFinished();
	}

	/** Marks the signature in the body so that it can be replaced; it goes with the text. */
	private static final class SignatureMark {
	}

	/** The editor this body belongs to; null for a body edited on its own. */
	EditManager editManager = null;

	private EditCallback editCallback = null;

	/** The "oct" part of the mail being edited, taken out of its body and written back after it. */
	private String octData = null;

	/** True while a body is being loaded by loadHtml. */
	boolean bodyLoading = false;

	BodyEditListener loadListener = null;

	/** The image cache of this body's spans. */
	private final ColorScheme spanStyle = new ColorScheme();

	private final SignatureMark signatureMark = new SignatureMark();

	/** Width of the display the body is shown on, for images and rules before it is laid out. */
	private int displayWidth = 0;

	/** The body's background colour; -1 while none is set. */
	private int backgroundColor = -1;

	/** Rectangle the handles are placed with; one at a time, on the UI thread. */
	static final Rect TEMP_RECT = new Rect();

	/** The insertion cursor's handle; null while none is shown. */
	InsertionCursor cursorHandle = null;

	/** Buffers the handle views share: the visible part of the body and its place in the window. */
	Rect visibleRect = null;
	final int[] tempLocation = new int[2];

	/** Handle images, loaded once from the theme's resources and shared by every handle. */
	Drawable leftHandleDrawable = null;
	Drawable rightHandleDrawable = null;
	Drawable centerHandleDrawable = null;
	int leftHandleRes;
	int rightHandleRes;
	int centerHandleRes;

	/** Set when a second tap came within the double-tap time and distance. */
	boolean doubleTapped = false;

	/** Undo history: the records of the edits, null while there is none. */
	ActionStack actionStack = null;
	boolean historyEnabled = true;
	/** While set, edits are not recorded (an undo or redo being applied). */
	boolean historyLocked = false;
	/** While set, the next edits are merged into the pending record. */
	boolean mergeNext = false;
	/** Records the next edit even while merging. */
	boolean forceRecord = false;
	/** Set while a merged edit is pending until afterTextChanged. */
	boolean trackingChange = false;
	/** Length of the text the pending edit has put in so far. */
	int pendingLength = 0;

	/** Set while an EditLockSpan holds the body. */
	boolean locked = false;

	/** Told of the span events of the body. */
	SpanWatcherAdapter spanEventWatcher = null;

	/** Spans set since the last recorded edit, and the last span set or changed. */
	int spanCounter = 0;
	Object spanSource = null;

	/** Where the selection's start and end markers are; -1 while not in the text. */
	int startMarkerPos = -1;
	int endMarkerPos = -1;

	SyncState syncProgress = new SyncState();

	/** Whether the body was edited since the state was last reset. */
	private final EditState editorState = new EditState(this);

	/** Most characters the body may hold (an SMS's limit), for trimToLimit. */
	private int maxTextLength = Integer.MAX_VALUE;

	public BodyEdit(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		leftHandleRes = themeResource(context, android.R.attr.textSelectHandleLeft);
		rightHandleRes = themeResource(context, android.R.attr.textSelectHandleRight);
		centerHandleRes = themeResource(context, android.R.attr.textSelectHandle);
	}

	private static int themeResource(final Context context, final int attr) {
		final TypedValue value = new TypedValue();
		return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
	}

	/** Moves the insertion handle to the caret, where it is shown, and redraws the caret. */
	void updateCursor() {
		if (cursorHandle.isHandleShowing()) {
			cursorHandle.onDragStarted();
		}
		invalidate();
	}

	/** The text offset at x, y in the view; anchor where there is no layout or no offset there. */
	int getOffsetNear(final int x, final int y, final int anchor) {
		if (getLayout() == null) {
			return anchor;
		}
		final int offset = getOffsetForPosition(x, y);
		return offset < 0 ? anchor : offset;
	}

	boolean isSelectionLocked() {
		return locked;
	}

	boolean isSelectionTrackingEnabled() {
		return isFocused() && !locked;
	}

	/** The selection handles replace the insertion handle. */
	void onSelectionHandlesShown() {
		if (cursorHandle != null) {
			cursorHandle.onDragEnded();
		}
	}

	/** A double tap selects the word at the caret. */
	void onDoubleTap() {
		final CharSequence text = getText();
		final int at = getSelectionStart();
		if (at < 0 || text.length() == 0) {
			return;
		}
		final BreakIterator words = BreakIterator.getWordInstance();
		words.setText(text.toString());
		final int end = words.isBoundary(at) && at < text.length() ? words.following(at) : words.following(Math.max(0, at - 1));
		final int start = words.preceding(end);
		if (start != BreakIterator.DONE && end != BreakIterator.DONE && start < end) {
			Selection.setSelection(getText(), start, end);
		}
	}

	/** Handles are hidden while the body is not shown or not laid out. */
	boolean shouldHideHandles() {
		return !isShown() || getLayout() == null;
	}

	/** True when the text runs to the bottom edge of the view. */
	boolean extendsBottomEdge() {
		final Layout layout = getLayout();
		return layout != null
				&& getExtendedPaddingTop() + layout.getHeight() + getExtendedPaddingBottom() >= getHeight();
	}

	/** Scrolls so that r (content coordinates) is on screen. */
	void ensureVisibleRect(final Rect r) {
		requestRectangleOnScreen(new Rect(r));
	}

	/** An edit is recorded: the span changes before it belong to it. */
	void commitPending() {
		spanCounter = 0;
		spanSource = null;
	}

	/** Tells the screen whether there is something to undo. */
	void refreshState() {
		if (editCallback != null) {
			editCallback.onUndoEnabledChanged(actionStack != null);
		}
	}

	int getCursorPosition() {
		return getSelectionEnd();
	}

	boolean isMultiLine() {
		return (getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
	}

	/** After the lock ends the caret shows again and the undo state is told anew. */
	void updateEditState() {
		setCursorVisible(!locked);
		refreshState();
	}

	/** A span moved: the body is drawn again, laid out again for paragraph spans. */
	void handleSpanChange(final Spannable text, final Object what, final int oldStart, final int newStart,
			final int oldEnd, final int newEnd) {
		if (what instanceof android.text.style.ParagraphStyle
				|| what instanceof android.text.style.ReplacementSpan) {
			requestLayout();
		}
		invalidate();
	}

	/** The text under the insertion handle is about to move: the handle goes. */
	void handleBeforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
		if (cursorHandle != null) {
			cursorHandle.onDragEnded();
		}
	}

	/** While a merged edit is pending, counts the text it has put in. */
	void handleTextChanged(final CharSequence text, final int start, final int before, final int count) {
		if (trackingChange) {
			pendingLength = Math.max(0, pendingLength + count - before);
		}
	}

	void handleAfterTextChanged(final Editable text) {
		if (editCallback != null) {
			editCallback.onContentModified();
		}
	}

	/** A span was set or changed; source 2 added, 3 text changed, 4 internal. */
	void notifySpanChanged(final Spannable text, final Object span, final int start, final int end,
			final int flags, final int a, final int b, final int c, final int source) {
		spanSource = span;
		invalidate();
	}

	/** A decoration was set on the body. */
	void notifySpanSet(final Object span) {
		if (!isDecoration(span)) {
			return;
		}
		spanCounter++;
		spanSource = span;
		if (editCallback != null) {
			editCallback.onDecorationChanged();
		}
	}

	/** A decoration was taken off the body. */
	void notifySpanRemoved(final Object span) {
		if (!isDecoration(span)) {
			return;
		}
		if (spanCounter > 0) {
			spanCounter--;
		}
		if (spanSource == span) {
			spanSource = null;
		}
		if (editCallback != null) {
			editCallback.onDecorationChanged();
		}
	}

	private static boolean isDecoration(final Object span) {
		return span instanceof android.text.style.CharacterStyle || span instanceof android.text.style.ParagraphStyle;
	}

	/**
	 * The size a decoration adds to the body as getHtmlText writes it (its tags), 0 for other
	 * spans.
	 */
	int indexOfSpan(final Object span) {
		if (span instanceof ForegroundColorSpan) {
			return "<font color=\"#000000\"></font>".length();
		}
		if (span instanceof AbsoluteSizeSpan) {
			return "<font size=\"3\"></font>".length();
		}
		if (span instanceof BlinkSpan) {
			return "<blink></blink>".length();
		}
		if (span instanceof BodySpan || span instanceof PlainSpan) {
			return "<marquee behavior=\"alternate\"></marquee>".length();
		}
		if (span instanceof AlignedSpan) {
			return "<div align=\"center\"></div>".length();
		}
		if (span instanceof LineSpan) {
			return "<hr color=\"#000000\">".length();
		}
		return 0;
	}

	/** The selection's end moved: the screen is told the caret moved. */
	void refreshMarkers() {
		if (editCallback != null) {
			editCallback.onCursorMoved();
		}
	}

	void setEditManager(final EditManager manager) {
		editManager = manager;
	}

	void setEditCallback(final EditCallback callback) {
		editCallback = callback;
	}

	/**
	 * The callback told when the body is replaced; null when none is set.
	 */
	EditCallback getChangeListener() {
		return editCallback;
	}

	/**
	 * True while a body is being loaded, when it must not be changed.
	 */
	public boolean isReady() {
		return bodyLoading;
	}

	ColorScheme getSpanStyle() {
		return spanStyle;
	}

	void setOctData(final String data) {
		octData = data;
	}

	/**
	 * Lays the body out again, for example after its text size or width changed.
	 */
	public void refreshText() {
		requestLayout();
		invalidate();
	}

	/**
	 * Drops the images held by the body's spans and its callback. The editor stays, so the
	 * writer can still read the mail's attachments while it closes.
	 */
	public void release() {
		final Editable text = getText();
		final DrawableSpan[] spans = text.getSpans(0, text.length(), DrawableSpan.class);
		for (int i = 0; i < spans.length; i++) {
			spans[i].clearImage();
		}
		editCallback = null;
	}

	/**
	 * Converts HTML into the spanned text this body shows, with its images resolved through the
	 * editor's attachments.
	 */
	SpannedHtmlText toSpanned(final String html) {
		final HtmlToSpannedConverter converter = new HtmlToSpannedConverter(new String[] { html },
				getTextSize(), contentWidth(), getHeight(), editManager, spanStyle, new Parser());
		return converter.convert();
	}

	public void setDisplayWidth(final int width) {
		displayWidth = width;
	}

	/**
	 * The width images and rules are fitted to: the body's own once it is laid out, else the
	 * display's.
	 */
	private int contentWidth() {
		if (getWidth() > 0) {
			return getWidth();
		}
		if (displayWidth > 0) {
			return displayWidth;
		}
		return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Builds the body a new, replied or forwarded mail starts with: the given body, quoted line by
	 * line with quoteMark when one is given, and the signature, after the body for order 1 and
	 * before it otherwise.
	 */
	Spanned buildContent(final String body, final String quoteMark, final int order, final String signature) {
		final SpannedHtmlText content = new SpannedHtmlText("");
		final SpannedHtmlText converted = toSpanned(body == null ? "" : body);
		// The body's background colour is the mail's.
		content.setBackgroundColor(converted.getBackgroundColor());
		final SpannableStringBuilder quoted = new SpannableStringBuilder(converted);
		if (quoteMark != null && quoted.length() > 0) {
			for (int i = quoted.length() - 1; i >= 0; i--) {
				if (i == 0 || quoted.charAt(i - 1) == '\n') {
					quoted.insert(i, quoteMark);
				}
			}
		}
		Spanned sign = null;
		if (signature != null) {
			sign = toSpanned(signature);
		}
		if (sign != null && order != 1) {
			appendSignature(content, sign);
			if (quoted.length() > 0) {
				content.append('\n');
			}
		}
		content.append(quoted);
		if (sign != null && order == 1) {
			if (content.length() > 0) {
				content.append('\n');
			}
			appendSignature(content, sign);
		}
		return content;
	}

	/**
	 * Loads a body in the background as buildContent builds it, then shows it.
	 */
	public void loadHtml(final String html, final String quoteMark, final int order, final String signature) {
		new BodyLoadTask(this).execute((Object[]) new String[] { html, quoteMark, String.valueOf(order), signature });
	}

	public void setBodyEditListener(final BodyEditListener listener) {
		loadListener = listener;
	}

	/** Before a body is loaded, the old one is cleared. */
	void prepareBodyLoad() {
		setText("");
	}

	/** After a body is loaded, the caret goes to its start; the loaded body is not an edit. */
	void onBodyLoaded() {
		setSelection(0);
		editorState.reset();
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore,
			final int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Null while the EditText's own constructor sets its first text.
		if (editorState != null) {
			editorState.dirty = true;
		}
	}

	/** The edit state of the body: whether it was edited since it was last reset. */
	public EditState getEditorState() {
		return editorState;
	}

	public boolean isEdited() {
		return editorState.dirty;
	}

	/** The body as it is now (initial text, signature) is the one the edit starts from. */
	public void applyInitialState() {
		editorState.reset();
	}

	/** The prompt shown while the body is empty. */
	public void setInitialText(final SpannableString text) {
		setHint(text);
	}

	/** Sets plain text (as handed over by another app) as the body. */
	public void setBodyText(final CharSequence text) {
		setText(text);
	}

	/** The body as the mail carries it: HTML when it is decorated, else plain text. */
	public String getBodyText() {
		return isHtmlMode() ? getHtmlText() : getPlainText();
	}

	/**
	 * True when the body holds decoration (colour, size, blink, alignment, marquee, rules, images or
	 * a background colour) and goes as an HTML mail.
	 */
	public boolean isHtmlMode() {
		if (backgroundColor != -1) {
			return true;
		}
		final Spanned text = getText();
		final Class[] kinds = { ForegroundColorSpan.class, AbsoluteSizeSpan.class, BlinkSpan.class,
				AlignedSpan.class, BodySpan.class, PlainSpan.class, LineSpan.class, TextImageSpan.class };
		for (int i = 0; i < kinds.length; i++) {
			if (text.getSpans(0, text.length(), kinds[i]).length > 0) {
				return true;
			}
		}
		return false;
	}

	/** A body with content may be saved as a template. */
	public boolean canSaveAsTemplate() {
		return hasContent();
	}

	public boolean isReadOnly() {
		return editManager != null && editManager.isReadOnly();
	}

	/** The attachments of the mail, in their order. */
	public List<AttachmentItem> getAttachmentList() {
		final AttachmentStore store = getAttachments();
		final List<AttachmentItem> list = new ArrayList<AttachmentItem>();
		final int count = store.getCount();
		for (int i = 0; i < count; i++) {
			list.add(store.getItem(i));
		}
		return list;
	}

	/** Inserts the image file at the caret, attached to the mail as an inline image. */
	public void insertImage(final String path) {
		insertText(toSpanned("<img src=\"" + escape(path) + "\">"));
	}

	/**
	 * Inserts HTML at the caret as buildContent builds it (quoted with quoteMark, with the
	 * signature before or after it by order).
	 */
	public void insertText(final String html, final String quoteMark, final int order, final String signature) {
		insertText(buildContent(html, quoteMark, order, signature));
	}

	/**
	 * Readies the body for an insert: it takes the focus, the caret goes to its end when there is
	 * none, and after delay ms the caret is scrolled into view.
	 */
	public void prepareInsert(final int delay) {
		requestFocus();
		if (getSelectionStart() < 0) {
			setSelection(getText().length());
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				bringPointIntoView(Math.max(0, getSelectionEnd()));
			}
		}, delay);
	}

	/** The most characters the body may hold, for trimToLimit. */
	public void setMaxTextLength(final int length) {
		maxTextLength = length;
	}

	/** Cuts the body to the most characters it may hold. */
	public void trimToLimit() {
		final Editable text = getText();
		if (text.length() > maxTextLength) {
			text.delete(Math.max(0, maxTextLength), text.length());
		}
	}

	private void appendSignature(final SpannedHtmlText content, final Spanned sign) {
		final int start = content.length();
		content.append(sign);
		content.setSpan(signatureMark, start, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	}

	/**
	 * Shows text as the body.
	 */
	void setContent(final Spanned text, final boolean initial) {
		if (text instanceof SpannedHtmlText && ((SpannedHtmlText) text).getBackgroundColor() != 0) {
			setBackgroundColor(((SpannedHtmlText) text).getBackgroundColor());
		}
		setText(text);
	}

	/**
	 * Sets the body's background colour, written with the body as its bgcolor.
	 */
	@Override
	public void setBackgroundColor(final int color) {
		backgroundColor = color;
		super.setBackgroundColor(color);
	}

	/** The body's background colour, or -1 when none is set. */
	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * The attachments of the mail this body belongs to.
	 */
	public AttachmentStore getAttachments() {
		return editManager.attachments;
	}

	public boolean hasContent() {
		return getText().length() > 0;
	}

	/**
	 * Puts text in place of the selection, or at the caret, and leaves the caret after it.
	 */
	public void insertText(final CharSequence text) {
		final Editable body = getText();
		final int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
		final int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
		body.replace(start, end, text);
		setSelection(start + text.length());
	}

	/** Inserts a signature (stored as HTML) at the caret. */
	public void insertSignature(final String signature) {
		insertText(toSpanned(signature));
	}

	/**
	 * Colours the selected text; without a selection, sets the colour of the body's text.
	 */
	public void setFontColor(final int color) {
		final int start = getSelectionStart();
		final int end = getSelectionEnd();
		if (start == end) {
			setTextColor(color);
			return;
		}
		clearSpans(getText(), ForegroundColorSpan.class, Math.min(start, end), Math.max(start, end));
		getText().setSpan(new ForegroundColorSpan(color), Math.min(start, end), Math.max(start, end),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	}

	/**
	 * Sizes the selected text (in pixels) as large, small or standard against the body's size;
	 * without a selection, sets the size of the body's text.
	 */
	public void setFontSize(final float size) {
		final int start = getSelectionStart();
		final int end = getSelectionEnd();
		if (start == end) {
			setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
			return;
		}
		final float base = getTextSize();
		// Flags as HtmlToSpannedConverter gives them: 1 large, 2 small, 0 standard.
		final int flags = size > base ? 1 : size < base ? 2 : 0;
		clearSpans(getText(), AbsoluteSizeSpan.class, Math.min(start, end), Math.max(start, end));
		getText().setSpan(new AbsoluteSizeSpan(size, flags), Math.min(start, end), Math.max(start, end),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	}

	/**
	 * The palette's text size for the selected text: level 1 large (1.25 times the body's size),
	 * 2 small (0.75 times), 0 standard, as HtmlToSpannedConverter sizes h1-h6. Without a
	 * selection the size applies to the text typed next at the caret.
	 */
	public void setAlignment(final int level) {
		final int start = Math.min(getSelectionStart(), getSelectionEnd());
		final int end = Math.max(getSelectionStart(), getSelectionEnd());
		if (start < 0) {
			return;
		}
		final Editable text = getText();
		clearSpans(text, AbsoluteSizeSpan.class, start, end);
		if (level == 0) {
			return;
		}
		final float size = getTextSize() * (level == 1 ? 1.25F : 0.75F);
		text.setSpan(new AbsoluteSizeSpan(size, level), start, end,
				start == end ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	}

	/**
	 * Whether the text between start and end blinks (the palette's first effect). The palette's
	 * set/remove dialog then changes it through EditComponents.getPaletteSettings().
	 */
	public boolean toggleBold(final int start, final int end) {
		return getText().getSpans(Math.min(start, end), Math.max(start, end), BlinkSpan.class).length > 0;
	}

	/** Whether the lines between start and end scroll as a ticker (the palette's second effect). */
	public boolean toggleItalic(final int start, final int end) {
		return getText().getSpans(lineStart(Math.min(start, end)), lineEnd(Math.max(start, end)),
				BodySpan.class).length > 0;
	}

	/** Whether the lines between start and end swing (the palette's third effect). */
	public boolean toggleUnderline(final int start, final int end) {
		return getText().getSpans(lineStart(Math.min(start, end)), lineEnd(Math.max(start, end)),
				PlainSpan.class).length > 0;
	}

	/**
	 * Sets or removes an effect of the palette on the selection: 0 blink on the selected text,
	 * 1 ticker and 2 swing on the selected lines (a line scrolls one way only).
	 */
	void setEffect(final int effect, final boolean enabled) {
		final int selStart = Math.min(getSelectionStart(), getSelectionEnd());
		final int selEnd = Math.max(getSelectionStart(), getSelectionEnd());
		if (selStart < 0) {
			return;
		}
		final Editable text = getText();
		if (effect == 0) {
			clearSpans(text, BlinkSpan.class, selStart, selEnd);
			if (enabled) {
				text.setSpan(new BlinkSpan(), selStart, selEnd, selStart == selEnd
						? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		} else {
			final int start = lineStart(selStart);
			final int end = lineEnd(selEnd);
			clearSpans(text, BodySpan.class, start, end);
			clearSpans(text, PlainSpan.class, start, end);
			if (enabled) {
				text.setSpan(effect == 1 ? new BodySpan() : new PlainSpan(), start, end,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
		}
		editorState.dirty = true;
	}

	/**
	 * Adds a line (an hr, as HtmlToSpannedConverter reads it) at the caret, on a line of its own.
	 */
	public void clearStyles() {
		final Editable text = getText();
		int at = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
		if (at > 0 && text.charAt(at - 1) != '\n') {
			text.insert(at, TextConstants.NEWLINE);
			at++;
		}
		text.insert(at, TextConstants.REPLACEMENT_CHAR);
		text.setSpan(new LineSpan(contentWidth()), at, at + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.insert(at + 1, TextConstants.NEWLINE);
		setSelection(at + 2);
	}

	private int lineStart(final int offset) {
		final CharSequence text = getText();
		int i = Math.min(offset, text.length());
		while (i > 0 && text.charAt(i - 1) != '\n') {
			i--;
		}
		return i;
	}

	private int lineEnd(final int offset) {
		return indexOfNewline(getText(), Math.min(offset, getText().length()));
	}

	/** Takes the spans of a type off start..end, keeping the parts of them outside it. */
	private static <T> void clearSpans(final Editable text, final Class<T> type, final int start, final int end) {
		for (final T span : text.getSpans(start, end, type)) {
			final int spanStart = text.getSpanStart(span);
			final int spanEnd = text.getSpanEnd(span);
			final int flags = text.getSpanFlags(span);
			text.removeSpan(span);
			if (spanStart < start) {
				text.setSpan(span, spanStart, start, flags);
			}
			if (spanEnd > end) {
				text.setSpan(spanStart < start ? copySpan(span) : span, end, spanEnd, flags);
			}
		}
	}

	private static Object copySpan(final Object span) {
		if (span instanceof ForegroundColorSpan) {
			return new ForegroundColorSpan(((ForegroundColorSpan) span).getColor());
		}
		if (span instanceof AbsoluteSizeSpan) {
			final AbsoluteSizeSpan size = (AbsoluteSizeSpan) span;
			return new AbsoluteSizeSpan(size.getTextSize(), size.getFlags());
		}
		return span instanceof BlinkSpan ? new BlinkSpan() : span instanceof BodySpan ? new BodySpan() : new PlainSpan();
	}

	/**
	 * Replaces the signature in the body with label (HTML); without one, the signature is added
	 * at the end of the body.
	 */
	public void setSignature(final String label) {
		// Replacing the signature is not an edit of the body.
		final boolean edited = editorState.dirty;
		setSignatureText(label);
		editorState.dirty = edited;
	}

	private void setSignatureText(final String label) {
		final Editable text = getText();
		final Spanned sign = toSpanned(label);
		final int start = text.getSpanStart(signatureMark);
		if (start >= 0) {
			final int end = text.getSpanEnd(signatureMark);
			text.replace(start, end, sign);
			text.setSpan(signatureMark, start, start + sign.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		} else {
			final int at = text.length();
			if (at > 0) {
				text.append('\n');
			}
			final int from = text.length();
			text.append(sign);
			text.setSpan(signatureMark, from, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
	}

	/**
	 * The body as plain text, without the placeholders of images and rules, emoji as their
	 * characters (as getHtmlText writes them), no-break spaces as spaces.
	 */
	public String getPlainText() {
		final Spanned text = getText();
		final StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			final IconSpan[] icons = c == '\ufffc' ? text.getSpans(i, i + 1, IconSpan.class) : null;
			if (icons != null && icons.length > 0) {
				out.appendCodePoint(icons[0].getIconId());
			} else {
				out.append(c);
			}
		}
		return out.toString().replace(TextConstants.REPLACEMENT_CHAR, "").replace('\u00a0', ' ');
	}

	/**
	 * The body as HTML: font colour and size, blink, div alignment, marquee, hr, img, br and the
	 * background colour as the body's bgcolor, as
	 * HtmlToSpannedConverter reads them.
	 */
	public String getHtmlText() {
		final Spanned text = getText();
		final StringBuilder out = new StringBuilder();
		final int length = text.length();
		int start = 0;
		while (start <= length) {
			int end = indexOfNewline(text, start);
			final boolean last = end == length;
			String open = "";
			String close = "";
			final AlignedSpan[] aligns = text.getSpans(start, end, AlignedSpan.class);
			final BodySpan[] scrolls = text.getSpans(start, end, BodySpan.class);
			final PlainSpan[] alternates = text.getSpans(start, end, PlainSpan.class);
			if (scrolls.length > 0) {
				open = "<marquee>";
				close = "</marquee>";
			} else if (alternates.length > 0) {
				open = "<marquee behavior=\"alternate\">";
				close = "</marquee>";
			} else if (aligns.length > 0) {
				final com.belnonex.mobile_phone.fmail.middle.core.view.html.TextAlignment alignment = aligns[0].getAlignment();
				final String align = alignment == com.belnonex.mobile_phone.fmail.middle.core.view.html.TextAlignment.ALIGN_CENTER ? "center"
						: alignment == com.belnonex.mobile_phone.fmail.middle.core.view.html.TextAlignment.ALIGN_OPPOSITE ? "right" : "left";
				open = "<div align=\"" + align + "\">";
				close = "</div>";
			}
			out.append(open);
			appendRuns(out, text, start, end);
			out.append(close);
			if (last) {
				break;
			}
			// A block element ends its own line.
			if (close.length() == 0) {
				out.append("<br>");
			}
			start = end + 1;
		}
		if (octData != null) {
			out.append(octData);
		}
		if (backgroundColor != -1) {
			return "<body bgcolor=\"#" + String.format("%06x", backgroundColor & 0xFFFFFF) + "\">" + out + "</body>";
		}
		return out.toString();
	}

	private static int indexOfNewline(final Spanned text, final int from) {
		final int length = text.length();
		for (int i = from; i < length; i++) {
			if (text.charAt(i) == '\n') {
				return i;
			}
		}
		return length;
	}

	private static void appendRuns(final StringBuilder out, final Spanned text, final int start, final int end) {
		int next;
		for (int i = start; i < end; i = next) {
			next = text.nextSpanTransition(i, end, Object.class);
			final ForegroundColorSpan[] colors = text.getSpans(i, next, ForegroundColorSpan.class);
			final AbsoluteSizeSpan[] sizes = text.getSpans(i, next, AbsoluteSizeSpan.class);
			final BlinkSpan[] blinks = text.getSpans(i, next, BlinkSpan.class);
			StringBuilder font = new StringBuilder();
			if (colors.length > 0) {
				font.append(" color=\"#").append(String.format("%06x", colors[0].getColor() & 0xFFFFFF)).append('"');
			}
			if (sizes.length > 0) {
				// Flags 2 is the small size, 1 the large one and 0 the standard one.
				final int flags = sizes[0].getFlags();
				font.append(" size=\"").append(flags == 2 ? "2" : flags == 1 ? "5" : "3").append('"');
			}
			if (font.length() > 0) {
				out.append("<font").append(font).append('>');
			}
			if (blinks.length > 0) {
				out.append("<blink>");
			}
			appendChars(out, text, i, next);
			if (blinks.length > 0) {
				out.append("</blink>");
			}
			if (font.length() > 0) {
				out.append("</font>");
			}
		}
	}

	private static void appendChars(final StringBuilder out, final Spanned text, final int start, final int end) {
		for (int i = start; i < end; i++) {
			final char c = text.charAt(i);
			if (c == '\ufffc') {
				final LineSpan[] lines = text.getSpans(i, i + 1, LineSpan.class);
				final TextImageSpan[] images = text.getSpans(i, i + 1, TextImageSpan.class);
				final IconSpan[] icons = text.getSpans(i, i + 1, IconSpan.class);
				if (lines.length > 0) {
					out.append("<hr color=\"#").append(String.format("%06x", lines[0].getColor() & 0xFFFFFF)).append("\">");
				} else if (images.length > 0) {
					out.append("<img src=\"").append(escape(images[0].getTag())).append("\">");
				} else if (icons.length > 0) {
					out.appendCodePoint(icons[0].getIconId());
				}
			} else if (c == '<') {
				out.append("&lt;");
			} else if (c == '>') {
				out.append("&gt;");
			} else if (c == '&') {
				out.append("&amp;");
			} else if (c == '"') {
				out.append("&quot;");
			} else if (c == ' ' || c == '\u00a0') {
				// HTML reading turns each run of spaces into one no-break space.
				out.append("&nbsp;");
			} else {
				out.append(c);
			}
		}
	}

	private static String escape(final String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;");
	}
}
