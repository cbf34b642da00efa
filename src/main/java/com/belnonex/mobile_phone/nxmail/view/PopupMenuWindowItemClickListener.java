/*
 * Forwards the position fixed at construction to the popup's item listener and then dismisses the
 * popup window, so the item's action runs before the popup closes. With no listener set, a click
 * only closes it.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.view.View;

/**
 * テーブルレイアウトに並んだポップアップのアイテムをクリックした時のイベントリスナ
 * 
 */
class PopupMenuWindowItemClickListener implements View.OnClickListener {

	/**
	 * ポップアップ
	 */
	final PopupMenuWindow popup;

	/**
	 * ポジション
	 */
	final int position;

	/**
	 * コンストラクタ
	 * 
	 * @param popup
	 *            ポップアップ
	 * @param position
	 *            リスト位置
	 */
	PopupMenuWindowItemClickListener(PopupMenuWindow popup, int position) {
		this.popup = popup;
		this.position = position;
	}

	/**
	 * クリックした時のアクション
	 */
	@Override
	public void onClick(View v) {

		// 登録されたリスナに実行を移譲させる
		if (popup.itemListener != null) {
			popup.itemListener.onItemClick(position);
		}

		// 最後にポップアップを閉じる
		popup.popupWindow.dismiss();
	}
}
