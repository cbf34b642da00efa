/*
 * A text span that reserves a cell one text size wide for its placeholder and leaves all drawing
 * to an EmojiDrawable, passing it the content path and context. setEmojiDrawable must be called
 * before the span is drawn, because draw uses the drawable directly.
 */
package jp.co.cymera.android.text.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import jp.co.cymera.android.text.EmojiDrawable;

/**
 * Draws a deco emoji, a picture given by a content URI, over its placeholder character, one text
 * size wide.
 */
public class DecoEmojiSpan extends ReplacementSpan
{
  private final String path;
  private EmojiDrawable drawable;
  private Context context;

  public DecoEmojiSpan(String path)
  {
    this.path = path;
  }

  public void setEmojiDrawable(EmojiDrawable drawable)
  {
    this.drawable = drawable;
  }

  public void setContext(Context context)
  {
    this.context = context;
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
  {
    // Filling fm with the paint's own metrics keeps the line as tall as plain text; fm is null
    // when the layout needs only the width.
    if (fm != null) {
      paint.getFontMetricsInt(fm);
    }
    // The width is the text size in pixels, rounded, so a text size of 15.6 px gives a width of
    // 16.
    return Math.round(paint.getTextSize());
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
  {
    this.drawable.drawDecoEmoji(x, y, this.path, canvas, paint, this.context);
  }
}
