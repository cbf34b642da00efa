/*
 * Tracks text selection for a BodyEdit and drives its two SelectionHandleView handles. hide()
 * displays both handles and onDragEnded hides them, while onDragStarted repositions them from the
 * editor's current selection. onTouchEvent records tap offsets and detects double taps without
 * consuming events, and onDragMoved turns a dragged handle into a new non-empty selection that
 * keeps LineSpan ranges whole.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.common.util.log.Logger;
import android.text.Selection;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.LineSpan;

class SelectionController implements SelectionHandleListener {

    private SelectionHandleView endHandle;
    /**
     * Offsets recorded from touches, -1 when unset; they are kept apart from the editor's actual
     * selection.
     */
    private int startOffset;
    private int endOffset;
    /**
     * Time of the last ACTION_UP, against which the next ACTION_DOWN is timed for double-tap
     * detection.
     */
    private long lastTapTime;

    private int lastTouchX;
    private int lastTouchY;
    private SelectionHandleView startHandle;
    private boolean selectionShown;

    final BodyEdit editor;

    SelectionController(BodyEdit edit) {
        editor = edit;
        lastTapTime = 0L;
        startHandle = new SelectionHandleView(edit, this, 0);
        endHandle = new SelectionHandleView(edit, this, 2);
        startOffset = -1;
        endOffset = -1;
    }

    /**
     * Does nothing while the editor locks selection; otherwise marks the handles shown, positions
     * them before making them visible and tells the editor.
     */
    @Override
    public void hide() {
        if (editor.isSelectionLocked()) {
            return;
        }
        selectionShown = true;
        onDragStarted();
        startHandle.show();
        endHandle.show();
        editor.onSelectionHandlesShown();
    }

    @Override
    public void onDragStarted() {
        // Until the handles are shown there is nothing to position.
        if (!selectionShown) {
            return;
        }
        final int startOffset = editor.getSelectionStart();
        final int endOffset = editor.getSelectionEnd();
        // A negative offset means there is no cursor, so the handles are hidden instead.
        if (startOffset >= 0 && endOffset >= 0) {
            startHandle.updatePosition(startOffset, true);
            endHandle.updatePosition(endOffset, true);
        } else {
            Logger.warn("Update selection controller position called with no cursor");
            onDragEnded();
        }
    }

    @Override
    public boolean isHandleShowing() {
        return selectionShown;
    }

    @Override
    public void onDragEnded() {
        startHandle.hide();
        endHandle.hide();
        selectionShown = false;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public boolean isStartDragging() {
        return startHandle.isDragging();
    }

    public void resetOffsets() {
        startOffset = -1;
        endOffset = -1;
    }

    /**
     * Every branch returns false, so the editor still handles the event itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editor.isSelectionTrackingEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        switch (action) {
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_POINTER_UP:
            // widen the offsets so that they cover every pointer
            if (editor.getContext().getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT)) {
                int pointerCount = event.getPointerCount();
                for (int i = 0; i < pointerCount; i++) {
                    int touchPosX = (int) event.getX(i);
                    int touchPosY = (int) event.getY(i);
                    int offset = editor.getOffsetForPosition(touchPosX, touchPosY);
                    if (offset > endOffset) {
                        endOffset = offset;
                    }
                    if (offset < startOffset) {
                        startOffset = offset;
                    }
                }
            }
            return false;
        case MotionEvent.ACTION_DOWN:
            // double tap function
            int x = (int) event.getX();
            int y = (int) event.getY();
            int offset = editor.getOffsetForPosition(x, y);
            endOffset = offset;
            startOffset = offset;
            long millis = SystemClock.uptimeMillis();
            // A press counts as a double tap when it comes within the double-tap timeout of the
            // last release and within the scaled slop of the last press; distances are compared
            // squared. Example: slop 100 with dx 30 and dy 40 gives 2500 < 10000, a double tap.
            if (millis - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                int xDif = x - lastTouchX;
                int yDif = y - lastTouchY;
                int doubleTapSlop = ViewConfiguration.get(editor.getContext()).getScaledDoubleTapSlop();
                if (xDif * xDif + yDif * yDif < doubleTapSlop * doubleTapSlop) {
                    editor.onDoubleTap();
                    editor.doubleTapped = true;
                }
            }
            // The press position is saved whether or not it was a double tap, so the next press
            // compares against it.
            lastTouchX = x;
            lastTouchY = y;
            return false;
        case MotionEvent.ACTION_UP:
            lastTapTime = SystemClock.uptimeMillis();
            return false;
        case MotionEvent.ACTION_CANCEL:
        default:
            return false;
        }
    }

    @Override
    public void onTouchModeChanged(boolean touchMode) {
        // Leaving touch mode hides the handles.
        if (!touchMode) {
            onDragEnded();
        }
    }

    @Override
    public void onDragMoved(SelectionHandleView handle, int touchX, int touchY) {
        int currentAnchor, newOffset;
        final int startOffset = editor.getSelectionStart();
        final int endOffset = editor.getSelectionEnd();
        if (handle == startHandle) {
            currentAnchor = startOffset;
        } else {
            currentAnchor = endOffset;
        }
        newOffset = editor.getOffsetNear(touchX, touchY, currentAnchor);
        if (handle == startHandle) {
            if (startOffset == newOffset || newOffset > endOffset) {
                return;
            }
            // here when the startPoint is less than endPoint
            if (newOffset == endOffset) {
                newOffset = endOffset - 1;
            }
            // From here on currentAnchor is the selection start and newOffset its end, whichever
            // handle moved.
            currentAnchor = newOffset;
            newOffset = endOffset;
        } else {
            if (endOffset == newOffset || newOffset < startOffset) {
                return;
            }
            if (newOffset == startOffset) {
                newOffset = startOffset + 1;
            }
            currentAnchor = startOffset;
        }
        if (editor.getText() instanceof Spanned) {
            Spanned spanned = (Spanned) editor.getText();
            LineSpan[] spans = spanned.getSpans(currentAnchor, currentAnchor, LineSpan.class);
            if (spans.length > 0) {
                LineSpan span = spans[0];
                // A start lying at the end of a LineSpan is moved back to the span's start, so the
                // whole span is selected.
                if (currentAnchor == spanned.getSpanEnd(span)) {
                    currentAnchor = spanned.getSpanStart(span);
                }
            }
            spans = spanned.getSpans(newOffset, newOffset, LineSpan.class);
            if (spans.length > 0) {
                LineSpan span = spans[0];
                // An end lying at the end of a LineSpan is pushed one character past it.
                if (newOffset == spanned.getSpanEnd(span)) {
                    newOffset++;
                }
            }
        }
        Selection.setSelection((Spannable) editor.getText(), currentAnchor, newOffset);
        // Repositions both handles to the new selection.
        onDragStarted();
    }

    @Override
    public void show() {
    }

}
