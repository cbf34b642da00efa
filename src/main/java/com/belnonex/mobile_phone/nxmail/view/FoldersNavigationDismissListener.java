/*
 * When a popup closes while the folder list is dragging and the static folder edit popup is not
 * showing, it removes the floating drag image from the window manager and ends the drag. If
 * dragStarted is false, it also clears the dragged position and view and refreshes the adapter.
 * folderEditPopupMenu must be non-null when this runs.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.widget.PopupWindow;

import com.belnonex.mobile_phone.nxmail.activity.FoldersNavigationBaseViewActivity;

/**
 * ポップアップ終了時にドラッグを取り消すリスナー
 * 
 */
class FoldersNavigationDismissListener implements PopupWindow.OnDismissListener {

	/**
	 * フォルダリストビュー
	 */
	final FoldersNavigationListView listView;

	/**
	 * コンストラクタ
	 *
	 * @param listView
	 */
	FoldersNavigationDismissListener(FoldersNavigationListView listView) {
		this.listView = listView;
	}

	/**
	 * ドラッグをキャンセルする
	 *
	 */
	@Override
	public void onDismiss() {
		// ドラッグをキャンセルする
		if (!FoldersNavigationBaseViewActivity.folderEditPopupMenu.isShowing()
				&& listView.dragging) {
			listView.windowManager.removeView(listView.dragImageView);
			listView.dragging = false;
			if (!listView.dragStarted) {
				listView.draggedPosition = -1;
				listView.draggedView = null;
				listView.adapter.notifyDataSetChanged();
			}
		}
	}
}
