package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/** 結果を受け取るとプレビュー画面を起動するレシーバー. */
class MailWriterActivity$57 extends ResultReceiver {
    /**
     * Conctructor.
     * @param parent parent
     * @param handler handler
     */
    MailWriterActivity$57(MailWriterActivity parent, Handler handler) {
        // The handler decides which thread onReceiveResult runs on.
        super(handler);
        this.activity = parent;
    }

    final MailWriterActivity activity;

    /**
     * Any result opens the preview; resultCode and resultData are not inspected.
     */
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
            // プレビュー画面を起動
            activity.openPreview();
        }
}
