/*
 * Runnable that holds one MessageInfo and, when run, passes it to the mail detail activity's
 * noticWidget method.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;

class MailDetailNoticeRunnable implements Runnable
{
	final MailDetailActivity activity;
	final MessageInfo info;

	MailDetailNoticeRunnable(MailDetailActivity activity, MessageInfo info)
	{
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void run()
	{
		activity.noticWidget(info);
	}
}
