/*
 * Shows a one-button alert dialog over this activity. onResume builds it on first use and shows it
 * whenever it is hidden. The OK button goes to HosuuLaunchClickListener and cancelling goes to
 * ExitOnCancelListener. onDestroy dismisses the dialog and drops the reference.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.AlertDialog;


public class ToHosuuOshiraseDialogActivity extends Activity{

	AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}
	

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog is not left attached to a destroyed activity; clearing the
		// field makes a later onResume build a fresh one.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialogstyle);
			
			builder.setTitle(this.getResources().getString(R.string.new_mail_arrive_popup_dialog_ok_btn));
			builder.setMessage(this.getResources().getString(R.string.to_hosuu_message));
			builder.setPositiveButton(this.getResources().getString(R.string.ok_action_button_caption), new HosuuLaunchClickListener(this));
			builder.setOnCancelListener(new ExitOnCancelListener(this));
			
			dialog = builder.create();
		}
		
		// The isShowing check stops a second show when onResume runs again while the dialog is
		// already up.
		if (!dialog.isShowing())
			dialog.show();
	}
	
	
}
