/*
 * When run, shows the activity's progress dialog only if the watched thread is still alive and the
 * dialog exists. Before showing it, stores the current multi-window state in
 * MailCommonUtil.sdcardChecked.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

class ShowProgressRunnable implements Runnable {

	final Thread thread;
	final FoldersNavigationBaseViewActivity activity;

	ShowProgressRunnable(
			FoldersNavigationBaseViewActivity activity,
			Thread thread) {
		super();
		this.activity = activity;
		this.thread = thread;
	}

	@Override
	public void run() {
		if (thread.isAlive() && activity.progressDialog != null) {
			MailCommonUtil.sdcardChecked = activity.isInMultiWindowMode();
			activity.progressDialog.show();
		}
	}

}
