package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.belnonex.mobile_phone.nxmail.j.ViewState;

import java.util.regex.Pattern;
import common.util.text.builder.StringBuilderUtil;

public class MailSettingAccountActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    public static final Pattern EMAIL_PATTERN = android.util.Patterns.EMAIL_ADDRESS;
    public static final Pattern DOCOMO_ID_PATTERN = Pattern.compile("");
    // メールアドレス
    private EditText addressEdit = null;
    // パスワード
    private EditText passwordEdit = null;
    // 次へButton
    private Button nextButton = null;
    // アカウント種別
    private boolean isAccountTypeFlag = false;
    // docomo ID
    private EditText docomoIdEdit = null;
    // docom ID Label
    private TextView docomoIdLabel = null;
    // docomoアカウント追加
    private boolean isAddDocomo = false;
    // Googleアカウント追加
    private boolean isAddGoogle;

	/** ktting版アカウント追加フラグ. */
	private boolean isAddKttingAccount = false;
	/** ktting版アカウントドメイン. */
	private String  kttingDomain       = "";
	// ktting版アカウントのアカウント種類
	// 0 アドレスの＠から左の文字列を自動でアカウント名に設定する
	// 1 アカウント名を設定
	// 2 独自アカウント
	private String kttingNameType     = "0";


    /**************************************************
     * Activityを表示する時に呼び出される関数
     *
     * @see android.app.Activity#onStart()
     **************************************************/
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**************************************************
     * Activityが生成される時に呼び出される関数
     *
     * @param savedInstanceState
     * @see android.app.Activity#onCreate(android.os.Bundle)
     **************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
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


        // アクティビティ確保対象に登録
        activities.add(this);
        // メールアカウント設定(Authシートシンクなし)画面
        setContentView(R.layout.mailsetting_account_setup);

        String localActivityStr = getIntent().getStringExtra("AccountName");

        // 項目設定
        // メールアドレスEditText
        this.addressEdit = (EditText) this.findViewById(R.id.mail_account_setup_address_et);
        if (this.addressEdit != null) {
            this.addressEdit.requestFocus();
        }


        isAddDocomo = getIntent().getBooleanExtra("is_add_docomo", false);
        isAddGoogle = getIntent().getBooleanExtra("is_add_google", false);
		isAddKttingAccount = getIntent().getBooleanExtra("is_add_ktting_account", false);
		kttingDomain = getIntent().getStringExtra("ktting_account_domain");
        kttingNameType = getIntent().getStringExtra("ktting_account_name_type");
		if (isAddKttingAccount) {
			// 設定ポイント：docomoと同様に
			this.addressEdit.setText("@" + kttingDomain);
			this.addressEdit.setSelection(0);
			this.addressEdit.addTextChangedListener(this);
		} else if (!isAddDocomo) {

                if (!TextUtils.isEmpty(localActivityStr)) {
                    // アカウントアドレスがある場合場合
                    // アカウント種別FLG
                    this.isAccountTypeFlag = true;
                    // アカウントアドレス表示
                    this.addressEdit.setText(localActivityStr);

                    this.addressEdit.setFocusable(false);
                    this.addressEdit.setEnabled(false);
                } else {
                    this.addressEdit.addTextChangedListener(this);
                }

        } else {
            // アドレス欄に＠docomo.ne.jpを入力
            this.addressEdit.setText("@docomo.ne.jp");
            // @以前の位置にカーソルをセットします
            this.addressEdit.setSelection(0);
            this.addressEdit.addTextChangedListener(this);
        }
        // パスワードEditText
        this.passwordEdit = (EditText) this.findViewById(R.id.mail_account_setup_password_et);

        this.passwordEdit.addTextChangedListener(this);
        // 戻るButton
        this.findViewById(R.id.mail_account_setup_return_btn).setOnClickListener(this);

        // 次へButton
        this.nextButton = (Button) this.findViewById(R.id.mail_account_setup_next_btn);
        nextButton.setOnClickListener(this);


        // Docomo ID
        this.docomoIdEdit = (EditText) this.findViewById(R.id.docomo_id_edit);
        // Docomo ID Label
        this.docomoIdLabel = (TextView) this.findViewById(R.id.docom_text_id);
        // テキストにイベントリスナ設定
        this.docomoIdEdit.addTextChangedListener(this);
        // Labelがリンク化
        this.docomoIdLabel.setMovementMethod(LinkMovementMethod.getInstance());
        if (this.isAddDocomo) {
            // docomoアカウントの場合
            // Docomo ID Edit表示
            this.docomoIdEdit.setVisibility(View.VISIBLE);
            // Docomo ID Label表示
            this.docomoIdLabel.setVisibility(View.VISIBLE);
		} else if (this.isAddKttingAccount && kttingNameType.equals("2")) {
			this.docomoIdLabel.setText(R.string.account_name);
			this.docomoIdEdit.setHint(R.string.account_name);
			// Docomo ID Edit表示
			this.docomoIdEdit.setVisibility(View.VISIBLE);
			// Docomo ID Label表示
			this.docomoIdLabel.setVisibility(View.VISIBLE);
		}

        // Android Viewの有効化
        ViewState.getInstance().enable();

        ActionBar actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.account_add_register));


        MailUtil.setHomeClickListener(actionBar,
                new FinishClickListener2(this));

        if(isAddGoogle){
            Intent intent = new Intent(MailSettingAccountActivity.this,
                    MailSettingAccountTypeActivity.class);
            if (MailUtil.isAddAccountIntent(this.getIntent())) {
                intent.setAction(this.getIntent().getAction());
            }
            intent.putExtra("MailAddress", this.addressEdit.getText().toString());
            intent.putExtra("Password", this.passwordEdit.getText().toString());
            intent.putExtra("isAccountTypeFlag", this.isAccountTypeFlag);
            intent.putExtra("is_add_docomo", this.isAddDocomo);
            intent.putExtra("docomo_account_id", this.docomoIdEdit.getText().toString());
            intent.putExtra("is_add_google", this.isAddGoogle);
            startActivity(intent);
            finish();
        }
    }

    /**************************************************
     * 画面の向きが変わった時に起こるイベント
     *
     * @param newConfig
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     **************************************************/
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean bIsPortrait_SW600 = MailCommonUtil.isLandscape((Context) this);
        MailUtil.applyActionBarTitleSize(this, getActionBar(), bIsPortrait_SW600);
    }



    /**
     * アカウント種別選択画面起動.
     */
    private void openAccountTypeSetup() {
        nextButton.setEnabled(false);
        Intent intent = new Intent(MailSettingAccountActivity.this,
                MailSettingAccountTypeActivity.class);
        if (MailUtil.isAddAccountIntent(this.getIntent())) {
            intent.setAction(this.getIntent().getAction());
        }
        intent.putExtra("MailAddress", this.addressEdit.getText().toString());
        intent.putExtra("Password", this.passwordEdit.getText().toString());
        intent.putExtra("isAccountTypeFlag", this.isAccountTypeFlag);
        intent.putExtra("is_add_docomo", this.isAddDocomo);
        intent.putExtra("docomo_account_id", this.docomoIdEdit.getText().toString());
        intent.putExtra("is_add_ktting_account", this.isAddKttingAccount);
		if (isAddKttingAccount) {
			intent.putExtra("ktting_account_name_type", kttingNameType);
			if (kttingNameType.equals("2")) {
				intent.putExtra("ktting_account_name", this.docomoIdEdit.getText().toString());

			}

		}
        startActivity(intent);
        nextButton.setEnabled(true);
    }


    /**************************************************
     * メールアドレス,パスワード入力欄変更後
     *
     * @param s
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     **************************************************/
    @Override
    public void afterTextChanged(Editable s) {
        // パスワード欄が空白かどうか
        boolean pwBool = TextUtils.isEmpty(this.passwordEdit.getText().toString());

        // パスワード許可フラグ
        boolean pwIsAllow = !pwBool;
        // メールアドレス許可フラグ
        boolean mailIsAllow = false;
        // パスワード欄が空白ではない場合
        if (pwIsAllow) {
            String address = this.addressEdit.getText().toString();
            // チェックの結果
            int status;
            if (TextUtils.isEmpty(address)) {
                // 入力されていない
                status = 1;
            } else if (!EMAIL_PATTERN.matcher(address).matches()) {
                // メールアドレス不正
                status = 2;
            } else {
                // 問題ない
                status = 3;
            }
            // 可能
            mailIsAllow = (status == 3);
        }
        // メールアドレスのドメイン
        String mailDomain = StringBuilderUtil.splitPart(this.addressEdit.getText().toString(), "@", 1);


        // 次へボタンが活性か判断
        boolean flag = mailIsAllow;
        if (this.isAddDocomo) {
            // ドメインがdocomo.ne.jpでない場合
            if (!mailDomain.equals("docomo.ne.jp")) {
                flag = false;
            }
            if (TextUtils.isEmpty(docomoIdEdit.getText().toString().trim())) {
                flag = false;
            }

            // Docomo ID不正
            if (!DOCOMO_ID_PATTERN.matcher(docomoIdEdit.getText().toString()).matches()) {
                flag = false;
            }
		}
		// ktting版アカウント
        else if(isAddKttingAccount){
			// ktting版のドメインと一致しない＆終了
			if (!mailDomain.equals(kttingDomain)) {
				flag = false;
			} else {
				if (kttingNameType.equals("2")) {
					// アカウント名が空白の場合＆終了
					if (TextUtils.isEmpty(docomoIdEdit.getText().toString().trim())) {
						flag = false;
					}
				}
			}
		}

        // パスワード欄が空白ではない and アドレス欄が正しい場合
        this.nextButton.setEnabled(flag);

    }

    /**************************************************
     * メールアドレス,パスワード入力欄変更前
     * 無効
     * @param s
     * @param start
     * @param count
     * @param after
     * @see android.text.TextWatcher#beforeTextChanged
     * (java.lang.CharSequence, int, int, int)
     **************************************************/
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // 無効
    }

    /**************************************************
     * メールアドレス,パスワード入力欄変更中
     * 無効
     * @param s
     * @param start
     * @param before
     * @param count
     * @see android.text.TextWatcher#onTextChanged
     * (java.lang.CharSequence, int, int, int)
     **************************************************/
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 無効
    }

    @Override
    public void onBackPressed() {
        if (MailDataManager.getInstance().getFolderList(this).size() == 0
                && !MailUtil.isAddAccountIntent(getIntent())) {
            if (isTaskRoot()) {
               Intent exitIntent = new Intent("com.belnonex.mobile_phone.fmail.EXIT_APP");
               sendBroadcast(exitIntent);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mail_account_setup_return_btn:
                // 終了
                finish();
                break;
            case R.id.mail_account_setup_next_btn:

                // アカウント種別選択画面起動
				if (PermissionUtils.requestPermissions(this,
						PermissionUtils.requiredPermissions, 1)) {
					// すでに権限取得済みの場合、処理に進む
					openAccountTypeSetup();
				}
                break;
            default:
                break;
        }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		boolean bAllPermissionAccepted = true;
		switch (requestCode) {

			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults != null && grantResults.length > 0) {
					for (int i = 0; i < grantResults.length; i++) {
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							bAllPermissionAccepted = false;
							break;
						}
					}

				}

				if (bAllPermissionAccepted) {
					// 権限が許可された場合
					openAccountTypeSetup();
				} else {
					// 権限を許可しなかった場合
					// 端末情報取得不可の注意喚起ダイアログを表示
					PermissionUtils.showAppSettingsDialog(this, this);
				}
				break;
			}

		}
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		PermissionUtils.showBackupDialog(this);
		// 必須権限がOFFの場合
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
}
