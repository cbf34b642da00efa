/*
 * Loads the saved templates for the template backup/restore screen and shows them in its list.
 * runInBackground turns each template record into a SelectableItem in items. onFinished then adds
 * the list's footer spacer if there are items and none exists yet, removes it when there are none,
 * and installs a new adapter over items.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AttachmentInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TemplateUtility;
import com.belnonex.mobile_phone.nxmail.adapter.TemplateExportAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.ProgressTask;
import com.belnonex.mobile_phone.nxmail.model.SelectableItem;

import java.util.ArrayList;
import java.util.List;
import lib.ui.common.widget.ListFooterUtil;

/**
 * <p>テンプレートバックアップ・復元画面に表示するテンプレートを読み込むタスク</p>
 */
class TemplateFileLoadTask extends ProgressTask {

    // アクティビティ
    final TemplateFileExportAndDeleteActivity activity;

    // リストアイテム一覧
    List items = new ArrayList();

    // リストアイテム
    SelectableItem currentItem;

    /**
     * コンストラクタ
     * 
     * @param activity
     *            テンプレートバックアップ・復元画面
     * @param context
     *            コンテキスト
     * @param titleId
     *            タイトルID
     * @param cancelable
     *            キャンセル可否
     */
    TemplateFileLoadTask(TemplateFileExportAndDeleteActivity activity,
            Context context, int titleId, boolean cancelable) {

        // The title id and cancelable flag go to ProgressTask, which shows the progress while the
        // task runs.
        super(context, titleId, cancelable);
        this.activity = activity;
    }

    /**
     * Builds one SelectableItem per template, copying id, name (the template path), thumbnail (the template url) and size; an empty result
     * leaves items empty.
     */
    @Override
    public void runInBackground() {

        // テンプレート一覧を取得
        AttachmentInfo[] mailAttachs = TemplateUtility.listTemplates(activity);

        // リストアイテムデーターを更新する
        for (int i = 0; i < mailAttachs.length; i++) {
            // currentItem always ends up holding the last item built, and each iteration replaces
            // it with a new instance.
            currentItem = new SelectableItem();
            currentItem.setId(mailAttachs[i].getId());
            currentItem.setName(mailAttachs[i].getPath());
            currentItem.setThumbnailPath(mailAttachs[i].getUrl());
            currentItem.setSize(mailAttachs[i].getSize());

            // Items keep the order that listTemplates returns.
            items.add(currentItem);
        }
    }

    @Override
    public void onFinished() {

        // リストコントロールにリストアイテムを表示する
        if (items.size() > 0) {
            // The footer is added only once; footerView records that it already exists, so
            // repeated runs do not stack spacers.
            if (activity.footerView == null) {

                // リストの最後にダミー領域を追加
                activity.footerView = ListFooterUtil
                        .addFooterView(activity, activity.listView, null);
            }
        } else {
            // With no templates, the spacer is removed and the field is cleared, so a later
            // non-empty load adds it again.
            if (activity.footerView != null) {

                // リストから最後のダミー領域を削除
                activity.listView.removeFooterView(activity.footerView);
                activity.footerView = null;
            }
        }
        // A fresh adapter is set on every finish, replacing whatever list was shown before.
        activity.listView.setAdapter(new TemplateExportAdapter(activity, items));
    }

    /**
     * Errors are ignored here; this method neither updates the list nor shows a message.
     */
    @Override
    public void onError(Throwable ex) {
    }
}
