/*
 * A CharSequence that holds no text. Its drawing methods and getChars do nothing, and its
 * measuring methods report zero. charAt, length and subSequence throw
 * UnsupportedOperationException, and two of those messages say the text is loading.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.GetChars;

class TextSequenceBase implements CharSequence, GetChars {

    @Override // android.text.GetChars
    public void getChars(int start, int end, char[] dest, int destoff) {
    }

    public void drawText(Canvas c, int start, int end, float x, float y, Paint p) {
    }

    public void drawTextRun(Canvas c, int start, int end, int contextStart, int contextEnd, float x, float y, boolean isRtl, Paint p) {
    }

    /**
     * Zero widths and zero advances mean that any layout measured through these methods gets an
     * empty extent.
     */
    public float measureText(int start, int end, Paint p) {
        return 0.0f;
    }

    public int getTextWidths(int start, int end, float[] widths, Paint p) {
        return 0;
    }

    public float getTextRunAdvances(int start, int end, int contextStart, int contextEnd, boolean isRtl, float[] advances, int advancesIndex, Paint paint) {
        return 0.0f;
    }

    public int getTextRunCursor(int contextStart, int contextEnd, int dir, int offset, int cursor, Paint p) {
        return 0;
    }

    /**
     * Even length() throws, so no caller can read this object's size or characters.
     */
    public char charAt(int i) {
        throw new UnsupportedOperationException("Attempted charAt() while loading.");
    }

    public int length() {
        throw new UnsupportedOperationException("Attempted length() while loading.");
    }

    public CharSequence subSequence(int start, int end) {
        throw new UnsupportedOperationException();
    }
}
