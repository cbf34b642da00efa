/*
 * Lets the user enter or edit the incoming mail server settings for an account, as POP when the
 * "Protocol" extra is 0 and as IMAP when it is 1. onCreate fills the form from one of several
 * sources, in order: the "MailAddress" extras, then either a stored account loaded through
 * MailCoreFacade (RootActivity set) or a preset intent kept in ViewState, then values from the
 * auto-setting screen. After that it picks the authentication list and locks fields when needed.
 * Static helpers receive the activity and read its form fields to verify the server, save the
 * account, or build the intent for the send settings screen. getAuthType turns the spinner
 * position into the authentication code that all of these use.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ImapServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.PopServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import android.text.TextUtils;
import com.belnonex.mobile_phone.nxmail.R;
import base.lib.app.core.OAuthHelper;
import com.belnonex.mobile_phone.nxmail.j.ViewState;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import android.app.ProgressDialog;
import common.util.text.builder.StringBuilderUtil;

public class MailSettingAccountRecieveActivity extends Activity {

    static final private String LOG_TAG = "MailSettingAccountRecieveActivity";

    /**
     * 取消按钮
     */
    private Button settingCancelButton;
    /**
     * 确认按钮
     */
    Button settingOkButton;
    /**
     * 连接前设置的Intent
     */
    private Intent presetIntent;
    /**
     * 下一步按钮
     */
    Button nextButton;
    /**
     * 预览按钮
     */
    private Button previewButton;

    /**
     * 加密连接 选择框
     */
    Spinner protectConnectSpinner;

    /**
     * Position 0 means mails are removed from the server. saveIncomingServer and
     * createSendSettingIntent turn item id 0 into true. updateProtocolViews hides this spinner for
     * IMAP.
     */
    Spinner deleteEmailSpinner;
    /**
     * 认证方法 选择框
     */
    Spinner confirmTypeSpinner;
    /**
     * 账号名输入框
     */
    EditText accountNameEditText;
    /**
     * 密码输入框
     */
    EditText passwordEditText;
    /**
     * 服务器输入框
     */
    EditText serverEditText;
    /**
     * 端口输入框
     */
    EditText portEditText;

    /**
     * 删除邮件 textview
     */
    private TextView deleteEmailTextView;

    /**
     * 命名空间 前缀
     */
    private TextView namespaceTextView;
    /**
     * 命名空间 输入框
     */
    EditText namespaceEditText;

    /**
     * 生成进度条
     */
    ProgressDialog progressDialog;

    Handler handler;

    boolean defaultDeleteFlag;
    /**
     * 认证方法 选择位置
     */
    int confirmTypePosition;
    /**
     * 服务器连接中 判断
     */
    static boolean serverCheckRunning;
    /**
     * 账号信息
     */
    AccountInfo accountInfo;

    /**
     * Read from the accountChangedKey extra and defaults to true. When false and the preset intent
     * has the same protocol, onCreate restores the form from that preset intent.
     */
    private boolean isNewAccount = true;

    /**
     * While true, onKeyDown swallows the back key, onOptionsItemSelected swallows the home item
     * and onTouchEvent consumes touches. onActivityResult clears it for request 1002.
     */
    boolean busy;
    /**
     * 仅 OAuth2 认证
     */
    private boolean isOauth2 = false;

    /**
     * Comes from the "flag" extra. Only when it is false can values from the auto-setting screen
     * overwrite the server fields.
     */
    private boolean flagExtra = false;

    /**
     * 0 is the setup flow. Any other value means an existing account is edited: it is loaded by
     * accountId, and the ok/cancel row is shown instead of the next row. The value 2 also takes
     * the password from the launch intent.
     */
    int rootActivityType = 0;

    /**
     * The current account ID.
     */
    long accountId;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity. The
     * other fields start empty until onCreate looks up the views, and accountId is -1 until the
     * "AccountId" extra is read.
     */
    public MailSettingAccountRecieveActivity() {
        nextButton = null;

        protectConnectSpinner = null;
        deleteEmailSpinner = null;
        confirmTypeSpinner = null;
        accountNameEditText = null;
        passwordEditText = null;
        serverEditText = null;
        portEditText = null;
        deleteEmailTextView = null;
        namespaceTextView = null;
        namespaceEditText = null;
        progressDialog = null;
        handler = new Handler();

        busy = false;
        accountId = -1;

        defaultDeleteFlag = true;
        presetIntent = null;
        settingOkButton = null;
        settingCancelButton = null;
        accountInfo = null;
        confirmTypePosition = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1002 carries an authentication result. Any other request goes to the default
        // handling.
        if (requestCode != 1002) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            busy = false;
            // On success with data, the click of the visible button row is replayed so that the
            // interrupted check or save runs again. RESULT_CANCELED is ignored silently, and any
            // other result code shows the authentication error.
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.google_account_authentication_error);
                } else {
                    Log.i(LOG_TAG, "Application Authentication OK");
                    // The ok/cancel row is visible only in edit mode (rootActivityType not 0), so
                    // this picks settingOkButton there and nextButton during setup.
                    if (((LinearLayout) findViewById(R.id.mailsetting_accountreceive_setting_buttons)).getVisibility()
                            == View.VISIBLE) {
                        settingOkButton.performClick();
                    } else {
                        nextButton.performClick();
                    }
                }
            } else if (resultCode != RESULT_CANCELED) {
                MailUtil.showShortToastRes(getApplicationContext(), R.string.google_account_authentication_error);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the title size again after a rotation, because the landscape and portrait sizes
        // differ.
        boolean isLandscape = MailCommonUtil.isLandscape(this);
        MailUtil.applyActionBarTitleSize(this, getActionBar(), isLandscape);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before the layout is inflated. Without the permissions the screen hands over to
        // PermissionSettingActivity and returns early, so none of the view fields are used.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            Intent intent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        
        setContentView(R.layout.mailsetting_account_recive_setup);
        previewButton = (Button) findViewById(R.id.previewButton);
        previewButton.setOnClickListener(new ReceiveSettingFinishListener(this, null));
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new MailSettingAccountReceiveClickListener(this, null));

        protectConnectSpinner = (Spinner) findViewById(R.id.protectConnectSpinner);
        confirmTypeSpinner = (Spinner) findViewById(R.id.confirmTypeSpinner);
        deleteEmailSpinner = (Spinner) findViewById(R.id.deleteEmailSpinner);
        accountNameEditText = (EditText) findViewById(R.id.accountNameEditText);
        if (accountNameEditText != null) {
            accountNameEditText.requestFocus();
        }
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        serverEditText = (EditText) findViewById(R.id.pop3EditText);
        portEditText = (EditText) findViewById(R.id.portEditText);
        deleteEmailTextView = (TextView) findViewById(R.id.deleteEmailTextView);
        namespaceTextView = (TextView) findViewById(R.id.namespace_tv);
        namespaceEditText = (EditText) findViewById(R.id.namespace_et);
        // The delete-mail choices are set on every launch. The authentication and encryption
        // adapters below are built only when a mail address was passed in, or replaced later for
        // OAuth2 or Gmail.
        ArrayAdapter<CharSequence> deleteEmailAdapter = new ArrayAdapter<CharSequence>(this, R.layout.simple_spinner_item);
        deleteEmailAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        String deleteEmailLabels[] = getResources().getStringArray(R.array.deletemail);
        int deleteEmailCount = deleteEmailLabels.length;

        for (int index = 0; index < deleteEmailCount; index++) {
            String label = deleteEmailLabels[index];
            deleteEmailAdapter.add(label);
        }

        deleteEmailSpinner.setAdapter(deleteEmailAdapter);
        settingOkButton = (Button) findViewById(R.id.setting_ok_button);
        settingOkButton.setOnClickListener(new ServerCheckClickListener(this, null));

        settingCancelButton = (Button) findViewById(R.id.setting_cancel_button);
        settingCancelButton.setOnClickListener(new AccountRecieveCloseListener(this, null));

        flagExtra = getIntent().getBooleanExtra("flag", false);
        isNewAccount = getIntent().getBooleanExtra(MailConstants.accountChangedKey, true);
        // By default the preset is the intent that createSendSettingIntent stored earlier in
        // ViewState. In edit mode the launch intent takes its place, so the "Password" read later
        // comes from the launch intent.
        presetIntent = ViewState.getInstance().getSourceIntent();
        rootActivityType = getIntent().getIntExtra("RootActivity", 0);
        accountId = getIntent().getLongExtra("AccountId", -1);
        if (rootActivityType != 0) {
            presetIntent = getIntent();
        }

        if (getIntent().getStringExtra("MailAddress") != null) {
            String mailAddress = getIntent().getStringExtra("MailAddress");
            String password = getIntent().getStringExtra("Password");
            String serverName = getIntent().getStringExtra("ReciveServerName");
            String name;
            String domain;
            if ((mailAddress.lastIndexOf("@") > 0) && (!"imap.spmode.ne.jp".equals(serverName))) {
                name = mailAddress.substring(0, mailAddress.lastIndexOf("@"));
                accountNameEditText.setText(name);
            } else {
                accountNameEditText.setText(mailAddress);
            }
            passwordEditText.setText(password);
            // The server field gets whatever splitPart returns. Two listed domains are replaced by
            // one fixed host name. An address without "@" (or starting with it) is used as the
            // server as it is.
            if (mailAddress.lastIndexOf("@") > 0) {
                domain = StringBuilderUtil.splitPart(mailAddress, "", 1);
                if ("mopera.net".equals(domain) || "mopera.ne.jp".equals(domain)) {
                    domain = "mail.mopera.net";
                }
                serverEditText.setText(domain);
            } else {
                serverEditText.setText(mailAddress);
            }
            ArrayAdapter<CharSequence> confirmTypeAdapter = new ArrayAdapter<CharSequence>(this, R.layout.simple_spinner_item);
            confirmTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            String confirmTypeLabels[] = getResources().getStringArray(R.array.confirm_type);
            int confirmTypeCount = confirmTypeLabels.length;
            for (int index = 0; index < confirmTypeCount; index++) {
                String label = confirmTypeLabels[index];
                confirmTypeAdapter.add(label);
            }

            confirmTypeSpinner.setAdapter(confirmTypeAdapter);
            ArrayAdapter<CharSequence> protectConnectAdapter = new ArrayAdapter<CharSequence>(this, R.layout.simple_spinner_item);
            protectConnectAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            String protectConnectLabels[] = getResources().getStringArray(R.array.protectconnect);
            int protectConnectCount = protectConnectLabels.length;
            for (int index = 0; index < protectConnectCount; index++) {
                String label = protectConnectLabels[index];
                protectConnectAdapter.add(label);
            }

            protectConnectSpinner.setAdapter(protectConnectAdapter);
            protectConnectSpinner.setOnItemSelectedListener(new AccountReceiveItemSelectedListener(this));
            // Defaults are: encryption at index 0, deletion at index 1 (keep mail on the server)
            // and authentication at index 1. updateProtocolViews then sets the default port from
            // the selected encryption label.
            protectConnectSpinner.setSelection(0);
            deleteEmailSpinner.setSelection(1);

            confirmTypeSpinner.setSelection(1);
            String receiveProtect = (String) protectConnectSpinner.getSelectedItem();
            updateProtocolViews(receiveProtect);
        }
        // The stored preset is dropped from ViewState unless an edit-mode launch has a matching
        // protocol. The local presetIntent still holds it, so the restore below can still use it.
        if ((presetIntent != null && presetIntent.getIntExtra("Protocol", 0) != getIntent().getIntExtra("Protocol", 0)) || rootActivityType == 0) {
            ViewState.getInstance().setSourceIntent(null);
        }
        // Restore happens when the user returns to an unfinished setup with the same protocol, or
        // when an existing account is edited.
        if ((isNewAccount == false && presetIntent != null && presetIntent.getIntExtra("Protocol", 0) == getIntent().getIntExtra("Protocol", 0)) || rootActivityType != 0) {
            if (rootActivityType != 0) {
                // The next/preview row is hidden and the ok/cancel row is shown. onActivityResult
                // relies on this visibility to decide which button to replay.
                LinearLayout linearLayout0 = (LinearLayout) findViewById(R.id.mailsetting_accountreceive_down_ll);
                Integer visibility = View.GONE;
                linearLayout0.setVisibility(visibility);
                LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.mailsetting_accountreceive_setting_buttons);
                visibility = View.VISIBLE;
                linearLayout1.setVisibility(visibility);
                try {
                    // If the account cannot be loaded, the screen closes. The code below needs
                    // accountInfo to be set.
                    accountInfo = MailCoreFacade.getAccountInfoById(this, accountId);
                } catch (MailException mailexception) {
                    MailUtil.showShortToast(getApplicationContext(), "throw exception");
                    mailexception.printStackTrace();
                    finish();
                    return;
                }
                ServerInfo serverInfo = accountInfo.getIncomingServer();
                accountNameEditText.setText(serverInfo.getUserName());
                if (rootActivityType == 2) {
                    passwordEditText.setText(presetIntent.getStringExtra("Password"));
                } else {
                    passwordEditText.setText(serverInfo.getPassword());
                }
                serverEditText.setText(serverInfo.getServerName());
                // The stored security value is used directly as the spinner index.
                // saveIncomingServer stores the selected item id, which for an ArrayAdapter equals
                // the position, so the two match.
                protectConnectSpinner.setSelection(serverInfo.getSecurity());

                portEditText.setText(serverInfo.getPortNumber().toString());

                deleteEmailSpinner.setSelection(SettingsStore.getRemovingServerMail(accountId) ? 0 : 1);

                // Authentication code 1 selects position 0. Every other code selects position 1,
                // and getAuthType maps position 0 back to 1 and position 1 to 0.
                confirmTypeSpinner.setSelection(serverInfo.getAuthentication() == 1 ? 0 : 1);

                // Code 4 marks an OAuth2 account. That switches on the locked, OAuth2-only form
                // below.
                if (serverInfo.getAuthentication() == 4) {
                    isOauth2 = true;
                }


                namespaceEditText.setText(serverInfo.getPrefix());
            } else {
                // The keys are the ones createSendSettingIntent writes. Security is read as a long
                // because it was stored as the spinner's item id.
                accountNameEditText.setText(presetIntent.getStringExtra("ReciveAccount"));
                passwordEditText.setText(presetIntent.getStringExtra("RecivePassword"));
                serverEditText.setText(presetIntent.getStringExtra("ReciveServerName"));
                protectConnectSpinner.setSelection((int) presetIntent.getLongExtra("ReciveSecurity", 0));
                portEditText.setText(presetIntent.getStringExtra("RecivePort"));
                deleteEmailSpinner.setSelection(presetIntent.getBooleanExtra("DeleteReciveMail", true) ? 0 : 1);
                int receiveAuthType = presetIntent.getIntExtra("ReceiveAuthType", 0);
                // ReceiveAuthType 0 selects position 1, and any other code selects position 0.
                // This is the reverse of getAuthType's non-Gmail mapping.
                confirmTypeSpinner.setSelection(receiveAuthType == 0 ? 1 : 0);

                if (receiveAuthType == 4) {
                    isOauth2 = true;
                }

                namespaceEditText.setText(presetIntent.getStringExtra("nameSpace"));
            }
        }
        if (!flagExtra) {
            String pName = getIntent().getStringExtra("ACTIVITY_NAME_KEY");
            // When the auto-setting screen launched this one, its detected server, security, port,
            // authentication and namespace replace what was filled in above. Deletion is forced
            // back to index 1.
            if ((pName != null) && (MailAutoSettingActivity.class.getSimpleName().equals(pName))) {
                serverEditText.setText(getIntent().getStringExtra("ReciveServerName"));
                protectConnectSpinner.setSelection((int) getIntent().getLongExtra("ReciveSecurity", 0));
                portEditText.setText(getIntent().getStringExtra("RecivePort"));
                deleteEmailSpinner.setSelection(1);
                int mReceiveAuthType = getIntent().getIntExtra("ReceiveAuthType", 0);
                confirmTypeSpinner.setSelection(mReceiveAuthType == 0 ? 1 : 0);
                namespaceEditText.setText(getIntent().getStringExtra("nameSpace"));
            }
        }
        // OAuth2 accounts get a one-item authentication list. The user name, password, server,
        // port, encryption and authentication fields are disabled and greyed, so only the
        // namespace stays editable and it takes the focus.
        if (isOauth2) {
            ArrayAdapter<CharSequence> oauth2OnlyConfirmTypeAdapter = new ArrayAdapter<CharSequence>(this, R.layout.simple_spinner_item);
            oauth2OnlyConfirmTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            String oauth2OnlyConfirmTypeLabels[] = getResources().getStringArray(R.array.confirm_type_oauth2_only);
            int oauth2OnlyConfirmTypeCount = oauth2OnlyConfirmTypeLabels.length;
            for (int index = 0; index < oauth2OnlyConfirmTypeCount; index++) {
                String label = oauth2OnlyConfirmTypeLabels[index];
                oauth2OnlyConfirmTypeAdapter.add(label);
            }

            confirmTypeSpinner.setAdapter(oauth2OnlyConfirmTypeAdapter);
            confirmTypeSpinner.setSelection(0);
            MailUtil.setViewEnabled(accountNameEditText, false);
            accountNameEditText.setTextColor(Color.GRAY);
            MailUtil.setViewEnabled(passwordEditText, false);
            passwordEditText.setTextColor(Color.GRAY);
            MailUtil.setViewEnabled(serverEditText, false);
            serverEditText.setTextColor(Color.GRAY);
            MailUtil.setViewEnabled(portEditText, false);
            portEditText.setTextColor(Color.GRAY);
            MailUtil.setViewEnabled(protectConnectSpinner, false);
            MailUtil.setViewEnabled(confirmTypeSpinner, false);
            namespaceEditText.requestFocus();
        } else if (isGmailAccount()) {
            confirmTypePosition = confirmTypeSpinner.getSelectedItemPosition();
            ArrayAdapter<CharSequence> withOauth2ConfirmTypeAdapter = new ArrayAdapter<CharSequence>(this, R.layout.simple_spinner_item);
            withOauth2ConfirmTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            String withOauth2ConfirmTypeLabels[] = getResources().getStringArray(R.array.confirm_type_with_oauth2);
            int withOauth2ConfirmTypeCount = withOauth2ConfirmTypeLabels.length;
            for (int index = 0; index < withOauth2ConfirmTypeCount; index++) {
                String label = withOauth2ConfirmTypeLabels[index];
                withOauth2ConfirmTypeAdapter.add(label);
            }

            confirmTypeSpinner.setAdapter(withOauth2ConfirmTypeAdapter);
            confirmTypeSpinner.setSelection(confirmTypePosition);
            confirmTypeSpinner.setOnItemSelectedListener(new MailSettingAccountItemSelectedListener(this));
        }

        // Watchers are attached to the four credential and server fields only. Namespace edits are
        // not watched.
        EditText edittext = accountNameEditText;
        edittext.addTextChangedListener(new AccountReceiveTextWatcher(this));
        serverEditText.addTextChangedListener(new AccountReceiveTextWatcher(this));
        portEditText.addTextChangedListener(new AccountReceiveTextWatcher(this));
        passwordEditText.addTextChangedListener(new AccountReceiveTextWatcher(this));

        /* 添加ActionBar */
        android.app.ActionBar actionBar = getActionBar();
        // The home arrow goes to MailSettingAccountReceiveFinishListener. onOptionsItemSelected
        // still blocks it while busy is set.
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.receive_title));
        MailUtil.setHomeClickListener(actionBar, new MailSettingAccountReceiveFinishListener(this));

        // serverCheckRunning is static, so it outlives an activity that was recreated during a
        // check. The new instance then shows the progress dialog again.
        if (serverCheckRunning) {
            showServerCheckDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the reference is cleared here. The dialog itself is dismissed in cancelServerCheck.
        if (progressDialog != null) {
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while busy, so the screen cannot be left during authentication or
        // checking.
        if (keyCode == KeyEvent.KEYCODE_BACK && busy) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes the action bar home item while busy. Other items use the default handling.
        if (item.getItemId() == android.R.id.home && busy) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permissions are checked again on each resume because they can be revoked while the
        // screen is in the background. The backup dialog is offered first.
        PermissionUtils.showBackupDialog(this);
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            Intent intent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
            startActivity(intent);
            finish();
            return;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        // Returns true to consume every touch while busy. Otherwise it returns false without
        // calling the default handler.
        if (busy) {
            return true;
        }
        return false;
    }

    /**
     * サーバチェックをキャンセルし、ダイアログを閉じる
     */
    static void cancelServerCheck(MailSettingAccountRecieveActivity activity) {
        // Every pending core operation is cancelled. A failure only shows a toast, so the flag is
        // still cleared and the dialog still closed.
        try {
            MailCoreFacade.cancelAll(activity.getApplicationContext());
        } catch (MailException mailexception) {
            MailUtil.showShortToast(activity.getApplicationContext(), "throw exception");
            mailexception.printStackTrace();
        }
        // Cleared before the dismiss, so a recreated activity will not reopen the dialog.
        serverCheckRunning = false;
        try {
            // Wrapped in its own try because progressDialog may be null (for example after
            // onDestroy cleared it), and calling dismiss on null throws.
            activity.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 入力内容で受信サーバ情報を更新し保存する
     */
    static void saveIncomingServer(MailSettingAccountRecieveActivity activity) {
        // Does nothing unless accountInfo was loaded, which happens only in edit mode.
        if (activity.accountInfo != null) {
            String userName = activity.accountNameEditText.getText().toString();
            String password = activity.passwordEditText.getText().toString();
            String serverName = activity.serverEditText.getText().toString();
            // The spinner's item id is its position, so the encryption index is what gets stored
            // as the security value.
            long security = activity.protectConnectSpinner.getSelectedItemId();
            String port = activity.portEditText.getText().toString();
            int protocol = activity.getIntent().getIntExtra("Protocol", 0);
            int authType = activity.getAuthType();
            // Only IMAP keeps a namespace prefix. For POP the prefix is an empty string.
            String prefix = protocol == 1 ? activity.namespaceEditText.getText().toString() : "";
            boolean deleteMail = activity.deleteEmailSpinner.getSelectedItemId() == 0L;
            // The existing server id is reused so that updateAccount replaces the incoming server
            // of the same record instead of adding one.
            long serverId = activity.accountInfo.getIncomingServer().getServerId();
            ServerInfo serverInfo;
            if (protocol == 0) {
                serverInfo = new PopServerInfo(serverId, serverName, port, userName, password);
            } else {
                serverInfo = new ImapServerInfo(serverId, serverName, port, userName, password);
                serverInfo.setPrefix(prefix);
            }
            serverInfo.setSecurity((int) security);
            serverInfo.setAuthentication(authType);
            activity.accountInfo.setIncomingServer(serverInfo);
            try {
                MailCoreFacade.updateAccount(activity.getApplicationContext(), activity.accountInfo);
            } catch (MailException mailexception) {
                Toast.makeText(activity, "throw exception", Toast.LENGTH_SHORT).show();
                mailexception.printStackTrace();
            }
            // The delete-on-server choice is stored only for POP. It is written even if
            // updateAccount failed.
            if (protocol == 0) {
                SettingsStore.setRemovingServerMail(activity.accountId, deleteMail);
            }
        }
    }

    /**
     * 送信設定画面へ渡す Intent を作成する
     */
    static Intent createSendSettingIntent(MailSettingAccountRecieveActivity activity) {
        // The original "MailAddress" and "Password" extras are forwarded unchanged. The form
        // values go under the "Recive..." keys that onCreate reads back when the user returns.
        String mailAddress = activity.getIntent().getStringExtra("MailAddress");
        String mailPassword = activity.getIntent().getStringExtra("Password");
        int protocol = activity.getIntent().getIntExtra("Protocol", 0);
        String userName = activity.accountNameEditText.getText().toString();
        String password = activity.passwordEditText.getText().toString();
        String serverName = activity.serverEditText.getText().toString();
        // The encryption choice travels as a long item id, which is why onCreate reads
        // "ReciveSecurity" with getLongExtra.
        long security = activity.protectConnectSpinner.getSelectedItemId();
        String port = activity.portEditText.getText().toString();
        boolean deleteMail = activity.deleteEmailSpinner.getSelectedItemId() == 0L;
        String prefix = protocol == 1 ? activity.namespaceEditText.getText().toString() : "";
        Intent intent = new Intent(activity, MailSettingAccountSendActivity.class);
        // The action is copied only for add-account intents, so the next screen can tell that flow
        // apart.
        if (MailUtil.isAddAccountIntent(activity.getIntent())) {
            intent.setAction(activity.getIntent().getAction());
        }
        intent.putExtra("ACTIVITY_NAME_KEY", activity.getIntent().getStringExtra("ACTIVITY_NAME_KEY"));
        intent.putExtra("RootActivity", activity.rootActivityType);
        intent.putExtra("AccountId", activity.accountId);
        intent.putExtra(MailConstants.accountChangedKey,
                activity.getIntent().getBooleanExtra(MailConstants.accountChangedKey, true));
        intent.putExtra("MailAddress", mailAddress);
        intent.putExtra("Password", mailPassword);
        intent.putExtra("Protocol", protocol);
        intent.putExtra("ReciveAccount", userName);
        intent.putExtra("RecivePassword", password);
        intent.putExtra("ReciveServerName", serverName);
        intent.putExtra("ReciveSecurity", security);
        intent.putExtra("RecivePort", port);
        intent.putExtra("DeleteReciveMail", deleteMail);
        intent.putExtra("Protocol", activity.getIntent().getIntExtra("Protocol", 0));
        // "nameSpace" always carries the field text, while "Prefix" is empty for POP.
        intent.putExtra("nameSpace", activity.namespaceEditText.getText().toString());
        intent.putExtra("ReceiveAuthType", activity.getAuthType());
        // "is_add_google" is set only when getAuthType returns 4.
        if (activity.isOauth2Auth()) {
            intent.putExtra("is_add_google", true);
        }
        // Stored in ViewState so that this screen can restore the form from it after the user
        // comes back.
        ViewState.getInstance().setSourceIntent(intent);
        intent.putExtra("ReceiveAuthType", activity.getAuthType());
        intent.putExtra("Prefix", prefix);
        return intent;
    }

    static boolean isPasswordMissing(MailSettingAccountRecieveActivity activity) {
        // OAuth2 needs no password. Otherwise a password that is blank after trimming (for example
        // "   ") counts as missing.
        return !activity.isOauth2Auth() && activity.passwordEditText.getText().toString().trim().length() == 0;
    }

    static boolean isAccountAuthorized(MailSettingAccountRecieveActivity activity) {
        // An empty address returns false without asking OAuthHelper. getMailAddress never returns
        // null.
        String mailAddress = activity.getMailAddress();
        return !TextUtils.isEmpty(mailAddress)
                ? OAuthHelper.hasAuthToken(activity, mailAddress) : false;
    }

    final String getMailAddress() {
        // Returns "" instead of null when the extra is absent, so callers can use the string
        // without a null check.
        String mailAddress = getIntent().getStringExtra("MailAddress");
        if (mailAddress == null) {
            mailAddress = "";
        }
        return mailAddress;
    }

    private boolean isGmailAccount() {
        if (getIntent().getIntExtra("Protocol", 0) == 1) {
            String email = getMailAddress();
            if (!TextUtils.isEmpty(email)) {
                int atIndex = email.lastIndexOf('@');
                if (atIndex > 0 && email.substring(atIndex, email.length()).equals("@gmail.com")) {
                    return true;
                }
            }
        }
        return false;
    }

    final boolean isOauth2Auth() {
        // 4 is the authentication code that getAuthType returns for OAuth2.
        return getAuthType() == 4;
    }

    final int getAuthType() {
        // An account already marked OAuth2 always returns 4, whatever the spinner shows.
        if (isOauth2) {
            return 4;
        }
        int mAuthType = 0;
        if (isGmailAccount()) {
            int position = confirmTypeSpinner.getSelectedItemPosition();
            // The Gmail list has three entries: position 0 gives 1, position 1 gives 0 and
            // position 2 gives 4. Any other position, including -1 with no selection, gives 0.
            switch (position) {
                case 0:
                    mAuthType = 1;
                    break;
                case 1:
                    break;
                case 2:
                    mAuthType = 4;
                    break;
            }
        } else {
            // In the two-entry list, position 0 gives 1 and every other position gives 0.
            if (confirmTypeSpinner.getSelectedItemPosition() == 0)
                mAuthType = 1;
        }
        return mAuthType;
    }

    /**
     * サーバチェックダイアログ表示
     */
    final void showServerCheckDialog() {
        // The static flag is set before the dialog is built, so a recreated activity can show the
        // dialog again in onCreate.
        serverCheckRunning = true;
        progressDialog = new ProgressDialog(this, R.style.alertDialogstyle);
        progressDialog.setMessage(getString(R.string.mail_server_check));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back can cancel the dialog, but touches outside it are ignored. The cancel button and
        // key listener handle the interruption, and the dismiss listener runs once the dialog is
        // closed.
        progressDialog.setCancelable(true);
        progressDialog.setButton(getString(R.string.cancel_action_button_caption),
                new InterruptReceiveClickListener(this, null));
        progressDialog.setOnKeyListener(new MailReceiveKeyListener(this, null));
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(new AccountReceiveDismissListener(this));
    }

    /**
     * Gmail 用の設定を反映する、または解除時にアカウント名のドメイン部分を除く
     */
    static void applyGmailSettings(MailSettingAccountRecieveActivity activity, boolean useGmailSettings) {
        if (useGmailSettings) {
            activity.accountNameEditText.setText(activity.getMailAddress());
            activity.protectConnectSpinner.setSelection(1);
            activity.portEditText.setText("993");
            activity.serverEditText.setText("imap.gmail.com");
        } else {
            String userName = activity.accountNameEditText.getText().toString();
            int atIndex = userName.lastIndexOf('@');
            if (atIndex > 0) {
                String name = userName.substring(0, atIndex);
                activity.accountNameEditText.setText(name);
            }
        }
    }

    /**
     * 入力内容でサーバチェックを開始する
     */
    static void startServerCheck(MailSettingAccountRecieveActivity activity) {
        // Reads the same fields as saveIncomingServer, but uses server id 0 because nothing has
        // been stored yet.
        String userName = activity.accountNameEditText.getText().toString();
        String password = activity.passwordEditText.getText().toString();
        String serverName = activity.serverEditText.getText().toString();
        long security = activity.protectConnectSpinner.getSelectedItemId();
        String port = activity.portEditText.getText().toString();
        int protocol = activity.getIntent().getIntExtra("Protocol", 0);
        int authType = activity.getAuthType();
        String prefix = protocol == 1 ? activity.namespaceEditText.getText().toString() : "";
        ServerInfo serverInfo;
        if (protocol == 0) {
            serverInfo = new PopServerInfo(0L, serverName, port, userName, password);
        } else {
            serverInfo = new ImapServerInfo(0L, serverName, port, userName, password);
            serverInfo.setPrefix(prefix);
        }
        serverInfo.setSecurity((int) security);
        serverInfo.setAuthentication(authType);
        try {
            // The result arrives through AccountReceiveCallback. A MailException thrown right away
            // shows the failure message instead.
            MailCoreFacade.verifyServer(activity.getApplicationContext(), serverInfo, new AccountReceiveCallback(activity));
        } catch (MailException mailexception) {
            MailUtil.showShortToastRes(activity.getApplicationContext(), R.string.server_check_failed_message);
            mailexception.printStackTrace();
        }
    }

    /**
     * 接收 通信加密
     *
     * @param security 选择的通信加密方式
     */
    final void updateProtocolViews(String security) {
        // Setting the port from the encryption label overwrites any port the user typed. For POP
        // the namespace is hidden, and a label containing "SSL" (case-sensitive) gives 995,
        // otherwise 110.
        if (getIntent().getIntExtra("Protocol", 0) == 0) {
            namespaceTextView.setVisibility(View.GONE);
            namespaceEditText.setVisibility(View.GONE);
            if (security.contains("SSL")) {
                portEditText.setText("995");
            } else {
                portEditText.setText("110");
            }
        } else if (getIntent().getIntExtra("Protocol", 0) == 1) {
            // For IMAP the deletion row is hidden. "SSL" in the label or OAuth2 authentication
            // gives 993, otherwise 143. Any other protocol value changes nothing.
            deleteEmailTextView.setVisibility(View.GONE);
            deleteEmailSpinner.setVisibility(View.GONE);
            if (security.contains("SSL") || isOauth2Auth()) {
                portEditText.setText("993");
            } else {
                portEditText.setText("143");
            }
        }
    }
}
