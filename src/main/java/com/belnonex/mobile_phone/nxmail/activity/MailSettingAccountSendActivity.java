/*
 * Collects and checks the outgoing SMTP settings for a mail account and passes them on to the next
 * setup step or saves them to an existing account. onCreate fills the fields from the incoming
 * intent, from the intent kept in ViewState, or from the stored account, then swaps spinner
 * adapters for OAuth2 or @gmail.com addresses. The static helpers read the same widgets, turn
 * spinner positions into stored security and authentication codes through getSecurityType and
 * getAuthType, and build a server info for verification, saving or the next screen. The static
 * isChecking flag and the isBusy field block input while a server check or an OAuth2 sign-in is
 * running.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ImapServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.PopServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SmtpServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import android.text.TextUtils;
import com.belnonex.mobile_phone.nxmail.R;
import base.lib.app.core.OAuthHelper;
import com.belnonex.mobile_phone.nxmail.j.ViewState;
import com.belnonex.mobile_phone.nxmail.provider.MailProvider;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import android.app.ProgressDialog;
import android.graphics.Color;
import common.util.text.builder.StringBuilderUtil;

public class MailSettingAccountSendActivity extends Activity {
    /**
     * Static, so it outlives a recreated activity; onCreate reads it to reopen the progress dialog
     * for a check that is still running, and cancelServerCheck clears it.
     */
    static boolean isChecking = false;
    Button nextButton = null;
    private Button previewButton = null;
    Spinner protectConnectSpinner = null;
    Spinner confirmTypeSpinner = null;
    EditText accountNameEditText = null;
    EditText passwordEditText = null;
    EditText smtpEditText = null;
    EditText portEditText = null;
    CheckBox sendSecureCheckBox = null;
    ProgressDialog progressDialog = null;
    private boolean isNewAccount = true;
    Handler handler = new Handler();
    Button okButton = null;
    private Button cancelButton = null;
    AccountInfo accountInfo = null;
    /**
     * Value of the RootActivity extra: 0 runs the new-account flow and restores fields from the
     * ViewState intent, while 1 and 2 load an existing account and show the OK/Cancel bar; only 2
     * also rewrites the incoming server and returns to SimCardChangeActivity.
     */
    int rootActivity = 0;
    /**
     * Stays -1 when the AccountId extra is missing.
     */
    long accountId = -1;
    boolean sendEnabled = true;
    int savedConfirmType = 0;
    /**
     * While true, touches, the back key and the action bar home item are swallowed;
     * onActivityResult clears it when the request 1002 result comes back.
     */
    boolean isBusy = false;
    /**
     * Set when the stored authentication code is 4 or the is_add_google extra is true; it switches
     * both spinners to the OAuth2 lists and changes how getSecurityType and getAuthType map
     * positions.
     */
    boolean isOAuth2 = false;

    // Verifies the entered SMTP settings against the server.
    static void startServerCheck(MailSettingAccountSendActivity activity) {
        // Every value comes from the widgets as they are now, so the check covers exactly what is
        // on screen, including edits not yet saved.
        String account = activity.accountNameEditText.getText().toString();
        String password = activity.passwordEditText.getText().toString();
        String serverName = activity.smtpEditText.getText().toString();
        long security = activity.getSecurityType();
        String port = activity.portEditText.getText().toString();
        boolean useLogin = activity.sendSecureCheckBox.isChecked();
        int authType = activity.getAuthType();
        // Server id 0 is passed because this info is only for verification and is not tied to a
        // stored server.
        ServerInfo info = new SmtpServerInfo(0L, serverName, port, account, password);
        info.setSecurity((int) security);
        info.setUseLogin(useLogin);
        info.setAuthentication(authType);
        try {
            // The outcome arrives through SendAccountCallback; only a MailException thrown while
            // starting the check is handled here, with a toast.
            MailCoreFacade.verifyServer(activity.getApplicationContext(), info, new SendAccountCallback(activity));
        } catch (MailException e) {
            MailUtil.showShortToastRes(activity.getApplicationContext(), R.string.server_check_failed_message);
            e.printStackTrace();
        }
    }

    static void cancelServerCheck(MailSettingAccountSendActivity activity) {
        try {
            // A failed cancel is only logged, so the flag below is still reset and the dialog is
            // still closed.
            MailCoreFacade.cancelAll(activity.getApplicationContext());
        } catch (MailException e) {
            e.printStackTrace();
        }
        // Cleared before the dismiss so a recreated activity does not reopen the dialog even if
        // the dismiss throws.
        isChecking = false;
        try {
            // Any exception from dismiss is caught, which also covers a dialog that was never
            // created.
            activity.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Writes the edited outgoing (and, when coming from the SIM change flow, incoming) settings to the account.
    static void saveAccountSettings(MailSettingAccountSendActivity activity) {
        // With no loaded account there is nothing to update and the method does nothing.
        if (activity.accountInfo != null) {
            if (activity.rootActivity == 2) {
                Intent intent = activity.getIntent();
                // Protocol 0 builds a POP server info; any other value builds IMAP and also
                // carries the Prefix extra.
                int protocol = intent.getIntExtra("Protocol", 0);
                String reciveAccount = intent.getStringExtra("ReciveAccount");
                String recivePassword = intent.getStringExtra("RecivePassword");
                String reciveServerName = intent.getStringExtra("ReciveServerName");
                long reciveSecurity = intent.getLongExtra("ReciveSecurity", 0L);
                String recivePort = intent.getStringExtra("RecivePort");
                int receiveAuthType = intent.getIntExtra("ReceiveAuthType", 0);
                String prefix = intent.getStringExtra("Prefix");
                // The existing incoming server id is kept, so the new info stands for the same
                // stored server.
                long serverId = activity.accountInfo.getIncomingServer().getServerId();
                ServerInfo info;
                if (protocol == 0) {
                    info = new PopServerInfo(serverId, reciveServerName, recivePort, reciveAccount, recivePassword);
                } else {
                    info = new ImapServerInfo(serverId, reciveServerName, recivePort, reciveAccount, recivePassword);
                    info.setPrefix(prefix);
                }
                info.setSecurity((int) reciveSecurity);
                info.setAuthentication(receiveAuthType);
                activity.accountInfo.setIncomingServer(info);
            }
            String account = activity.accountNameEditText.getText().toString();
            String password = activity.passwordEditText.getText().toString();
            String serverName = activity.smtpEditText.getText().toString();
            long security = activity.getSecurityType();
            String port = activity.portEditText.getText().toString();
            int authType = activity.getAuthType();
            // The outgoing server id is kept the same way as the incoming one above.
            long serverId = activity.accountInfo.getOutgoingServer().getServerId();
            ServerInfo info = new SmtpServerInfo(serverId, serverName, port, account, password);
            info.setSecurity((int) security);
            info.setUseLogin(activity.sendSecureCheckBox.isChecked());
            info.setAuthentication(authType);
            activity.accountInfo.setOutgoingServer(info);
            try {
                // A failed update is only logged; the user gets no message and the code after this
                // still runs.
                MailCoreFacade.updateAccount(activity.getApplicationContext(), activity.accountInfo);
            } catch (MailException e) {
                e.printStackTrace();
            }
            // The delete-mail-on-server flag is stored only for the POP case of flow 2; its
            // default here is false, while createNextIntent uses true when the extra is missing.
            if (activity.rootActivity == 2 && activity.getIntent().getIntExtra("Protocol", 0) == 0) {
                boolean deleteReciveMail = activity.getIntent().getBooleanExtra("DeleteReciveMail", false);
                SettingsStore.setRemovingServerMail(activity.accountId, deleteReciveMail);
            }
        }
    }

    static Intent createNextIntent(MailSettingAccountSendActivity activity) {
        Intent intent;
        // Flow 2 goes back to the existing SimCardChangeActivity instance instead of stacking a
        // new one, passing only the account id.
        if (activity.rootActivity == 2) {
            intent = new Intent(activity, SimCardChangeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("AccountId", activity.accountId);
        } else {
            String account = activity.accountNameEditText.getText().toString();
            String password = activity.passwordEditText.getText().toString();
            String serverName = activity.smtpEditText.getText().toString();
            long security = activity.getSecurityType();
            String port = activity.portEditText.getText().toString();
            boolean useLogin = activity.sendSecureCheckBox.isChecked();
            int authType = activity.getAuthType();
            // All receive-side values are copied from this activity's intent so the completion
            // screen gets the incoming and outgoing settings together.
            String mailAddress = activity.getIntent().getStringExtra("MailAddress");
            String mailPassword = activity.getIntent().getStringExtra("Password");
            int protocol = activity.getIntent().getIntExtra("Protocol", 0);
            String reciveAccount = activity.getIntent().getStringExtra("ReciveAccount");
            String recivePassword = activity.getIntent().getStringExtra("RecivePassword");
            String reciveServerName = activity.getIntent().getStringExtra("ReciveServerName");
            long reciveSecurity = activity.getIntent().getLongExtra("ReciveSecurity", 0L);
            String recivePort = activity.getIntent().getStringExtra("RecivePort");
            boolean deleteReciveMail = activity.getIntent().getBooleanExtra("DeleteReciveMail", true);
            int receiveAuthType = activity.getIntent().getIntExtra("ReceiveAuthType", 0);
            String prefix = activity.getIntent().getStringExtra("Prefix");
            intent = new Intent(activity, MailSettingAccountCompleteActivity.class);
            // The add-account action is carried over so the completion screen can tell it was
            // started for that action.
            if (MailUtil.isAddAccountIntent(activity.getIntent())) {
                intent.setAction(activity.getIntent().getAction());
            }
            intent.putExtra("RootActivity", activity.rootActivity);
            intent.putExtra("AccountId", activity.accountId);
            intent.putExtra("MailAddress", mailAddress);
            intent.putExtra("Password", mailPassword);
            intent.putExtra("Protocol", protocol);
            intent.putExtra("ReciveAccount", reciveAccount);
            intent.putExtra("RecivePassword", recivePassword);
            intent.putExtra("ReciveServerName", reciveServerName);
            intent.putExtra("ReciveSecurity", reciveSecurity);
            intent.putExtra("RecivePort", recivePort);
            intent.putExtra("DeleteReciveMail", deleteReciveMail);
            intent.putExtra("ReceiveAuthType", receiveAuthType);
            intent.putExtra("Prefix", prefix);
            intent.putExtra("SendAccount", account);
            intent.putExtra("SendPassword", password);
            intent.putExtra("SendServerName", serverName);
            intent.putExtra("SendSecurity", security);
            intent.putExtra("SendPort", port);
            intent.putExtra("SendLogin", useLogin);
            // Stores the raw spinner position under accoutType; onCreate restores it with
            // setSelection, so it stays a position rather than an authentication code.
            intent.putExtra("accoutType", activity.confirmTypeSpinner.getSelectedItemPosition());
            // The same intent is kept in ViewState; on a later onCreate with rootActivity 0 and a
            // matching protocol, its Send* extras refill the form.
            ViewState.getInstance().setTargetIntent(intent);
            intent.putExtra("SendAuthType", authType);
        }
        return intent;
    }

    static boolean isOAuth2Selected(MailSettingAccountSendActivity activity) {
        // Authentication code 4 is what getAuthType returns for OAuth2, either because isOAuth2 is
        // set or because the fourth @gmail.com row is chosen.
        return activity.getAuthType() == 4;
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1002 is handled here; every other result goes to the default handling.
        if (requestCode != 1002) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Input is unblocked whatever the result, including cancel.
        this.isBusy = false;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Log.i("MailSettingAccountSendActivity", "Application Authentication OK");
                LinearLayout layout = (LinearLayout) findViewById(R.id.mailsetting_accountsend_setting_buttons);
                // The button bar is visible only in the edit flows, so the click resumes whichever
                // action started the sign-in: OK saves, Next continues setup.
                if (layout.getVisibility() == View.VISIBLE) {
                    this.okButton.performClick();
                    return;
                } else {
                    this.nextButton.performClick();
                    return;
                }
            }
            // A successful result with no data intent counts as an authentication error.
            MailUtil.showShortToastRes(getApplicationContext(), R.string.google_account_authentication_error);
            return;
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled sign-in returns quietly with no message.
            return;
        } else {
            MailUtil.showShortToastRes(getApplicationContext(), R.string.google_account_authentication_error);
        }
    }

    @Override // android.app.Activity, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the action bar title size is adjusted on rotation; the field contents stay as they
        // are.
        boolean isLandscape = MailCommonUtil.isLandscape((Context) this);
        MailUtil.applyActionBarTitleSize(this, getActionBar(), isLandscape);
    }

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the required permissions the permission screen opens and this activity closes
        // before any layout or intent data is used.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.mailsetting_account_send_setup);
        this.rootActivity = getIntent().getIntExtra("RootActivity", 0);
        this.accountId = getIntent().getLongExtra("AccountId", -1L);
        // A missing flag counts as a new account, which disables restoring the form from the
        // ViewState intent unless rootActivity is non-zero.
        this.isNewAccount = getIntent().getBooleanExtra(MailConstants.accountChangedKey, true);
        // Read before the fields are filled; used below to refill the form with values from an
        // earlier pass through this screen.
        Intent targetIntent = ViewState.getInstance().getTargetIntent();
        this.nextButton = (Button) findViewById(R.id.nextButton);
        this.nextButton.setOnClickListener(new AccountSendClickListener(this, null));
        this.previewButton = (Button) findViewById(R.id.previewButton);
        this.previewButton.setOnClickListener(new CloseSendClickListener(this, null));
        this.protectConnectSpinner = (Spinner) findViewById(R.id.protectConnectSpinner);
        this.confirmTypeSpinner = (Spinner) findViewById(R.id.confirmTypeSpinner);
        // Confirm type, account name and password start disabled; only the later OAuth2 branch
        // changes their enabled state again.
        this.confirmTypeSpinner.setEnabled(false);
        this.accountNameEditText = (EditText) findViewById(R.id.accountNameEditText);
        this.accountNameEditText.setEnabled(false);
        this.passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        this.passwordEditText.setEnabled(false);
        this.smtpEditText = (EditText) findViewById(R.id.smtpEditText);
        this.portEditText = (EditText) findViewById(R.id.portEditText);
        this.sendSecureCheckBox = (CheckBox) findViewById(R.id.sendsecerCheckBox);
        this.sendSecureCheckBox.setOnCheckedChangeListener(new SendSecurityListener(this, null));
        this.okButton = (Button) findViewById(R.id.setting_ok_button);
        this.okButton.setOnClickListener(new MailSettingAccountSendClickListener(this, null));
        this.cancelButton = (Button) findViewById(R.id.setting_cancel_button);
        this.cancelButton.setOnClickListener(new AccountSendCloseListener(this));
        String emailAdress = getIntent().getStringExtra("MailAddress");
        // A '@' at index 0 or no '@' at all leaves the whole address as the name; otherwise the
        // part before the last '@' is used.
        if (emailAdress.lastIndexOf("@") > 0) {
            String value = emailAdress.substring(0, emailAdress.lastIndexOf("@"));
            this.accountNameEditText.setText(value);
        } else {
            this.accountNameEditText.setText(emailAdress);
        }
        // Overwritten at once by the receive account name from the intent, so the incoming account
        // name becomes the default send account.
        this.accountNameEditText.setText(getIntent().getStringExtra("ReciveAccount"));
        String recivePass = getIntent().getStringExtra("RecivePassword");
        this.passwordEditText.setText(recivePass);
        // The server field defaults to the value StringBuilderUtil.splitPart returns for the
        // address, and two specific domains are replaced by one fixed host name.
        if (emailAdress.lastIndexOf("@") > 0) {
            String domain = StringBuilderUtil.splitPart(emailAdress, "", 1);
            if ("mopera.net".equals(domain) || "mopera.ne.jp".equals(domain)) {
                domain = "mail.mopera.net";
            }
            this.smtpEditText.setText(domain);
        } else {
            this.smtpEditText.setText(emailAdress);
        }
        // When the screen was opened from one of the two auto-setting activities, a provider entry
        // found by domain and protocol in the providers XML can replace the server name.
        boolean isAutoSetting = MailAutoSettingActivity.class.getSimpleName().equals(getIntent().getStringExtra("ACTIVITY_NAME_KEY"));
        boolean isAutoSendSetting = MailAutoSettingSendActivity.class.getSimpleName().equals(getIntent().getStringExtra("ACTIVITY_NAME_KEY"));
        if (isAutoSetting || isAutoSendSetting) {
            String domain2 = StringBuilderUtil.splitPart(emailAdress, "", 1);
            int protocol = getIntent().getIntExtra("Protocol", 0);
            MailProvider provder = MailProvider.findProviderInResource(this, domain2, R.xml.providers, protocol);
            if (provder != null) {
                this.smtpEditText.setText(provder.getOutgoingLastSegment());
            }
        }
        // Default port text; the restore branches below and the OAuth2 toggle can replace it.
        this.portEditText.setText("587");
        ArrayAdapter<String> protectAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item);
        protectAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        for (String item : getResources().getStringArray(R.array.sendprotectconnect)) {
            protectAdapter.add(item);
        }
        this.protectConnectSpinner.setAdapter(protectAdapter);
        // The regular security list starts on its first row with login enabled, and the checks
        // below may change that.
        this.protectConnectSpinner.setSelection(0, true);
        this.sendSecureCheckBox.setChecked(true);
        // An empty server field moves the security spinner to its second row.
        if ("".equals(this.smtpEditText.getText().toString())) {
            this.protectConnectSpinner.setSelection(1);
        } else if ("".equals(this.smtpEditText.getText().toString())) {
            int protocol2 = getIntent().getIntExtra("Protocol", 0);
            if (protocol2 == 1) {
                this.protectConnectSpinner.setSelection(1);
                this.sendSecureCheckBox.setChecked(false);
            }
        } else if ("".equals(this.smtpEditText.getText().toString())) {
            this.protectConnectSpinner.setSelection(2);
        } else if ("".equals(this.smtpEditText.getText().toString())) {
            this.protectConnectSpinner.setSelection(1);
        }
        ArrayAdapter<String> confirmAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item);
        confirmAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        for (String item : getResources().getStringArray(R.array.send_confirm_type)) {
            confirmAdapter.add(item);
        }
        this.confirmTypeSpinner.setAdapter(confirmAdapter);
        // The form is refilled when an existing account returns with a kept intent for the same
        // protocol, or whenever rootActivity is non-zero.
        if (!this.isNewAccount && targetIntent != null
                && targetIntent.getIntExtra("Protocol", 0) == getIntent().getIntExtra("Protocol", 0)
                || this.rootActivity != 0) {
            if (this.rootActivity != 1 && this.rootActivity != 2) {
                this.accountNameEditText.setText(targetIntent.getStringExtra("SendAccount"));
                int protect = (int) targetIntent.getLongExtra("SendSecurity", 0L);
                // Stored security codes skip the value 2, so codes above 2 drop by one to get the
                // row: stored 3 shows row 2. getSecurityType reverses this.
                if (protect > 2) {
                    protect--;
                }
                this.protectConnectSpinner.setSelection(protect, true);
                this.passwordEditText.setText(targetIntent.getStringExtra("SendPassword"));
                this.smtpEditText.setText(targetIntent.getStringExtra("SendServerName"));
                this.portEditText.setText(targetIntent.getStringExtra("SendPort"));
                this.sendSecureCheckBox.setChecked(targetIntent.getBooleanExtra("SendLogin", true));
                this.confirmTypeSpinner.setSelection(targetIntent.getIntExtra("accoutType", 0));
            } else {
                Intent fromIntent = getIntent();
                LinearLayout radioGroupLayout = (LinearLayout) findViewById(R.id.mailsetting_accountreceive_down_ll);
                radioGroupLayout.setVisibility(View.GONE);
                LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.mailsetting_accountsend_setting_buttons);
                buttonLayout.setVisibility(View.VISIBLE);
                try {
                    // If the account cannot be loaded the screen closes, because the fields below
                    // depend on it.
                    this.accountInfo = MailCoreFacade.getAccountInfoById(this, this.accountId);
                } catch (MailException e) {
                    e.printStackTrace();
                    finish();
                    return;
                }
                ServerInfo sendServerInfo = this.accountInfo.getOutgoingServer();
                this.accountNameEditText.setText(sendServerInfo.getUserName());
                int security = sendServerInfo.getSecurity();
                if (security > 2) {
                    security--;
                }
                this.protectConnectSpinner.setSelection(security, true);
                if (this.rootActivity == 2) {
                    // In flow 2 the password comes from the intent's Password extra instead of the
                    // stored outgoing server.
                    this.passwordEditText.setText(fromIntent.getStringExtra("Password"));
                } else {
                    this.passwordEditText.setText(sendServerInfo.getPassword());
                }
                this.smtpEditText.setText(sendServerInfo.getServerName());
                this.portEditText.setText(sendServerInfo.getPortNumber().toString());
                this.sendSecureCheckBox.setChecked(sendServerInfo.useLogin());
                int authType = sendServerInfo.getAuthentication();
                // Turns the stored authentication code into a spinner row, the reverse of
                // getAuthType: 1 goes to row 2, 3 to row 1, and 2, 4 or any other code to row 0.
                // Code 4 also sets isOAuth2.
                switch (authType) {
                    case 1:
                        authType = 2;
                        break;
                    case 2:
                    default:
                        authType = 0;
                        break;
                    case 3:
                        authType = 1;
                        break;
                    case 4:
                        this.isOAuth2 = true;
                        authType = 0;
                        break;
                }
                this.confirmTypeSpinner.setSelection(authType);
            }
        }
        // The is_add_google extra forces the OAuth2 layout whatever the stored auth type.
        if (getIntent().getBooleanExtra("is_add_google", false)) {
            this.isOAuth2 = true;
        }
        if (this.isOAuth2) {
            ArrayAdapter<String> oauthConfirmAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item);
            oauthConfirmAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            for (String item : getResources().getStringArray(R.array.send_confirm_type_oauth2_only)) {
                oauthConfirmAdapter.add(item);
            }
            this.confirmTypeSpinner.setAdapter(oauthConfirmAdapter);
            this.confirmTypeSpinner.setSelection(0);
            int protect2 = 0;
            // Row 2 of the regular security list becomes row 1 of the OAuth2 list; every other row
            // becomes row 0.
            if (this.protectConnectSpinner.getSelectedItemPosition() != 1 && this.protectConnectSpinner.getSelectedItemPosition() == 2) {
                protect2 = 1;
            }
            ArrayAdapter<String> oauthProtectAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item);
            oauthProtectAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            for (String item : getResources().getStringArray(R.array.sendprotectconnect_oauth2)) {
                oauthProtectAdapter.add(item);
            }
            this.protectConnectSpinner.setAdapter(oauthProtectAdapter);
            this.protectConnectSpinner.setSelection(protect2, true);
            // In OAuth2 mode the text fields, confirm spinner and login check box are disabled and
            // the text is greyed, leaving only the security spinner editable.
            MailUtil.setViewEnabled(this.accountNameEditText, false);
            this.accountNameEditText.setTextColor(Color.GRAY);
            MailUtil.setViewEnabled(this.passwordEditText, false);
            this.passwordEditText.setTextColor(Color.GRAY);
            MailUtil.setViewEnabled(this.smtpEditText, false);
            this.smtpEditText.setTextColor(Color.GRAY);
            MailUtil.setViewEnabled(this.portEditText, false);
            this.portEditText.setTextColor(Color.GRAY);
            MailUtil.setViewEnabled(this.confirmTypeSpinner, false);
            MailUtil.setViewEnabled(this.sendSecureCheckBox, false);
        } else if (isGmailAccount()) {
            // The position is read from the regular adapter before the swap, so a row restored
            // above survives the change to the longer list.
            this.savedConfirmType = this.confirmTypeSpinner.getSelectedItemPosition();
            ArrayAdapter<String> gmailConfirmAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item);
            gmailConfirmAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            for (String item : getResources().getStringArray(R.array.send_confirm_type_with_oauth2)) {
                gmailConfirmAdapter.add(item);
            }
            this.confirmTypeSpinner.setAdapter(gmailConfirmAdapter);
            this.confirmTypeSpinner.setSelection(this.savedConfirmType);
            // Only the @gmail.com list gets a selection listener on the confirm spinner; the
            // regular list has none.
            this.confirmTypeSpinner.setOnItemSelectedListener(new SendAccountItemSelectedListener(this));
        }
        // Watchers are added after all programmatic setText calls, so filling the form does not
        // trigger them.
        EditText[] texts = {this.accountNameEditText, this.smtpEditText, this.portEditText, this.passwordEditText};
        for (EditText edit : texts) {
            edit.addTextChangedListener(new SendFieldsTextWatcher(this, null));
        }
        // The security spinner listener is set only after both its adapter and its first selection
        // are in place.
        this.protectConnectSpinner.setOnItemSelectedListener(new SendPortSpinnerListener(this, null));
        ActionBar actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.send_title));
        MailUtil.setHomeClickListener(actionBar, new AccountSendCloseListener(this));
        // A check still running from an earlier instance gets its progress dialog back, and Next
        // stays disabled.
        if (isChecking) {
            this.nextButton.setEnabled(false);
            showServerCheckDialog();
        }
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public boolean onTouchEvent(MotionEvent event) {
        // Reports touches as handled while busy, and as unhandled otherwise.
        if (this.isBusy) {
            return true;
        }
        return false;
    }

    @Override // android.app.Activity
    protected void onStart() {
        super.onStart();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        // Only the reference is dropped; the dialog is not dismissed here.
        if (this.progressDialog != null) {
            this.progressDialog = null;
        }
        super.onDestroy();
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar home item is swallowed while busy; otherwise normal handling
                // runs.
                if (this.isBusy) {
                    return true;
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is swallowed while busy so the sign-in or check cannot be left
                // halfway.
                if (this.isBusy) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    static boolean hasAuthToken(MailSettingAccountSendActivity activity) {
        String mailAddress = activity.getMailAddress();
        // A null or empty address gives false without asking OAuthHelper.
        return !TextUtils.isEmpty(mailAddress)
                ? OAuthHelper.hasAuthToken(activity, mailAddress) : false;
    }

    final String getMailAddress() {
        return getIntent().getStringExtra("MailAddress");
    }

    final long getSecurityType() {
        // Position-based id from the security spinner, mapped to the stored code. OAuth2 list: row
        // 0 gives 1 and row 1 gives 3. Regular list: rows 0 and 1 stay as they are and row 2 gives
        // 3, so the stored code 2 is never produced.
        long securityType = this.protectConnectSpinner.getSelectedItemId();
        if (this.isOAuth2) {
            if (securityType == 0) {
                securityType = 1;
            } else if (securityType == 1) {
                securityType = 3;
            }
        } else if (securityType >= 2) {
            securityType++;
        }
        return securityType;
    }

    private boolean isGmailAccount() {
        String mailAddress = getMailAddress();
        if (!TextUtils.isEmpty(mailAddress)) {
            // Splits at the last at sign (code point 64); an address that starts with it or has
            // none is not treated as @gmail.com.
            int atMark = mailAddress.lastIndexOf(64);
            if (atMark > 0) {
                String domainName = mailAddress.substring(atMark, mailAddress.length());
                // The domain part keeps its '@' and is compared exactly, so the match is
                // case-sensitive and subdomains do not count.
                if (domainName.equals("@gmail.com")) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    final int getAuthType() {
        if (!this.isOAuth2) {
            if (!isGmailAccount()) {
                switch (this.confirmTypeSpinner.getSelectedItemPosition()) {
                    case 1:
                        return 3;
                    case 2:
                        return 1;
                    default:
                        return 2;
                }
            }
            switch (this.confirmTypeSpinner.getSelectedItemPosition()) {
                case 0:
                    return 2;
                case 1:
                    return 3;
                case 2:
                    return 1;
                case 3:
                    return 4;
                default:
                    return 2;
            }
        }
        return 4;
    }

    final void showServerCheckDialog() {
        // Set before the dialog exists, so a recreated activity sees the check as running.
        isChecking = true;
        this.progressDialog = new ProgressDialog(this, R.style.alertDialogstyle);
        this.progressDialog.setMessage(getString(R.string.mail_server_check));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(true);
        // The dialog's cancel button, its key listener and its dismiss listener are all tied to
        // this activity instance.
        this.progressDialog.setButton(getString(R.string.cancel_action_button_caption), new SendInterruptClickListener(this, null));
        this.progressDialog.setOnKeyListener(new AccountSendKeyListener(this, null));
        this.progressDialog.show();
        // Set after show, while the dialog can still be closed with the back key because it is
        // cancelable.
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setOnDismissListener(new SendSettingDismissListener(this));
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // The backup dialog is shown first; then permissions are checked on every resume, since
        // they can be revoked while the screen is in the background.
        PermissionUtils.showBackupDialog(this);
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
        }
    }

    // Fills the fields for OAuth2 sign-in, or strips the domain from the account name otherwise.
    static void updateFieldsForOAuth2(MailSettingAccountSendActivity activity, boolean useOAuth2) {
        // Turning OAuth2 on sets the full address as the account, security row 1, port 465, an
        // empty server name and login on.
        if (useOAuth2) {
            activity.accountNameEditText.setText(activity.getMailAddress());
            activity.protectConnectSpinner.setSelection(1);
            activity.portEditText.setText("465");
            activity.smtpEditText.setText("");
            activity.sendSecureCheckBox.setChecked(true);
        } else {
            String account = activity.accountNameEditText.getText().toString();
            // Turning it off keeps only the part before the last at sign; a name without one, or
            // one starting with it, stays as it is.
            int atMark = account.lastIndexOf(64);
            if (atMark > 0) {
                String userName = account.substring(0, atMark);
                activity.accountNameEditText.setText(userName);
            }
        }
    }
}
