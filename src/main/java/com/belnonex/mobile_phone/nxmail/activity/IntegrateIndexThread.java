/*
 * Loads the message list for the current mail-list screen off the UI thread and posts the result
 * back through a Handler. The constructor runs on the caller's thread: it shows the select-all
 * dialog, updates the bottom bar, and snapshots the current screen's kind, state and index. run()
 * then loads either the full message list or that screen's list and sends message 19 with the list
 * (or null) and the index. If the thread was interrupted, it sends message 21 instead.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belnonex.mobile_phone.nxmail.model.FilterQuery;

import java.util.List;

/**
 * <p>
 * 統合一覧読み込みスレッド
 * </p>
 */
class IntegrateIndexThread extends Thread {

    /** Handlerインスタンス */
    public Handler handler;

    /** アカウントタイプ */
    private int accountType = 0;

    /** メールボックスタイプ */
    private int mailboxType = 0;

    /** 選択中のスクロールレイアウト位置 */
    private int selectedIndex = 0;

    /** 外部クラスメールリストアクティビティ */
    final MailListActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity
     *            メールリストアクティビティ
     * @param handler
     *            Handler
     */
    public IntegrateIndexThread(MailListActivity activity, Handler handler) {

        // These UI calls happen in the constructor, so the thread must be created on the UI thread
        // before start() is called.
        this.activity = activity;

        // ダイアログを表示
        activity.showSelectAllDialog();

        // 表示モードを設定
        activity.updateBottomBar(MailListActivity.largeTextMode, false, null);

        // The kind, state and index are copied now, so run() works from the screen that was
        // current at creation even if the user scrolls later.
        this.handler = handler;
        // フィルターのアカウントタイプを取得
        accountType = activity.mailList.get(activity.scrollLayout.currentScreen).getKind();
        // フィルターのメールボックスタイプを取得
        mailboxType = activity.mailList.get(activity.scrollLayout.currentScreen).getState();
        // 現在のスクロールレイアウト位置を取得
        selectedIndex = activity.scrollLayout.currentScreen;
    }

    /**
     * 一覧の読み込み
     */
    @Override
    public void run() {
        // 個別選択フラグ
        boolean isSelect = false;

        // Only one of these two lists is filled, and isSelect records which one run() should send.
        List all = null;
        List m = null;
        // If loading throws, isSelect keeps its initial false and all stays null, so message 19 is
        // still sent, with a null obj.
        try {
            // アカウントタイプ0かつメールボックスタイプ16の場合は全メッセージ一覧を取得
            if ((accountType == 0)
                    && (mailboxType == 16)) {
                all = activity.getAllMessageList();
                isSelect = false;
            }
            // それ以外は選択位置のメッセージ一覧を取得
            else {
                m = MailListActivity.loadMessageList(activity, selectedIndex, 1, MailCommonUtil.maxItems);
                isSelect = true;
            }

        } catch (Exception e) {
            // Any failure is logged and swallowed, so the Handler always gets a message.
            Log.e("AcmeApp", "Fail to " + " getMessageInfo");
            e.printStackTrace();
        }

        // The interrupt flag is checked only after loading, so an interrupted load still runs to
        // the end but its result is discarded.
        if (!this.isInterrupted()) {

            // ローカルメッセージを作る
            Message msg = new Message();

            Log.e("MailListActivity", "===========isInterrupted");
            // 選択したフォルダ一覧を取得
            if (isSelect) {
                // 一覧を取得できた場合
                if (m != null && m.size() > 0) {
                    // An empty list is sent as null, so the receiver only has to check obj against
                    // null; for example, zero messages gives obj = null.
                    msg.obj = m;
                } else {
                    msg.obj = null;
                }
            }
            //全て取得の場合
            else {
                // 一覧を取得できた場合
                if (all != null && all.size() > 0) {
                    // The full-list case follows the same rule: an empty or failed result is sent
                    // as null.
                    msg.obj = all;
                } else {
                    msg.obj = null;
                }
            }

            // 一覧取得のメッセージを設定
            msg.what = 19;
            // 選択位置
            msg.arg1 = selectedIndex;
            // 一覧取得のメッセージを送信
            handler.sendMessage(msg);
        } else {
            Log.e("MailListActivity", "===========close dialog");

            // Message 21 carries no list or index.
            Message msg = new Message();
            // 統合一覧中断のメッセージを設定
            msg.what = 21;
            // 統合一覧中断のメッセージを送信
            handler.sendMessage(msg);
        }
    }
}
