/*
 * Cancellable loader for the receive history in the folder editor. It registers itself, reads the
 * mail history and applies the receive history condition, checking active before each step. It
 * then posts message 1 on success or message 2 if an exception is thrown.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

import com.belnonex.mobile_phone.nxmail.contacts.CancellationToken;

public class ReceiveHistoryThread extends CancellationToken
{
	final FolderEditorReceiveHistoryActivity activity;

	public ReceiveHistoryThread(FolderEditorReceiveHistoryActivity activity, boolean active)
	{
		super(active);
		this.activity = activity;
	}

	@Override
	public void run()
	{
		try
		{
			if (this.active)
			{
				// register this thread
				activity.registerLoadThread(this);

				if (this.active)
				{
					activity.readMailHistory(this);

					if (this.active)
					{
						activity.setReceiveHistoryCondition(this);

						if (this.active)
						{
							Message message = new Message();
							message.what = 1;
							activity.handler.sendMessage(message);
						}
					}
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Message message = new Message();
			message.what = 2;
			activity.handler.sendMessage(message);
		}
		finally
		{
			// This runs on every exit, including cancellation and errors, so the activity's
			// isActive flag is always cleared.
			activity.isActive = false;
		}
	}
}
