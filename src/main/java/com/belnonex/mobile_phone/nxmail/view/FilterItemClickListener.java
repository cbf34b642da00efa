/*
 * Palette click listener for the text colour. The clicked position picks a colour from
 * MailConstants.colorPalette for the body editor's font, then posts a message to the owner's
 * handler with arg2 = 11, where the background listener uses 12.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.belnonex.mobile_phone.nxmail.util.MailConstants;

/**
 * テーブルレイアウトに並んだポップアップのアイテムをクリックした時のイベントリスナ
 * 
 */
class FilterItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * ポップアップ
	 */
	final PalettePopupMenu owner;

	/**
	 * コンストラクタ
	 * 
	 * @param owner
	 *            ポップアップ
	 */
	FilterItemClickListener(PalettePopupMenu owner) {
		this.owner = owner;
	}

	/**
	 * クリックした時のアクション
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 文字色をセットする
		owner.bodyEdit.setFontColor(MailConstants.colorPalette[position]);

		// ハンドラへ通知する
		Message msg = new Message();
		msg.arg2 = 11;
		owner.handler.sendMessage(msg);
	}
}
