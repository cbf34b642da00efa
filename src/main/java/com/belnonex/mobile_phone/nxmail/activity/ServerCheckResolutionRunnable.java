/*
 * Handles a server check failure for the receive callback. It asks OAuthHelper for a resolution
 * intent for the error and starts it, or shows a failure toast when there is none.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;

import base.lib.app.core.OAuthHelper;

/**
 * サーバー確認エラー時の処理
 */
class ServerCheckResolutionRunnable implements Runnable {
    /** 参照元オブジェクト */
    final AccountReceiveCallback owner;

    /** エラースロー */
    final Throwable throwable;

    /**
     * コンストラクタ
     * 
     * @param parent 参照元オブジェクト
     * @param th 例外
     */
    ServerCheckResolutionRunnable(final AccountReceiveCallback parent, final Throwable th) {
        this.owner = parent;
        this.throwable = th;
    }

    public void run() {
        // Nothing is done once the activity is finishing.
        if (this.owner.activity.isFinishing()) {
            return;
        }
        // メール受信エラー
        Intent intent = OAuthHelper.getResolutionIntent(this.throwable);
        if (intent != null) {
            // The result returns through onActivityResult under request code 1002, and busy is set
            // right after the start.
            this.owner.activity.startActivityForResult(intent, 1002);
            this.owner.activity.busy = true;
        } else {
            Toast.makeText(this.owner.activity, R.string.server_check_failed_message,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
