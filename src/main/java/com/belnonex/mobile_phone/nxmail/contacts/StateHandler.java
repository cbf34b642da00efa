/*
 * Turns messages into popup visibility on the handler's thread. Message 1 hides it, message 2
 * falls out of the switch and shows it, and others are ignored.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.os.Handler;
import android.os.Message;

class StateHandler extends Handler
{
	final ZoomPopup owner;

	StateHandler( ZoomPopup owner )
	{
		this.owner = owner;
	}

	public void handleMessage( Message message )
	{
		switch (message.what)
		{
			default:
				return;
			case 1:
				owner.setPopupVisible( false );
				return;
			case 2:
		}
		owner.setPopupVisible( true );
	}
}
