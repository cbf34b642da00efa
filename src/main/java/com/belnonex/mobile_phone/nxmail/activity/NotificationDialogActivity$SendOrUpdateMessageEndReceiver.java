package com.belnonex.mobile_phone.nxmail.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

// メッセージ更新完了・送信完了受信用Receiver
class NotificationDialogActivity$SendOrUpdateMessageEndReceiver extends BroadcastReceiver {
    /**
     * Holds the activity so the receiver can reach its dialog fields directly.
     */
    final NotificationDialogActivity activity;
    NotificationDialogActivity$SendOrUpdateMessageEndReceiver(NotificationDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive( final Context context, final Intent intent ) {  
        final String action = intent.getAction();
        if ( action != null ){
            Log.v("NotificationDialogActivity", "onReceive:action="+action);
            // These action strings must match the filter in onCreate exactly. A finished receive
            // closes only the stop-receiving dialog, and a finished send only the stop-sending
            // dialog.
            if( action.equals( "com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_MSG_END" ) ){
                if (activity.stopReceivingDialog != null && activity.stopReceivingDialog.isShowing()) {
                    activity.stopReceivingDialog.dismiss();
                }
            } else if( action.equals( "com.belnonex.mobile_phone.fmail.ACTION_SEND_END" )){
                if (activity.stopSendingDialog != null && activity.stopSendingDialog.isShowing()) {
                    activity.stopSendingDialog.dismiss();
                }
            }
        }
    }
}
