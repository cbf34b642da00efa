/*
 * Receives the mail broker's results for the outgoing-server check of automatic account setup and
 * acts on MailAutoSettingSendActivity, reading and writing its fields directly. Roaming checks go
 * to the activity's handler as a DeferredActionRunnable carrying the account id and sync options.
 * Success either saves an existing account or opens the account-complete screen with every
 * collected setting, and then finishes the activity. On failure, exactly one runnable, chosen by
 * the kind of error, is posted to the handler.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.AuthException;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import base.lib.app.core.OAuthHelper;

/**
 * 送信サーバー自動設定のサーバーチェック結果を受け取る。成功(5)ならアカウント設定完了画面へ、
 * 失敗(-1)ならエラーを表示する。
 */
class MailAutoSettingSendCallback implements MailBrokerListener {
    final MailAutoSettingSendActivity activity;

    MailAutoSettingSendCallback(MailAutoSettingSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void checkRoamingCallback(SyncOptions options, long accountId) {
        // The broker callback only posts here; the check itself runs later on the handler's
        // thread.
        activity.handler.post(new DeferredActionRunnable(this, accountId, options));
    }

    @Override
    public void mailBrokerCallback(int what, int type, FetchResult result) {
        if (type == 5) {
            // An accountId of -1 marks an account not yet created; only then does the complete
            // screen open.
            if (activity.accountId != -1L) {
                // 既存アカウントのサーバー設定を更新
                MailAutoSettingSendActivity.saveAccountSettings(activity);
            } else {
                Intent intent = new Intent(activity, MailSettingAccountCompleteActivity.class);
                // The add-account action is copied to the new intent only when the incoming intent
                // carries it.
                if (MailUtil.isAddAccountIntent(activity.getIntent())) {
                    intent.setAction(activity.getIntent().getAction());
                }
                // AccountId is always -1 on this path, and both the receive and send logins take
                // accountName and password.
                intent.putExtra("MailAddress", activity.mailAddress);
                intent.putExtra("Password", activity.password);
                intent.putExtra("Protocol", activity.protocol);
                intent.putExtra("AccountId", activity.accountId);
                intent.putExtra("ReciveAccount", activity.accountName);
                intent.putExtra("RecivePassword", activity.password);
                intent.putExtra("ReciveServerName", activity.receiveServerName);
                intent.putExtra("ReciveSecurity", activity.receiveSecurity);
                intent.putExtra("RecivePort", activity.receivePort);
                intent.putExtra("DeleteReciveMail", activity.popMailDelete);
                intent.putExtra("ReceiveAuthType", activity.receiveAuthentication);
                intent.putExtra("Prefix", activity.imapAccountNamespace);
                intent.putExtra("SendAccount", activity.accountName);
                intent.putExtra("SendPassword", activity.password);
                intent.putExtra("SendServerName", activity.smtpHost);
                intent.putExtra("SendSecurity", activity.outgoingSecurity);
                intent.putExtra("SendPort", activity.smtpPort);
                intent.putExtra("SendLogin", activity.useLogin);
                intent.putExtra("SendAuthType", activity.outgoingAuthentication);
                intent.putExtra("is_add_docomo", activity.isAddDocomo);
                intent.putExtra("docomo_account_id", activity.docomoAccountId);
                intent.putExtra("is_add_google", activity.isAddGoogle);
                intent.putExtra("is_add_ktting_account", activity.isAddKttingAccount);
                intent.putExtra("ktting_account_name_type", activity.kttingAccountNameType);
                intent.putExtra("ktting_account_name", activity.kttingAccountName);
                activity.startActivity(intent);
            }
            // Both success branches reach this line, so the setup screen closes after saving or
            // after starting the next screen.
            activity.finish();
        } else if (type == -1) {
            boolean cancelled = false;
            boolean shown = false;
            // Only a Google account whose error is an AuthException with a non-null cause gets an
            // OAuth-specific reaction; pendingError keeps that cause for the runnables posted
            // below.
            if (activity.isAddGoogle && result != null && result.error instanceof AuthException) {
                activity.pendingError = result.error.getCause();
                if (activity.pendingError != null) {
                    Log.d("MailAutoSettingSendActivity", String.valueOf(activity.pendingError.getMessage()));
                    // Error type 4 posts an intent starter and type 3 posts a dialog; any other
                    // type marks the failure as cancelled.
                    switch (OAuthHelper.getErrorType(activity.pendingError)) {
                        case 4:
                            shown = true;
                            activity.handler.post(new IntentStarterRunnable(this));
                            break;
                        case 3:
                            shown = true;
                            activity.handler.post(new AutoSettingDialogRunnable(this));
                            break;
                        default:
                            cancelled = true;
                            break;
                    }
                }
            }
            // If no OAuth reaction was posted, DelayedSettingRunnable gets 1 for an unhandled
            // OAuth type and 0 for every other failure. For example, a Google auth error of type 2
            // posts it with 1, and an error on a non-Google account posts it with 0.
            if (!shown) {
                activity.handler.post(new DelayedSettingRunnable(this, cancelled ? 1 : 0));
            }
        }
    }
}
