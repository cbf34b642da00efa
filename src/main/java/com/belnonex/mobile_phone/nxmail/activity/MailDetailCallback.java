/*
 * Broker callback for the mail detail screen. Roaming checks are handed to CallbackRunnable, and
 * for operation 20 the read-state result is only logged.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;

class MailDetailCallback implements MailBrokerListener {
	final MailDetailActivity activity;

	MailDetailCallback(MailDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void checkRoamingCallback(SyncOptions syncOptions, long lastSyncTime) {

		// new Handler() binds to the calling thread's Looper, so the runnable runs on that thread,
		// and that thread must have a Looper.
		Handler handler = new Handler();
		handler.post(new CallbackRunnable(this, lastSyncTime, syncOptions));
	}

	@Override
	public void mailBrokerCallback(int operation, int status, FetchResult result) {
		if (operation == 20) {
			// Within operation 20, only statuses 5 and -1 are logged; every other status is
			// ignored.
			if (status == 5) {
				Log.i("MailDetailActivity",
						"change read state success");
			} else if (status == -1) {
				Log.i("MailDetailActivity",
						"change read state error");
			}
		}

	}

}
