/*
 * Draws an image in place of text, resting on the baseline and scaled by a factor taken from the
 * shared IconBitmapCache. getSize, when called with font metrics, recomputes the scale and width
 * that draw then uses. It shrinks the image to fit the allowed width and raises the line's ascent
 * to the image height. Subclasses fill the image holder, and the ColorScheme passed in is kept as
 * their cache.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;

import com.belnonex.mobile_phone.fmail.middle.core.view.ColorScheme;
import com.belnonex.mobile_phone.fmail.middle.core.view.IconBitmapCache;
import com.belnonex.mobile_phone.fmail.middle.core.view.ImageHolder;
import common.app.display.util.DpConverter;

/**
 * テキスト中の一部のイメージ化された文字を管理するSpan。
 * テキストの内容を保持せず、グリフを読み込んで表示するクラス
 * 内部Imageデータの消去機能あり。
 */
public class DrawableSpan extends DynamicDrawableSpan {

    protected int maxWidth = 0;

    protected int baseline = 0;

    /**
     * Scaled width from the last getSize call. It is returned unchanged when getSize is called
     * without metrics.
     */
    protected int width = 0;

    protected ImageHolder image = null;

    protected ColorScheme spanCache = null;

    /**
     * Drawing scale. It is reset from IconBitmapCache on each getSize call that has metrics, and
     * lowered there when the image would be too wide.
     */
    protected float scale = 0;

    public DrawableSpan(int maxWidth, int baseline, ColorScheme cache) {
        super(DynamicDrawableSpan.ALIGN_BASELINE);
        this.maxWidth = maxWidth;
        this.baseline = baseline;
        this.spanCache = cache;
        this.scale = IconBitmapCache.getInstance().getScale();
    }

    /**
     * キャッシュ画像を消去
     */
    public void clearImage() {
        image = null;
    }

    public ColorScheme getSpanCache() {
        return spanCache;
    }

    public ImageHolder getImage() {
        return image;
    }

    public int getBaseline() {
        return baseline;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    // イメージの置き換え表示
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        Drawable image = getDrawable();
        if (image == null) {
            return;
        }

        if (image instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable)image).getBitmap();
            if (b == null || b.isRecycled()) {
                return;
            }
        }

        canvas.save();
        // Moves the origin up by the scaled height, so the image's bottom edge rests on baseline
        // y.
        canvas.translate((int)(x), y - (int)(this.image.getHeight() * scale));
        canvas.scale(scale, scale, 0, 0);
        image.draw(canvas);
        canvas.restore();
    }

    /**
     * 保持している画像のDrawableを返す。
     */
    public Drawable getDrawable() {
        return this.image.getDrawable();
    }

    /**
     * Returns the size (in pixels) of this span (i.e., the number of pixels of the
     * preceding text that this span covers).
     * 
     * @param paint the paint used to draw the text
     * @param text the text
     * @param start the start of the span
     * @param end the end of the span
     * @param fm if not null, the font metrics for the span will be returned here
     * @return the size (in pixels) of the span
     */
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {

        if (fm != null) {
            this.scale = IconBitmapCache.getInstance().getScale();

            this.width = (int)(this.image.getWidth() * scale);

            int ascent = this.image.getHeight();
            // Margin taken off maxWidth when a BaseSpan starts exactly at this span and covers it
            // to its end. It is 3dp inside a BodySpan, 5dp for any other BaseSpan and 0 otherwise.
            // Only the first BaseSpan returned is checked.
            int lineFix = 0;
            if (text instanceof Spanned) {
                final Spanned span = ((Spanned)text);
                final BaseSpan[] baseSpans = span.getSpans(start, end, BaseSpan.class);
                if (baseSpans.length > 0) {
                    final BaseSpan baseSpan = baseSpans[0];
                    final int spanStart = span.getSpanStart(baseSpan);
                    final int spanEnd = span.getSpanEnd(baseSpan);
                    if (spanStart == start && spanEnd >= end) {
                        if (baseSpan instanceof BodySpan) {
                            lineFix = DpConverter.toPixels(3);
                        } else {
                            lineFix = DpConverter.toPixels(5);
                        }
                    }
                }
            }

            // Example: maxWidth 300, lineFix 6 and a 400-wide image at scale 1 give width 400 >
            // 294. Scale then becomes 294/400 = 0.735 and width becomes 294.
            if (this.width > maxWidth - lineFix) {
                // マックスサイズに調整
                scale = (float)(maxWidth - lineFix) / (float)(this.image.getWidth());
                this.width = maxWidth - lineFix;
                ascent = this.image.getHeight();
            }

            // 縦の高さを画像の高さにあわせる
            ascent = (int)(ascent * scale);
            // All-zero metrics are treated as not yet filled, so they are loaded from the paint
            // before the comparison.
            if (fm.ascent == 0 && fm.descent == 0) {
                // 呼び出し先と同じ処理を行い、FontMetricsIntを初期化
                paint.getFontMetricsInt(fm);
            }
            // Only ever grows the ascent, keeping the gap between top and ascent. With top -30,
            // ascent -25 and a 40px image, ascent becomes -40 and top becomes -45.
            if (-fm.ascent < ascent) {
                int bottom = fm.top - fm.ascent;
                fm.ascent = -ascent;
                fm.top = fm.ascent + bottom;
            }

        }

        return width;
    }

    public void setMetrics(int maxWidth, int baseline) {
        this.maxWidth = maxWidth;
        this.baseline = baseline;
    }

}
