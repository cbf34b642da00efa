/*
 * When a popup on the folder grid closes while the folder edit menu is not showing, removes the
 * drag overlay image if it was added. Unless a drag is still in progress, it also clears
 * dragPosition and dragView and refreshes the adapter.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.widget.PopupWindow;

import com.belnonex.mobile_phone.nxmail.activity.FoldersNavigationBaseViewActivity;

/**
 * ポップアップが閉じられた際に呼び出されるリスナー
 */
class FoldersDismissListener implements PopupWindow.OnDismissListener {

    final FoldersNavigationGridView grid;

    FoldersDismissListener(FoldersNavigationGridView p) {
        grid = p;
    }

    @Override
    public void onDismiss() {
        // メニューが表示されている場合はフォルダドラッグはしない
        if (!FoldersNavigationBaseViewActivity.folderEditPopupMenu.isShowing()) {
            // オーバレイが表示されている場合
            if (grid.dragImageAdded) {
                grid.windowManager.removeView(grid.dragImageView);
                grid.dragImageAdded = false;
                // ドラッグ操作中の場合はAdapterの再読み込みをしない
                if (grid.dragging) {
                    // Returning here keeps the drag position and drag view intact for the drag
                    // that is still running.
                    return;
                }
                grid.dragPosition = -1;
                grid.dragView = null;
                grid.adapter.notifyDataSetChanged();
            }
        }
    }

}
