/*
 * Click listener that closes the account list screen by finishing the activity it was given at
 * construction.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class AccountSetCloseListener implements View.OnClickListener
{

	final AccountSetAccountListActivity activity;

	AccountSetCloseListener(AccountSetAccountListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
