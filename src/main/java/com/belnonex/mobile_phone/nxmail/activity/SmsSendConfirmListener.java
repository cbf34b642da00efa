/*
 * Confirms inserting the checked profile items into the SMS body. The items are joined and
 * flattened to one line, then checked against the remaining SMS length together with the current
 * body. The text is either inserted, or refused with a toast while the dialog stays open.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.os.Message;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.ProfileInfoAdapter;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.lang.reflect.Field;
import java.util.List;

class SmsSendConfirmListener implements DialogInterface.OnClickListener {
  private final SMSWriterActivity activity;
  private final ProfileInfoAdapter adapter;

  SmsSendConfirmListener(
      SMSWriterActivity activity, ProfileInfoAdapter adapter) {
    this.activity = activity;
    this.adapter = adapter;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Retrieve  list of items from the list view
    List<String> itemsList = adapter.getCheckedItems();

    StringBuffer buffer = new StringBuffer();
    // Items are joined with single spaces, with no space after the last one.
    for (int i = 0; i < itemsList.size(); i++) {
      buffer.append(itemsList.get(i));
      if (i != itemsList.size() - 1) {
        buffer.append(" ");
      }
    }
    // Each line break becomes a space. Example: the items "a\r\nb" and "c" give "a b c".
    String replace = buffer.toString().replaceAll("(\r\n" + "|\r|\n|\n\r)", " ");
    // The buffer is reused: it is cleared, then filled with the body text followed by the new
    // text, so the length check covers the text as it would be after insertion.
    buffer.setLength(0);
    StringBuffer sb2 = buffer.append(activity.bodyEdit.getText()).append(replace);
    if (SMSWriterActivity.getRemainingSmsLength(activity, sb2) < 0) {
      // Setting the private mShowing field of the dialog's superclass to false makes the dismissal
      // that follows the button click see no showing dialog, which leaves the dialog on screen.
      // Failures here are only printed.
      try {
        Field field = dialog.getClass().getSuperclass()
            .getDeclaredField("mShowing");
        field.setAccessible(true);
        // 将mShowing变量设为false
        field.set(dialog, false);
      } catch (Exception e) {
        e.printStackTrace();
      }
      MailUtil
          .showLongToastRes(activity.getApplicationContext(),
                            R.string.user_information_over_size);
      // Message 27 carries the dialog to uiHandler for further handling on the UI thread.
      Message msg = new Message();
      msg.what = 27;
      msg.obj = dialog;
      activity.uiHandler.sendMessage(msg);
    } else {
      activity.bodyEdit.insertText((CharSequence) replace);
    }
  }

}
