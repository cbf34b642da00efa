/*
 * Handler that closes the animation screen when it receives what == 1. It returns the activity's
 * own launching intent with type 1 and the view's label as filterName under RESULT_CANCELED, then
 * finishes the activity; other messages do nothing.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * アニメーションスレッド通知用ハンドラ
 * 
 */
class AnimationHandler extends Handler {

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
	AnimationHandler(MailAnimationView animationView) {
		this.animationView = animationView;
	}

	/**
	 * メッセージ受信通知
	 * 
	 * @param msg
	 *            メッセージ
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// getIntent gives the intent that started the activity, so any extras it already
			// carried go back with the two added here.
			Intent it = animationView.activity.getIntent();
			it.putExtra("type", 1);
			it.putExtra("filterName", animationView.label);
			animationView.activity.setResult(Activity.RESULT_CANCELED, it);
			animationView.activity.finish();
			break;
		default:
			break;

		}
		super.handleMessage(msg);
	}
}
