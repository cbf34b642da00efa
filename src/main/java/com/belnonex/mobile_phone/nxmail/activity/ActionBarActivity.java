package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.belnonex.mobile_phone.nxmail.actionbar.ActionBarHelper;

/**
 * Passes menu, creation and title callbacks to an ActionBarHelper made for this activity.
 */
public abstract class ActionBarActivity extends Activity {
	final ActionBarHelper delegate = ActionBarHelper.create(this);

	@Override
	public MenuInflater getMenuInflater() {
		return this.delegate.getMenuInflater(super.getMenuInflater());
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		this.delegate.onCreate(paramBundle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		// The non-short-circuit | makes both calls always run. The menu shows if either returns
		// true.
		return this.delegate.onCreateOptionsMenu(paramMenu) | super.onCreateOptionsMenu(paramMenu);
	}

	@Override
	protected void onPostCreate(Bundle paramBundle) {
		super.onPostCreate(paramBundle);
		this.delegate.onPostCreate(paramBundle);
	}

	@Override
	protected void onTitleChanged(CharSequence paramCharSequence,
			int paramInt) {
		// The helper sees the new title before the framework does.
		this.delegate.onTitleChanged(paramCharSequence, paramInt);
		super.onTitleChanged(paramCharSequence, paramInt);
	}
}
