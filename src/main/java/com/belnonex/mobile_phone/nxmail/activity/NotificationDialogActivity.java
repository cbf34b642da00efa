/*
 * Hosts the notification dialogs, one of which is picked by the CONFIRM_TYPE extra on the starting
 * intent or a new intent: roaming confirmation, stop receiving, stop sending, a cancel notice, the
 * new-mail popup, the receive-limit notice or a send error. Each dialog is built once, kept in its
 * field and shown again when it is not showing. Every show adds the dialog to openDialogs so that
 * onDestroy can dismiss whatever is still up. A receiver registered in onCreate closes the
 * stop-receiving or stop-sending confirmation when the matching end broadcast arrives, and
 * finishIfNoDialogs ends the activity once no tracked dialog is showing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.content.BroadcastReceiver;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;

import com.belnonex.mobile_phone.nxmail.R;

import java.util.ArrayList;
import java.util.Iterator;
import android.app.AlertDialog;

public class NotificationDialogActivity extends Activity {
    /**
     * Registered in onCreate and unregistered in onDestroy; it holds this activity so that it can
     * reach the dialog fields.
     */
    private SendOrUpdateMessageEndReceiver endReceiver;

    //dialog
    public AlertDialog roamingDialog;
    public AlertDialog stopReceivingDialog;
    public AlertDialog stopSendingDialog;
    public AlertDialog cancelSendDialog;
    public AlertDialog newMailPopupDialog;
    public AlertDialog receiveLimitDialog;
    public AlertDialog sendErrorDialog;
    int sendType;

    /**
     * A raw list of every dialog shown. A dialog is added again on each re-show, so duplicates can
     * occur; they change nothing in onDestroy or finishIfNoDialogs, which only look at whether
     * each dialog is showing.
     */
    ArrayList openDialogs = new ArrayList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belnonex.mobile_phone.fmail.ACTION_SEND_END");
        intentFilter.addAction("com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_MSG_END");
        endReceiver = new SendOrUpdateMessageEndReceiver(this);
        // The receiver is registered before any dialog is shown, so an end broadcast that arrives
        // while a confirmation is up can close it.
        registerReceiver(endReceiver, intentFilter);

         Intent intent = getIntent();
         // A missing extra gives -1, which falls to the default branch.
         int dialogType = intent.getIntExtra("CONFIRM_TYPE",-1 );
         Log.v("NotificationDialogActivity", "dialogType=" + dialogType);
         switch(dialogType){
         case 0:
             showRoamingDialog(intent);
            break;
         case 10:
             showStopReceivingDialog(intent);
            break;
         case 20:
             // SEND_TYPE is stored in sendType, defaulting to -1, before the stop-sending dialog
             // is shown.
             sendType = intent.getIntExtra("SEND_TYPE", -1);
             showStopSendingDialog(intent);
            break;
            /* 通信中の中断メッセージ表示 */
         case 40:
             showCanceledDialog();
             break;
         case 30:
             showNewMailPopup(intent);
             break;
             /* 受信件数上限の通知 */
         case 50:
             showReceiveLimitDialog();
             break;
         case 70:
             // Type 70 is built inline rather than in a show method, using the same build-once and
             // re-show pattern.
             if (sendErrorDialog == null) {
                 AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.alertDialogstyle);
                 builder.setTitle(getString(R.string.error_mail_send_error_title));
                 builder.setMessage(getString(R.string.error_mail_send_error_message));
                 builder.setCancelable(true);
                 builder.setPositiveButton(R.string.ok_action_button_caption, null);
                 sendErrorDialog = builder.create();
                 sendErrorDialog.setOnDismissListener(new NotificationSendErrorDismissListener(this));
                 sendErrorDialog.show();
                 openDialogs.add(sendErrorDialog);
             } else {
                 if (!sendErrorDialog.isShowing()) {
                     sendErrorDialog.show();
                     openDialogs.add(sendErrorDialog);
                 }
             }
             break;
         default:
             // Unknown types reach this branch. In onCreate no dialog has been tracked yet, so the
             // activity finishes at once.
             finishIfNoDialogs();
         }
    }

    @Override
    protected void onDestroy() {
        //dialog dismiss
        if (openDialogs != null) {
            // A plain iterator is enough because nothing is removed from the list during the loop.
            Iterator it = openDialogs.iterator();
            while(it.hasNext()) {
                Dialog dialog = (Dialog)it.next();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Any exception is only printed, so super.onDestroy still runs.
        try {
            unregisterReceiver(endReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The same dispatch as onCreate, for intents delivered to the running instance. Type 70
        // and unknown types fall to an empty default, which leaves current dialogs as they are and
        // does not finish the activity.
        int dialogType = intent.getIntExtra("CONFIRM_TYPE",-1 );
        Log.v("NotificationDialogActivity(onNewIntent)", "dialogType=" + dialogType);
        switch(dialogType){
        case 0:
            showRoamingDialog(intent);
           break;
        case 10:
            showStopReceivingDialog(intent);
           break;
        case 20:
            sendType = intent.getIntExtra("SEND_TYPE", -1);
            showStopSendingDialog(intent);
           break;
           /* 通信中の中断メッセージ表示 */
        case 40:
            showCanceledDialog();
            break;
        case 30:
            showNewMailPopup(intent);
            break;
            /* 受信件数上限の通知 */
        case 50:
            showReceiveLimitDialog();
            break;
        default:
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void showCanceledDialog(){
        if(cancelSendDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.alertDialogstyle);
            builder.setTitle( getString(R.string.dlg_title_confirm) );
            builder.setMessage( getString(R.string.background_receive_dialog_canceled_message) );
            builder.setCancelable( true );
            builder.setPositiveButton( R.string.ok_action_button_caption, null );
            cancelSendDialog = builder.create();
            cancelSendDialog.setOnDismissListener(new NotificationDialogDismissListener(this));
            cancelSendDialog.show();
            openDialogs.add(cancelSendDialog);
        } else {
            if (!cancelSendDialog.isShowing()) {
                cancelSendDialog.show();
                openDialogs.add(cancelSendDialog);
            }
        }
    }
    public void showStopSendingDialog(Intent intent){
        // The account id defaults to 0 here, while showStopReceivingDialog defaults to -1. Only
        // the id of the intent that first builds the dialog is bound into CancelSendClickListener,
        // because later calls reuse the dialog.
        final long accountId = intent.getLongExtra( "CHECK_ACCOUNT_ID", 0 );
        if (stopSendingDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.alertDialogstyle);
            builder.setTitle(R.string.dlg_title_stop_sending);
            builder.setMessage(getString(R.string.background_send_dialog_confirm_cancel_message));
            builder.setCancelable( true );
            builder.setPositiveButton( R.string.ok_action_button_caption, new CancelSendClickListener(this, accountId));
            builder.setNegativeButton( R.string.cancel_action_button_caption, null );
            stopSendingDialog = builder.create();
            stopSendingDialog.setOnDismissListener(new NotificationStopSendingDismissListener(this));
            stopSendingDialog.show();
            openDialogs.add(stopSendingDialog);
        } else {
            if (!stopSendingDialog.isShowing()) {
                stopSendingDialog.show();
                openDialogs.add(stopSendingDialog);
            }
        }
    }
    public void showStopReceivingDialog(Intent intent){
        // Defaults to -1 when CHECK_ACCOUNT_ID is absent. As with stop sending, the listener keeps
        // the account id of the intent that built the dialog.
        final long accountId = intent.getLongExtra( "CHECK_ACCOUNT_ID", -1 );
        if (stopReceivingDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.alertDialogstyle);
            builder.setTitle(R.string.dlg_title_stop_recieving);
            builder.setMessage(getString(R.string.background_receive_dialog_confirm_cancel_message));
            builder.setCancelable( true );
            builder.setPositiveButton( R.string.ok_action_button_caption, new CancelReceiveClickListener(this, accountId));
            builder.setNegativeButton( R.string.cancel_action_button_caption, null );
            stopReceivingDialog = builder.create();
            stopReceivingDialog.setOnDismissListener(new NotificationStopReceivingDismissListener(this));
            stopReceivingDialog.show();

            openDialogs.add(stopReceivingDialog);
        } else {
            if (!stopReceivingDialog.isShowing()) {
                stopReceivingDialog.show();
                openDialogs.add(stopReceivingDialog);
            }
        }
    }
    public void showRoamingDialog(Intent intent){
        String message;
        final int kind = intent.getIntExtra( "CHECK_KIND", 0 );
        final long accountId = intent.getLongExtra( "CHECK_ACCOUNT_ID", 0 );
        final long folderId = intent.getLongExtra( "CHECK_FOLDER_ID", 0 );
        // Kinds 0 and 2 share the receive message and kind 1 uses the refresh message. Any other
        // kind finishes the activity at once, and onDestroy then dismisses any tracked dialog
        // still showing.
        switch( kind ) {
        case 0:
            message = getString(R.string.confirm_roaming_receive_message);
            break;
        case 2:
            message = getString(R.string.confirm_roaming_receive_message);
            break;
        case 1:
            message = getString(R.string.confirm_roaming_refresh_message);
            break;
        default:
            finish();
            return;
        }

        final CheckBox checkBox = new CheckBox(this);
        checkBox.setText(R.string.confirm_roaming_never_confirm_message);

        // A negative account id disables the never-confirm checkbox; a missing extra defaults to 0
        // and leaves the checkbox enabled.
        if( accountId < (long)0 ) {
            checkBox.setEnabled( false );
        }
        // On reuse the dialog keeps the message, checkbox and listener values bound at its first
        // build, so the kind, account, folder and checkbox from this call are not applied. Only a
        // dialog that is not showing is shown again.
        if (roamingDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialogstyle);
            builder.setTitle(getString(R.string.confirm_roaming_title));
            builder.setMessage(message);
            builder.setView(checkBox);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ok_action_button_caption, new RoamingConfirmClickListener(this, kind, accountId, folderId, checkBox));
            builder.setNegativeButton(R.string.cancel_action_button_caption, null);
            roamingDialog = builder.create();
            roamingDialog.setOnDismissListener(new NotificationRoamingDismissListener(this));
            roamingDialog.show();
            openDialogs.add(roamingDialog);
        } else {
            if (!roamingDialog.isShowing()) {
                roamingDialog.show();
                openDialogs.add(roamingDialog);
            }
        }
    }

    public void showNewMailPopup(Intent intent) {
        // 新着メールIntentで渡ってきたパラメータを取得
        final int msgCnt = intent.getIntExtra("newReceiveMailCount", 0);
        if (newMailPopupDialog != null) {
            // Unlike the other dialogs, a reused popup has its message updated to the new count
            // even while showing. With a count of 3, the message is '3' followed by the
            // popup_message text.
            newMailPopupDialog.setMessage(msgCnt + getString(R.string.popup_message));
            if (!newMailPopupDialog.isShowing()) {
                newMailPopupDialog.show();
                openDialogs.add(newMailPopupDialog);
            }
        } else {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.alertDialogstyle);
            // ダイアログ生成

            dialog.setTitle(R.string.popup_title);
            dialog.setMessage(msgCnt + getString(R.string.popup_message));
            // キャンセルボタン
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.setPositiveButton(R.string.ok, new NotificationOpenMailListListener(this));
            newMailPopupDialog = dialog.create();
            newMailPopupDialog.setOnDismissListener(new NotificationNewMailPopupDismissListener(this));
            newMailPopupDialog.show();
            openDialogs.add(newMailPopupDialog);
        }
    }
    public void finishIfNoDialogs() {
        // The flag starts true and turns false at the first tracked dialog that is still showing,
        // so an empty list finishes the activity.
        boolean isCompleted = true;
        if (openDialogs != null) {
            for(Iterator it = openDialogs.iterator(); it.hasNext();){
                Dialog dialog = (Dialog)it.next();
                if (dialog != null && dialog.isShowing()) {
                    isCompleted = false;
                    break;
                }
            }
        }
        if (isCompleted) finish();
    }

    /* 受信件数上限の通知 */
    public void showReceiveLimitDialog() {
        // The message resource is fixed, and no count from the intent is used.
        if (receiveLimitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.alertDialogstyle);
            builder.setTitle( getString(R.string.dlg_title_attention) );
            builder.setMessage( getString(R.string.maillist_view_receive_more_than_5000) );
            builder.setCancelable( true );
            builder.setPositiveButton( R.string.ok_action_button_caption, null );
            receiveLimitDialog = builder.create();
            receiveLimitDialog.setOnDismissListener(new NotificationDismissListener(this));
            receiveLimitDialog.show();
            openDialogs.add(receiveLimitDialog);
        } else {
            if (!receiveLimitDialog.isShowing()) {
                receiveLimitDialog.show();
                openDialogs.add(receiveLimitDialog);
            }
        }
    }

    // メッセージ更新完了・送信完了受信用Receiver
    static class SendOrUpdateMessageEndReceiver extends BroadcastReceiver {
        /**
         * A static nested class with an explicit reference, which it uses to reach the activity's
         * dialog fields directly.
         */
        final NotificationDialogActivity activity;
        SendOrUpdateMessageEndReceiver(NotificationDialogActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive( final Context context, final Intent intent ) {  
            // A null action is ignored. Each end action dismisses only its own confirmation, and
            // only when it is showing; the dismissal also fires that dialog's dismiss listener.
            final String action = intent.getAction();
            if ( action != null ){
                Log.v("NotificationDialogActivity", "onReceive:action="+action);
                // These action strings must exactly match the ones added to the IntentFilter in
                // onCreate.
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
}
