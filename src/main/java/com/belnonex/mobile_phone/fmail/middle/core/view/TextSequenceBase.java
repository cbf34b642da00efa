package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.graphics.BaseCanvas;
import android.graphics.Paint;
import android.text.GetChars;
import android.text.GraphicsOperations;

/**
 * Drawing and measuring calls do nothing and report zero. Reading characters or the length always
 * throws UnsupportedOperationException.
 */
class TextSequenceBase implements CharSequence, GetChars, GraphicsOperations {

    @Override // android.text.GetChars
    public void getChars(int start, int end, char[] dest, int destoff) {
    }

    @Override // android.text.GraphicsOperations
    public void drawText(BaseCanvas c, int start, int end, float x, float y, Paint p) {
    }

    @Override // android.text.GraphicsOperations
    public void drawTextRun(BaseCanvas c, int start, int end, int contextStart, int contextEnd, float x, float y, boolean isRtl, Paint p) {
    }

    @Override // android.text.GraphicsOperations
    public float measureText(int start, int end, Paint p) {
        return 0.0f;
    }

    @Override // android.text.GraphicsOperations
    public int getTextWidths(int start, int end, float[] widths, Paint p) {
        return 0;
    }

    @Override // android.text.GraphicsOperations
    public float getTextRunAdvances(int start, int end, int contextStart, int contextEnd, boolean isRtl, float[] advances, int advancesIndex, Paint paint) {
        return 0.0f;
    }

    @Override // android.text.GraphicsOperations
    public int getTextRunCursor(int contextStart, int contextEnd, int dir, int offset, int cursor, Paint p) {
        return 0;
    }

    /**
     * Any caller that reads content during loading fails here rather than getting partial text.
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
