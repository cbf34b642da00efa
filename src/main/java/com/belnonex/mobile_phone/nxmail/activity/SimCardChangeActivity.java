/*
 * Lists the mail addresses of accounts that are neither carrier accounts nor the -1 id entry, and
 * asks for a password when one is tapped. The password dialog's OK button starts disabled and is
 * kept in confirmButton. The dialog listener receives the tapped position, which indexes both
 * accounts and the address adapter, because the two are built and shrunk together. onNewIntent
 * removes an account by id from both, and Back or the back button simply close the screen.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;


import java.util.ArrayList;

/**
 * SIMカード交換画面のアクティビティ。
 * 
 */
public class SimCardChangeActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * アカウント設定アクティブジャンプ付属で実行されたintent。
	 */
	Intent execIntent;

	/**
	 * アカウント一覧
	 */
	ArrayList accounts = null;

	/**
	 * アカウント一覧のアダプタ（メールアドレスを表示する）
	 */
	ArrayAdapter adapter = null;

	/**
	 * password確定ボタン
	 */
	Button confirmButton = null;

	/**
	 * メール一覧画面を起動する。実行用intentがあれば引き継ぐ。
	 */
	static void startMailListActivity(SimCardChangeActivity activity) {
		// When execIntent is a mail intent, it is forwarded to MailListActivity under
		// ExecIntentParam; otherwise an existing MailListActivity is brought to the front.
		Intent intent;
		if (MailUtil.isMailIntent(activity.execIntent)) {
			intent = new Intent(activity, MailListActivity.class);
			intent.putExtra("ExecIntentParam", activity.execIntent);
		} else {
			intent = new Intent(activity, MailListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		activity.startActivity(intent);
	}

	/**
	 * アクティビティ作成時のイベント。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without all required permissions the user is sent to the permission screen and nothing
		// else is set up.
		if (!PermissionUtils.hasPermissions(SimCardChangeActivity.this, PermissionUtils.requiredPermissions)) {
			Intent intent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
			startActivity(intent);
			finish();
			return;
		} else {
			Intent intent = this.getIntent();

			if (intent != null) {
				// Kept so that startMailListActivity can pass it on; it stays null when the extra
				// is absent.
				execIntent = (Intent) intent.getParcelableExtra("ExecIntentParam");

			}
			setContentView(R.layout.simcardchange);
			String title = this.getString(R.string.simcardchange_title);
			setTitle(title);
			ArrayList deleteaccounts = MailDataManager.getInstance().getAccountListWithUnified(getApplicationContext());
			// キャリアアカウントとIDが-1のアカウントを一覧から除く
			for (int i = deleteaccounts.size() - 1; i >= 0; i--) {
				// Walking from the end means a removal at i shifts only entries that were already
				// checked; for example, with 3 accounts, removing index 2 leaves indexes 0 and 1
				// unchanged.
				if (((AccountInfo) deleteaccounts.get(i)).isCarrierAccount() || ((AccountInfo) deleteaccounts.get(i)).getId() == -1L) {
					deleteaccounts.remove(i);
				}
			}
			accounts = deleteaccounts;
			// Addresses are collected in account order, so list position i matches accounts entry
			// i.
			ArrayList addresses = new ArrayList();
			for (Object account : accounts) {
				addresses.add(((AccountInfo) account).getAddress());
			}
			adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, addresses);
			ListView accountList = (ListView) findViewById(R.id.simcard_account_list);
			accountList.setAdapter(adapter);
			accountList.setOnItemClickListener(this);
			// 戻るボタンを押して
			Button priewButton = (Button) findViewById(R.id.previewButton);
			priewButton.setOnClickListener(this);
			// 次へボタンを押して
			Button nextButton = (Button) findViewById(R.id.nextButton);
			nextButton.setOnClickListener(new SimUnsetClickListener(this, null));

		}
	}

	/**
	 * Itemクリック時のイベントリスナー。
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// PassWord入力用のダイアログを表示する。
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.alertDialogstyle);
		// パスワード入力用のレイアウト
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflated with no parent because the dialog supplies the container.
		View satellite = layoutInflater.inflate(R.layout.sim_edittext, null);
		
		alertDialogBuilder.setTitle(this.getString(R.string.account_password));
		alertDialogBuilder.setView(satellite);

		final EditText editText = (EditText) satellite.findViewById(R.id.password_et);
		editText.addTextChangedListener(new PasswordTextWatcher(this));

		
		// The clicked position is passed so the listener knows which account was chosen.
		alertDialogBuilder.setPositiveButton(R.string.ok_action_button_caption, new AccountTypeDialogListener(SimCardChangeActivity.this, satellite, position));
		alertDialogBuilder.setNegativeButton(R.string.cancel, null);
		AlertDialog setpasswordPrompt = alertDialogBuilder.create();
		setpasswordPrompt.show();
		// getButton is called after show() because the dialog's buttons exist only once it is
		// shown; the OK button then starts disabled.
		confirmButton = setpasswordPrompt.getButton(AlertDialog.BUTTON_POSITIVE);
		confirmButton.setEnabled(false);
	}

	/**
	 * 戻るキー.
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed by returning true; only Back has an effect, which is to close the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	/**
	 * 受け取ったアカウントIDのアカウントを一覧から削除する。
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// -1 means no id was sent, so nothing is removed.
		long result = intent.getLongExtra("AccountId", -1L);
		if (result != -1L) {

			for (Object account : accounts) {
				AccountInfo inFo = (AccountInfo) account;
				if (inFo.getId() == result) {
					accounts.remove(inFo);
					adapter.remove(inFo.getAddress());
					// Leaving the loop right after remove stops iteration over a list that was
					// just changed.
					break;
				}
			}
			// Clears the extra from this intent once it has been handled.
			intent.removeExtra("AccountId");
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener, so any click closes the screen.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		PermissionUtils.showBackupDialog(this);
		// Permissions can be revoked while paused, so they are checked again on every resume.
		if (!PermissionUtils.hasPermissions(SimCardChangeActivity.this, PermissionUtils.requiredPermissions)) {
			Intent intent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
			startActivity(intent);
			finish();
			return;
		}
	}

}
