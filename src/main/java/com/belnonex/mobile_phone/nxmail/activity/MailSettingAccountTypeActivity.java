/*
 * Lets the user pick IMAP or POP for an account being set up, then hands everything collected to
 * MailAutoSettingActivity. onCreate reads the launch extras, turns off POP for docomo.ne.jp
 * addresses and detects a protocol from the first "incoming" element of the account settings XML.
 * Ktting accounts, and launches flagged as account type, docomo or google, are forwarded at once
 * without showing the choice. Otherwise the buttons choose 1 (IMAP) or 0 (POP).
 * createAutoSettingIntent builds the outgoing intent and updates the ViewState singleton on each
 * call.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.j.ViewState;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * アカウント接続種選択画面.
 *
 */
public class MailSettingAccountTypeActivity extends Activity implements View.OnClickListener {

    /**
     * googleアカウント追加フラグ.
     */
    private boolean isAddGoogle;

    /**
     * 設定ファイルから検出したプロトコル (0: POP, 1: IMAP, -1: 不明).
     */
    private int detectedProtocol;

    /**
     * メールアドレス.
     */
    private String mailAddress = null;

    /**
     * パスワード.
     */
    private String password = null;

    /**
     * アカウントID.
     */
    private long accountId = -1;

    /**
     * 呼び出し元アクティビティのタイプ.
     */
    private int rootActivity = 0;

    /**
     * 自動設定画面へのインテントを生成する
     * @param protocol   protocol to use.
     * @return           the generated Intent.
     */
    protected Intent createAutoSettingIntent(int protocol) {
        // Every field is copied into extras here, so onCreate has to assign accountId and
        // rootActivity before its early forwards call this method, which it does.
        Intent intent = new Intent(this, MailAutoSettingActivity.class);

        // The launching action is passed on only when MailUtil treats the launch intent as an
        // add-account intent, so the next screen sees the same action in that case.
        if (MailUtil.isAddAccountIntent(getIntent())) {
            intent.setAction(getIntent().getAction());
        }

        intent.putExtra("AccountId", this.accountId);
        intent.putExtra("RootActivity", this.rootActivity);
        intent.putExtra("MailAddress", this.mailAddress);
        intent.putExtra("Password", this.password);
        // 0 means POP and 1 means IMAP; on the ktting path this can also be -1 when detection in
        // onCreate found nothing.
        intent.putExtra("Protocol", protocol);
        intent.putExtra("is_add_docomo", isAddDocomo);
        intent.putExtra("docomo_account_id", docomoAccountId);
        intent.putExtra("is_add_google", isAddGoogle);
        intent.putExtra("is_add_ktting_account", isAddKttingAccount);

        // Name type is sent only for ktting accounts, and the name itself only when the type is
        // "2" and a name was supplied.
        if (isAddKttingAccount) {
            intent.putExtra("ktting_account_name_type", kttingAccountNameType);
            if (kttingAccountNameType.equals("2") && kttingAccountName != null) {
                intent.putExtra("ktting_account_name", kttingAccountName);
            }
        }

        // When ViewState is not enabled, the intent carries a flag saying whether this address and
        // protocol differ from the pair remembered last time. When it is enabled, no flag is added
        // and it is disabled, so the next call takes the first branch. Either way the current pair
        // is remembered for the next comparison.
        if (!ViewState.getInstance().isEnabled()) {
            intent.putExtra(MailConstants.accountChangedKey,
                    ViewState.getInstance().isChanged(mailAddress, protocol));
        } else {
            ViewState.getInstance().disable();
        }
        ViewState.getInstance().remember(mailAddress, protocol);

        return intent;
    }

    /** IMAPボタン */
    private Button imapButton = null;
    /** POPボタン */
    private Button popButton = null;
    /**
     * docomoアカウント追加フラグ.
     */
    private boolean isAddDocomo = false;

    /**
     * docomoアカウントID.
     */
    private String docomoAccountId = null;

    /**
     * ktting アカウント追加フラグ.
     */
    private boolean isAddKttingAccount = false;

    /**
     * kttingアカウントタイプ.
     */
    private String kttingAccountNameType = null;

    /**
     * kttingアカウント名.
     */
    private String kttingAccountName = null;

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // IMAP passes 1 and POP passes 0 to the next screen; the back button closes this screen
        // without forwarding anything.
        switch (v.getId()) {
        case R.id.account_type_imap_btn:
            // 自動設定画面へ遷移する
            startActivity(createAutoSettingIntent(1));
            // Finishing after the forward keeps this choice screen off the back stack.
            finish();
            break;

        case R.id.account_type_pop_btn:
            // 自動設定画面へ遷移する
            startActivity(createAutoSettingIntent(0));
            finish();
            break;

        case R.id.previewButton:
            // 戻るボタン
            finish();
            break;
        default:
        	break;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        boolean isLandscape = MailCommonUtil.isLandscape((Context) this);
        MailUtil.applyActionBarTitleSize(this, getActionBar() , isLandscape);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the required permissions the user is sent to the permission screen, and the
        // return stops any view setup.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.mailsetting_account_type);

        // IMAPボタンをセットアップする
        this.imapButton = (Button) findViewById(R.id.account_type_imap_btn);
        this.imapButton.setOnClickListener(this);
        // POPボタンをセットアップする
        this.popButton = (Button) findViewById(R.id.account_type_pop_btn);
        this.popButton.setOnClickListener(this);
        // 戻る
        Button cancelButton = (Button) findViewById(R.id.previewButton);
        cancelButton.setOnClickListener(this);

        Intent intent = this.getIntent();
        this.mailAddress = intent.getStringExtra("MailAddress");
        this.password = intent.getStringExtra("Password");

        boolean isAccountTypeFlag = intent.getBooleanExtra("isAccountTypeFlag", false);

        this.docomoAccountId = intent.getStringExtra("docomo_account_id");
        this.isAddDocomo = getIntent().getBooleanExtra("is_add_docomo", false);
        this.isAddGoogle = getIntent().getBooleanExtra("is_add_google", false);
        String domain = mailAddress.substring(mailAddress.lastIndexOf("@")+1);
        if ("docomo.ne.jp".equals(domain)) {
            // For this domain only IMAP can be chosen.
            popButton.setEnabled(false);
        }
        this.isAddKttingAccount = getIntent().getBooleanExtra("is_add_ktting_account", false);
        this.kttingAccountNameType = intent.getStringExtra("ktting_account_name_type");
        this.kttingAccountName = intent.getStringExtra("ktting_account_name");

        // Stays -1 if the stream cannot be opened, parsing fails, no "incoming" tag is found, or
        // its uri matches neither prefix.
        int protocol = -1;
        InputStream is = null;
        try {
            XmlPullParser xml = Xml.newPullParser();
            is = MailUtil.openAccountSettingsStream(this);
            xml.setInput(is, "utf-8");
            int type;
            // Walks parse events until the first "incoming" start tag; the break means any later
            // "incoming" elements are ignored.
            while ((type = xml.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    if ("incoming".equals(xml.getName())) {
                        // A null namespace looks the attribute up by its plain name; if it is
                        // absent the value is null, startsWith then throws, and the catch leaves
                        // protocol at -1.
                        String uri = xml.getAttributeValue(null, "uri");
                        if (uri.startsWith("pop3")) {
                            protocol = 0;
                        } else if (uri.startsWith("imap")) {
                            protocol = 1;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Parse and stream errors are only printed, so the screen still opens with the
            // protocol undetected.
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether parsing succeeded, broke out early or threw.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        this.detectedProtocol = protocol;

        /* アカウントIDを設定する */
        this.accountId = getIntent().getLongExtra("AccountId", -1);

        /* 呼び出し元アクティビティのタイプを設定する */
        this.rootActivity = getIntent().getIntExtra("RootActivity", 0);

        // Ktting accounts skip the choice and use whatever protocol was detected; the return also
        // skips action bar setup.
        if (this.isAddKttingAccount) {
            Intent i = createAutoSettingIntent(protocol);
            startActivity(i);
            finish();
            return;
        }
        // These launches always go on with IMAP. There is no return here, so the action bar setup
        // below still runs after finish() has been requested.
        if (isAccountTypeFlag || this.isAddDocomo || this.isAddGoogle)
        {
            Intent i = createAutoSettingIntent(1);
            startActivity(i);
            finish();
        }

        ActionBar actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.account_serversetting_title));
        // The home button on the action bar is given a close listener bound to this activity.
        MailUtil.setHomeClickListener(actionBar, new MailSettingTypeCloseListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions are checked again on every resume, so a loss of them while the screen was in
        // the background also sends the user to the permission screen.
        PermissionUtils.showBackupDialog(this);
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
}
