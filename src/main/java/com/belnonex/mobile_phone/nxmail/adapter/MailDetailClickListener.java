/*
 * Opens MailDetailActivity for one row of a MessageListAdapter and finishes the current screen.
 * The adapter's context must be an Activity, or the cast fails after the detail screen has already
 * started.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.activity.MailDetailActivity;
import com.belnonex.mobile_phone.nxmail.model.FolderItem;

/**
 * 打开邮件详情
 * 
 * 
 */
class MailDetailClickListener implements View.OnClickListener {
	final MessageListAdapter adapter;

	final FolderItem item;

	final int position;

	MailDetailClickListener(MessageListAdapter adapter, FolderItem item, int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}

	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this.adapter.context, MailDetailActivity.class);
		Bundle bundle = new Bundle();
		// The ids come from the FolderItem getters as they stand: messageId from getMessageCount,
		// accountId from getDateMillis and folderId from getTotalBytes. The from extra is always 2
		// here.
		bundle.putLong("messageId", this.item.getMessageCount());
		bundle.putLong("accountId", this.item.getDateMillis());
		bundle.putLong("folderId", this.item.getTotalBytes());
		bundle.putInt("position", this.position);
		bundle.putInt("mailcount", this.adapter.items.size());
		bundle.putInt("from", 2);
		intent.putExtras(bundle);
		Log.i("DetailAdapter", "messageId = " + this.item.getMessageCount() + " accountId = " + this.item.getDateMillis() + " folderId = " + this.item.getTotalBytes()
				+ " position = " + this.position);
		this.adapter.context.startActivity(intent);
		((Activity) this.adapter.context).finish();
	}
}
