/*
 * Palette click listener for the background colour. The clicked position picks a colour from
 * MailConstants.colorPalette for the owner popup's body editor, and also for the editor border
 * image when the popup belongs to a MailWriterActivity. It then posts a message with arg2 = 12,
 * which is 11 in the font colour listener.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailWriterActivity;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;

/**
 * テーブルレイアウトに並んだポップアップのアイテムをクリックした時のイベントリスナ
 * 
 */
class ColorItemClickListener implements AdapterView.OnItemClickListener {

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
	ColorItemClickListener(PalettePopupMenu owner) {
		this.owner = owner;
	}

	/**
	 * クリックした時のアクション
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 背景色をセットする
		owner.bodyEdit.setBackgroundColor(MailConstants.colorPalette[position]);

		// メール作成画面の場合は枠線の色も変える
		if (owner.activity instanceof MailWriterActivity) {
			ImageView border = (ImageView) owner.activity
					.findViewById(R.id.mailwriter_layout_edit_border);
			border.setBackgroundColor(MailConstants.colorPalette[position]);
		}

		// ハンドラへ通知する
		Message msg = new Message();
		msg.arg2 = 12;
		owner.handler.sendMessage(msg);
	}
}
