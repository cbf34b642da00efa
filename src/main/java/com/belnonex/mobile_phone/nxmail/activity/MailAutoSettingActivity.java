/*
 * Sets up a mail account's receive settings automatically from an address, password and protocol
 * passed in the intent. onCreate redirects to PermissionSettingActivity when permissions are
 * missing; otherwise it reads the extras and setupViews posts an AutoSettingRunnable.
 * startAutoSetting finds a MailProvider for the address domain and derives server name, port,
 * security, auth type and login name. It then starts MailCoreFacade.verifyServer with a
 * MailAutoSettingCallback. With no provider, or through launchReceiveSettings, the values go on to
 * MailSettingAccountRecieveActivity. Back, the cancel button and error paths run cancelServerCheck
 * and then finish.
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
import android.widget.Toast;

import com.belnonex.mobile_phone.fmail.middle.core.ImapServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.PopServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.provider.MailProvider;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import android.app.AlertDialog;
import common.util.text.builder.StringBuilderUtil;

/**
 * Implements OnClickListener so the activity can serve as the cancel button's listener.
 */
public class MailAutoSettingActivity extends Activity implements View.OnClickListener {

    String mailAddress = null;
    String password = null;
    /**
     * 0 selects POP and 1 IMAP in startAutoSetting; -1 means the extra was absent.
     */
    int protocol = -1;
	Handler handler = new Handler();
	String receiveServerName = null;
	String receivePort = null;
	/**
	 * startAutoSetting sets 1 for an "ssl" suffix and 0 otherwise; it stays -1 for any other
	 * protocol value.
	 */
	long receiveSecurity = -1;
	/**
	 * Taken from the provider when isAddKtai, 4 when isAddGoogle, otherwise 0; the value 4 also
	 * makes launchReceiveSettings finish without opening the receive screen.
	 */
	int receiveAuthType = -1;
	String accountName = null;
    int rootActivity = 0;
    long accountId = -1;
    
    /**
     * Set when no provider matches the domain and forwarded as the "flag" extra.
     */
    boolean needsManualSetup = false;
    
    boolean isAddDocomo = false;
    String docomoAccountId = null;

    boolean isAddKtai = false;
    String ktaiAccountName = null;
    /**
     * "1" appends the domain to the user name; "2" uses ktaiAccountName as the server user name.
     */
    String ktaiAccountNameType = null;
    /**
     * imapPrefix and popOption are filled only when isAddKtai.
     */
    String imapPrefix = null;
    boolean popOption = false;
    
    boolean isAddGoogle = false;

    Throwable lastError;

    /**
     * アプリ起動時処理
     * @param savedInstanceState Bundle
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before setContentView; the return skips all view setup and the auto setting.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            Intent intent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
            startActivity(intent);
            this.finish();
            return;
        }
        setContentView(R.layout.mail_auto_setting);
        ActionBar actionBar = this.getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.auto_setting_title));
        this.mailAddress = getIntent().getStringExtra("MailAddress");
        this.password = getIntent().getStringExtra("Password");
        this.protocol = getIntent().getIntExtra("Protocol", -1);
        this.isAddDocomo = getIntent().getBooleanExtra("is_add_docomo", false);
        this.docomoAccountId = getIntent().getStringExtra("docomo_account_id");
        isAddGoogle = getIntent().getBooleanExtra("is_add_google", false);
        isAddKtai = getIntent().getBooleanExtra("is_add_ktting_account", false);
        ktaiAccountNameType = getIntent().getStringExtra("ktting_account_name_type");
        ktaiAccountName = getIntent().getStringExtra("ktting_account_name");
        // setupViews posts the AutoSettingRunnable, so startAutoSetting begins only after onCreate
        // returns.
        setupViews();
    }

    /**
     * ビューのセットアップ.
     */
    private void setupViews(){
        // 自動設定処理を開始する
        new Handler().post(new AutoSettingRunnable(this));

        // Read after the runnable is posted but before it runs; launchReceiveSettings later
        // forwards both. onActivityResult calls setupViews again, which posts a second run.
        this.rootActivity = getIntent().getIntExtra("RootActivity", 0);
		this.accountId = getIntent().getLongExtra("AccountId", -1);

        // キャンセルボタン
        Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
        // Every click on the cancel button cancels the server check and closes the screen.
        cancelBtn.setOnClickListener(MailAutoSettingActivity.this);
        
        TextView msgLabel = (TextView) findViewById (R.id.message_tv);
        msgLabel.setText(getString(R.string.recieve_setting_commit));

    }

	@Override
	public void onBackPressed() {
		// Shows the interrupted toast, then stops pending server checks through
		// MailCoreFacade.cancelAll2 before closing.
		MailUtil.showShortToastRes(getApplicationContext(), R.string.dlg_msg_interrupted);
        this.cancelServerCheck();
		finish();

		super.onBackPressed();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Consuming the down event while isChecking keeps the back key from reaching the default
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && this.isChecking){
           result = true;
    	} else {
    	   result = super.onKeyDown(keyCode, event);
    	}
    	return result;
    }
    
    /**
     * メニューアイテム選択処理
     * @param item MenuItem
     * @return 選択アイテムの処理結果
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
        case android.R.id.home:
        	boolean result = false;
           // The action bar home item is likewise ignored while isChecking.
           if (!this.isChecking){
               result = super.onOptionsItemSelected(item);
           } else {
               result = true;
           }
           return result;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    /**
     * ボタン押下時のコールバックメソッド
     * @param v 押下されたVIEW
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // With only a default case, any clicked view is treated as cancel.
        default:
			MailUtil.showShortToastRes(getApplicationContext(), R.string.dlg_msg_interrupted);
            this.cancelServerCheck();
            this.finish();
            break;
        }
    }

	/**
	 * While true, the back key, the action bar home item and touch events are consumed.
	 * onActivityResult resets it for request 1002.
	 */
	boolean isChecking = false;

    @Override
    protected void onResume() {
        super.onResume();
        PermissionUtils.showBackupDialog(this);
        // Checked again on every resume, so permissions revoked while paused lead back to
        // PermissionSettingActivity.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            Intent intent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    /**
     * 受信設定画面を起動する
     */
    final void launchReceiveSettings() {
        // For these two cases the screen just closes and no values are forwarded.
        if (this.isAddDocomo || this.receiveAuthType == 4) {
            finish();
        } else {
            Intent intent = new Intent();
            String action = getIntent().getAction();
            if (action != null) {
                if (action.equals("")) {
                    intent.setAction(action);
                }
            }
            // Extras are matched by exact key, so the spellings ReciveServerName, ReciveSecurity
            // and RecivePort must match wherever they are read.
            intent.setClass(MailAutoSettingActivity.this, MailSettingAccountRecieveActivity.class);
            intent.putExtra("MailAddress", this.mailAddress);
            intent.putExtra("Password", this.password);
            intent.putExtra("Protocol", this.protocol);
            intent.putExtra("RootActivity", this.rootActivity);
            intent.putExtra("AccountId", this.accountId);
            intent.putExtra("AccountName", this.accountName);
            intent.putExtra("ReciveServerName", this.receiveServerName);
            intent.putExtra("ReciveSecurity", this.receiveSecurity);
            intent.putExtra("RecivePort", this.receivePort);
            intent.putExtra("ReceiveAuthType", this.receiveAuthType);
            // Tells the target which screen launched it.
            intent.putExtra("ACTIVITY_NAME_KEY",MailAutoSettingActivity.class.getSimpleName());
            intent.putExtra("flag", this.needsManualSetup);
            startActivity(intent);
            finish();
        }
    }

    /**
     * プロバイダ設定から受信サーバー情報を決定し、サーバーチェックを開始する。
     * プロバイダ設定が見つからない場合は受信設定画面へ遷移する。
     */
    static void startAutoSetting(MailAutoSettingActivity activity) {
        String password = activity.password;
        String address = activity.mailAddress;
        String userName = address.substring(0, address.indexOf("@"));
        String domain = StringBuilderUtil.splitPart(activity.mailAddress, "@", 1);
        MailProvider provider;
        // isAddKtai looks the provider up by domain alone; otherwise R.xml.providers is searched
        // for the domain and protocol.
        if (activity.isAddKtai) {
            provider = MailProvider.findProviderByDomain(activity, domain);
        } else {
            provider = MailProvider.findProviderInResource(activity, domain, R.xml.providers, activity.protocol);
        }
        // With no provider there is nothing to derive, so the user is sent to manual receive
        // setup.
        if (provider == null) {
            activity.needsManualSetup = true;
            activity.launchReceiveSettings();
        } else {
            String serverName = provider.getIncomingLastSegment();
            String security = provider.getIncomingSuffix();
            if (provider.isUseDomain() || "docomo.ne.jp".equals(domain) && !activity.isAddDocomo || activity.isAddGoogle
                    || activity.isAddKtai && activity.ktaiAccountNameType.equals("1")) {
                userName = new StringBuffer().append(userName).append("@").append(domain).toString();
            }
            // The account name is the user name after the domain decision.
            activity.accountName = userName;
            int protocol = activity.protocol;
            // POP takes 995 with security 1 for "ssl" and 110 with 0 otherwise. IMAP takes 993 or
            // 143 the same way. Any other protocol leaves port and server name null.
            if (protocol == 0) {
                // POP
                if (security != null && security.equals("ssl")) {
                    activity.receivePort = "995";
                    activity.receiveSecurity = 1L;
                } else {
                    activity.receivePort = "110";
                    activity.receiveSecurity = 0L;
                }
                activity.receiveServerName = serverName;
            } else if (protocol == 1) {
                // IMAP
                if (security != null && security.equals("ssl")) {
                    activity.receivePort = "993";
                    activity.receiveSecurity = 1L;
                } else {
                    activity.receivePort = "143";
                    activity.receiveSecurity = 0L;
                }
                activity.receiveServerName = serverName;
            }
            // Runs after the protocol branch, so for isAddKtai the provider's port number replaces
            // the standard port chosen above.
            if (activity.isAddKtai) {
                activity.receivePort = provider.getIncomingProNum();
            }
            if (activity.isAddKtai) {
                activity.receiveAuthType = provider.getIncomingAuthType();
            } else if (activity.isAddGoogle) {
                activity.receiveAuthType = 4;
            } else {
                activity.receiveAuthType = 0;
            }
            if (activity.isAddKtai) {
                activity.imapPrefix = provider.getNamespace();
                if (activity.protocol == 0) {
                    activity.popOption = provider.isDeleteAfterRetrieval();
                }
            }
            // isAddDocomo logs in with the passed docomoAccountId instead of the derived user
            // name.
            String loginName = activity.isAddDocomo ? activity.docomoAccountId : userName;
            String serverUserName = activity.isAddKtai && activity.ktaiAccountNameType.equals("2") ? activity.ktaiAccountName : loginName;
            ServerInfo info;
            // Protocol 0 builds POP info; any other value builds IMAP info with imapPrefix, which
            // is null unless isAddKtai.
            if (activity.protocol == 0) {
                info = new PopServerInfo(0L, activity.receiveServerName, activity.receivePort, serverUserName, password);
            } else {
                info = new ImapServerInfo(0L, activity.receiveServerName, activity.receivePort, serverUserName, password);
                info.setPrefix(activity.imapPrefix);
            }
            // The long security value is narrowed to int for ServerInfo.
            info.setSecurity((int) activity.receiveSecurity);
            info.setAuthentication(activity.receiveAuthType);
            try {
                if (false) throw (MailException)null;
                // The outcome is delivered to a MailAutoSettingCallback holding this activity.
                MailCoreFacade.verifyServer(activity.getApplicationContext(), info,
                        new MailAutoSettingCallback(activity));
            } catch (MailException e) {
                // On MailException only a toast appears; the screen stays open.
                Toast.makeText(activity, R.string.server_check_failed_message, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * サーバーチェック失敗ダイアログを表示する。
     * @param activity 表示先アクティビティ
     * @param errorType 1の場合は認証エラー
     */
    static void showCheckFailedDialog(MailAutoSettingActivity activity, int errorType) {
        // Skipped while the activity is finishing, since showing a dialog on a closing window can
        // fail.
        if (!activity.isFinishing()) {
            // Message priority: isAddDocomo, then isAddGoogle, then the general failure text.
            int messageId = activity.isAddDocomo ? R.string.docomo_check_failed_message
                    : activity.isAddGoogle ? R.string.check_server_fail : R.string.check_failed_message_two;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialogstyle);
            builder.setTitle(R.string.check_failed_title);
            // errorType 1 replaces both title and message, whatever the flags.
            if (errorType == 1) {
                builder.setTitle(R.string.dlg_msg_authentication_error);
                messageId = R.string.google_account_authentication_error;
            }
            builder.setMessage(messageId);
            builder.setPositiveButton(R.string.ok_action_button_caption, new MailAutoSettingBackListener(activity));
            builder.setOnCancelListener(new DialogCancelFinishListener(activity));
            Dialog dialog = builder.create();
            // A touch outside does not dismiss the dialog; the back key still cancels it, and
            // DialogCancelFinishListener handles that.
            dialog.setCanceledOnTouchOutside(false);
            try {
                // A failure to show is only printed; the activity stays as it is.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * サーバーへの接続テストを中止する。
     */
    private void cancelServerCheck () {
        try {
            if (false) throw (MailException)null;
            MailCoreFacade.cancelAll2(getApplicationContext());
        } catch (MailException e) {
            Toast.makeText(this, R.string.check_server_fail, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Request 1002 clears isChecking first. RESULT_OK with data reruns setupViews and so the
	    // whole auto setting; RESULT_OK without data and any unknown result show the
	    // authentication error. RESULT_CANCELED closes with no toast.
	    if (requestCode == 1002) {
	        isChecking = false;
	        if (resultCode == RESULT_OK) {
	            if (data == null) {
	            	this.showErrorAndFinish(R.string.google_account_authentication_error);
	            } else {
	                Log.v("MailAutoSettingActivity", "Retrying");
	                this.setupViews();
	            }
	        } else if (resultCode == RESULT_CANCELED) {
	            this.showErrorAndFinish(0);
	        } else {
            	this.showErrorAndFinish(R.string.google_account_authentication_error);
	        }
	    } else {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);

		boolean isLandscape = MailCommonUtil.isLandscape((Context) this);
		// Keeps the action bar title size in step with the orientation after a configuration
		// change.
		MailUtil.applyActionBarTitleSize(this, this.getActionBar(), isLandscape);
	}
	
	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
	     if (this.isChecking){
	    	 return true;
	     } else {
	    	 return false;
	     }
	 }
	 
    /**
     * メッセージを表示し、サーバーチェックを中止して画面を終了する。
     * @param messageId 表示するメッセージのID（0の場合は表示しない）
     */
	private void showErrorAndFinish(int messageId){
		// A messageId of 0 closes the screen without a toast.
		if (messageId != 0){
			MailUtil.showShortToastRes(this.getApplicationContext(), messageId);
		}
		// Pending checks are cancelled before finish and the default back handling.
		this.cancelServerCheck();
	    this.finish();
	    
	    super.onBackPressed();
	}
    
}
