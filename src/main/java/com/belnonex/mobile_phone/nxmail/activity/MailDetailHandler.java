/*
 * Loads mail bodies into the detail pager's views in response to Handler messages. Each message's
 * "load" extra chooses the work: 0 loads the first view, 1 sets up the views on both sides, and 2
 * loads the last view. After any message, every view whose body layout holds a web view tagged 0
 * is resumed, and the activity's first-change flag is cleared.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.view.HtmlWebView;
import com.belnonex.mobile_phone.nxmail.R;

class MailDetailHandler extends Handler {

    /**
     * Detail screen whose mViewList and mMessageInfos are indexed in parallel: view i shows
     * message i.
     */
    final MailDetailActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity メール詳細アクティビティ
     */
    public MailDetailHandler(MailDetailActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 読み込み指示に応じてビューを更新する
     * 
     * @param msg 読み込み指示("load")を含むメッセージ
     */
    @Override
    public void handleMessage(Message msg) {
        // Bundle.getInt returns 0 when "load" is missing, so a message without it is treated as
        // case 0.
        super.handleMessage(msg);
        // 読み込み指示(0:1つ目のビュー, 1:両側ビューの初期化, 2:最後のビュー)
        int load = msg.getData().getInt("load");

        // 読み込み指示を判定
        switch (load) {
        // Requires at least one view and one message info.
        case 0:
            // 1つビューに本文をロード
            activity.loadView(activity.mViewList.get(0), activity.mMessageInfos
                    .get(0));
            break;

        // After the first two-side setup, the first-show flag is set to false so later passes see
        // it as already shown.
        case 1:
            // 2つビューを初期化
            activity.initTwoSides();
            
            if (activity.isDialogFirstShowed) {
                activity.isDialogFirstShowed = false;
            }
            break;

        // The last view is at index 1 when only two views exist and at index 2 otherwise; with
        // three views, the third is loaded.
        case 2:
            // 最後のビューに本文をロード
            if (activity.mViewList.size() == 2) {
                activity.loadView(activity.mViewList.get(1), activity.mMessageInfos.get(1));
            } else {
                activity.loadView(activity.mViewList.get(2), activity.mMessageInfos.get(2));
            }
            break;

        default:
            break;
        }
        
        // 本文LinearLayout取得してwebviewがあればresume
        for(int i = 0;i < activity.mViewList.size();i++){
            // The tag is the boxed Integer 0, which findViewWithTag matches with equals; views
            // without such a child are skipped.
            if (((LinearLayout) activity.mViewList.get(i).findViewById(R.id.maildetail_web_ll))
                    .findViewWithTag(0) != null) {
                ((HtmlWebView) activity.mViewList.get(i)
                        .findViewById(R.id.maildetail_web_ll).findViewWithTag(0)).onResume();
            }
        }

        // Cleared after every message, whatever its load value.
        activity.viewPagerFirstchange = false;
    }
}
