/*
 * Keeps emoji spans in step with edits: before a change it removes emoji spans and annotations
 * over the chars being replaced, and after it adds spans over the chars just inserted, from start
 * to start + count.
 */
package jp.co.cymera.android.emoji;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;

class EmojiTextWatcher
  implements TextWatcher
{
  final EmojiAssist assist;
  
  EmojiTextWatcher(EmojiAssist assist)
  {
    this.assist = assist;
  }
  
  public void afterTextChanged(Editable editable) {}
  
  public void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
    if ((text instanceof Spannable)) {
      this.assist.removeEmojiSpans((Spannable)text, start, count + start, true);
    }
  }
  
  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
    if ((text instanceof Spannable)) {
      this.assist.addEmojiSpans((Spannable)text, start, count + start);
    }
  }
}
