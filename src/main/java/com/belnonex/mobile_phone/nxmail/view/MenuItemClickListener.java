/*
 * Click listener for one popup row. It hands its fixed position to popup.host.handleAction when a
 * host is set, then dismisses the popup window, which also happens when no host is set.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.view.View;

/**
 * テーブルレイアウトに並んだポップアップのアイテムをクリックした時のイベントリスナ
 * 
 */
class MenuItemClickListener implements View.OnClickListener {

	/**
	 * ポップアップ
	 */
	final PalettePopupMenu popup;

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
	MenuItemClickListener(PalettePopupMenu popup, int position) {
		this.popup = popup;
		this.position = position;
	}

	/**
	 * クリックした時のアクション
	 */
	@Override
	public void onClick(View v) {

		// 登録されたリスナに実行を移譲させる
		if (popup.host != null) {
			popup.host.handleAction(position);
		}

		// 最後にポップアップを閉じる
		popup.popupWindow.dismiss();
	}
}
