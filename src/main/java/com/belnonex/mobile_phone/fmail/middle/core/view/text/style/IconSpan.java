package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.belnonex.mobile_phone.fmail.middle.core.view.ColorScheme;
import com.belnonex.mobile_phone.fmail.middle.core.view.EmojiGifLoader;
import com.belnonex.mobile_phone.fmail.middle.core.view.ImageDecodeException;

/**
 * アイコンイメージ用のSpan。
 * アイコンのidを保持し、表示の管理をする。
 */
public class IconSpan extends DrawableSpan {

    private int iconId = 0;

    /**
     * With load set, the image comes from the cache, so cache must be non-null. Otherwise a loader
     * is created without registering it.
     */
    public IconSpan(int iconId, int maxWidth, int baseline, ColorScheme cache, boolean load)
            throws ImageDecodeException {
        super(maxWidth, baseline, cache);
        this.iconId = iconId;
        if (load) {
            setIconId(iconId);
        } else {
            if (image == null) {
                image = new EmojiGifLoader(iconId, maxWidth, baseline);
                this.iconId = iconId;
            }
        }
    }

    /**
     * Id値をもとに画像に変更する。
     */
    public void setIconId(int iconId) throws ImageDecodeException {
        // The lookup uses the argument. On a miss, the image is built from the argument and
        // cached. The argument then becomes iconId.
        image = spanCache.getIconImage(iconId);
        if (image == null) {
            image = new EmojiGifLoader(iconId, maxWidth, baseline);
            spanCache.putIconImage((EmojiGifLoader)image);
        }
        this.iconId = iconId;
    }

    // イメージの置き換え表示
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b == null) {
            return;
        }

        canvas.save();
        // テキストの描画状態
        Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
        int fontHeight = pfm.bottom - pfm.top;
        // スケール後のサイズ
        int drawY = (int)(image.getHeight() * scale);
        int drawX = (int)(image.getWidth() * scale);

        // Centers the image in both directions. Example: width 40 and drawX 36 give x+2. A font
        // box from -40 to 10 with drawY 30 puts the image at y-30, centred on the box at y-15.
        canvas.translate((int)((x + (width - drawX) / 2)), y + pfm.bottom - drawY
                - (fontHeight - drawY) / 2);
        canvas.scale(scale, scale, 0, 0);
        b.draw(canvas);
        canvas.restore();

        // アンダーライン対応
        if (paint.isUnderlineText()) {
            final Paint lineP = new Paint(paint);
            lineP.setStrokeWidth(2);
            // Draws a 2-pixel line one pixel below the descent, across the full span width.
            int bottomMargin = pfm.descent;
            canvas.drawLine(x, y + bottomMargin + 1, x + width, y + bottomMargin + 1, lineP);
        }
    }

    public int getIconId() {
        return iconId;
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

        // Width and scale are recomputed only when fm is given. Otherwise the last width is
        // returned.
        if (fm != null) {
            // 全角文字の幅に合わせる
            float[] width_f = new float[1];
            paint.getTextWidths("あ", width_f);
            this.width = (int)(width_f[0]);
            // The icon fills 90% of the width of a full-width character. Example: a character 40
            // wide and an image 20 wide give a scale of 1.8.
            scale = this.width / (float)image.getWidth() * 0.9f;

        }

        return width;
    }

}
