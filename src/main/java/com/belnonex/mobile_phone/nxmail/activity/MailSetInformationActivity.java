package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import android.app.ProgressDialog;


public class MailSetInformationActivity extends Activity {
	/** アプリアイコン */
	private ImageView appIcon;
	/** アプリ名 */
	private TextView appNameView;
	/** バージョン */
	private TextView versionView;
	/** すべての受信トレイ */
	TextView allReceivedView;
	/** 送信済みトレイ */
	TextView sentView;
	/** 下書きトレイ */
	TextView draftView;
	/** 著作権 */
	private TextView copyrightView;
	/** 著作権表示内容 */
	private TextView reservedView;
	/** ボタン */
	private Button settingsButton;
	/**
	 * Built in onCreate only when PrivacyModeHelper.enabled is set, and onStart and onStop
	 * register and unregister it under the same condition, so registration and removal stay
	 * paired.
	 */
	private BroadcastReceiver privacyReceiver = null;
	/**
	 * Shared by onResume, onStop and the receiver; null means no dialog is held, and every
	 * dismissal resets it to null so that a later ON broadcast or resume can build a new one.
	 */
	ProgressDialog privacyDialog = null;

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
		// The title size is reapplied here because a handled configuration change does not
		// recreate the activity, so the setup done in onCreate does not run again.
		boolean bIsPortrait_SW600 = MailCommonUtil.isLandscape((Context) this);
		MailUtil.applyActionBarTitleSize(this, getActionBar(), bIsPortrait_SW600);
	}

	/**************************************************
	 * アクティビティ生成
	 *
	 * @param bundle
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 **************************************************/
	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// 必須権限があるかチェック
		if (PermissionUtils.hasPermissions(this,
				PermissionUtils.requiredPermissions) == false) {
			// アプリケーション設定画面へ誘導
			Intent intent = new Intent(
					getApplicationContext(), PermissionSettingActivity.class);
			// Returning before setContentView means no view field and no privacy receiver is set
			// on this path.
			startActivity(intent);
			finish();
			return;
		}

		this.setContentView(R.layout.mail_set_info);
		appIcon = (ImageView) findViewById(R.id.mailset_image);
		appNameView = (TextView) findViewById(R.id.mailset_infoname);
		versionView = (TextView) findViewById(R.id.mailset_infoversion);
		allReceivedView = (TextView) findViewById(R.id.mail_info_allreceived_number);
		sentView = (TextView) findViewById(R.id.mail_info_sent_number);
		draftView = (TextView) findViewById(R.id.mail_info_draft_number);
		copyrightView = (TextView) findViewById(R.id.mailset_copyright_text);
		reservedView = (TextView) findViewById(R.id.mailset_reserved_text);
		settingsButton = (Button) findViewById(R.id.mailset_button);
		settingsButton.setOnClickListener(new LicenseClickListener(this));
		// Flag 0 asks for no extra PackageInfo sections; the label and icon come from the
		// package's own applicationInfo.
		try {
			// パッケージ情報の取得
			final PackageInfo packageInfo =
				this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			final String appName = packageInfo.applicationInfo.loadLabel(this.getPackageManager())
					.toString();
			final String version = packageInfo.versionName;
			final Drawable icon = packageInfo.applicationInfo.loadIcon(this.getPackageManager());

			// 各項目にセットします。
			appNameView.setText(appName);
			versionView.setText(version);
			copyrightView.setText(this.getString(R.string.copyright));
			reservedView.setText(this.getString(R.string.reserved));
			appIcon.setImageDrawable(icon);
			// The counts are filled inside the try, so if getPackageInfo throws, the count views
			// keep their layout text and only the privacy-mode branch of onResume fills them
			// later.
			updateMailCounts();
		} catch (final PackageManager.NameNotFoundException e) {
			Log.e("MailSetInformationActivity", "Exception", e);
		}
		ActionBar actionBar = getActionBar();
		MailUtil.setupActionBarTitle(this, actionBar);
		MailUtil.showBarTitle(actionBar, getString(R.string.mail_setting_information));
		MailUtil.setHomeClickListener(actionBar,
				new MailSetInformationCloseListener(this));
		if (PrivacyModeHelper.enabled) {
		    this.privacyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // On the OFF action any showing dialog is closed first, then the three counts
                    // are read again and their views redrawn.
                    if ("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF".equals(intent.getAction())){
                        if (privacyDialog != null && privacyDialog.isShowing()) {
                            privacyDialog.dismiss();
                            privacyDialog = null;
                        }
                        updateMailCounts();
                        allReceivedView.invalidate();
                        sentView.invalidate();
                        draftView.invalidate();
                    }else if ("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_ON".equals(intent.getAction())){
                        // The null check keeps a second ON broadcast from stacking another dialog;
                        // with cancel and outside-touch both disabled, only the OFF broadcast,
                        // onResume or onStop can close it.
                        if (privacyDialog == null) {
                            privacyDialog = new ProgressDialog(MailSetInformationActivity.this);
                            privacyDialog.setCancelable(false);
                            privacyDialog.setCanceledOnTouchOutside(false);
                            privacyDialog.setTitle(getString(R.string.dialog_title));
                            privacyDialog.setMessage(getString(R.string.dialog_content));
                            privacyDialog.show();
                        }
                    }
                }
            };
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		PermissionUtils.showBackupDialog(this);
		// Checked again on every resume because permissions can be revoked in system settings
		// while this screen is in the background.
		if (PermissionUtils.hasPermissions(this,
				PermissionUtils.requiredPermissions) == false) {
			Intent intent = new Intent(
					getApplicationContext(), PermissionSettingActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		if (PrivacyModeHelper.enabled){
			// While privacy mode is not off and the smart-folder update setting equals 1, the
			// counts are not read: a fresh dialog replaces any showing one and the method returns.
			// onStart has already registered the receiver by now, so the OFF broadcast can still
			// close it and refresh the counts.
			if (!PrivacySettings.isPrivacyModeOff(this)&&
					SettingsStore.getSettingSmartFolderUpdate()==1) {
				// Any showing dialog is dismissed before the field is overwritten, so the old one
				// is not left on screen without a reference.
				if (privacyDialog != null && privacyDialog.isShowing()) {
					privacyDialog.dismiss();
					privacyDialog = null;
				}
				privacyDialog = new ProgressDialog(MailSetInformationActivity.this);
				privacyDialog.setCancelable(false);
				privacyDialog.setCanceledOnTouchOutside(false);
				privacyDialog.setTitle(getString(R.string.dialog_title));
				privacyDialog.setMessage(getString(R.string.dialog_content));
				privacyDialog.show();
				return;
			}
			// In the other privacy-mode cases the counts are read again on each resume, so they
			// reflect the data at the moment the screen returns to the foreground.
			updateMailCounts();
			allReceivedView.invalidate();
			sentView.invalidate();
			draftView.invalidate();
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
		if (PrivacyModeHelper.enabled) {
			IntentFilter privacyFilter = new IntentFilter();
			privacyFilter.addAction("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF");
			privacyFilter.addAction("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_ON");
			registerReceiver(this.privacyReceiver, privacyFilter);
		}
	}

	/**************************************************
	 * 画面停止時処理
	 *
	 * @see android.app.Activity#onStop()
	 **************************************************/
	@Override
	protected void onStop() {
		super.onStop();
		if (PrivacyModeHelper.enabled) {
			// The dialog is dropped together with the receiver, since the OFF broadcast that would
			// close it can no longer arrive; onResume builds a new one if the condition still
			// holds.
			unregisterReceiver(this.privacyReceiver);
			if (privacyDialog != null && privacyDialog.isShowing()) {
				privacyDialog.dismiss();
				privacyDialog = null;
			}
		}
	}

	/**
	 * メール件数表示更新.
	 */
	final void updateMailCounts() {
		// Reads the counts with the folder codes 0, 1 and 2, in the order of the all-inbox, sent
		// and draft views; the three views must already be bound by onCreate.
		MailDataManager dataManager = MailDataManager.getInstance();

		// すべての受信トレイの件数を取得
		int allReceivedNumber = dataManager.getMessageCount(
				this, 0);
		// 送信済みトレイの件数を取得
		int sentNumber = dataManager.getMessageCount(
				this, 1);
		// 下書きトレイの件数を取得
		int draftNumber = dataManager.getMessageCount(
				this, 2);
		showCount(allReceivedView,allReceivedNumber);
		showCount(sentView,sentNumber);
		showCount(draftView,draftNumber);
	}

	/**
	 * Picks one of three strings: 0 gives the no-emails text, 1 the single-email text, and any
	 * other value, negatives included, is passed as the format argument of
	 * mail_information_emails, so a count of 5 is formatted into that string as 5.
	 */
	private void showCount(TextView textObject, int numberOfEmails){
		// メールの数が0件の場合
		if (numberOfEmails == 0) {
			textObject.setText(getString(R.string.mail_information_no_emails));
		}
			// 1件の場合
		else if (numberOfEmails == 1) {
			textObject.setText(getString(R.string.mail_information_1_email));
		}
			// メールの数が2件以上の場合
		else {
			textObject.setText(getString(R.string.mail_information_emails, numberOfEmails));
		}
	}
}
