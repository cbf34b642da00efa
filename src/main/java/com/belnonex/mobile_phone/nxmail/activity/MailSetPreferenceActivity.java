/*
 * Builds a settings screen of folder-visibility checkboxes in code: one for the protected folder,
 * one for the unsorted folder, and up to three mark folders, depending on
 * SettingsStore.getMarkCount(). Each checkbox is keyed by the toString of its FolderKind, starts
 * from the stored display setting, and hands its clicks to MailSetFolderDisplayClickListener. The
 * last row added gets a layout without a bottom border, so onCreate tracks which row comes last as
 * it adds them. Missing required permissions redirect to PermissionSettingActivity, and onCreate
 * ends by requesting the phone-state permission under request code 1.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import lib.ui.common.widget.ListFooterUtil;

public class MailSetPreferenceActivity extends PreferenceActivity {

	/**
	 * フォルダーチェックボックス追加.
	 *
	 * @param preferenceScreen プリファレンススクリーン
	 * @param folderKind　フォルダ種類
	 * @param title タイトル
	 * @param defaultValue デフォルト値
	 * @param isLastRecord 最終フォルダフラグ
	 */
	private void addFolderPreference(PreferenceScreen preferenceScreen,
			FolderKind folderKind, String title, boolean defaultValue, boolean isLastRecord) {
		// チェックボックス作成
		CheckBoxPreference checkBoxPreference = new CheckBoxPreference(this);
		// ウィジェットレイアウトを設定
		checkBoxPreference.setWidgetLayoutResource(R.layout.preference_widget_checkbox);
		// The caller decides which row is last, because only it knows the mark count; that row
		// gets the borderless bottom layout and every other row gets the bordered one.
		if (!isLastRecord) {
		// 境界線あり
		checkBoxPreference.setLayoutResource(R.layout.preference);
		} else {
		// 境界線なし
		checkBoxPreference.setLayoutResource(R.layout.preference_bottom);
		}
		// キーを設定
		checkBoxPreference.setKey(folderKind.toString());
		// タイトルを設定
		checkBoxPreference.setTitle(title);
		// デフォルト値を設定
		checkBoxPreference.setChecked(defaultValue);
		// クリックリスナー設定
		checkBoxPreference.setOnPreferenceClickListener(new MailSetFolderDisplayClickListener(this));
		 // プリファレンススクリーンに設定
	    preferenceScreen.addPreference(checkBoxPreference);
	}

	/**************************************************
	 * コンフィグレーション変更
	 *
	 * @param newConfig
	 * @see android.app.Activity#onConfigurationChanged
	 * (android.content.res.Configuration)
	 **************************************************/
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		boolean bIsPortrait_SW600 = MailCommonUtil.isLandscape((Context) this);
		MailUtil.applyActionBarTitleSize(this, getActionBar(), bIsPortrait_SW600);
	}

	/**************************************************
	 * アクティビティ生成
	 *
	 * @param savedInstanceState
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 **************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Returning before setContentView leaves the screen unbuilt on this path; the activity is
		// already finishing.
		super.onCreate(savedInstanceState);
		// 必須権限があるかチェック
		if (PermissionUtils.hasPermissions(this,
				PermissionUtils.requiredPermissions) == false) {
			// アプリケーション設定画面へ誘導
			Intent intent = new Intent(
					getApplicationContext(), PermissionSettingActivity.class);
			startActivity(intent);
			finish();
			return;
		}

		setContentView(R.layout.fjb_preference_list_content);
		//Windowにタッチイベントをセット
		ListFooterUtil.addFooterView(this,  this.getListView(), null);

		// The screen is built in code, so the number of mark-folder rows can follow the stored
		// mark count.
		PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(this);
		// 保護メールフォルダー
		addFolderPreference(preferenceScreen, FolderKind.protectedFolder,
		getString(R.string.protected_smart_folder_show_Str),
		SettingsStore.getProtectedFolderDisplay(), false);

		// isLastRecord starts false and is set to true just before the row that ends the list;
		// once set it is never cleared.
		boolean isLastRecord = false;
		// マークフォルダー数
		int markedEmailFolderNumber = SettingsStore.getMarkCount();
		// Example: a mark count of 2 gives the rows protected, unsorted, mark1 and mark2; 2 <= 0
		// and 2 <= 1 fail and 2 <= 2 passes, so only mark2 gets the bottom layout. A count of 0 or
		// less makes the unsorted row last, and any count of 3 or more makes mark3 last, with no
		// further rows.
		if (markedEmailFolderNumber <= 0) {
			MailUtil.trace();
			isLastRecord = true;
		}
		// マークなしメールフォルダー
		addFolderPreference(preferenceScreen, FolderKind.unSortedFolder,
		getString(R.string.unsort_smart_folder_show_Str),
		SettingsStore.getUnloginFolderDisplay(), isLastRecord);

		// マーク１フォルダー(ON)
		if (markedEmailFolderNumber > 0) {
			// Each mark row's title is the stored mark name followed by the
			// mail_set_folder_mark_name suffix.
			String markFolderName1 = SettingsStore.getMark1Name()
			 					   + getString(R.string.mail_set_folder_mark_name);
			if (markedEmailFolderNumber <= 1) {
				MailUtil.trace();
				isLastRecord = true;
			}
			addFolderPreference(preferenceScreen, FolderKind.mark1Folder, markFolderName1,
			SettingsStore.getMark1FolderDisplay(), isLastRecord);
		}

		// マーク2フォルダー(ON)
		if (markedEmailFolderNumber > 1) {
			String markFolderName2 = SettingsStore.getMark2Name()
								 + getString(R.string.mail_set_folder_mark_name);
			if (markedEmailFolderNumber <= 2) {
				MailUtil.trace();
				isLastRecord = true;
			}
			addFolderPreference(preferenceScreen, FolderKind.mark2Folder, markFolderName2,
			SettingsStore.getMark2FolderDisplay(), isLastRecord);
		}

		// マーク3フォルダー(ON)
		if (markedEmailFolderNumber > 2) {
			String markFolderName3 = SettingsStore.getMark3Name()
								 + getString(R.string.mail_set_folder_mark_name);
			// No count check is needed here, because mark3 is the highest row this screen adds, so
			// reaching it always means it is the last one.
			MailUtil.trace();
			isLastRecord = true;
			addFolderPreference(preferenceScreen, FolderKind.mark3Folder, markFolderName3,
			SettingsStore.getMark3FolderDisplay(), isLastRecord);
		}

		MailUtil.trace();
		// The screen is attached only after every row is added, so the layout choices made above
		// are the ones shown.
		setPreferenceScreen(preferenceScreen);

		MailUtil.clearPreferenceListPadding(this);
		ActionBar actionBar = getActionBar();
		MailUtil.setupActionBarTitle(this, actionBar);
		MailUtil.showBarTitle(actionBar, getString(R.string.folder_mail_title_Str));
		MailUtil.setHomeClickListener(actionBar,
								  new MailSetFinishClickListener(this));
		// Request phone permissions.
		PermissionUtils.requestPermission(this, Manifest.permission.READ_PHONE_STATE,
				1);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Responds to the phone-state request made at the end of onCreate; when checkGrantResults
	 * reports a refusal, the app-settings dialog is shown before the results are passed on to
	 * super.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// 権限許可がOFFの場合
		if (PermissionUtils.checkGrantResults(requestCode, grantResults) == false) {
			// 権限取得に失敗した場合
			// 端末情報取得不可の注意喚起ダイアログを表示
			PermissionUtils.showAppSettingsDialog(this, this);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();

		PermissionUtils.showBackupDialog(this);
		// Checked again on every resume because permissions can be revoked in system settings
		// while this screen is in the background.
		if (PermissionUtils.hasPermissions(this,
				PermissionUtils.requiredPermissions) == false) {
			// アプリケーション設定画面へ誘導
			Intent intent = new Intent(
					getApplicationContext(), PermissionSettingActivity.class);
			startActivity(intent);
			finish();
			return;
		}
	}

	/**************************************************
	 * 画面起動時処理
	 *
	 * @see android.app.Activity#onStart()
	 **************************************************/
	@Override
	protected void onStart() {
		super.onStart();
	}
}
