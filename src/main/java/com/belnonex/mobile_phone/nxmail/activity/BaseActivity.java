/*
 * Base activity that, in onCreate, registers a receiver for the app's exit broadcast; its callback
 * finishes this activity, and onDestroy unregisters it. A static list of activities can be
 * finished together by finishActivities, but nothing in this class adds to that list. onDestroy
 * also resets the shared permission-pending flag.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import com.belnonex.mobile_phone.nxmail.receiver.ExitAppReceiver;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity {
	/**
	 * 管理活动
	 */
	protected static List activities = new ArrayList();

	private ExitAppReceiver exitAppReceiver = null;

	protected static void finishActivities() {
		for (Activity activity : (List<Activity>) activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing the list after the loop lets a later call start from an empty list.
		activities.clear();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerExitAppReceiver();
	}

	@Override
	protected void onDestroy() {
		// Resetting the flag here lets the next screen request permissions again.
		PermissionUtils.permissionRequestPending = false;
		super.onDestroy();
		// Matches the registration made in onCreate through registerExitAppReceiver.
		unregisterReceiver(exitAppReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	protected void registerExitAppReceiver() {
		IntentFilter filter = new IntentFilter(
				"com.belnonex.mobile_phone.fmail.EXIT_APP");
		this.exitAppReceiver = new ExitAppReceiver();
		this.exitAppReceiver
				.setOnReceiveListener(new FinishOnReceiveCallback(this));
		registerReceiver(this.exitAppReceiver, filter);
	}
}
