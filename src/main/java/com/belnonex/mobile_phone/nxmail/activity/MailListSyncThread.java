/*
 * Deletes the activity's current SMS messages one at a time on a background thread. After each one
 * it posts a what=8 message carrying a progress object, and it stops as soon as the activity
 * reports scrolling.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.sms.SmsInfo;

class MailListSyncThread extends Thread {

  final MailListActivity activity;
  final int firstArg;
  final int secondArg;

  MailListSyncThread(MailListActivity activity, int firstArg, int secondArg) {
    this.activity = activity;
    this.firstArg = firstArg;
    this.secondArg = secondArg;
  }

  @Override // java.lang.Thread, java.lang.Runnable
  public void run() {
      Message msg;
    // The length is read once, so the list must not shrink while the loop runs.
    int length = this.activity.currentSms.size();
    for (int i = 0; i < length; i++) {
      // isScrolling is checked before each delete; when set, that item is not deleted, one message
      // with the flag true is sent and the thread ends.
      if (!this.activity.isScrolling) {
        SmsInfo[] smsInfos = new SmsInfo[1];
        smsInfos[0] = (SmsInfo) this.activity.currentSms.get(i);
        MailDataManager.getInstance().deleteSmsMessages(this.activity, smsInfos);
        msg = new Message();
        msg.what = 8;
        // Progress counts from 1: the third of 5 items reports 3 of 5.
        msg.obj = new ProgressData(this.activity, length, i + 1, false);
        // arg1 and arg2 pass the constructor values through to the handler unchanged.
        msg.arg1 = this.firstArg;
        msg.arg2 = this.secondArg;
        this.activity.handler.sendMessage(msg);
      } else {
        msg = new Message();
        msg.what = 8;
        msg.obj = new ProgressData(this.activity, length, i + 1, true);
        msg.arg1 = this.firstArg;
        msg.arg2 = this.secondArg;
        this.activity.handler.sendMessage(msg);
        return;
      }
    }
  }
}
