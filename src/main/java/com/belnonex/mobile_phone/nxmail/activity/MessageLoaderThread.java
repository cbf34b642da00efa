/*
 * Worker thread that loads one page of list entries, [start, start + count), for a screen
 * position. It hands the result to the given handler with what set to 2 and arg1 set to that
 * position.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;

import java.util.List;

/**
 * メール一覧を取得する別スレッド.
 */
class MessageLoaderThread extends Thread {
    /** 参照先アクティビティ */
    final MailListActivity activity;

    public Handler handler;
    private int position;
    private int start;
    private int count;
    private int folderType = 0;

    private int folderKind = 0;

    public MessageLoaderThread(MailListActivity parent, Handler handler, int position, int start, int count) {
        super();
        this.activity = parent;
        this.handler = handler;
        this.position = position;
        this.start = start;
        this.count = count;
        // Folder type and state are read from the current screen at construction, on the caller's
        // thread, so a later screen change does not alter the branch chosen in run.
        folderType = activity.mailList.get(activity.scrollLayout.currentScreen).getType();
        folderKind = activity.mailList.get(activity.scrollLayout.currentScreen).getState();
    }

    @Override
    public void run() {
        // [start, start + count) の範囲で一覧を取得する
        List list = null;
        List list2 = null;
        try {
            // Any exception, including an interrupted sleep, is only logged and leaves the list
            // null.
            Thread.sleep(500);

            // SMSの一覧表示場合
            if (folderType == 0 && folderKind == 16) {
                list2 = MailDataManager.getInstance().getSmsList(this.activity, start, count);

            } else if (activity.allIds.length <= 0 && activity.selectedIds2.length <= 0) {
                list = MailListActivity.loadMessageList(this.activity, position, start, count);

            } else if (activity.allIds.length > 0) {
                list = this.activity.loadMessagesByIds(start, count, activity.allIds);

            } else {
                list = MailListActivity.loadMessageList(this.activity, position, start, count);
            }
        } catch (Exception e) {
            Log.e("MailListActivity", "Fail to  getMessageInfo");
        }

        Message msg = new Message();
        // An empty list is sent as null, so the handler receives null both when nothing matched
        // and when loading failed.
        if (folderType == 0 && folderKind == 16) {
            if (null != list2 && list2.size() > 0) {
                msg.obj = list2;
            } else {
                msg.obj = null;
            }
        } else {
            if (null != list && list.size() > 0) {
                msg.obj = list;
            } else {
                msg.obj = null;
            }
        }
        msg.what = 2;
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

}
