/*
 * Handler that updates the composer's popups, the cc toggle's look and the soft keyboard,
 * depending on the code it receives. Code 1 closes both popups and shows the cc toggle as released
 * with tag "1". Code 2 shows it as pressed with tag "0". Code 3 asks the input method manager to
 * toggle the keyboard. Other codes do nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.belnonex.mobile_phone.nxmail.R;

class KeyboardToggleHandler extends Handler {

	final MailWriterActivity activity;

	KeyboardToggleHandler(MailWriterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The code is read from arg1, not from what, so senders must set arg1.
		switch (msg.arg1) {
		case 1:
			if (activity.dropDownPopup != null
					&& activity.dropDownPopup.isShowing()) {
				activity.dropDownPopup.dismiss();
				// Deselected only when the drop-down was actually showing.
				activity.addressContainer.setSelected(false);
			}
			if(activity.optionsPopup != null
					&& activity.optionsPopup.isShowing()){
				activity.optionsPopup.dismiss();
			}
			if (activity.ccCheck != null) {
				activity.ccCheck.setBackgroundDrawable(activity.getResources()
						.getDrawable(R.drawable.ornamental_dropdown));
				// The tag is kept in step with the drawable so other code can read the toggle's
				// state.
				activity.ccCheck.setTag("1");
			}
			Log.d("MailWriterActivity", "hide keyboard");
			break;
		case 2:
			if (activity.ccCheck != null) {
				activity.ccCheck.setBackgroundDrawable(activity.getResources()
						.getDrawable(R.drawable.ornamental_pressed));
				activity.ccCheck.setTag("0");
			}
			Log.d("MailWriterActivity", "show keyboard");
			break;
		case 3:
			// Stored back on the activity, replacing any manager it held before.
			activity.inputMethodManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (activity.inputMethodManager.isActive()) {
				// toggleSoftInput flips the keyboard's state; HIDE_NOT_ALWAYS keeps a keyboard
				// that was forced open from being hidden.
				activity.inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		}
		super.handleMessage(msg);
	}
}
