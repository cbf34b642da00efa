/*
 * Handler that turns parts of the mail writer back on when asked. Message 0 re-enables the
 * attachment, insert, BCC and add-file buttons and the address container. Message 1 re-enables the
 * save and send menu items.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;

class MailWriterDelayHandler extends Handler
{
	final MailWriterActivity activity;

	MailWriterDelayHandler(MailWriterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 0 :
				activity.attachButton2.setEnabled(true);
				activity.insertButton.setEnabled(true);
				activity.phoneBookBccButton.setEnabled(true);
				activity.addFileButton.setEnabled(true);
				activity.addressContainer.setEnabled(true);
				break;
			case 1 :
				activity.saveMenuItem.setEnabled(true);
				activity.sendMenuItem.setEnabled(true);
				break;
		}
	}
}
