package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.belnonex.mobile_phone.nxmail.util.MailConstants;

import java.util.HashMap;

/**
 * UI-thread handler for the SMS writer. Each what code switches layouts or updates text,
 * recipients or candidates.
 */
class SmsWriterHandler extends Handler {
  final SMSWriterActivity activity;

  SmsWriterHandler(SMSWriterActivity activity) {
    this.activity = activity;
  }
  @Override
    public void handleMessage(Message msg) {
      // modeOff clears the reply state and shows an empty reply layout.
      if (msg.what == MailConstants.modeOff) {
        activity.textChanged = true;
        activity.replyIndex = 0;
        activity.replyText = null;
        activity.recipients.clear();
        activity.replyEdit.setText("");
        activity.defaultLayout.setVisibility(View.GONE);
        activity.replyLayout.setVisibility(View.VISIBLE);
      } else if (msg.what == 10) {
        activity.textChanged = true;
        activity.defaultLayout.setVisibility(View.GONE);
        activity.replyLayout.setVisibility(View.VISIBLE);
        activity.recipients.clear();
        activity.replyEdit.requestFocus();
        activity.replyEdit.setText(activity.originalText.getText());
        activity.replyEdit.setSelection(activity.originalText.getText().length());
      } else if (msg.what == 2) {
        activity.textChanged = true;
        activity.replyIndex = msg.arg1;
        activity.recipients.clear();
        activity.recipients.add((String)msg.obj);
      } else if( msg.what == 8) {
        // Code 8: obj is a map of candidates. The old worker reference is dropped before they are
        // shown.
        activity.textChanged = true;
        if(activity.workerThread!=null){
          activity.workerThread = null;
        }
        activity.resetIntelligence(activity.intelligenceHelper);
        //Show candidate
        HashMap<String,String> results=(HashMap<String, String>) msg.obj;
        activity.showIntelligence(results);
      } else if (msg.what == 6) {
        activity.textChanged = true;
        String textString=(String)msg.obj;
        activity.messageEdit.setText((CharSequence) textString);
        activity.messageEdit.requestFocus();
        // The keyboard is shown 300 ms after focus is requested.
        activity.rootView.postDelayed(new ShowSoftInputRunnable(this), 300L);
      }
      else if (msg.what == 25) {
        // The popup is shown only when both the helper and its result view exist. It is anchored
        // at the bottom of anchorView.
        if(activity.intelligenceHelper != null){
          View view = activity.intelligenceHelper.getResultView();
          if(view != null){
            PopupWindow window= activity.intelligenceHelper.showIntelligenceReply(view);
            window.showAtLocation(activity.anchorView, Gravity.BOTTOM, 0, 0);
            activity.intelligenceHelper.setPopupWindow(window);
          }
        }
      } else if (msg.what == MailConstants.syncNotificationId) {
        // A null or empty obj shows defaultText instead. In both branches recipients end up
        // holding only defaultText.
        String orgMsg = ((String)msg.obj);
        if (orgMsg != null && !"".equals(orgMsg)) {
          activity.defaultLayout.setVisibility(View.VISIBLE);
          activity.replyLayout.setVisibility(View.GONE);
          activity.originalText.setText(orgMsg);
          activity.recipients.clear();
          activity.recipients.add(activity.defaultText);
        } else {
          activity.defaultLayout.setVisibility(View.VISIBLE);
          activity.replyLayout.setVisibility(View.GONE);
          activity.originalText.setText(activity.defaultText);
          activity.recipients.clear();
          activity.recipients.add(activity.defaultText);
        }
      } else if (msg.what == MailConstants.errorNotificationId) {
        // obj is stored as pendingText before it is applied.
        activity.pendingText = (String)msg.obj;
        activity.applyPendingText();
      } else if (msg.what == 111) {
        // Codes 111 and 112 re-enable long click on the reply field and the message field.
        activity.replyEdit.setLongClickable(true);
      } else if (msg.what ==112) {
        activity.messageEdit.setEnabled(true);
      } else if (msg.what == 27){
        DialogInterface listener = (DialogInterface)msg.obj;
        activity.dismissDialog(listener);
      }
      // Every message also reaches the base handler.
      super.handleMessage(msg);
    }
}
