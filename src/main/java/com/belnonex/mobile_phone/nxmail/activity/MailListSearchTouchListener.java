/*
 * Refreshes the mail list's research button, in the activity's large text mode, when the search
 * text field is touched, without taking the touch away from the field.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.MotionEvent;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;

class MailListSearchTouchListener
	   implements android.view.View.OnTouchListener
{
	final MailListActivity activity;

	MailListSearchTouchListener(MailListActivity mailListActivity, BackToFoldersClickListener backtofoldersclicklistener)
    {
        super();
        this.activity = mailListActivity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		int id = view.getId();
		switch (id)
		{
		case R.id.searchTxt:
			// The button updates once at the start of each
			// touch.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				activity.updateResearchButton(activity.largeTextMode);
			break;
		}
		// Returning false leaves the event unconsumed, so the text field still gets its normal
		// touch handling.
		return false;
	}
}
