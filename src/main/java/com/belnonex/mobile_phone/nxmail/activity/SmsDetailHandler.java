/*
 * Handles UI messages for the SMS detail screen by their "msg" string. "reply" enables the reply
 * menu item, while "Right", "Left" and any other value change nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;

class SmsDetailHandler extends Handler {
	private final SMSDetailActivity activity;

	SmsDetailHandler(SMSDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	/**
	 * 根据消息内容启用回复菜单
	 */
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		String key = msg.getData().getString("msg");
		if (key.equals("Right") || key.equals("Left")) {
		} else if (key.equals("reply")) {
			activity.replyMenuItem.setEnabled(true);
		}
	}
}
