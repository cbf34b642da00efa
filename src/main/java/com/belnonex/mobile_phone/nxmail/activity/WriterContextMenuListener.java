/*
 * Prepares the writer's context menu by removing items 13, 11 and 16, then marks the writer as
 * discarding, clears focus from an auto-complete field, disables the body editor and sends message
 * 3 to uiHandler 300 ms later.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AutoCompleteTextView;

class WriterContextMenuListener implements
View.OnCreateContextMenuListener {
  final MailWriterActivity activity;

  WriterContextMenuListener(MailWriterActivity activity) {
    this.activity = activity;
  }

  @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
      // Removing an id that is not in the menu does nothing.
      menu.removeItem(13);
      menu.removeItem(11);

      menu.removeItem(16);
      activity.isDiscarding = true;
      activity.anchorView = activity.getCurrentFocus();
      if (activity.anchorView != null) {
        if( activity.anchorView instanceof AutoCompleteTextView) {
          activity.anchorView.clearFocus();
        }
      }
      activity.bodyEdit.setEnabled(false);
      Message message = new Message();
      message.what = 3;
      activity.uiHandler.sendMessageDelayed(message, 300L);
    }
}
