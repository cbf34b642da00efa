package com.belnonex.mobile_phone.nxmail.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.MailListAdapter2;
import com.belnonex.mobile_phone.nxmail.model.FilterQuery;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.view.PullRefreshListNowView;

import java.util.Timer;

/**
 * Reacts to mail receive, delete and send broadcasts by reloading the mail list or the folder list
 * of the current tab.
 */
class MailListActivity$SendMessageReceiver extends BroadcastReceiver {
    final /* synthetic */ MailListActivity this$0;
    MailListActivity$SendMessageReceiver(MailListActivity paramMailListActivity) {
      this.this$0 = paramMailListActivity;
    }
    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
      String strAction = paramIntent.getAction();
      // Broadcasts without an action are ignored.
      if (strAction == null) {

      }
      else if ((strAction.equals("com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_MSG_END"))
              || (strAction.equals("com.belnonex.mobile_phone.fmail.ACTION_RECEIVING_MSG"))
              || (strAction.equals("com.belnonex.mobile_phone.fmail.ACTION_NOTIFY_DEL"))) {
        if (this.this$0.scrollLayout != null) {
          PullRefreshListNowView localPullRefreshListNowView = (PullRefreshListNowView)this.this$0.scrollLayout.getChildAt(this.this$0.scrollLayout.currentIndex).findViewById(R.id.mail_listView);
          this.this$0.isReceiving = false;
          // The reload is skipped only when the current tab's filter has type 0 and state 16.
          if ((this.this$0.mailList != null) && ((((FilterQuery)this.this$0.mailList.get(this.this$0.scrollLayout.currentIndex)).getType() != 0) || (((FilterQuery)this.this$0.mailList.get(this.this$0.scrollLayout.currentIndex)).getState() != 16))) {
            MailCommonUtil.setSecretMode(false, -1);
            if (!this.this$0.isFolderMode) {
              if (!this.this$0.inCheckMode) {
                MailListAdapter2 localObject2 = this.this$0.getListAdapter(this.this$0.scrollLayout.currentIndex);
                if (localObject2 != null) {
                  // Reloads with the adapter's current message count, so the same number of rows
                  // stays loaded. 100 is used when there is no adapter.
                  this.this$0.updateMailList(((MailListAdapter2) localObject2).messages.size());
                }
                else {
                  this.this$0.updateMailList(100);
                }
              }
              else {
                // In check mode the reload is deferred by setting pendingUpdate to 1.
                this.this$0.pendingUpdate = 1;
              }
            }
            else if (!this.this$0.inCheckMode) {
              this.this$0.updateFolderList();
            }
            else {
              this.this$0.pendingUpdate = 1;
            }
          }
        }
      }
      else if (strAction.equals("com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_ONE_MSG_END")) {
        this.this$0.isReceiving = false;
      }
      else if (strAction.equals("SEND_RESERVE_OR_AUTOSEND_MAIL_BEGIN")) {
        long localObject = paramIntent.getLongExtra("messageId", -1L);
        // Only non-negative ids are passed on. -1 is the default when the extra is missing.
        if (localObject > -1L) {
          MailListActivity.access$14700(this.this$0, (long) localObject);
        }
      }
      else if ((this.this$0.scrollLayout != null) && (this.this$0.mailList != null) && (((FilterQuery) this.this$0.mailList.get(this.this$0.scrollLayout.currentIndex)).getType() == 0)) {
        int localObject = ((FilterQuery) this.this$0.mailList.get(this.this$0.scrollLayout.currentIndex)).getState();
        if ((localObject == 1) || (localObject == 2)) {

          if ((this.this$0.inCheckMode) || (this.this$0.isFolderMode)) {
            this.this$0.pendingUpdate = 1;
          }
          // Each broadcast creates a new Timer, and the task runs 200 ms later on that timer's
          // thread.
          new Timer().schedule(new SendMessageProgressTask(this), 200L);
        }
      }
    }
}
