/*
 * Keeps one shared helper that decorates editable text with emoji drawing spans: addEmojiSpans
 * covers each one-character "decoEmoji" annotation with a DecoEmojiSpan and each emoji surrogate
 * pair with an EmojiCharSpan, and removeEmojiSpans strips them again. EmojiTextWatcher calls the
 * removal before each change to spannable text and the addition after it, so spans follow edits.
 * Every span shares the one EmojiDrawable held here. When construction fails, enabled is false and
 * every method but getInstance does nothing or returns null.
 */
package jp.co.cymera.android.emoji;

import android.text.Annotation;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.cymera.android.text.EmojiDrawable;
import jp.co.cymera.android.text.style.DecoEmojiSpan;
import jp.co.cymera.android.text.style.EmojiCharSpan;

public class EmojiAssist
{
  private static EmojiAssist instance = new EmojiAssist();
  private EmojiDrawable drawable;
  private boolean enabled;
  private TextView textView;
  /**
   * Views the watcher was attached to; reset detaches it from each and empties the list.
   */
  private ArrayList textViews;
  private TextWatcher watcher;
  
  /**
   * NoSuchMethodError means the emoji classes lack this API. enabled is then set back to false, and
   * later fields stay null.
   */
  private EmojiAssist()
  {
    try
    {
      this.enabled = true;
      this.drawable = new EmojiDrawable();
      // 0 passes setAnimationLoopCount and keeps setEmojiCode from starting ticks, so emoji draw
      // still until a positive count is set.
      this.drawable.setAnimationLoopCount(0);
      this.textViews = new ArrayList();
      this.watcher = new EmojiTextWatcher(this);
    }
    catch (NoSuchMethodError e)
    {
      this.enabled = false;
      Log.e("EmojiAssist", "EmojiSolution is type1.");
    }
  }
  
  public static EmojiAssist getInstance()
  {
    return instance;
  }
  
  public void addEmojiSpans(Spannable spannable, int start, int end)
  {
    // Needs 0 <= start < end <= length; an empty range, such as a pure deletion where count is 0,
    // adds nothing.
    if ((spannable != null) && (end > start) && (this.enabled) && (start >= 0) && (end >= 0) && (start < spannable.length()) && (end <= spannable.length()))
    {
      Annotation[] annotations = spannable.getSpans(start, end, Annotation.class);
      String value;
      int spanStart;
      EmojiCharSpan emojiCharSpan;
      for (int i = 0; i < annotations.length; i++)
      {
        value = null;
        if (annotations[i].getKey().equals("decoEmoji")) {
          value = annotations[i].getValue();
        }
        if (value != null)
        {
          spanStart = spannable.getSpanStart(annotations[i]);
          int spanEnd = spannable.getSpanEnd(annotations[i]);
          // Only an annotation covering exactly the one char '〓' gets a picture span; others are
          // left as they are.
          if ((spannable.charAt(spanStart) == '〓') && (spanEnd - spanStart == 1))
          {
            // A composing annotation is set again as SPAN_EXCLUSIVE_EXCLUSIVE
            // so it is no longer tied to composing text.
            if ((Spanned.SPAN_COMPOSING & spannable.getSpanFlags(annotations[i])) != 0)
            {
              spannable.removeSpan(annotations[i]);
              spannable.setSpan(new Annotation("decoEmoji", value), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            DecoEmojiSpan decoEmojiSpan = new DecoEmojiSpan(value);
            decoEmojiSpan.setEmojiDrawable(this.drawable);
            // drawDecoEmoji uses this context to open the annotation value as a content URI. With
            // no watched view there is none, and it draws its stand-in character instead.
            if (this.textView != null) {
              decoEmojiSpan.setContext(this.textView.getContext());
            }
            spannable.setSpan(decoEmojiSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }
      }
      // An emoji pair at index 4 gets a span from 4 to 6; index 5 then holds the low surrogate and
      // is skipped.
      for (int index = start; index < end; index++)
      {
        String text = spannable.toString();
        if ((Character.isHighSurrogate(text.charAt(index))) && (EmojiDrawable.isEmojiCode(text.codePointAt(index))))
        {
          emojiCharSpan = new EmojiCharSpan();
          emojiCharSpan.setEmojiDrawable(this.drawable);
          spannable.setSpan(emojiCharSpan, index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
    }
  }
  
  public void removeEmojiSpans(Spannable spannable, int start, int end, boolean removeAnnotations)
  {
    if ((spannable != null) && (end > start) && (this.enabled) && (start >= 0) && (end >= 0) && (start < spannable.length()) && (end <= spannable.length()))
    {
      // All span types overlapping the range are fetched; only the two emoji span types, plus
      // Annotation when removeAnnotations is true, are removed, so other styling stays.
      Object[] spans = spannable.getSpans(start, end, Object.class);
      for (int i = 0; i < spans.length; i++) {
        if (((spans[i] instanceof DecoEmojiSpan)) || ((spans[i] instanceof EmojiCharSpan)) || ((removeAnnotations) && ((spans[i] instanceof Annotation)))) {
          spannable.removeSpan(spans[i]);
        }
      }
    }
  }
  
  public byte[] getEmojiData(int code, float size)
  {
    if (!this.enabled) {
      return null;
    }
    return EmojiDrawable.getEmojiBytes(code, size);
  }
  
  public void reset()
  {
    if (!this.enabled) {
      return;
    }
    if (this.textViews.size() > 0)
    {
      for (Object view : this.textViews) {
        ((TextView)view).removeTextChangedListener(this.watcher);
      }
      this.textViews.clear();
      this.textView = null;
      if (this.enabled)
      {
        // stopCallbacks may leave the loop count at -999; setting 0 again returns to the still
        // state the constructor set.
        this.drawable.stopCallbacks();
        this.drawable.setAnimationLoopCount(0);
      }
    }
  }
}
