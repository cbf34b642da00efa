/*
 * Applies text sent by an input method to an extract-mode edit field, first dropping parcelable
 * spans in the range being replaced. setExtractedText brackets the update with
 * startInternalChanges and finishInternalChanges; applyExtractedText then sets the text, replaces
 * all of it or replaces a partial range, and clamps and applies the selection.
 */
package jp.co.cymera.android.inputmethodservice;

import android.content.Context;
import android.inputmethodservice.ExtractEditText;
import android.text.Editable;
import android.text.ParcelableSpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.MetaKeyKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.ExtractedText;
import android.widget.TextView;

class EmojiExtractEditText extends ExtractEditText
{
  public EmojiExtractEditText(Context context, AttributeSet attrs)
  {
    super(context, attrs, android.R.attr.editTextStyle);
  }
  
  public EmojiExtractEditText(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  private void applyExtractedText(ExtractedText extractedText)
  {
    Editable editable = getEditableText();
    if (extractedText.text != null)
    {
      if (editable == null)
      {
        setText(extractedText.text, TextView.BufferType.EDITABLE);
      }
      else if (extractedText.partialStartOffset < 0)
      {
        // A negative partialStartOffset means the new text is the whole content, so all spans go
        // and everything is replaced.
        removeSpans(editable, 0, editable.length());
        editable.replace(0, editable.length(), extractedText.text);
      }
      else
      {
        int length = editable.length();
        int partialStart = extractedText.partialStartOffset;
        // Offsets past the end are cut to the length, e.g. partialEnd 12 on a 10-char text becomes
        // 10.
        if (partialStart > length) {
          partialStart = length;
        }
        int partialEnd = extractedText.partialEndOffset;
        if (partialEnd > length) {
          partialEnd = length;
        }
        removeSpans(editable, partialStart, partialEnd);
        editable.replace(partialStart, partialEnd, extractedText.text);
      }
    }
    Spannable text = getText();
    int length = text.length();
    int selectionStart = extractedText.selectionStart;
    // Selection ends are held in 0..length of the updated text, e.g. -1 becomes 0.
    if (selectionStart < 0) {
      selectionStart = 0;
    } else if (selectionStart > length) {
      selectionStart = length;
    }
    int selectionEnd = extractedText.selectionEnd;
    if (selectionEnd < 0) {
      selectionEnd = 0;
    } else if (selectionEnd > length) {
      selectionEnd = length;
    }
    Selection.setSelection(text, selectionStart, selectionEnd);
    // FLAG_SELECTING keeps shift-selection mode on.
    if ((ExtractedText.FLAG_SELECTING & extractedText.flags) != 0) {
      MetaKeyKeyListener.startSelecting(this, text);
    } else {
      MetaKeyKeyListener.stopSelecting(this, text);
    }
  }
  
  /**
   * Walks the ParcelableSpan instances overlapping the range from last to first; an empty range
   * returns at once.
   */
  static void removeSpans(Spannable spannable, int start, int end)
  {
    if (start == end) {
      return;
    }
    Object[] spans = spannable.getSpans(start, end, ParcelableSpan.class);
    int i = spans.length;
    while (i > 0)
    {
      i--;
      spannable.removeSpan(spans[i]);
    }
  }
  
  public void setExtractedText(ExtractedText extractedText)
  {
    // The finally block keeps every start paired with finishInternalChanges even if applying
    // throws.
    try
    {
      startInternalChanges();
      applyExtractedText(extractedText);
      return;
    }
    finally
    {
      finishInternalChanges();
    }
  }
}
