/*
 * Turns a drag on a BodyEdit into scrolling, keeping the gesture's state in a TouchSpan stored on
 * the text buffer itself. A down event replaces any old TouchSpan. A move scrolls only once the
 * finger passes the touch slop. An up event removes the span and reports whether a drag happened.
 * Horizontal scrolling goes through clampScroll, which limits it to the extent of the visible
 * lines.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.touch;

import android.text.Layout;
import android.text.Spannable;
import android.text.NoCopySpan;
import android.text.Spanned;
import android.text.method.MetaKeyKeyListener;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;

public class TouchSelection {

    /**
     * 表示中の行の範囲に収まるように横位置を補正してスクロールする。
     */
    /**
     * Touch state of one gesture, kept as a span on the text: where the finger last was, the scroll
     * at the down event, and whether it has moved past the slop and scrolled.
     */
    private static class TouchSpan implements NoCopySpan {
        /**
         * Last finger position. It is updated on each scrolling move, so every step scrolls only
         * by the distance since the previous event.
         */
        float startX;
        float startY;
        int scrollX;
        int scrollY;
        /**
         * Set once the finger leaves the touch slop; after that the slop is no longer checked.
         */
        boolean moved = false;
        boolean dragged = false;

        TouchSpan(float x, float y, int scrollX, int scrollY) {
            startX = x;
            startY = y;
            this.scrollX = scrollX;
            this.scrollY = scrollY;
        }
    }

    /**
     * Scrolls the view to x, y after limiting x to the horizontal extent of the visible lines.
     * Example: lines from 0 to 500 in a 300px-wide view allow x from 0 to 200, so an x of 250
     * becomes 200.
     */
    public static void clampScroll(BodyEdit view, Layout layout, int x, int y) {
        int offset = 0;
        int start = view.getExtendedPaddingTop();
        int line = layout.getLineForVertical(y);
        // Sum of top and bottom padding, so last is the line at the bottom of the text area.
        int end = start + view.getExtendedPaddingBottom();
        int last = layout.getLineForVertical(y + view.getHeight() - end);
        int min = Integer.MAX_VALUE;
        int max = 0;
        Layout.Alignment align = null;
        for (int i = line; i <= last; i++) {
            int left = (int) layout.getLineLeft(i);
            min = Math.min(min, left);
            max = Math.max(max, (int) layout.getLineRight(i));
            if (align == null) {
                align = layout.getParagraphAlignment(i);
            }
        }
        int pad = view.getCompoundPaddingLeft() + view.getCompoundPaddingRight();
        int width = max - min;
        int viewWidth = view.getWidth() - pad;
        // Narrower content is placed by the first visible line's alignment. Centring 200px of
        // lines in 300px gives an offset of 50, and the limits then pin x at -50 whatever was
        // asked.
        if (width < viewWidth) {
            if (align == Layout.Alignment.ALIGN_CENTER) {
                offset = (viewWidth - width) / 2;
            } else if (align == Layout.Alignment.ALIGN_OPPOSITE) {
                offset = viewWidth - width;
            }
        }
        view.scrollTo(Math.max(Math.min(x, max - viewWidth - offset), min - offset), y);
    }

    public static boolean handleSelectionTouch(BodyEdit view, Spannable buffer, MotionEvent event) {
        TouchSpan[] spans;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any span left from an earlier gesture, so the move handler reads only
                // this one.
                for (Object staleSpan : buffer.getSpans(0, buffer.length(), TouchSpan.class)) {
                    buffer.removeSpan(staleSpan);
                }
                // A zero-length span at offset 0 holds the state; it is found by getSpans over the
                // whole buffer.
                buffer.setSpan(new TouchSpan(event.getX(), event.getY(), view.getScrollX(), view
                        .getScrollY()), 0, 0, Spanned.SPAN_MARK_MARK);
                return true;
            case MotionEvent.ACTION_UP:
                spans = buffer.getSpans(0, buffer.length(), TouchSpan.class);
                for (Object span : spans) {
                    buffer.removeSpan(span);
                }
                // Returns true only when the gesture scrolled, so a plain tap reports false.
                if (spans.length > 0) {
                    return spans[0].dragged;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                TouchSpan[] spans2 = buffer.getSpans(0, buffer.length(), TouchSpan.class);
                if (spans2.length > 0) {
                    if (!spans2[0].moved) {
                        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                        if ((Math.abs(event.getX() - spans2[0].startX) >= 
                                        slop) || (Math.abs(event.getY() - spans2[0].startY) >= slop)) {
                            spans2[0].moved = true;
                        }
                    }
                    if (spans2[0].moved) {
                        spans2[0].dragged = true;
                        int dx;
                        int dy;
                        // シフト／選択状態では指の移動方向のままスクロールする
                        if ((MetaKeyKeyListener.getMetaState(buffer, 1) == 1) || MetaKeyKeyListener.getMetaState(
                                        buffer, 65536) != 0) {
                            dx = (int) (event.getX() - spans2[0].startX);
                            dy = (int) (event.getY() - spans2[0].startY);
                        } else {
                            // Normal case: the content follows the finger, so moving right by 10
                            // lowers the scroll by 10.
                            dx = (int) (spans2[0].startX - event.getX());
                            dy = (int) (spans2[0].startY - event.getY());
                        }
                        spans2[0].startX = event.getX();
                        spans2[0].startY = event.getY();
                        // Despite the names, keyY holds the horizontal target and keyX the
                        // vertical one.
                        int keyY = view.getScrollX() + dx;
                        int keyX = view.getScrollY() + dy;
                        int top = view.getExtendedPaddingTop();
                        int bottom = top + view.getExtendedPaddingBottom();
                        Layout layout = view.getLayout();
                        // Limits the vertical target to between 0 and the layout height minus the
                        // visible text height.
                        int max = Math.max(Math.min(keyX, layout.getHeight()
                                        - (view.getHeight() - bottom)), 0);
                        int oldx = view.getScrollX();
                        int oldy = view.getScrollY();
                        clampScroll(view, layout, keyY, max);
                        // Any actual scroll cancels a pending long press.
                        if (oldx != view.getScrollX() || oldy != view.getScrollY()) {
                            view.cancelLongPress();
                        }
                        return true;
                    }
                    return false;
                }
                return false;
            default:
                return false;
        }
    }
}
