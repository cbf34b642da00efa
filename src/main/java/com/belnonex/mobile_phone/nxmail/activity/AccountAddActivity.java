/*
 * Screen with three account-type buttons and a close button; each type button leads to
 * MailSettingAccountActivity, and extras tell it which kind of account is being added. The
 * GOOGLE_ACCOUNT_TYPE path first reads the device's accounts of that type and lists their names in
 * a dialog, whose pick then reaches goToMailSettingAccount with an address.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;

import android.app.AlertDialog;

/**
 * アカウント追加画面。アカウントが無い時の最初の画面で、追加するアカウントの種類
 * (docomo、端末のGoogleアカウント、その他)を選んでメールアカウント設定画面へ進む。
 */
public class AccountAddActivity extends BaseActivity implements View.OnClickListener {

    /** Googleアカウントの種別 */
    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    public static Intent createIntent(Context context) {
        return new Intent(context, AccountAddActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // アクティビティ確保対象に登録
        activities.add(this);
        setContentView(R.layout.account_add);
        findViewById(R.id.account_add_docomo_btn).setOnClickListener(this);
        findViewById(R.id.account_add_google_btn).setOnClickListener(this);
        findViewById(R.id.account_add_other_btn).setOnClickListener(this);
        // The close button gets its own listener object instead of the switch in onClick, whose
        // default case ignores any other id.
        findViewById(R.id.account_add_close_btn).setOnClickListener(new AccountAddCloseListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_add_docomo_btn:
                // A boolean extra marks the first account type; the other-type button starts the
                // same screen with no extras.
                Intent intent = new Intent(this, MailSettingAccountActivity.class);
                intent.putExtra("is_add_docomo", true);
                startActivity(intent);
                break;
            case R.id.account_add_google_btn:
                selectGoogleAccount();
                break;
            case R.id.account_add_other_btn:
                startActivity(new Intent(this, MailSettingAccountActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 端末のGoogleアカウントを選ぶダイアログを表示する。無ければ失敗のトーストを表示する。
     */
    private void selectGoogleAccount() {
        Account[] accounts = AccountManager.get(this).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
        // With no account of that type no dialog is shown, and the failure runnable is posted
        // through runOnUiThread instead.
        if (accounts.length == 0) {
            runOnUiThread(new AccountAddFailedRunnable(this));
            return;
        }
        String[] items = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            items[i] = accounts[i].name;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialogstyle);
        builder.setTitle(R.string.account_add);
        // The listener gets the same items array the dialog lists, so a chosen index maps to the
        // address shown at that index.
        builder.setItems(items, new AccountAddDialogListener(this, items));
        builder.create().show();
    }

    /**
     * 選ばれたGoogleアカウントのアドレスでメールアカウント設定画面を開く。
     */
    void goToMailSettingAccount(String address) {
        Intent intent = new Intent(this, MailSettingAccountActivity.class);
        // The chosen address travels in the AccountName extra alongside the is_add_google flag.
        intent.putExtra("AccountName", address);
        intent.putExtra("is_add_google", true);
        startActivity(intent);
    }
}
