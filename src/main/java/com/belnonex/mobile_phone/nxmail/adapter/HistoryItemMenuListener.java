/*
 * Handles a tap on one row of a PopupMenuAdapter in mode 2, where index is the tapped row. It
 * reads the adapter's handler, popup and activity and the two values the adapter was built with.
 * The delete decision goes to DeleteDialogClickListener or HistoryDeleteCancelListener.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.os.Message;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.AlertDialog;


/**
 * 弹出菜单项点击：第0项发送消息并关闭弹窗，第1项弹出删除确认对话框
 * 
 */
class HistoryItemMenuListener implements View.OnClickListener {
	final PopupMenuAdapter popupMenuAdapter;

	final int index;

	HistoryItemMenuListener(PopupMenuAdapter popupMenuAdapter, int index) {
		this.popupMenuAdapter = popupMenuAdapter;
		this.index = index;
	}

	public void onClick(View view) {
		if (index == 0) {
			Message message = new Message();
			message.what = 7;
			// arg1 and arg2 pass on the checkedIndex and actionArg given to the adapter's
			// constructor.
			message.arg1 = popupMenuAdapter.checkedIndex;
			message.arg2 = popupMenuAdapter.actionArg;
			popupMenuAdapter.handler.sendMessage(message);
			popupMenuAdapter.popupWindow.dismiss();
		} else if (index == 1) {
			// The popup stays open while the confirmation dialog is shown.
			AlertDialog.Builder builder = new AlertDialog.Builder(popupMenuAdapter.activity, R.style.alertDialogstyle);
			builder.setTitle(R.string.mailaddress_delete);
			builder.setMessage(popupMenuAdapter.activity.getString(R.string.message1));
			builder.setPositiveButton(popupMenuAdapter.activity.getString(R.string.ok), new DeleteDialogClickListener(this));
			builder.setNegativeButton(popupMenuAdapter.activity.getString(R.string.cancel), new HistoryDeleteCancelListener(this));
			builder.create();
			builder.show();
		}
	}
}
