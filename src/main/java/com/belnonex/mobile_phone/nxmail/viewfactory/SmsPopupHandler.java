/*
 * Re-enables the view given to setView when a message's bundle holds "popupmenu" under the key
 * "message". setView must be called before such a message arrives.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class SmsPopupHandler extends Handler {

	final SmsDetailViewFactory factory;

	SmsPopupHandler(SmsDetailViewFactory factory) {
		this.factory = factory;
	}

	private View mView;

	public void setView(View view) {
		this.mView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		Bundle bundle = msg.getData();

		String res = bundle.getString("message", null);

		if (res.equals("popupmenu")) {
			mView.setEnabled(true);
		}
	}

}
