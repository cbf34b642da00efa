/*
 * Runs on the SMS writer's handler and applies messages to its recipient fields, body editor and
 * reply suggestion popup. Each message code edits activity fields directly; branches that add a
 * recipient clear the list first, so it then holds exactly one. The chain tests modeOff first and
 * syncNotificationId and errorNotificationId after the numeric codes, so a constant equal to an
 * earlier code would take that earlier branch. Every message is also passed to the base
 * handleMessage.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.belnonex.mobile_phone.nxmail.util.MailConstants;

import java.util.HashMap;

class SmsWriterHandler extends Handler {
  final SMSWriterActivity activity;

  SmsWriterHandler(SMSWriterActivity activity) {
    this.activity = activity;
  }
  @Override
    public void handleMessage(Message msg) {
      // modeOff clears the recipient and shows the empty number field.
      if (msg.what == MailConstants.modeOff) {
        activity.hasContactPicked = true;
        activity.selectedIndex = 0;
        activity.matchedNumbers = null;
        activity.recipients.clear();
        activity.phoneAutoComplete.setText("");
        activity.layoutNo1.setVisibility(View.GONE);
        activity.layoutNo2.setVisibility(View.VISIBLE);
      } else if (msg.what == 10) {
        activity.hasContactPicked = true;
        activity.layoutNo1.setVisibility(View.GONE);
        activity.layoutNo2.setVisibility(View.VISIBLE);
        activity.recipients.clear();
        activity.phoneAutoComplete.requestFocus();
        activity.phoneAutoComplete.setText(activity.phoneTextView.getText());
        activity.phoneAutoComplete.setSelection(activity.phoneTextView.getText().length());
      } else if (msg.what == 2) {
        activity.hasContactPicked = true;
        // Code 2 takes the chosen index from arg1 and makes the String in obj the only recipient.
        activity.selectedIndex = msg.arg1;
        activity.recipients.clear();
        activity.recipients.add((String)msg.obj);
      } else if( msg.what == 8) {
        activity.hasContactPicked = true;
        // Code 8 drops the reference to the loader thread before the search result in obj is shown
        // as a HashMap.
        if(activity.loaderThread!=null){
          activity.loaderThread = null;
        }
        activity.setIntelligentSearchListener(activity.revealView);
        //Show candidate
        HashMap<String,String> results=(HashMap<String, String>) msg.obj;
        activity.showIntelligentSearchResult(results);
      } else if (msg.what == 6) {
        activity.hasContactPicked = true;
        String textString=(String)msg.obj;
        activity.bodyEdit.setText((CharSequence) textString);
        activity.bodyEdit.requestFocus();
        // The keyboard is requested 300 ms later on the decor view, after the focus change.
        activity.getWindow().getDecorView().postDelayed(new ShowSoftInputRunnable(this), 300L);
      }
      else if (msg.what == 25) {
        // The popup is shown only when both the helper and its result view exist. It is anchored
        // at the bottom of the window.
        if(activity.revealView != null){
          View view = activity.revealView.getResultView();
          if(view != null){
            PopupWindow window= activity.revealView.showIntelligenceReply(view);
            window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            activity.revealView.setPopupWindow(window);
          }
        }
      } else if (msg.what == MailConstants.syncNotificationId) {
        // A null or empty obj shows phoneNumber instead. In both branches recipients end up
        // holding only phoneNumber.
        String orgMsg = ((String)msg.obj);
        if (orgMsg != null && !"".equals(orgMsg)) {
          activity.layoutNo1.setVisibility(View.VISIBLE);
          activity.layoutNo2.setVisibility(View.GONE);
          activity.phoneTextView.setText(orgMsg);
          activity.recipients.clear();
          // Here the shown text is orgMsg while the recipient is still phoneNumber, so the display
          // and the recipient can differ.
          activity.recipients.add(activity.phoneNumber);
        } else {
          activity.layoutNo1.setVisibility(View.VISIBLE);
          activity.layoutNo2.setVisibility(View.GONE);
          activity.phoneTextView.setText(activity.phoneNumber);
          activity.recipients.clear();
          activity.recipients.add(activity.phoneNumber);
        }
      } else if (msg.what == MailConstants.errorNotificationId) {
        // obj is stored as rawBodyText before the original message is shown.
        activity.rawBodyText = (String)msg.obj;
        SMSWriterActivity.showRevealView(activity);
      } else if (msg.what == 111) {
        // Code 111 re-enables long click on the body after a touch; 112 re-enables the number field.
        activity.bodyEdit.setLongClickable(true);
      } else if (msg.what ==112) {
        activity.phoneAutoComplete.setEnabled(true);
      } else if (msg.what == 27){
        // Code 27 passes the dialog in obj to keepDialogShowing; obj must be a DialogInterface or
        // the cast throws.
        DialogInterface listener = (DialogInterface)msg.obj;
        SMSWriterActivity.keepDialogShowing(activity, listener);
      }
      // Called after every branch, and also for codes that match none of them.
      super.handleMessage(msg);
    }
}
