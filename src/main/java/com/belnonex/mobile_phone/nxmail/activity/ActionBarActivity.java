/*
 * Activity base that hands menu inflation, options-menu creation, creation, post-creation and
 * title changes to an ActionBarHelper created for this activity.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.belnonex.mobile_phone.nxmail.actionbar.ActionBarHelper;

public abstract class ActionBarActivity extends Activity {
	final ActionBarHelper delegate = ActionBarHelper.create(this);

	@Override
	public MenuInflater getMenuInflater() {
		return this.delegate.getMenuInflater(super.getMenuInflater());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.delegate.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The non-short-circuit | makes both the helper and the superclass fill the menu; the menu
		// shows if either returns true.
		return this.delegate.onCreateOptionsMenu(menu) | super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		this.delegate.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onTitleChanged(CharSequence title,
			int color) {
		// The helper sees the new title before the superclass handles it.
		this.delegate.onTitleChanged(title, color);
		super.onTitleChanged(title, color);
	}
}
