/*
 * Receives broker callbacks for the mail list. The general result callback does nothing, and the
 * roaming check posts an AttachmentSaveRunnable, carrying the account id and sync options, onto
 * the activity's handler.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;

class MailListCallbackListener
   implements MailBrokerListener
{
	final MailListActivity activity;

	MailListCallbackListener(MailListActivity mailListActivity)
	{
		super();
		this.activity = mailListActivity;
		}

	@Override
	public void mailBrokerCallback(int operation, int status, FetchResult result)
	{
	}

    // モバイル通信時の通信確認
    @Override
    public void checkRoamingCallback(SyncOptions syncoptions, final long accountId)
	{
		// Posting defers the runnable to the handler's looper instead of running it inside the
		// callback.
		activity.handler.post(new AttachmentSaveRunnable(this, accountId, syncoptions));
	}
}
