/*
 * Implements the mail broker listener with empty methods, so roaming checks and fetch results
 * delivered to it have no effect; the constructor ignores its loader argument.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;

class EmptyMailCallback
		implements MailBrokerListener
{
	EmptyMailCallback( MailInfoLoader mailInfoLoader )
	{
	}

	public void checkRoamingCallback( SyncOptions options, long param2 )
	{
	}

	public void mailBrokerCallback( int param1, int param2, FetchResult fetchResult )
	{
	}
}
