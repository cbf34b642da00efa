/*
 * Edits the trash auto-delete settings, which are an on/off flag and a day count chosen on a
 * NumberPicker limited to 1 through 99. onCreate loads the stored flag and interval from
 * SettingsStore, or the unsaved on-screen choice after recreation. Tapping the row toggles the
 * checkbox and enables or disables the day controls with it. The back key checks the day text read
 * by getDayText and then saves, closes, shows a toast, or shows a confirmation dialog when trash
 * already holds messages older than the new limit. Both onCreate and onResume send the user to
 * PermissionSettingActivity when the required permissions are missing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabase;
import android.text.TextUtils;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.lang.reflect.Field;
import android.app.AlertDialog;

/**
 *
 * ゴミ箱設定の画面を表すクラスです。
 *
 */
public class MailGarbageSetActivity extends Activity implements View.OnClickListener {
	/** 時間後に削除TextView */
	private TextView deleteNumberView = null;
	/** 日経過したゴミ箱のメールは自動的に削除TextView */
	private TextView garbageView = null;
	/** 日数後に削除TextView */
	private TextView afterDayView = null;
	/** 日付Picker */
	private NumberPicker dayPicker = null;
	/** checkLayout */
	private RelativeLayout checkLayout = null;
	/** CheckBox */
	CheckBox autoClearCheckBox = null;
	/** AutoDelete */
	boolean autoClearEnabled;
	/** trashDays */
	int	trashDays;
	/** toast */
	private Toast toast;

	/**
	 * The screen closes only when shouldClose is set, so the toast and dialog paths keep it open.
	 * Example: with empty text and the box unchecked, only the flag is written, and only if it
	 * changed. With text "7", the box checked and stored values off and 30, the trash is checked
	 * before anything is saved.
	 */
	@Override
	public void onBackPressed() {
		String s = getDayText();
		boolean shouldClose = false;
		boolean autoClearSelected = autoClearCheckBox.isChecked();
		if (s.isEmpty()) {
			if (autoClearSelected) {
				// if "auto clear" is checked, the number field must be specified
				showMustTypeToast();
			} else {
				// save preference only when the auto clean setting changed
				if (autoClearEnabled != autoClearSelected) {
					try {
						SettingsStore.setDustAutoClean(autoClearSelected);
					} catch (Exception ex) {
						Log.e("MailGarbageSetActivity","during save preference for trash auto clean", ex);
					}
				}
				// close screen
				shouldClose = true;
			}
		} else {
			int selectedDays = Integer.parseInt(s);
			if (autoClearSelected) {
				// if "auto clear" is checked, the number field must be specified
				if (selectedDays == 0) {
					showMustTypeToast();
				} else if ((autoClearEnabled != autoClearSelected) || (trashDays != selectedDays)) {
					if (hasExpiredMessages()) {
						// The pending flag and day count go to the dialog, and the screen stays
						// open behind it.
						showConfirmDialog(autoClearSelected, selectedDays);
					} else {
						saveSettings(autoClearSelected, selectedDays);
						shouldClose = true;
					}
				} else {
					// close screen
					shouldClose = true;
				}
			} else {
				// With auto-clear off, the typed day count is still stored along with the off
				// flag.
				saveSettings(autoClearSelected, selectedDays);
				shouldClose = true;
			}
		}
		if (shouldClose) {
			super.onBackPressed();
		}
	}

	/**
	 * The dialog has only a positive button, and its listener is built with this activity and the
	 * pending values.
	 */
	final void showConfirmDialog(boolean autoClearSelected, int selectedDays) {
		final AlertDialog.Builder dlg = new AlertDialog.Builder(this, R.style.alertDialogstyle);
		dlg.setTitle(getString(R.string.mailgarbage_warn));
		dlg.setMessage(getString(R.string.mailgarbage_text));
		dlg.setPositiveButton(R.string.ok_action_button_caption,
				new MailGarbageConfirmListener(this, autoClearSelected, selectedDays));
		dlg.create().show();
	}

	/**
	 * A single Toast is reused, so repeated back presses show it again rather than creating new
	 * ones.
	 */
	final void showMustTypeToast() {
		if (toast == null) {
			toast = Toast.makeText(this, R.string.mailgarbage_must_type,
					Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * The row is the only toggle, because the checkbox itself is not clickable.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_RL:
			// When the box is being unchecked, an empty or zero day is first reset to 30, so
			// checking it again starts from a usable count.
			if (autoClearCheckBox.isChecked()) {

				String day = getDayText();
				if (TextUtils.isEmpty(day)
						|| Integer.parseInt(day) == 0) {
					dayPicker.setValue(Integer.valueOf("30"));
				}
				autoClearCheckBox.setChecked(false);
				setControlsEnabled(Boolean.valueOf(autoClearCheckBox.isChecked()));
			} else {
				autoClearCheckBox.setChecked(true);
				setControlsEnabled(Boolean.valueOf(autoClearCheckBox.isChecked()));
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		boolean landscape = MailCommonUtil.isLandscape((Context) this);

		// Change the size of action bar
		final ActionBar actionBar = getActionBar();
		MailUtil.applyActionBarTitleSize(this, actionBar, landscape);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returning here skips inflating the layout, so no view field is touched on this path.
		if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
			startActivity(new Intent(getApplicationContext(),
					PermissionSettingActivity.class));
			finish();
			return;
		}

		setContentView(R.layout.garbage_mail_delete_set);
		deleteNumberView = (TextView) findViewById(R.id.delete_number_TV);
		garbageView = (TextView) findViewById(R.id.garbage_TV);
		afterDayView = (TextView) findViewById(R.id.afterday_TV);
		autoClearCheckBox = (CheckBox) findViewById(R.id.garbage_mail_delete_set_CB);

		dayPicker = (NumberPicker) findViewById(R.id.mail_garbage_delete_NP);
		// Long presses on the picker step the value every 100 ms.
		dayPicker.setMinValue(1);
		dayPicker.setMaxValue(99);
		dayPicker.setOnLongPressUpdateInterval(100L);

		// The row's listener takes all clicks, which keeps the checkbox and the enabled state of
		// the controls in step.
		autoClearCheckBox.setClickable(false);
		setControlsEnabled(Boolean.valueOf(autoClearCheckBox.isChecked()));
		checkLayout = (RelativeLayout) findViewById(R.id.check_RL);
		checkLayout.setOnClickListener(this);
		try {
			// The stored settings are always the baseline. After recreation, the unsaved on-screen
			// choice is shown instead of them. An empty saved day leaves the shown day at 0.
			trashDays = SettingsStore.getDustAutomaticDeleteInterval();
			autoClearEnabled = SettingsStore.getDustAutoClean();
			int shownDays = 0;
			boolean shownAutoClear;
			// The keys "days" and "AutoClear" match the ones written in onSaveInstanceState.
			if (savedInstanceState != null) {
				String dayVal = savedInstanceState.getString("days",
						"");
				if (!TextUtils.isEmpty(dayVal)) {
					shownDays = Integer.parseInt(dayVal);
				}
				shownAutoClear = savedInstanceState
						.getBoolean("AutoClear", false);
			} else {
				shownDays = trashDays;
				shownAutoClear = autoClearEnabled;
			}
			if (shownAutoClear) {
				// show checked
				autoClearCheckBox.setChecked(true);
				setControlsEnabled(Boolean.valueOf(true));
			} else {
				// show unchecked
				autoClearCheckBox.setChecked(false);
				setControlsEnabled(Boolean.valueOf(false));
			}
			dayPicker.setValue(shownDays);
		} catch (Exception e) {
			e.printStackTrace();
			MailUtil.showLongToastRes(getApplicationContext(),
					R.string.getdata_error);
		}

		// Set action bar.
		ActionBar actionBar = getActionBar();
		MailUtil.setupActionBarTitle(this, actionBar);
		MailUtil.showBarTitle(actionBar,
				getString(R.string.mailgarbage_title));

		MailUtil.setHomeClickListener(actionBar,
				new MailGarbageSaveClickListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		PermissionUtils.showBackupDialog(this);

		// The check runs again each time the screen returns to the foreground.
		if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
			startActivity(new Intent(getApplicationContext(),
					PermissionSettingActivity.class));
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The raw typed text is stored rather than the picker value, so an unfinished entry
		// survives recreation.
		outState.putBoolean("AutoClear",
				autoClearCheckBox.isChecked());
		outState.putString("days", getDayText());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * The three labels and the picker are enabled or disabled together. Focus moves to the picker
	 * when it is enabled and is cleared when it is disabled.
	 */
	public void setControlsEnabled(Boolean value) {
		deleteNumberView.setEnabled(value);
		garbageView.setEnabled(value);
		afterDayView.setEnabled(value);
		dayPicker.setEnabled(value);
		if (value) {
			dayPicker.requestFocus();
		} else {
			dayPicker.clearFocus();
		}
	}

	/**
	 * Returns true as soon as any account's trash table has a row whose enter_date is before the
	 * cutoff. An empty day text, no accounts or a MailException all give false.
	 */
	final boolean hasExpiredMessages() {
		boolean hasExpired = false;
		String s = getDayText();
		if (!s.isEmpty()) {
			int selectedDays = Integer.parseInt(s);

			// The long cast avoids int overflow. For example, 99 days is 8,553,600,000 ms, which
			// is more than the int maximum, while 30 days gives a cutoff 2,592,000,000 ms before
			// now.
			long limitTime = System.currentTimeMillis() - ((long)selectedDays * 24 * 60 * 60 * 1000);

			try {
				AccountInfo[] info = MailCoreFacade.getAllAccounts(this);
				if (info != null) {
					SQLiteDatabase db = null;
					SQLiteOpenHelper dh = null;
					Cursor cursor = null;
					for (AccountInfo i : info) {
						long accountId = i.getId();
						// Accounts of any other type are passed over without a query.
						int accountType = MailCoreFacade.getAccountType(this, accountId);
						// account types 0 and 1 keep their trash in a database table
						if ((accountType == 0) || (accountType == 1)) {
							dh = MailDatabase.getDatabase(accountId + "_personal.db");
							// A missing database or readable handle skips this account, and the
							// scan goes on with the remaining accounts.
							if (dh == null) continue;
							db = dh.getReadableDatabase();
							if (db == null) continue;
							String tableName = (accountType == 0) ? 
									"dust_messages" : "dust_messages_for_imap";
							// Each matching row is selected only to be counted, and the cutoff is
							// passed as a bound argument.
							cursor = db.query(tableName, null, 
									"enter_date<?", 
									new String[] { String.valueOf(limitTime) }, null, null, null);
							if (cursor != null) {
								if (cursor.getCount() > 0) {
									// found a message in trash that is lower than the limit
									hasExpired = true;
									cursor.close();
									// Stopping at the first hit leaves the remaining accounts
									// unscanned, because one expired message is enough.
									break;
								}
								cursor.close();
							}
						}
					}
				}
			} catch (MailException ex) {
				// When the lookup fails the result stays false, so the caller saves without asking
				// for confirmation.
				Log.e("MailGarbageSetActivity", "during clean trash", ex);
			}
		}

		return hasExpired;
	}

	/**
	 * Reflection reads the picker's private mInputText, so the result is what the user has typed,
	 * even if it is not yet committed, and it may be empty. If the field cannot be reached, the
	 * result falls back to the picker's current value as text.
	 */
	final String getDayText() {
		String dayVal = null;
		try {
			// read the text currently typed in the picker's internal input field
			Class<NumberPicker> pickerClass = NumberPicker.class;
			Field f = pickerClass.getDeclaredField("mInputText");
			f.setAccessible(true);
			EditText inputText = (EditText) f.get(dayPicker);
			if (inputText != null) {
				dayVal = inputText.getText().toString();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		if (dayVal == null) {
			dayVal = String.valueOf(dayPicker.getValue());
		}
		return dayVal;
	}

	/**
	 * 設定を保存して画面を閉じます。
	 *
	 * @param isAuto AutoDelete
	 * @param date trashDays
	 */
	public void saveSettings(boolean isAuto, int date) {
		// The screen closes only after both writes succeed. On failure a toast is shown and the
		// activity stays open.
		try {
			SettingsStore.setDustAutoClean(isAuto);
			SettingsStore.setDustAutomaticDeleteInterval(date);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			MailUtil.showLongToastRes(getApplicationContext(),
					R.string.savedata_error);
		}
	}
}
