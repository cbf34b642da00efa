/*
 * Thread that refreshes the new-mail count for the context given at construction. start() must be
 * used for it to run off the caller's thread.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;

import com.belnonex.mobile_phone.nxmail.privacy.NewMailCountNotifier;

class PrivacyCheckThread extends Thread {

	private Context context;

	PrivacyCheckThread(Context con) {
		super();
		context = con;
	}

	@Override
	public void run() {
		NewMailCountNotifier.refreshNewMailCount(context);
	}

}
