package com.belnonex.mobile_phone.nxmail.view;

/**
 * テーブルレイアウトに並んだポップアップのアイテムをクリックした時にメインに通知するインターフェース
 * 
 */
public interface PopupItemListener {

	/**
	 * 選択されたアイテムの位置を通知を受け取る
	 * 
	 * @param position
	 *            選択位置
	 */
	public abstract void onItemClick(int position);
}
