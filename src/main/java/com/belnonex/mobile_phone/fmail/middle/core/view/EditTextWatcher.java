/*
 * Relays text and span change callbacks from the edited text into BodyEdit. Each TextWatcher and
 * SpanWatcher callback first reaches the matching BodyEdit handle method, then the edit's
 * spanEventWatcher when one is set. Span callbacks become a single handleSpanChange call with old
 * and new ranges, using -1 for the side that does not exist. The text callbacks also drive
 * accessibility: beforeTextChanged keeps a copy of the old text, and onTextChanged sends it in a
 * text-changed event.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import android.text.Selection;
import android.text.SpanWatcher;
import android.text.method.MetaKeyKeyListener;

class EditTextWatcher implements TextWatcher, SpanWatcher {
    /**
     * Old text kept for the next accessibility event; it stays null when accessibility is off or
     * the field is a text-class password.
     */
    private CharSequence lastText;
    final BodyEdit edit;

    EditTextWatcher(BodyEdit edit, RefreshHandler refreshHandler) {
        this.edit = edit;
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
        // handleSpanChange takes old start, new start, old end, new end, so a span added at 3..7
        // passes -1, 3, -1, 7.
        this.edit.handleSpanChange(text, what, -1, start, -1, end);
        if (this.edit.spanEventWatcher != null) {
            this.edit.spanEventWatcher.onSpanAdded(text, what, start, end);
        }
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        // A removal has no new range, so a span removed from 3..7 passes 3, -1, 7, -1.
        this.edit.handleSpanChange(text, what, start, -1, end, -1);
        if (this.edit.spanEventWatcher != null) {
            this.edit.spanEventWatcher.onSpanRemoved(text, what, start, end);
        }
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        // Reordered from the SpanWatcher's old start, old end, new start, new end into the
        // pairwise order that handleSpanChange takes.
        this.edit.handleSpanChange(text, what, ostart, nstart, oend, nend);
        if (this.edit.spanEventWatcher != null) {
            this.edit.spanEventWatcher.onSpanChanged(text, what, ostart, oend, nstart, nend);
        }
    }

    /**
     * Not part of SpanWatcher; this method and the three after it reach only the spanEventWatcher,
     * never handleSpanChange, and do nothing when it is null.
     */
    public void onSpanEvent(Spannable text, Object what, int ostart, int nstart, int oend, int nend, int flagNew, int flagChange) {
        if (this.edit.spanEventWatcher != null) {
            this.edit.spanEventWatcher.onSpanChangedInternal(text, what, ostart, nstart, oend, nend, flagNew, flagChange);
        }
    }

    public void onSpanRemovedSilently(Spannable text, Object what) {
        if (this.edit.spanEventWatcher != null) {
            this.edit.spanEventWatcher.onSpanWillRemove(text, what);
        }
    }

    public void onSpanUpdated(Spannable content, Object what) {
        if (this.edit.spanEventWatcher != null) {
            this.edit.spanEventWatcher.onSpanSetChanged(content, what);
        }
    }

    public void onSpanTextChanged(Spannable text, Object what, int start, int after, int removed) {
        if (this.edit.spanEventWatcher != null) {
            this.edit.spanEventWatcher.onSpanTextChanged(text, what, start, after, removed);
        }
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        // Text of password fields (text class with password variation) is not kept for accessibility
        if (AccessibilityManager.getInstance(this.edit.getContext()).isEnabled()
                && (this.edit.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION))
                        != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            this.lastText = text.toString();
        }
        this.edit.handleBeforeTextChanged(text, start, count, after);
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // BodyEdit handles the change before the accessibility check, so it runs whether or not
        // accessibility is on.
        this.edit.handleTextChanged(text, start, before, count);
        if (!AccessibilityManager.getInstance(this.edit.getContext()).isEnabled()) {
            return;
        }
        // Only a focused view, or a selected one that is on screen, reports the change; otherwise
        // lastText is kept.
        if (this.edit.isFocused() || (this.edit.isSelected() && this.edit.isShown())) {
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
            event.setFromIndex(start);
            event.setRemovedCount(before);
            event.setAddedCount(count);
            event.setBeforeText(this.lastText);
            this.edit.sendAccessibilityEventUnchecked(event);
            // Cleared after sending, so a later event does not reuse this before-text.
            this.lastText = null;
        }
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable text) {
        this.edit.handleAfterTextChanged(text);
        // Clears the meta-key state held in the text when the selecting flag is set, so a
        // selection mode started by a meta key does not outlast the edit.
        if (MetaKeyKeyListener.getMetaState(text, MetaKeyKeyListener.META_SELECTING) != 0) {
            MetaKeyKeyListener.resetMetaState(text);
        }
    }
}
