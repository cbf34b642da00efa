package com.belnonex.mobile_phone.nxmail.adapter;

import android.os.Message;

import java.util.TimerTask;

/**
 * タッチタイマータスク
 *
 */
class TapTimerTask extends TimerTask {

    final FolderTouchListener touchListener;

    /**
     * コンストラクタ生成
     *
     * @param touchListener　仲介イベント
     */
    TapTimerTask(FolderTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    // TimerTask実行処理
    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = touchListener.position;
        msg.arg2 = touchListener.owner.moveCount;
        msg.obj = touchListener.row.itemView;
        touchListener.owner.handler.sendMessage(msg);
    }
}
