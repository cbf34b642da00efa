package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * ライン描画
 * 指定された長さのラインを表示する
 */
public class LineSpan extends ReplacementSpan implements BaseMarker, StyleMarker {

    private int length = 0;

    /**
     * A color of 0 is drawn as black, but getColor still returns 0.
     */
    private int color = 0xff000000; // 黒

    public LineSpan(int length) {
        this.length = length;
    }

    /**
     * ラインの色を設定する
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * ラインの長さを返す
     */
    public int getLength() {
        return length;
    }

    /**
     * Draws this ReplacementSpan.
     * ラインを書く
     * 
     * @param canvas the canvas
     * @param text the text
     * @param start the start position of the span
     * @param end the end position of the span
     * @param x the starting x position of the span measured from the left
     * @param top the starting y position of the span measured in pixels from the top of the view
     * @param y the baseline y position of the span measured in pixels from the top
     * @param bottom the ending y position of the span measured in pixels from the top
     * @param paint the Paint object
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
            int y, int bottom, Paint paint) {
        // Changes the color and stroke width of the Paint passed in, not a copy.
        paint.setColor(color == 0 ? 0xff000000 : color);
        paint.setStrokeWidth(1);

        // 縦の位置を算出する
        int lineY = (bottom - top) / 2 + top;

        canvas.save();
        // The line is centered between top and bottom. Example: top 0 and bottom 30 draw it at 15.
        canvas.drawLine(x, lineY, x + this.length, lineY, paint);
        canvas.restore();
    }

    /**
     * Returns the size (in pixels) of this span (i.e., ラインの長さ)
     * 
     * @param paint the paint used to draw the text
     * @param text the text
     * @param start the start of the span
     * @param end the end of the span
     * @param fm if not null, the font metrics for the span will be returned here
     * @return the size (in pixels) of the span
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        // fm is left untouched, so the line height comes from the surrounding text.
        return length;
    }

    /**
     * ラインの色を返す
     */
    public int getColor() {
        return color;
    }

    /**
     * ラインの長さを設定する
     */
    public void setLength(int len) {
        // The reported width changes only when the text is measured again.
        length = len;
    }
}
