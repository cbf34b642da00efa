/*
 * Thread whose run posts a single message with what set to 1 to the view's handler, so the closing
 * work runs on that handler's thread instead of this one.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.os.Message;

/**
 * アニメーションスレッドクラス
 * 
 */
class AnimationCloseThread extends Thread {

	/**
	 * アニメーションビュー
	 */
	final MailAnimationView animationView;

	/**
	 * コンストラクタ
	 * 
	 * @param animationView
	 *            アニメーションビュー
	 */
	AnimationCloseThread(MailAnimationView animationView) {
		this.animationView = animationView;
	}

	/**
	 * アニメーション処理実行
	 */
	@Override
	public void run() {

		// ハンドラへ通知を送る
		Message m = new Message();
		// AnimationHandler in this package treats what == 1 as its close request and ignores other
		// values.
		m.what = 1;
		animationView.handler.sendMessage(m);
	}
}
