package com.belnonex.mobile_phone.nxmail.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.ProgressDialog;

/**
 * Handles privacy reflection broadcasts for MailListActivity.
 */
class MailListActivity$2 extends BroadcastReceiver {
    final /* synthetic */ MailListActivity this$0;

    MailListActivity$2(MailListActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reflection finished: drop the progress dialog, force reinitialisation if a reset is
        // pending, then rerun onResume to reload.
        if ("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF".equals(intent.getAction())) {
            this.this$0.isPrivacyOffReceived = true;
            if (this.this$0.currentHolder != null && this.this$0.currentHolder.isShowing()) {
                this.this$0.currentHolder.dismiss();
                this.this$0.currentHolder = null;
            }
            if (this.this$0.isPrivacyResetNeeded) {
                this.this$0.isInitialized = false;
            }
            this.this$0.onResume();
        } else if ("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_ON".equals(intent.getAction())) {
            // 4 is View.INVISIBLE. The layout stays hidden until the OFF broadcast, and only one
            // dialog is ever created.
            this.this$0.scrollLayout.setVisibility(4);
            if (this.this$0.currentHolder == null) {
                this.this$0.currentHolder = new ProgressDialog(this.this$0, R.style.alertDialogstyle);
                this.this$0.currentHolder.setCancelable(false);
                this.this$0.currentHolder.setCanceledOnTouchOutside(false);
                this.this$0.currentHolder.setTitle(this.this$0.getString(R.string.dialog_title));
                this.this$0.currentHolder.setMessage(this.this$0.getString(R.string.dialog_content));
                this.this$0.currentHolder.show();
            }
            // A pending toggle is applied once here and then cleared.
            if (this.this$0.hasPendingToggle) {
                this.this$0.toggleFlag = !this.this$0.toggleFlag;
                this.this$0.hasPendingToggle = false;
            }
        }
    }
}
