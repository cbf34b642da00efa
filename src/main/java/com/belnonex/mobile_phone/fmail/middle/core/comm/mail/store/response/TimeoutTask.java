/*
 * Timer task that, when run with a non-null callback, logs an error and sends -1 to
 * callback.listener.onProgress; with a null callback it does nothing. ProgressNotifier and
 * TransportProgressNotifier respond to that same value by cancelling or closing their transport.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CopyProgress;

import java.util.TimerTask;

import app.common.util.log.Logger;

/**
 * Imap Responseのパースの際にセットするタイムアウトタスク.
 */
class TimeoutTask extends TimerTask {

    // 送信処理の進捗率を要求元へ通知するクラス
    private CopyProgress callback;

    /**
     * 進捗コールバック(taskのコンストラクタです).
     *
     * @param parser   パーサークラスのオブジェクト
     * @param callback 送信処理の進捗率を要求元へ通知するクラス
     */
    public TimeoutTask(ImapResponseParser parser, CopyProgress callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (this.callback != null) {
            Logger.error("ImapResponseParserTimerTask.run() : time out");
            this.callback.listener.onProgress(-1);
        }
    }
}
