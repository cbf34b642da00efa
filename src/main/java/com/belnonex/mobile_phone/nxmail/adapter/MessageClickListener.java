/*
 * Opens SMSDetailActivity when a chat row is clicked, passing the message id, the list size, the
 * row's position counted from the end of the list, and a fixed "from" value of 2.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.activity.SMSDetailActivity;
import com.belnonex.mobile_phone.nxmail.model.ListItem;

class MessageClickListener implements View.OnClickListener {
	final ListItem message;
	final int position;
	final ChatAdapter owner;

	MessageClickListener(ChatAdapter owner, ListItem message, int position) {
		this.owner = owner;
		this.message = message;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		Bundle bundle = null;

		intent.setClass(owner.context, SMSDetailActivity.class);
		bundle = new Bundle();
		bundle.putLong("messageId", message.getMessageId());
		bundle.putInt("mailcount", owner.items.size());
		// The position is counted from the end of the list: with 10 items, position 0 becomes 9
		// and position 9 becomes 0.
		bundle.putInt("position", owner.items.size() - position - 1);
		bundle.putInt("from", 2);

		intent.putExtras(bundle);
		owner.context.startActivity(intent);
	}
}
