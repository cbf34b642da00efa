/*
 * Relays span events on a BodyEdit's text back to that editor through notifySpanSet,
 * notifySpanRemoved and notifySpanChanged. While editManager is in mode 0, a span with a non-zero
 * indexOfSpan value moves the manager's limit by that value when added and by its negative when
 * removed. SELECTION_START and SELECTION_END spans keep startMarkerPos and endMarkerPos current,
 * and each is set to -1 once its span is removed.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.text.Spannable;
import android.util.Log;

import android.text.Selection;
import android.text.SpanWatcher;

class SpanWatcherAdapter implements SpanWatcher {
    final BodyEdit editor;

    SpanWatcherAdapter(BodyEdit bodyEdit) {
        editor = bodyEdit;
    }

    @Override
    public void onSpanAdded(Spannable text, Object span, int start, int end) {
        final int flags = text.getSpanFlags(span);
        editor.notifySpanChanged(text, span, start, end, flags, 0, 0, 0, 2);


		if (editor.editManager != null &&
				editor.editManager.getMode() == 0) {
			int pos = editor.indexOfSpan(span);
			if (pos != 0) {
				// The addition counts as an edit when spanCounter is non-zero or a spanSource is
				// set; removals always pass false.
				boolean isEdited =
						((editor.spanCounter != 0) || (editor.spanSource != null));
				editor.editManager.adjustLimit(pos, isEdited);
			}
		}
		if (span == Selection.SELECTION_START) {
			editor.startMarkerPos = start;
		}
		else if (span == Selection.SELECTION_END) {
			// Only an end-marker update calls refreshMarkers, which then sees the start position
			// recorded by any earlier start update.
			editor.endMarkerPos = start;
			editor.refreshMarkers();
		}

        Log.v("test425", "mSpanWatcher:onSpanAdded()" + "span=" + span);
        editor.notifySpanSet(span);
    }


    @Override
    public void onSpanChanged(Spannable text, Object span,
            int ostart, int oend, int nstart, int nend) {
		if (span == Selection.SELECTION_START) {
			editor.startMarkerPos = nstart;
		}
		else if (span == Selection.SELECTION_END) {
			editor.endMarkerPos = nstart;
			editor.refreshMarkers();
		}
    }

	@Override
	public void onSpanRemoved(Spannable text, Object span, int start, int end) {
		if (editor.editManager != null &&
				editor.editManager.getMode() == 0) {
			int pos = editor.indexOfSpan(span);
			if (pos != 0) {
				editor.editManager.adjustLimit(-pos, false);
			}
		}
		if (span == Selection.SELECTION_START) {
			editor.startMarkerPos = -1;
		}
		else if (span == Selection.SELECTION_END) {
			editor.endMarkerPos = -1;
			editor.refreshMarkers();
		}
		editor.notifySpanRemoved(span);
	}

	public void onSpanTextChanged(Spannable text, Object span, int start, int after, int removed) {
		editor.notifySpanChanged(text, span, start, after, removed,
		    		0, 0, 0, 3);
	}

	public void onSpanWillRemove(Spannable text, Object span) {
		if (editor.editManager != null &&
				editor.editManager.getMode() == 0) {
			int pos = editor.indexOfSpan(span);
			if (pos != 0) {
				editor.editManager.adjustLimit(-pos, false);
			}
		}

		editor.notifySpanRemoved(span);
	}

	public void onSpanSetChanged(Spannable text, Object span) {
		editor.notifySpanSet(span);
	}

	public void onSpanChangedInternal(Spannable text, Object span, int ostart, int nstart, int oend,int nend, int flagNew, int flagChange) {
		editor.notifySpanChanged(text, span, ostart, nstart, oend,
	    		nend, flagNew, flagChange, 4);
	}
}
