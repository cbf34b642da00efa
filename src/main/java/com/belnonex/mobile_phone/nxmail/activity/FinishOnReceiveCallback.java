/*
 * Finishes the held activity whenever onExit is called, so an activity that hands this callback
 * out closes in response to that exit notification.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.receiver.ExitListener;

/**
 * 通知を受けてアクティビティを終了するコールバック
 */
class FinishOnReceiveCallback implements ExitListener {
    /** 参照先アクティビティ */
    final BaseActivity activity;

    /**
     * コンストラクタ.
     * 
     * @param parent 参照先アクティビティ
     */
    FinishOnReceiveCallback(final BaseActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onExit() {
        this.activity.finish();
    }
}
