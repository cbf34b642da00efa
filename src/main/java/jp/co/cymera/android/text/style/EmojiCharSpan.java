/*
 * A text span sized like one glyph of the text size; when drawn, it loads the canvas and the code
 * point of its text into the EmojiDrawable, which must have been set first, and then asks it to
 * draw at x and the baseline.
 */
package jp.co.cymera.android.text.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import jp.co.cymera.android.text.EmojiDrawable;

/**
 * Draws the emoji code point under the span (a surrogate pair) as its picture, one text size wide.
 */
public class EmojiCharSpan extends ReplacementSpan
{
  private EmojiDrawable drawable;

  public void setEmojiDrawable(EmojiDrawable drawable)
  {
    this.drawable = drawable;
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
  {
    if (fm != null) {
      paint.getFontMetricsInt(fm);
    }
    return Math.round(paint.getTextSize());
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
  {
    this.drawable.setCanvas(canvas);
    // codePointAt joins the high and low surrogate at start into one code point, so a pair that
    // takes two chars gives a single emoji code.
    this.drawable.setEmojiCode(Character.codePointAt(text, start));
    this.drawable.drawEmoji(x, y, paint);
  }
}
