/*
 * Runs the outgoing-server step of automatic mail setup. onCreate reads the incoming settings and
 * account flags from the launching intent into package-private fields, then posts a
 * MailAutoSettingSendRunnable. The static helpers take the activity as a parameter and read or
 * fill in those same fields, so they work on whatever state onCreate and earlier steps left.
 * startSmtpCheck derives the SMTP host, port, security and authentication from a provider entry
 * and starts server verification. saveAccountSettings writes both server configurations into the
 * stored account, and showCheckFailedDialog reports a failed check. While busy is true, the back
 * key, the home item and touch input are swallowed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ImapServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.PopServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SmtpServerInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.provider.MailProvider;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import android.app.AlertDialog;
import common.util.text.builder.StringBuilderUtil;

public class MailAutoSettingSendActivity extends Activity implements View.OnClickListener {
    /**
     * When true, the back key, the action bar home item and touch events are consumed so the user
     * cannot leave or interact mid-check; onActivityResult clears it when request 1002 returns.
     */
    boolean busy;
    String docomoAccountId;
    boolean isAddDocomo;

    boolean isAddGoogle;

    String imapAccountNamespace;

    String kttingAccountNameType;
    String kttingAccountName;

    boolean isAddKttingAccount;
    
    /**
     * Stays -1 unless the intent supplies ReceiveAuthType; saveAccountSettings copies it unchanged
     * onto the incoming server.
     */
    int receiveAuthentication;
    String receiveServerName;
    Throwable pendingError;
    Handler handler;

    boolean popMailDelete;


    /**
     * Starts every numeric setting at -1 as an unset marker and useLogin at true. onCreate
     * overwrites most of these from intent extras, and startSmtpCheck fills in smtpHost, smtpPort,
     * outgoingSecurity and outgoingAuthentication.
     */
    public MailAutoSettingSendActivity() {
        handler = new Handler();
        mailAddress = null;
        password = null;
        protocol = -1;
        smtpHost = null;
        smtpPort = null;
        receivePort = null;
        outgoingSecurity = -1L;
        outgoingAuthentication = -1;
        receiveAuthentication = -1;
        receiveServerName = null;
        receiveSecurity = -1L;
        useLogin = true;
        accountName = null;
        accountId = -1L;
        isAddDocomo = false;
        docomoAccountId = null;
        isAddKttingAccount = false;
        busy = false;
    }

    String mailAddress;
    String password;
    /**
     * 0 selects POP for the incoming server in saveAccountSettings; any other value, including the
     * -1 default, selects IMAP. It is also passed to the provider lookup and to the manual
     * settings screen.
     */
    int protocol;
    String smtpHost;
    String smtpPort;
    String receivePort;
    /**
     * Stored as a long but cast to int for setSecurity; startSmtpCheck sets 1 for SSL, 3 for TLS
     * and 0 otherwise.
     */
    long outgoingSecurity;
    /**
     * 4 is the value assigned for Google accounts; startSmtpCheck does not open the manual
     * settings screen when no provider is found and this is already 4.
     */
    int outgoingAuthentication;

    long receiveSecurity;
    boolean useLogin;
    String accountName;
    long accountId;

    /**
     * Failures are only printed, so callers still go on to finish the activity.
     */
    private void cancelSetup() {
        try {
            MailCoreFacade.cancelAll2(getApplicationContext());
        } catch (MailException mailException) {
            mailException.printStackTrace();
        }
    }

    /**
     * A resId of 0 closes the screen without a toast, as for a cancelled request 1002.
     * super.onBackPressed reaches Activity's handling directly, bypassing this class's override
     * and its interrupted toast.
     */
    private void finishWithError(int messageResId) {
        if (messageResId != 0) {
            MailUtil.showShortToastRes(getApplicationContext(), messageResId);
        }
        cancelSetup();
        finish();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        boolean isLandscape = MailCommonUtil.isLandscape((Context) this);
        ActionBar actionBar = getActionBar();
        MailUtil.applyActionBarTitleSize(this, actionBar, isLandscape);
    }

    /**
     * Without the required permissions, the permission screen is opened and this activity closes
     * before any layout or intent data is read.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            Intent intent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.mail_auto_setting);

        ActionBar actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        String str = getString(R.string.auto_setting_title);
        MailUtil.showBarTitle(actionBar, str);
        ((TextView) findViewById(R.id.message_tv)).setText(getString(R.string.send_setting_commit));
        ((Button) findViewById(R.id.cancel_btn)).setOnClickListener(this);
        // Extra keys such as RecivePort must match the launching screen's keys exactly; missing
        // numbers default to -1, missing flags to false and missing strings to null.
        mailAddress = getIntent().getStringExtra("MailAddress");
        password = getIntent().getStringExtra("Password");
        protocol = getIntent().getIntExtra("Protocol", -1);
        receiveAuthentication = getIntent().getIntExtra("ReceiveAuthType", -1);
        receivePort = getIntent().getStringExtra("RecivePort");
        receiveServerName = getIntent().getStringExtra("ReciveServerName");
        receiveSecurity = getIntent().getLongExtra("ReciveSecurity", -1L);
        accountName = getIntent().getStringExtra("AccountName");
        accountId = getIntent().getLongExtra("AccountId", -1L);
        isAddDocomo = getIntent().getBooleanExtra("is_add_docomo", false);
        docomoAccountId = getIntent().getStringExtra("docomo_account_id");
        
        isAddGoogle = getIntent().getBooleanExtra("is_add_google", false);
        imapAccountNamespace = getIntent().getStringExtra("imap_account_namespace");

        isAddKttingAccount = getIntent().getBooleanExtra("is_add_ktting_account", false);
        kttingAccountNameType = getIntent().getStringExtra("ktting_account_name_type");
        kttingAccountName = getIntent().getStringExtra("ktting_account_name");

        popMailDelete = getIntent().getBooleanExtra("pop_mail_delete", false);



        // Posting rather than running inline means setup starts after onCreate returns and the
        // layout is in place.
        Handler handler = new Handler();
        MailAutoSettingSendRunnable mailAutoSettingSendRunnable = new MailAutoSettingSendRunnable(this);
        handler.post(mailAutoSettingSendRunnable);
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Consuming the back key while busy keeps onBackPressed from cancelling setup mid-check.
        if (keyCode == KeyEvent.KEYCODE_BACK && busy) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 1002, RESULT_OK with data reposts the setup runnable to retry.
        // RESULT_CANCELED closes without a toast. RESULT_OK with null data, or any other result
        // code, closes with the Google authentication error toast.
        if (requestCode == 1002) {
            busy = false;
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    finishWithError(R.string.google_account_authentication_error);
                } else {
                    Log.v("MailAutoSettingSendActivity", "Retrying");
                    new Handler().post(new MailAutoSettingSendRunnable(this));
                }
            } else if (resultCode == RESULT_CANCELED) {
                finishWithError(0);
            } else {
                finishWithError(R.string.google_account_authentication_error);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home && busy) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Touches are consumed while busy; otherwise false leaves the event unhandled.
        if (busy) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // onCreate registers this listener only on the cancel button, so a click means the user
        // aborted: pending work is cancelled and the activity finishes.
        MailUtil.showShortToastRes(getApplicationContext(), R.string.dlg_msg_interrupted);
        cancelSetup();
        finish();       
    }

    @Override
    public void onBackPressed() {
        // Unlike finishWithError, this always shows the interrupted toast; onKeyDown swallows the
        // back key while busy.
        MailUtil.showShortToastRes(getApplicationContext(), R.string.dlg_msg_interrupted);
        cancelSetup();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Permissions are rechecked on every resume, since they can be revoked while the activity
        // is in the background.
        super.onResume();
        PermissionUtils.showBackupDialog(this);
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            Intent intent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
            startActivity(intent);
            finish();
            return;
        }
    }

    // Writes the resolved incoming and outgoing server settings into an existing non-carrier account.
    static void saveAccountSettings(MailAutoSettingSendActivity activity) {
        AccountInfo info = null;
        try {
            info = MailCoreFacade.getAccountInfoById(activity.getApplicationContext(), activity.accountId);
        } catch (MailException mailException) {
            mailException.printStackTrace();
        }
        // Nothing is written when the lookup throws or returns null, when the account id is -1, or
        // when it is a carrier account.
        if (info != null && info.getId() != -1L && !info.isCarrierAccount()) {
            // The new server objects keep the ids of the account's current servers.
            long serverId = info.getIncomingServer().getServerId();
            if (activity.protocol == 0) {
                ServerInfo incoming = new PopServerInfo(serverId, activity.receiveServerName, activity.receivePort,
                        activity.accountName, activity.password);
                incoming.setSecurity((int) activity.receiveSecurity);
                incoming.setAuthentication(activity.receiveAuthentication);
                info.setIncomingServer(incoming);
            } else {
                ServerInfo incoming = new ImapServerInfo(serverId, activity.receiveServerName, activity.receivePort,
                        activity.accountName, activity.password);
                incoming.setSecurity((int) activity.receiveSecurity);
                incoming.setAuthentication(activity.receiveAuthentication);
                // The IMAP folder prefix is always reset to empty here.
                incoming.setPrefix("");
                info.setIncomingServer(incoming);
            }
            long outgoingServerId = info.getOutgoingServer().getServerId();
            ServerInfo outgoing = new SmtpServerInfo(outgoingServerId, activity.smtpHost, activity.smtpPort,
                    activity.accountName, activity.password);
            outgoing.setSecurity((int) activity.outgoingSecurity);
            outgoing.setUseLogin(activity.useLogin);
            outgoing.setAuthentication(activity.outgoingAuthentication);
            info.setOutgoingServer(outgoing);
            // An update failure is only printed; the caller gets no signal.
            try {
                MailCoreFacade.updateAccount(activity.getApplicationContext(), info);
            } catch (MailException mailException) {
                mailException.printStackTrace();
            }
        }
    }

    // Looks up the provider for the address domain and starts checking its SMTP server.
    static void startSmtpCheck(MailAutoSettingSendActivity activity) {
        String accountName = activity.accountName;
        // The login name is the docomo account id for docomo setups, otherwise accountName. For
        // ktting accounts with name type "2", the ktting account name replaces either one.
        String loginName = activity.isAddDocomo ? activity.docomoAccountId : accountName;
        String userName = activity.isAddKttingAccount && activity.kttingAccountNameType.equals("2")
                ? activity.kttingAccountName : loginName;
        String password = activity.password;
        String domain = StringBuilderUtil.splitPart(activity.mailAddress, "@", 1);
        MailProvider provider;
        // Ktting accounts use a domain-only lookup; all others search the R.xml.providers resource
        // filtered by protocol.
        if (activity.isAddKttingAccount) {
            provider = MailProvider.findProviderByDomain(activity, domain);
        } else {
            provider = MailProvider.findProviderInResource(activity, domain, R.xml.providers, activity.protocol);
        }
        // With no provider, the manual SMTP screen opens with the address, password, protocol and
        // any add-account action. It is skipped for docomo setups or when authentication is
        // already 4, and this activity finishes in every case.
        if (provider == null) {
            if (!activity.isAddDocomo && activity.outgoingAuthentication != 4) {
                Intent intent = new Intent();
                if (MailUtil.isAddAccountIntent(activity.getIntent())) {
                    intent.setAction(activity.getIntent().getAction());
                }
                intent.setClass(activity, MailSettingAccountSendActivity.class);
                intent.putExtra("MailAddress", activity.mailAddress);
                intent.putExtra("Password", activity.password);
                intent.putExtra("Protocol", activity.protocol);
                activity.startActivity(intent);
            }
            activity.finish();
        } else {
            activity.smtpHost = provider.getOutgoingLastSegment();
            String security = provider.getOutgoingSuffix();
            // SSL uses port 465; otherwise 587 with login or 25, with STARTTLS or no security
            if (security != null && security.equals("ssl") || activity.isAddDocomo) {
                activity.smtpPort = "465";
                activity.outgoingSecurity = 1L;
            } else {
                activity.smtpPort = provider.isLoginRequired() ? "587" : "25";
                if (security != null && security.equals("tls")) {
                    activity.outgoingSecurity = 3L;
                } else {
                    activity.outgoingSecurity = 0L;
                }
            }
            // Ktting accounts then replace the derived port with the provider's own port string.
            if (activity.isAddKttingAccount) {
                activity.smtpPort = provider.getOutgoingProNum();
            }
            // Ktting accounts take the provider's type as is, Google uses 4, and others default to
            // 2 unless the provider gives a positive type; for example, a provider type of 0
            // leaves 2.
            if (activity.isAddKttingAccount) {
                activity.outgoingAuthentication = provider.getOutgoingAuthType();
            } else if (activity.isAddGoogle) {
                activity.outgoingAuthentication = 4;
            } else {
                activity.outgoingAuthentication = 2;
                if (provider.getOutgoingAuthType() > 0) {
                    activity.outgoingAuthentication = provider.getOutgoingAuthType();
                }
            }
            activity.useLogin = provider.isLoginRequired();
            // Built with server id 0 and used only for this verification; the outcome is handed to
            // MailAutoSettingSendCallback.
            ServerInfo info = new SmtpServerInfo(0L, activity.smtpHost, activity.smtpPort, userName, password);
            info.setSecurity((int) activity.outgoingSecurity);
            info.setUseLogin(activity.useLogin);
            info.setAuthentication(activity.outgoingAuthentication);
            try {
                MailCoreFacade.verifyServer(activity.getApplicationContext(), info,
                        new MailAutoSettingSendCallback(activity));
            } catch (MailException mailException) {
                // If verification cannot be started, only a toast is shown; the activity stays
                // open.
                MailUtil.showShortToastRes(activity.getApplicationContext(),
                        R.string.server_check_failed_message);
                mailException.printStackTrace();
            }
        }
    }

    /**
     * Does nothing once the activity is finishing. errorType 1 replaces the title and message with
     * the authentication error texts; any other value shows the docomo or generic check-failed
     * message.
     */
    static void showCheckFailedDialog(MailAutoSettingSendActivity activity, int errorType) {
        if (!activity.isFinishing()) {
            int messageId = activity.isAddDocomo ? R.string.docomo_check_failed_message
                    : R.string.check_failed_message_two;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialogstyle);
            builder.setTitle(R.string.check_failed_title);
            if (errorType == 1) {
                builder.setTitle(R.string.dlg_msg_authentication_error);
                messageId = R.string.google_account_authentication_error;
            }
            builder.setMessage(messageId);
            builder.setPositiveButton(R.string.ok_action_button_caption, new MailAutoSettingSendClickListener(activity));
            builder.setOnCancelListener(new MailAutoSettingCancelListener(activity));
            Dialog dialog = builder.create();
            // Outside touches cannot dismiss it, so the user must press OK or back, and both have
            // listeners attached.
            dialog.setCanceledOnTouchOutside(false);
            // Exceptions from show are printed rather than propagated.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
