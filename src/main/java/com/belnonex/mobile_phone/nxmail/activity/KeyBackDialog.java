/*
 * Progress dialog that asks the mail core to stop running work when the back key is pressed, then
 * lets the normal back handling run. setMode picks which cancel call is made: 1 uses cancelAll2, 2
 * uses cancelAll, and any other value cancels nothing. A MailException from either call is only
 * logged.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.view.KeyEvent;


import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import android.app.ProgressDialog;

class KeyBackDialog extends ProgressDialog {

	final AccountSetPreferenceActivity activity;
	private int mode = 0;


	public KeyBackDialog(AccountSetPreferenceActivity accountsetpreferenceactivity, Context context,int themeResId) {
		super(context, themeResId);
		activity = accountsetpreferenceactivity;
	}

	/**
	 * Must be called before the back key is pressed; until then the mode is 0 and back cancels no
	 * work.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				Context appContext = activity.getApplicationContext();
				if (mode == 1){
					MailCoreFacade.cancelAll2(appContext);
				}else if (mode == 2){
					long accountId = activity.accountId;
					MailCoreFacade.cancelAll(appContext);
				}
			} catch (MailException e) {
				e.printStackTrace();
			}
		}
		// Runs in every case, including after a failed cancel call.
		return super.onKeyDown(keyCode, event);
	}
}
