/*
 * Closes itself as soon as it is created; it reads CONFIRM_TYPE, but every branch ends in
 * finish().
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 一時アクティビティ。確認種別に関わらず直ちに終了する。
 * 
 */
public class TempActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		int TYPE = getIntent().getIntExtra("CONFIRM_TYPE", -1);
		if (TYPE != 60) {
			finish();
		} else {
			finish();
		}

	}
}
