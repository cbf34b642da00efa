/*
 * Popup menu shown from the folder list for one folder, offering default-folder actions and
 * per-kind edit actions; every click goes to the listener passed to the constructor. The
 * constructor inflates three layouts up front and stores them in popupsByType under keys 0, 1 and
 * 2. showAt picks one of them by folder type and kind, sets the default label text, measures the
 * layout and places it beside the anchor with a matching up or down animation. getFolder returns
 * the folder from the latest showAt, so click handlers can tell which folder the menu was opened
 * for.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FolderItem2;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * フォルダ一覧画面ーフォルダ編集PopUpMenu
 */

public class FolderEditPopupMenu extends PopupBase {

    /**
     * Keys 0, 1 and 2 map to the PopupItemHolder entries built in the constructor; showAt reads
     * them back with casts because the map is untyped.
     */
    Map popupsByType;
    private int animationMode;
    private View contentView3;
    private TextView defaultLabel;

    private FolderItem2 folder;

    private int popupWidth = 0;

    public FolderEditPopupMenu(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.popupsByType = new HashMap<>();
        this.context = context;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layoutBuiltin = (ViewGroup) layoutInflater.inflate(R.layout
                .folderlist_folder_edit_popup_builtin, null);
        PopupItemHolder holderBuiltin = new PopupItemHolder();
        layoutBuiltin.findViewById(R.id.builtin_folder_set_default_item).setOnClickListener(onClickListener);
        holderBuiltin.view = layoutBuiltin;
        holderBuiltin.label = (TextView) layoutBuiltin.findViewById(R.id.builtin_folder_set_default_label);
        popupsByType.put(0, holderBuiltin);

        PopupItemHolder holderFilter = new PopupItemHolder();
        ViewGroup layoutFilter = (ViewGroup) layoutInflater.inflate(R.layout.folderlist_folder_edit_popup_filter, null);
        layoutFilter.findViewById(R.id.filter_set_default_item).setOnClickListener(onClickListener);
        layoutFilter.findViewById(R.id.filter_edit_item).setOnClickListener(onClickListener);
        layoutFilter.findViewById(R.id.filter_remove_item).setOnClickListener(onClickListener);
        holderFilter.view = layoutFilter;
        holderFilter.label = (TextView) layoutFilter.findViewById(R.id.filter_set_default_label);
        popupsByType.put(1, holderFilter);

        PopupItemHolder holderGarbage = new PopupItemHolder();
        ViewGroup layoutGarbage = (ViewGroup) layoutInflater.inflate(R.layout
                .folderlist_folder_edit_popup_garbage, null);
        layoutGarbage.findViewById(R.id.garbage_set_default_item).setOnClickListener(onClickListener);
        layoutGarbage.findViewById(R.id.garbage_set_detail_item).setOnClickListener(onClickListener);
        holderGarbage.view = layoutGarbage;
        holderGarbage.label = (TextView) layoutGarbage.findViewById(R.id.garbage_set_default_label);
        popupsByType.put(2, holderGarbage);

        // アニメーションモード（5: 画面上の位置に応じて自動選択）
        animationMode = 5;
    }

    public void showAt(View anchor, FolderItem2 f) {
        // Stores f before anything else so getFolder matches the folder on screen; f must be
        // non-null because its type is read at once.
        folder = f;
        // Index selection: type 1 with an id other than 1 takes 1, and type 0 with kind 4 takes 2.
        // Every other combination, including type 1 with id 1, falls back to 0.
        int idx = 0;
        switch (folder.getType()) {
            case 1:
                if (folder.getId() != 1L) {
                    idx = 1;
                }
                break;
            case 0:
                switch (folder.getKind()) {
                    case 4: // ゴミ箱
                        idx = 2;
                        break;
                }
                break;
        }
        contentView3 = ((PopupItemHolder) popupsByType.get(idx)).view;

        defaultLabel = ((PopupItemHolder) popupsByType.get(idx)).label;
        // Wrap-content params are set on each call before setContentView, so whichever layout was
        // chosen sizes to its own content.
        contentView3.setLayoutParams(new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setContentView(contentView3);

        // The same label view switches between the cancel-default and set-default text according
        // to folder.isDefault().
        if (folder.isDefault()) {
            defaultLabel.setText(R.string.folder_cancel_default);
        } else {
            defaultLabel.setText(R.string.folder_set_default);
        }

        prepareWindow();
        // アンカービューの位置を取得
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int ank_left = location[0];
        int ank_top = location[1];
        int ank_right = location[0] + anchor.getWidth();
        int ank_bottom = location[1] + anchor.getHeight();

        Rect anchorRect = new Rect(ank_left, ank_top, ank_right, ank_bottom);
        // 見積もりメニューのウィンドウサイズを取得
        int actionbarOffset = MailUtil.getContentTopOffset(context);
        contentView3.measure(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int height = contentView3.getMeasuredHeight();
        // Recomputed on every call from whichever layout was chosen; the measured height also
        // decides whether the menu opens above the anchor.
        popupWidth = contentView3.getMeasuredWidth();

        // 画面幅
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // XY座標を計算
        int xPos;
        int yPos;

        // Example: screen width 1080, popup width 400, anchor left 800. Since 800 + 400 exceeds
        // 1080, xPos = 800 - (400 + 800 - 1080) - 10 = 670, which leaves the right edge 10 px
        // inside the screen. Otherwise the popup is centred on the anchor and pushed right to at
        // least 10.
        if (anchorRect.left + popupWidth > screenWidth) {
            // アンカービューの左にメニュー表示
            xPos = (anchorRect.left - (popupWidth + anchorRect.left - screenWidth)) - 10;
        } else {
            xPos = anchorRect.centerX() - popupWidth / 2;
            if (xPos < 10) {
                xPos = 10;
            }
        }

        // Opens above only when the popup height plus 10 fits in half the space above the anchor.
        // For height 300 and anchor top 700, 310 < 350, so it goes above; with top 600, 310 < 300
        // is false and it goes below. Both yPos forms subtract the MailUtil.getContentTopOffset
        // value.
        boolean onTop = (height + 10) < (anchorRect.top) / 2;
        if (!onTop) {
            // アンカービューの下にメニュー表示
            yPos = anchorRect.bottom - MailUtil.dpToPx(context, 7) - actionbarOffset; // アンカービューに密着してポップアップが表示

        } else {
            // アンカービューの上にメニュー表示
            yPos = anchorRect.top - MailUtil.dpToPx(context, 10) - height -
                    actionbarOffset;
        }

        // アニメーションを設定
        int xCenter = anchorRect.centerX(); // アンカービューの中心のX座標
        // animationMode is set only to 5, in the constructor, so only the automatic branch runs
        // here. It splits the screen into quarters: width 1080 gives 270 and 810, so an anchor
        // centre up to 270 animates from the left, 271 to 809 from the centre, and 810 or more
        // from the right, each in the up or down variant chosen by onTop.
        switch (animationMode) {
            case 1: // 左
                popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
                        : R.style.Animations_PopDownMenu_Left);
                break;
            case 2: // 右
                popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
                        : R.style.Animations_PopDownMenu_Right);
                break;
            case 4: // 反転
                popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Reflect
                        : R.style.Animations_PopDownMenu_Reflect);
                break;
            case 3: // 中央
                popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
                        : R.style.Animations_PopDownMenu_Center);
                break;
            case 5: // 自動
                int w1 = screenWidth / 4;
                int w2 = screenWidth / 4 * 3;
                if (xCenter <= w1) { // 左端
                    popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
                            : R.style.Animations_PopDownMenu_Left);
                } else if (xCenter > w1 && xCenter < w2) { // 画面中央
                    popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
                            : R.style.Animations_PopDownMenu_Center);
                } else { // 右端
                    popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
                            : R.style.Animations_PopDownMenu_Right);
                }
                break;
        }

        // Menu表示
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    /**
     * フォルダを返します。
     *
     * @return
     */
    public FolderItem2 getFolder() {
        return folder;
    }

    /**
     * 表示中かどうかを返します。
     *
     * @return boolean 表示中の場合、true;<br/>
     * 非表示の場合、false;<br/>
     */
    public boolean isShowing() {
        // Reports the PopupBase window's own showing state rather than a flag kept in this class.
        return popupWindow.isShowing();
    }
}
