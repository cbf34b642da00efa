/*
 * Edits mail signatures: one shared signature, one signature per account, a mode choosing which of
 * them applies, and whether signatures are inserted automatically. onCreate builds the views and
 * loads the shared signature and stored settings. onResume loads the account list and rebuilds one
 * editor row per account through SignSetAdapter, reusing bindings cached in signatureByAccountId.
 * onStop copies row text back into those bindings, and onSaveInstanceState writes everything to
 * the Bundle that the next onResume restores. OK writes the mode, flag and signatures through
 * SettingsStore and SignatureManager, while Back and Cancel go through confirmExit, which asks
 * before discarding changes.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import android.text.Html;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.SignSetAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.SignatureManager;
import com.belnonex.mobile_phone.nxmail.model.AccountBinding;
import com.belnonex.mobile_phone.nxmail.l.SignLengthWatcher;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import android.app.AlertDialog;

/**
 * 署名設定アクティビティ。
 * 
 */
public class SignSetActivity extends Activity implements View.OnClickListener {

	/**
	 * Log tag used by onCreate and onResume.
	 */
	private final static String TAG = "SignSetActivity";

	/** サービス */
	private SignatureManager signManager;

	/** 活動 */
	private SignSetActivity activity;

	/** スクロールビュー */
	ScrollView scrollView;

	/** 自動包括署名 */
	private CheckBox autoInsertCheckBox;

	/**
	 * 「全体アカウント署名」プレーンテキスト
	 */
	private EditText signEditText;
	/** モードのテキスト */
	TextView modeText;
	/** 単一アカウントの編集層 */
	LinearLayout signEditLayout;
	/** 複数アカウント編集層 */
	LinearLayout multiAccountEditLayout;

	/** Accountテキスト編集の状態を保持する */
	private boolean hasEdit = false;

	/** 全体アカウント署名の読み込み失敗フラグ */
	private boolean allSignatureLoadFailed = false;

	/** 署名の読み込みに失敗したアカウントのバインディング */
	private List failedSignatures = new ArrayList();

	/**
	 * アカウント読み込み完了フラグ
	 */
	public static boolean accountsLoaded = false;

	/**
	 * Last array returned by MailCoreFacade; when a load returns null, accountList keeps its
	 * previous contents.
	 */
	private AccountInfo[] accounts = null;

	/**
	 * Accounts in load order; onResume builds row i of multiAccountEditLayout for index i of this
	 * list, and onStop pairs rows with entries by that index.
	 */
	private List accountList = new ArrayList();

	/**
	 * Created once in onCreate over accountSignatures, which onResume clears and refills in place,
	 * so the adapter never has to be replaced.
	 */
	private SignSetAdapter accountAdapter;

	/**
	 * Bindings in display order; onClick and onSaveInstanceState read entry i together with child
	 * view i, so this order must match the rows.
	 */
	private List accountSignatures = new ArrayList();

	/** すべてのアカウントの署名選択したオプション */
	int signatureMode = 0;

	/**
	 * Filled from R.array.sign_set and indexed by signatureMode, so every stored mode must be a
	 * valid index into this array.
	 */
	String modeNames[] = null;

	/** スイッチボタン層 */
	private LinearLayout switchLayout;

	/**
	 * アカウントIDと署名のバインディング
	 */
	private Map signatureByAccountId = new LinkedHashMap();

	/**
	 * 復元用に保存された状態
	 */
	private Bundle savedState = null;

	/**
	 * オプションキーメニューリスナ
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * バックリスナー
	 */
	public void onBackPressed() {
		// The back key does the same as Cancel.
		confirmExit();
	}

	/**
	 * クリックリスナー
	 */
	@Override
	public void onClick(View v) {
		// OK saves and then closes; Cancel only closes, and asks first if something changed.
		switch (v.getId()) {
		case R.id.sign_set_ok_Btn:
			try {
				// 複数アカウントオプションを記録する
				SettingsStore.setSignatureAccountMode(signatureMode);
				// 使用するかどうかを記録する
				signManager.setSignatureEnabled(autoInsertCheckBox.isChecked());
				// 全体のアカウントの署名のテキストテキスト
				if (!allSignatureLoadFailed) {
					// Skipped when the shared signature failed to load, so the unloaded, disabled
					// field never overwrites the stored text.
					signManager.saveSignature(signEditText.getText());
				}

				// Child i is paired with accountSignatures entry i; onResume adds both in the same
				// order.
				for (int i = 0; i < multiAccountEditLayout.getChildCount(); i++) {
					View v1 = multiAccountEditLayout.getChildAt(i);
					EditText editTxt = (EditText) v1.findViewById(R.id.sign_set_edit);
					AccountBinding accountBinding = (AccountBinding) accountSignatures.get(i);
					// Row text is stored as HTML with one paragraph per line, whereas onStop
					// stores the same rows as plain text.
					String htmlt = Html.toHtml(editTxt.getText(), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
					accountBinding.setLabel(htmlt);

				}
				List savedSignatures = new ArrayList(accountSignatures);
				// Accounts whose signature failed to load are left out, so their stored signature
				// is not replaced.
				savedSignatures.removeAll(failedSignatures);
				signManager.saveSignatures(savedSignatures);

			} catch (MailException e) {
				e.printStackTrace();
				return;
			}

			// The screen closes only when saving succeeded; on a MailException it stays open.
			finish();
			break;
		case R.id.sign_set_cancel_Btn:
			// confirmExit either closes directly or shows a confirmation dialog first.
			confirmExit();
			break;
		}
	}

	/**
	 * ConfigurationChangedリスナ
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the action bar title size is recomputed for the new orientation; the views are kept
		// as they are.
		boolean isLandscape = MailCommonUtil.isLandscape((Context) this);
		MailUtil.applyActionBarTitleSize(this, getActionBar(), isLandscape);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Without all required permissions the user is sent to the permission screen, and this
		// activity ends before any view is inflated.
		if (!PermissionUtils.hasPermissions(SignSetActivity.this, PermissionUtils.requiredPermissions)) {
			Intent intent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		setContentView(R.layout.sign_set);
		this.activity = this;

		// onResumeで読み込みが完了するまで未読み込みとする
		accountsLoaded = false;

		// -1L is also the id passed to getSignatureText below to read the shared signature.
		signManager = new SignatureManager(this, -1L);

		// 自動包括署名
		autoInsertCheckBox = (CheckBox) findViewById(R.id.sign_auto_insert_checkbox);

		// スクロール層初期化
		scrollView = (ScrollView) findViewById(R.id.scrollview_layout);

		scrollView.scrollTo(0, 0);

		// レイアウト後に先頭へスクロールする処理を登録する
		scrollView.post(new ScrollToTopRunnable(this));

		// OKボタン
		Button okBtn = (Button) findViewById(R.id.sign_set_ok_Btn);
		// Cancelボタン
		Button cancelBtn = (Button) findViewById(R.id.sign_set_cancel_Btn);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		// 「全体アカウント署名」プレーンテキスト
		signEditText = (EditText) findViewById(R.id.sign_set_name_ET);
		signEditText.addTextChangedListener(new SignLengthWatcher(signEditText, 1024, this, activity));

		// モードテキスト
		modeText = (TextView) findViewById(R.id.sing_set_mode_TV);
		// 単一アカウントの編集層
		signEditLayout = (LinearLayout) findViewById(R.id.sign_edit);
		// 複数アカウントの編集層
		multiAccountEditLayout = (LinearLayout) findViewById(R.id.sign_edit_multaccount);

		// 廻転の処理
		if (savedInstanceState != null) {
			// Kept until onResume, which restores the account rows and other values from it and
			// then discards it.
			savedState = savedInstanceState;
		}

		// スイッチボタン層
		switchLayout = (LinearLayout) findViewById(R.id.sign_set_switch_layout);
		switchLayout.setOnClickListener(new MailSettingHolder(this, this));

		// These initial values come from stored settings; a saved state overrides them later in
		// onResume.
		autoInsertCheckBox.setChecked(signManager.isSignatureEnabled());

		try {
			signEditText.setText(this.signManager.getSignatureText(-1L));
		} catch (MailException e) {
			e.printStackTrace();
			// Marks the shared signature as unavailable, so onClick skips saving it and the field
			// cannot be edited.
			allSignatureLoadFailed = true;
			signEditText.setEnabled(false);
		}

		// 選択するオプション
		signatureMode = SettingsStore.getSignatureAccountMode();

		// アカウントの署名オプション名を利用する
		modeNames = getResources().getStringArray(R.array.sign_set);
		// The stored mode is used directly as an array index, so it must lie within the bounds of
		// modeNames.
		modeText.setText(modeNames[signatureMode]);

		// Mode 0 shows the shared editor and mode 1 shows the per-account rows; any other value
		// leaves both layouts as they were inflated.
		switch (signatureMode) {
		case 0:
			signEditLayout.setVisibility(View.VISIBLE);
			multiAccountEditLayout.setVisibility(View.GONE);
			break;
		case 1:
			signEditLayout.setVisibility(View.GONE);
			multiAccountEditLayout.setVisibility(View.VISIBLE);
			break;
		}

		// The adapter is bound to the same list instance that onResume fills; it is created here,
		// before any accounts are loaded.
		accountAdapter = new SignSetAdapter(this, accountSignatures, activity);

		// The screen starts unedited; hasEdit changes only through setHasEdit or a restored state.
		hasEdit = false;
		ActionBar actionBar = this.getActionBar();
		MailUtil.setupActionBarTitle(this, actionBar);
		MailUtil.showBarTitle(actionBar, getString(R.string.name_set_title));
		// The action bar's home button is handled by SignSetClickListener.
		MailUtil.setHomeClickListener(actionBar, new SignSetClickListener(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// On grant, onResume is called directly so the accounts load now rather than on the next
		// resume.
		if (PermissionUtils.checkGrantResults(requestCode, grantResults)) {
			onResume();
		} else {
			// While this flag is set, onResume skips loading accounts.
			PermissionUtils.permissionRequestPending = true;
			PermissionUtils.showAppSettingsDialog(this, this);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume");
		PermissionUtils.showBackupDialog(this);
        // Permissions can be revoked while the screen is paused, so they are checked again on
        // every resume.
        if (!PermissionUtils.hasPermissions(SignSetActivity.this, PermissionUtils.requiredPermissions)) {
            Intent intent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Accounts load only when no permission request is pending and requestPermission
            // returns true for READ_PHONE_STATE; otherwise accountsLoaded is left as it was.
            if (!PermissionUtils.permissionRequestPending && PermissionUtils.requestPermission(this, Manifest.permission.READ_PHONE_STATE, 1)) {
                accountsLoaded = false;
                try {
                    // On failure the method returns with accountsLoaded false and the previous
                    // rows left in place.
                    accounts = MailCoreFacade.getAccountList(this, 1);
                } catch (MailException e) {
                    e.printStackTrace();
                    return;
                }

                if (accounts != null) {
                    accountList = new ArrayList(Arrays.asList(accounts));
                }

				/*
				 * 重複して追加しないよう、一旦クリアしてから作り直す
				 */
                accountSignatures.clear();
                // Each account gets a binding only once, cached by id, so returning to this screen
                // keeps the text that onStop copied in instead of reloading it.
                for (int i = 0; i < accountList.size(); i++) {
                    AccountInfo accountInfo = (AccountInfo) accountList.get(i);
                    if (accountInfo == null) {
                        continue;
                    }

                    if (!signatureByAccountId.containsKey(accountInfo.getId())) {
                        AccountBinding accountBinding = new AccountBinding(accountInfo, "");
                        String signText = "";
                        try {
                            if (savedState != null) {
                                // After recreation the text comes from the Bundle key that
                                // onSaveInstanceState wrote, which is the account id as a string;
                                // a missing key gives null, which leaves the label empty.
                                signText = savedState.getString(String.valueOf(accountInfo.getId()));
                            } else {
                                signText = signManager.getSignatureText(accountInfo.getId());
                            }
                        } catch (MailException e) {
                            e.printStackTrace();
                            // The binding is still shown, but onClick excludes it from saving.
                            failedSignatures.add(accountBinding);
                        }
                        // Both null and empty text leave the "" label passed to the constructor.
                        if (signText != null && !"".equals(signText)) {
                            accountBinding.setLabel(signText);
                        }

                        accountSignatures.add(accountBinding);
                        signatureByAccountId.put(accountInfo.getId(), accountBinding);


                    } else {
                        ((AccountBinding) signatureByAccountId.get(accountInfo.getId())).setAccount(accountInfo);
                        // For a known account, the cached binding gets the fresh AccountInfo but
                        // keeps its current label.
                        accountSignatures.add(signatureByAccountId.get(accountInfo.getId()));
                    }
                }

                if (multiAccountEditLayout != null) {
                    // Old rows are removed first so that repeated resumes do not stack duplicate
                    // editors.
                    multiAccountEditLayout.removeAllViews();
                }

                for (int j = 0; j < accountList.size(); j++) {
                    View convertView = null;
                    // One view is built per position straight from the adapter, with no convert
                    // view and no parent.
                    View getView = accountAdapter.getView(j, convertView, null);
                    multiAccountEditLayout.addView(getView);

                }

                if (savedState != null) {
                    // Restored values override those set in onCreate; for example, a saved mode 1
                    // hides the shared editor and shows the account rows. The shared text is put
                    // back only in mode 0.
                    signatureMode = savedState.getInt(SIGNATURE_MODE);
                    boolean checked = savedState.getBoolean(AUTO_INSERT_CHECK);
                    autoInsertCheckBox.setChecked(checked);

                    modeText.setText(modeNames[signatureMode]);
                    String text = savedState.getString(ALL_ACCOUNT_SIGNATURE_CONTENT);
                    if (signatureMode == 0) {
                        signEditText.setText(text);
                        signEditLayout.setVisibility(View.VISIBLE);
                        multiAccountEditLayout.setVisibility(View.GONE);
                    } else {
                        signEditLayout.setVisibility(View.GONE);
                        multiAccountEditLayout.setVisibility(View.VISIBLE);
                    }

                    hasEdit = savedState.getBoolean(HAS_EDIT);
                    // Clearing and nulling the state makes later resumes take signatures from the
                    // cache or from signManager rather than from this Bundle.
                    savedState.clear();
                    savedState = null;
                }

                // Set only after the rows are rebuilt.
                accountsLoaded = true;
            }
        }
	}

	/**
	 * 状態保存用のキー
	 */
	static private final String SIGNATURE_MODE = "SIGNATURE_MODE";

	static private final String AUTO_INSERT_CHECK = "AUTO_INSERT_CHECK";

	static private final String ALL_ACCOUNT_SIGNATURE_CONTENT = "ALL_ACCOUNT_SIGNATURE_CONTENT";

	static private final String HAS_EDIT = "HAS_EDIT";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 複数アカウントオプション
		outState.putInt(SIGNATURE_MODE, signatureMode);
		// 自動挿入
		outState.putBoolean(AUTO_INSERT_CHECK, autoInsertCheckBox.isChecked());
		// 全アカウントの署名
		outState.putString(ALL_ACCOUNT_SIGNATURE_CONTENT, signEditText.getText().toString());
		// 各アカウントの署名

		for (int i = 0; i < multiAccountEditLayout.getChildCount(); i++) {
			// Child i and accountSignatures entry i describe the same account.
			View v = multiAccountEditLayout.getChildAt(i);
			EditText editTxt = (EditText) v.findViewById(R.id.sign_set_edit);

			String signText = editTxt.getText().toString();

			AccountBinding accountBinding = (AccountBinding) accountSignatures.get(i);
			// Stored under the account id as text, which is the key onResume reads when savedState
			// is set.
			outState.putString(String.valueOf(accountBinding.getAccount().getId()), signText);

		}

		outState.putBoolean(HAS_EDIT, hasEdit);


		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Copies each row's current text into its cached binding so it survives a stop and
		// restart; the binding is found by the id of accountList entry i.
		for (int i = 0; i < multiAccountEditLayout.getChildCount(); i++) {
			View v1 = multiAccountEditLayout.getChildAt(i);
			EditText editTxt = (EditText) v1.findViewById(R.id.sign_set_edit);
			String valueEdit = editTxt.getText().toString();
			if (signatureByAccountId.containsKey(((AccountInfo) accountList.get(i)).getId())) {
				AccountBinding accountBinding = (AccountBinding) (signatureByAccountId.get(((AccountInfo) accountList.get(i)).getId()));
				// Plain text here, not the HTML that onClick stores.
				accountBinding.setLabel(valueEdit);
			}
		}
	}

	/**
	 * 自動的に包括署名のレイアウト
	 */
	public void signAutoInsertTopLayoutClick(View v) {
		// Toggles the box so that a tap on the surrounding row acts like a tap on the box itself.
		autoInsertCheckBox.setChecked(!autoInsertCheckBox.isChecked());
	}

	/**
	 * 変更がなければ終了し、変更があれば終了確認ダイアログを表示する
	 */
	final void confirmExit() {
		// Stored values are compared with the screen; for example, a stored mode 0 against a
		// current mode 1 counts as a change.
		int signatureMode2 = SettingsStore.getSignatureAccountMode();
		// 現在使用されているかどうか
		boolean signManagerIsSignatureEnabled = signManager.isSignatureEnabled();
		// 包括有効
		boolean autoInsertCheckBoxIsChecked = autoInsertCheckBox.isChecked();

		// データが変更されていない場合、キャンセルをクリックして直接退出する
		if (!hasEdit && signManagerIsSignatureEnabled == autoInsertCheckBoxIsChecked && signatureMode2 == signatureMode) {
			// Nothing differs, so the screen closes without a prompt.
			finish();
		} else {

			// The positive button is handled by SignSetDialogClickListener and the negative button
			// by CancelDialogListener.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.alertDialogstyle);
			alertDialogBuilder.setMessage(getString(R.string.cancle_mail_message));
			alertDialogBuilder.setTitle(getString(R.string.cancellation_btn));
			alertDialogBuilder.setPositiveButton(getString(R.string.ok), new SignSetDialogClickListener(this));
			alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new CancelDialogListener(this));

			alertDialogBuilder.create();
			alertDialogBuilder.show();

		}
	}

	/**
	 * Besides onCreate and onResume, this is the only place hasEdit is set; confirmExit reads the
	 * value.
	 */
	public void setHasEdit(boolean hasEdit) {
		this.hasEdit = hasEdit;
	}

}
