/*
 * Runs the last step of adding a mail account. The screen fills in the account name, display name,
 * a domain-based icon and a receive-interval choice from the launching intent's extras. On
 * confirmation it builds an AccountInfo with incoming and outgoing server settings and registers
 * it through MailCoreFacade. It then stores receive settings, creates default folders for protocol
 * 0, shows a static progress dialog and starts a background runnable. Later work comes back
 * through this activity's Handler, whose message codes start an account sync or a folder sync, or
 * dismiss the dialog and navigate away. The picture fields are shared by onActivityResult, which
 * crops and previews a chosen image, and applySelectedIcon, which switches back to a bundled
 * drawable.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IconInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ImapServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.PopServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SmtpServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.provider.MailProvider;
import com.belnonex.mobile_phone.nxmail.util.ByteLengthLimitWatcher;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.MailNotificationUtils;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.common.util.text.StoragePaths;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import common.util.text.builder.StringBuilderUtil;

/**
 * Implements Handler.Callback so the handler built in onCreate sends its messages to handleMessage
 * on the thread that created it.
 */
public class MailSettingAccountCompleteActivity extends BaseActivity implements Handler.Callback {
	
    /**
     * Receive interval for the new account. Its sign picks the mode in btnCompOnClick: positive
     * turns automatic receiving on, negative turns idle mode on, and zero turns both off. onCreate
     * starts it at -5 or 60.
     */
    int interval;
    /**
     * Position in the interval entries array shown in intervalSummary; onCreate sets 0 or 2 to
     * match the starting interval.
     */
    int intervalIndex;
    TextView intervalSummary = null;
    AlertDialog selectionDialog;
    ImageView accountIcon = null;
    RelativeLayout iconLayout = null;
    Button registerButton = null;
    /**
     * Read from the AccountType extra in onCreate. Value 0 gives a fixed default name, and
     * btnCompOnClick then aborts with a failure toast.
     */
    private int accountType = - 1;
    /**
     * Holds the id returned by addAccount. It stays -1 until registration succeeds, and the
     * handler codes and syncFolders rely on it.
     */
    long accountId = - 1;
    GridView gridView = null;
    private Uri pictureUri;
    Button changeButton = null;
    ImageView pictureView = null;
    /**
     * Intent passed in as the ExecIntentParam extra; it is forwarded when result 169 opens the
     * account list.
     */
    private Intent execIntentParam = null;
    /**
     * Holds either the entry name of a bundled drawable (no slash) or the absolute path of a
     * custom picture file. createPictureFile and applySelectedIcon tell the two apart by whether
     * it contains '/'. It is stored in the IconInfo at registration.
     */
    String picturePath = null;
    Bitmap picture = null;
    BitmapDrawable pictureDrawable = null;
    /**
     * Becomes true once a cropped image is previewed, and false again when a bundled icon is
     * picked.
     */
    boolean pictureChanged = false;
    /**
     * Set only when the MailAddress extra has '@' after its first character; otherwise it stays
     * empty and onCreate skips the domain-based icon choice.
     */
    String mailAddress = "";
    /**
     * Maps a key to an array of drawable entry names, read by applySelectedIcon at the selected
     * position. The map must hold an array for every key that method looks up, and each array must
     * have more items than any index passed in.
     */
    Map pictureNamesByDomain = new HashMap();
    Handler handler = null;
    private boolean isAddDocomo = false;
    private String docomoAccountId = null;
    private boolean isAddGoogle = false;
    private boolean isAddKttingAccount = false;
    /**
     * Callback handed to syncFolderMessages in syncFolders.
     */
    private MailSettingAccountCallback updateCallback = new MailSettingAccountCallback(this);
    
    /**
     * Created anew for each account sync started by handler code 0.
     */
    private MailBrokerListener sendCallback = null;


	private String kttingAccountName;
	private String kttingAccountNameType;
    
    
    /**
     * Static, so it outlives a recreated activity, and onCreate shows a fresh dialog when it is
     * non-null. Each dismissal path checks the owner activity before dismissing and then clears
     * the field.
     */
    static ProgressDialog progressDialog;

    // Returns the picture file in use, or creates a new numbered one under the app's files dir
    static File createPictureFile(MailSettingAccountCompleteActivity activity) {
        // Candidate names are this prefix plus a counter plus .png, inside
        // getFilesDir()/accountPicture.
        String prefix = activity.getFilesDir() + "/accountPicture/picture";
        StringBuffer buffer = new StringBuffer();
        File file;
        // A slash marks picturePath as a file from an earlier pick, which is reused. A bare
        // drawable entry name falls through, and a new file is created.
        if (activity.picturePath != null && activity.picturePath.contains("/")) {
            file = new File(activity.picturePath);
        } else {
            File dir = new File(activity.getFilesDir() + "/accountPicture/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            int number = 0;
            // The counter starts at 1 and rises until a free name turns up. With picture1.png and
            // picture2.png present, the loop stops at picture3.png.
            do {
                buffer.delete(0, buffer.length());
                number++;
                buffer.append(prefix);
                buffer.append(number);
                buffer.append(".png");
                file = new File(buffer.toString());
            } while (file.exists());
            // createNewFile reserves the name. A failure is only logged, and the File is returned
            // anyway.
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Registers the account from the form and the intent extras. Each failure before the progress
     * dialog returns early with a toast. Success ends either in a background runnable or in
     * finishAndNavigate.
     */
    public void btnCompOnClick(View v) {
		// With no network, isCommunicationAvailable shows a dialog. The register button, disabled
		// by confirmAndRegister, is then enabled again so the user can retry.
		boolean bNetwork = isCommunicationAvailable();
		if (!bNetwork) {
			if (registerButton != null) {
				registerButton.setEnabled(true);
			}
			return;
		}
		
        EditText accountNameEditText = (EditText)findViewById(R.id.mailsetting_accountcomplete_name_et);
        String account_name = accountNameEditText.getText().toString();
        Context context_exist = getApplicationContext();        
        boolean exist_bool = false;
        // The name is compared case-sensitively against every existing account, and any match
        // stops registration with a toast.
        if(account_name != null){
            List<AccountInfo> infolist = MailDataManager.getInstance().getFolderList(context_exist);
            for (AccountInfo accountInfo : infolist) {
                if (account_name.equals(accountInfo.getName())) {
                    exist_bool = true;
                    break;
                    
                }
            }
        }

        if(exist_bool){
            MailUtil.showShortToastRes(getApplicationContext(), R.string.error_exist_accountname);
        }else{
			// AccountType 0 never registers here: accountId is reset, a failure toast is shown and
			// the activity finishes.
			if (accountType == 0) {
				accountId = -1;
				MailUtil.showShortToastRes(getApplicationContext(),
						R.string.accound_add_failed_message);
				finish();
				return;
			}

            // These defaults apply when the intent is null. Send authentication defaults to 2,
            // while receive authentication defaults to 0.
            String dispLabel_name = "";
            String recieve_account = "";
            String recieve_pass = "";
            String recieve_servername = "";
            int recieve_ssl = 0;
            String recieve_poat = "";
            boolean recieve_delmail = false;
            String smtp_account = "";
            String smtp_pass = "";
            String smtp_servername = "";
            int smtp_ssl = 0;
            String smtp_poat = "";
            boolean smtp_confirm = false;
            int receiveAuthType = 0;
            int sendAuthType = 2;
            int receiveProtocol = 0;

            String mail_address = "";
            String ns_docomo_tag_name = "";

            dispLabel_name = ((EditText)findViewById(R.id.mailsetting_accountcomplete_viewname_et)).getText().toString();
            if(getIntent() != null){
            	mail_address = getIntent().getStringExtra("MailAddress");
                receiveProtocol = getIntent().getIntExtra("Protocol",0);
				// The login name has three sources. With isAddKttingAccount set and name type "2",
				// it is kttingAccountName. Otherwise, with isAddDocomo set, it is docomoAccountId.
				// Otherwise it is the ReciveAccount extra. The same order picks the SMTP login
				// below.
				if (isAddKttingAccount
                        && kttingAccountNameType
                        .equals("2")) {
                    recieve_account = kttingAccountName;
                } else if(isAddDocomo){
                	recieve_account = docomoAccountId;
                }else{
                	recieve_account = getIntent().getStringExtra("ReciveAccount");
                }
            	
                recieve_pass = getIntent().getStringExtra("RecivePassword");
                recieve_servername = getIntent().getStringExtra("ReciveServerName");
                
                // Security is read as a long extra and narrowed to int; a missing extra yields 0.
                recieve_ssl = (int) getIntent().getLongExtra("ReciveSecurity",0);
                recieve_poat = getIntent().getStringExtra("RecivePort");
                recieve_delmail = getIntent().getBooleanExtra("DeleteReciveMail", false);

                receiveAuthType = getIntent().getIntExtra("ReceiveAuthType", 0);
                ns_docomo_tag_name = getIntent().getStringExtra("Prefix");
                
				if (isAddKttingAccount
                        && kttingAccountNameType
                        .equals("2")) {
                    smtp_account = kttingAccountName;
                } else if(isAddDocomo){
                	smtp_account = docomoAccountId;
                }else{
                	smtp_account = getIntent().getStringExtra("SendAccount");
                }
                smtp_pass = getIntent().getStringExtra("SendPassword");
                smtp_servername = getIntent().getStringExtra("SendServerName");
                smtp_ssl = (int) getIntent().getLongExtra("SendSecurity",0);
                smtp_poat = getIntent().getStringExtra("SendPort");
                smtp_confirm = getIntent().getBooleanExtra("SendLogin", false);
                sendAuthType = getIntent().getIntExtra("SendAuthType", 2);
                
                
            }
            
            // isAddGoogle sets both authentication types to 4, whatever the extras held.
            if (isAddGoogle) {
                receiveAuthType = 4;
                sendAuthType = 4;
            }

            AccountInfo accountinfo = new AccountInfo();
            accountinfo.setAddress(mail_address);
            accountinfo.setName(account_name);
            accountinfo.setDisplayName(dispLabel_name);
            // picturePath goes in as it is, so the stored icon is either a drawable entry name or
            // a custom file path.
            accountinfo.setIconInfo(new IconInfo("", picturePath));
            
            // Protocol 0 builds POP incoming settings. Any other value builds IMAP settings, which
            // also carry the Prefix extra.
            if(receiveProtocol == 0){
                PopServerInfo popinfo = new PopServerInfo(0, recieve_servername,
                		recieve_poat, recieve_account, recieve_pass);
                popinfo.setSecurity(recieve_ssl);
                popinfo.setAuthentication(receiveAuthType);
                accountinfo.setIncomingServer(popinfo);
            }else{
                ImapServerInfo imapinfo = new ImapServerInfo(0, recieve_servername,
                		recieve_poat, recieve_account, recieve_pass);
                imapinfo.setSecurity(recieve_ssl);
                imapinfo.setAuthentication(receiveAuthType);
                imapinfo.setPrefix(ns_docomo_tag_name);
                accountinfo.setIncomingServer(imapinfo);
            }
            
            SmtpServerInfo smptinfo = new SmtpServerInfo(0,smtp_servername,
            		smtp_poat,smtp_account, smtp_pass);
            smptinfo.setSecurity(smtp_ssl);
            smptinfo.setUseLogin(smtp_confirm);
            smptinfo.setAuthentication(sendAuthType);
            
            accountinfo.setOutgoingServer(smptinfo);
            
            long ret = 0;
            try {
                // addAccount returns the new account id. Any exception maps to -1, the same value
                // tested below.
                ret = MailCoreFacade.addAccount(getApplicationContext(), accountinfo);
                SettingsStore.setAccountState(ret, 1);
                
                // When the new account is the only one, it becomes the default, and two broadcasts
                // of the same action go out: one implicit, and one addressed to the widget
                // provider class.
                if(MailCoreFacade.getAllAccounts(this) != null
                        && MailCoreFacade.getAllAccounts(this).length == 1){
                	SettingsStore.setDefaultAccountId(ret);
                	sendBroadcast(new Intent("com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_SMS_END"));
                	Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_SMS_END");
                	intent.setClassName("com.belnonex.mobile_phone.nxmail",
                	        "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
                	sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = -1;
            }
            
            if(ret != -1){
                accountId = ret;
                
                // With interval 60, automatic receiving is turned on at 60. With -5, idle mode is
                // on with refresh time 300 and automatic receiving is off. With 0, both are off.
                // The interval value itself is stored in every case.
                if(interval > 0){
                	SettingsStore.setImapIdleSetting(ret, false);
					SettingsStore.setAutomaticReceiving(accountId, true);
					SettingsStore.setAutomaticReceivingInterval(
							accountId, interval);
                }else if(interval < 0){
                	SettingsStore.setImapIdleSetting(ret, true);
					SettingsStore
                            .setImapIdleRefreshTime(accountId, 300);
					SettingsStore.setAutomaticReceiving(accountId, false);
					SettingsStore.setAutomaticReceivingInterval(
							accountId, interval);
                }else{
                	SettingsStore.setImapIdleSetting(ret, false);
					SettingsStore.setAutomaticReceiving(accountId, false);
					SettingsStore.setAutomaticReceivingInterval(
							accountId, interval);

                }
                
                // Protocol 0 accounts get four local folders here. The first two carry the
                // all-messages flag and the last two do not, and each has its own pair of trailing
                // constructor values.
                if(receiveProtocol == 0){
                    FolderInfo [] infos = new FolderInfo[4];
                    infos[0] = new FolderInfo(ret, 0, getString(R.string.receive_folder), new IconInfo(1, "", ""), 0, 1);
                    infos[0].setPeriod(1);
                    infos[0].setRingtonePath("");
                    infos[0].setDistributionInfo(null);
                    infos[0].setAllMessagesFlag(true);
                    
                    infos[1]  = new FolderInfo(ret, 0, getString(R.string.reply), new IconInfo(1, "", ""), 1, 2);
                    infos[1].setPeriod(1);
                    infos[1].setRingtonePath("");
                    infos[1].setDistributionInfo(null);
                    infos[1].setAllMessagesFlag(true);
                    
                    infos[2]  = new FolderInfo(ret, 0, getString(R.string.notsend_folder), new IconInfo(1, "", ""), 2, 3);
                    infos[2].setPeriod(1);
                    infos[2].setRingtonePath("");
                    infos[2].setDistributionInfo(null);
                    infos[2].setAllMessagesFlag(false);
                    
                    infos[3]  = new FolderInfo(ret, 0, getString(R.string.dust_folder), new IconInfo(1, "", ""), 4, 5);
                    infos[3].setPeriod(1);
                    infos[3].setRingtonePath("");
                    infos[3].setDistributionInfo(null);
                    infos[3].setAllMessagesFlag(false);
                    
                    try {
                        long[] retarray = MailFolderFacade.insertFolders(getApplicationContext(), ret, infos);
                        // Fewer than four returned ids means the insert was partial. The account
                        // is then deleted by name, and registration stops with a failure toast.
                        if(retarray.length < 4){
                            MailCoreFacade.deleteAccount(getApplicationContext(), accountinfo.getName());
                            MailUtil.showShortToastRes(getApplicationContext(), R.string.accound_add_failed_message);
                            return;
                        }
                    }
                    catch (MailException e)
                    {
                        e.printStackTrace();
                        
                        MailUtil.showShortToastRes(getApplicationContext(), R.string.accound_add_failed_message);
                        return;
                    }
                }
                
            }else{
                MailUtil.showShortToastRes(getApplicationContext(), R.string.accound_add_failed_message);
                return;
            }
            
            // These remaining per-account settings are written only after the account, and any
            // folders it needs, exist.
            SettingsStore.setRemovingServerMail(ret, recieve_delmail);

            
            SettingsStore.setReceiveStatus(ret, 0);
            
            // Creates a notification channel keyed by the new account id.
            MailNotificationUtils.createAccountChannel(this, Long.valueOf(ret), false);
            
            MailUtil.showShortToastRes(getApplicationContext(), R.string.accound_add_succeeded_message);
            if (MailUtil.hasSmsConditionFilter(this)) {
                MailUtil.setSmsConditionMode(this, 0);
            }
            
            // The dialog stays up while the background work runs. The dismiss listener set here
            // replaces the one from showProgressDialog, because a dialog keeps a single dismiss
            // listener.
            showProgressDialog();
			progressDialog
					.setOnDismissListener(new EnableButtonOnDismissListener(this));
            
			// The stored account's incoming protocol, not the Protocol extra, picks the runnable.
			// Protocol 1 starts MailSettingAccountCompleteRunnable; any other value starts
			// AccountCompleteFinishRunnable. Both get this activity.
			if (accountType != 0
					&& accountId != -1) {
				if (MailDataManager
						.getInstance()
						.getAccountInfoById(getApplicationContext(), accountId)
						.getIncomingServer().getProtocol() == 1) {
					new Thread(
							new MailSettingAccountCompleteRunnable(
									MailSettingAccountCompleteActivity.this))
							.start();

				} else {
					new Thread(
							new AccountCompleteFinishRunnable(
									MailSettingAccountCompleteActivity.this))
							.start();
                }
            }else{
				if (progressDialog != null) {
					if (progressDialog.getOwnerActivity() != null) {
						progressDialog.dismiss();
					}
					progressDialog = null;
				}
                finishAndNavigate();
            }
            
        }
        
        
    }
    
    /**
     * Handles the message codes below on the handler's thread. Returning false lets the Handler
     * fall back to its own handleMessage, which does nothing extra on a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg){
        switch(msg.what){
            case 0:
                // A fresh sync callback is made for each request. A MailException posts code 3, so
                // the dialog is still dismissed and the screen moves on.
                sendCallback = new MailSettingAccountSyncCallback(this);
                try {
                    MailCoreFacade.syncAccount(getApplicationContext(), accountId, sendCallback);
                }
                catch (MailException e)
                {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
                return false;
            // Code 3 is the shared end point. syncFolders and code 0 also post it when their calls
            // fail.
            case 3:
				if (progressDialog != null) {
					if (progressDialog.getOwnerActivity() != null) {
						progressDialog.dismiss();
					}
					progressDialog = null;
				}

                finishAndNavigate();
                break;
            case 5:
            	MailUtil.showShortToastRes(getApplicationContext(), R.string.dlg_msg_authentication_error);
                break;
            case 4:
            	MailUtil.showShortToastRes(getApplicationContext(), R.string.msg_already_sending_for_update_list);
                break;
            case 2:
            	syncFolders();
                break;
            // Code 1000 closes the dialog. If the network is down, isCommunicationAvailable shows
            // an error dialog and true is returned. Otherwise control falls through to default and
            // false is returned.
            case 1000:
				if (progressDialog != null) {
					if (progressDialog.getOwnerActivity() != null) {
						progressDialog.dismiss();
					}
					progressDialog = null;
				}

				boolean bNetwork = isCommunicationAvailable();
				if (!bNetwork) {
					return true;
				}
            default:
                break;
        }
        
        return false;
    }
    
    /**
     * Handles three flows. Result code 169 jumps to the account list. Request 24 turns a picked
     * image into a crop request. Request 25 loads the cropped file into the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

		// Result 169 is tested before the cancel check. The account list receives ExecIntentParam
		// and this activity finishes, but the checks below still run for the same call.
		if (resultCode == 169) {
			Intent intent = new Intent();
			intent.setClass(this, AccountSetAccountListActivity.class);
			intent.putExtra("ExecIntentParam", execIntentParam);
			startActivity(intent);
			finish();
		}
        
        // A cancelled result or missing data ends handling here.
        if(RESULT_CANCELED == resultCode) {
            return;
        }
        
        if(data == null)
        {
            return;
        }
        
        // The crop asks for a square 64x64 image written to a file instead of returned as data;
        // its result comes back as request 25. The target folder depends on the SDK level: R and
        // later use a path under Pictures.
        if(24 == requestCode)
        {
            Uri uri = data.getData();
                      
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 64);
            intent.putExtra("outputY", 64);
            intent.putExtra("return-data", false);
            File dir;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                dir = new File(
                        StoragePaths.appendPath(new StringBuilder(), "/Pictures/nxmail/accountPicture/"));
            } else {
                dir = new File(
                        StoragePaths.appendPath(new StringBuilder(), "/accountPicture/"));
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The same temp.jpg name is used for every crop, so each pick overwrites the one
            // before.
            File f = new File(dir, "temp.jpg");
            this.pictureUri = Uri.fromFile(f);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    pictureUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            this.startActivityForResult(intent, 25);
        }
         
        // If the crop output can't be opened, nothing is changed.
        if(25 == requestCode && pictureUri != null)
        {
            InputStream pictureStream = null;
            try {
				// Only FileNotFoundException aborts; the finally block closes the stream whenever
				// it was opened.
				pictureStream = getContentResolver().openInputStream(pictureUri);
				picture = BitmapFactory.decodeStream(pictureStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} finally {
				if (pictureStream != null) {
					try {
						pictureStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
            // drawable大きさを
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.account_ic_on_docomo_01);
            // Scales to the size of a bundled account icon, so a custom picture previews at the
            // same size as the stock ones.
            picture = MailCommonUtil.scaleBitmap(picture, bitmap.getWidth(), bitmap.getHeight());
            // ImageView内容を変更
            pictureDrawable = new BitmapDrawable(getResources(), picture);
            pictureView.setImageDrawable(pictureDrawable);
            // Marks that a custom image is now shown in place of the stock icon; applySelectedIcon
            // resets this flag.
            pictureChanged = true;
            pictureView.setVisibility(RelativeLayout.VISIBLE);
            changeButton.setText(getString(R.string.complete_changeBtn));
         }
            
    }
 
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the action bar title size whenever the orientation changes.
        boolean isLandscape = MailCommonUtil.isLandscape((Context) this);
        ActionBar actionBar = getActionBar();
        MailUtil.applyActionBarTitleSize(this, actionBar, isLandscape);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

		// Without the required permissions, the user is handed to PermissionSettingActivity and
		// this activity finishes before any field or view is set up.
		if (!PermissionUtils.hasPermissions(this,
				PermissionUtils.requiredPermissions)) {
			Intent intent = new Intent(getApplicationContext(),
					PermissionSettingActivity.class);
			startActivity(intent);
			finish();
			return;
		}

		activities.add(this);

        // Built on the main thread during onCreate, so messages posted to it from any thread are
        // handled on the UI thread.
        handler = new Handler(this);

		Intent intent0 = getIntent();
		if (intent0 != null) {
			Parcelable parcelable = intent0.getParcelableExtra(
					"ExecIntentParam");
			execIntentParam = (Intent) parcelable;
			isAddDocomo = intent0.getBooleanExtra("is_add_docomo", false);
			this.docomoAccountId = intent0.getStringExtra("docomo_account_id");
			isAddGoogle = getIntent().getBooleanExtra("is_add_google", false);
			isAddKttingAccount = getIntent().getBooleanExtra(
					"is_add_ktting_account", false);
			kttingAccountNameType = getIntent().getStringExtra("ktting_account_name_type");
			kttingAccountName = getIntent().getStringExtra("ktting_account_name");
		}

        setContentView(R.layout.mailsetting_accountcomplete);

		String account_name;

        // AccountType 0 uses a fixed default name. Other types take the MailAddress extra; when it
        // has '@' after its first character, it becomes mailAddress and the SendAccount extra
        // becomes the name.
        this.accountType = getIntent().getIntExtra("AccountType", -1);
        if(this.accountType == 0){
            account_name = "\u30c9\u30b3\u30e2";
            
        }else{
            account_name = getIntent().getStringExtra("MailAddress");
            if(account_name.lastIndexOf("@") > 0){
                mailAddress = account_name;
                account_name = getIntent().getStringExtra("SendAccount");
            }
        }
        EditText accountNameEditText = (EditText)findViewById(R.id.mailsetting_accountcomplete_name_et);
        
        // Account names are capped at 50 bytes by this watcher; the display name gets a 64-byte
        // cap further down.
        accountNameEditText.addTextChangedListener(new ByteLengthLimitWatcher(50));
        if (account_name.contains("@")) {
            accountNameEditText.setText(account_name.substring(0, account_name.lastIndexOf("@")));
		} else {
            accountNameEditText.setText(account_name);
		}
        
        accountNameEditText.requestFocus();
        
        TextView accountColorText = (TextView)findViewById(R.id.mailsetting_accountcomplete_viewcolor_tv);
        
        EditText accountViewEditText = (EditText)findViewById(R.id.mailsetting_accountcomplete_viewname_et);
        
        if (account_name.contains("@")) {
            accountViewEditText.setText(account_name.substring(0, account_name.lastIndexOf("@")));
		} else {
            accountViewEditText.setText(account_name);
		}

        // isAddDocomo fills both fields with docomoAccountId, or blanks them when it is null. A
        // non-blank kttingAccountName then overrides both, so it wins when both flags are set.
        if(isAddDocomo && docomoAccountId != null){
            accountViewEditText.setText(docomoAccountId);
            accountNameEditText.setText(docomoAccountId);
        }else if(isAddDocomo){
            accountViewEditText.setText("");
            accountNameEditText.setText("");
        }
        
        if(this.isAddKttingAccount  && kttingAccountName != null && ! kttingAccountName.trim().equals("")){
            accountViewEditText.setText(kttingAccountName);
            accountNameEditText.setText(kttingAccountName);
        }

        // This watcher is added after the prefilling above, so those setText calls never reach it.
        accountNameEditText.addTextChangedListener(new AccountCompleteTextWatcher(this));
        accountViewEditText.addTextChangedListener(new ByteLengthLimitWatcher(64));
        
        iconLayout = (RelativeLayout)findViewById(R.id.mailsetting_accounticomplete_icon_sp);
        
        accountIcon = (ImageView)findViewById(R.id.mailsetting_accountcomplete_imageview);
        
        // Picks a default icon by domain, and any domain not listed gets the generic icon.
        // picturePath records the drawable's entry name (no slash), so registration and
        // applySelectedIcon treat it as a stock icon.
        if(mailAddress.lastIndexOf("@") > 0){
            String mydomain = StringBuilderUtil.splitPart(mailAddress, "@", 1);
            
            if(mydomain.equals("gmail.com")){
                accountIcon.setImageResource(R.drawable.account_ic_on_gmail_01);
                picturePath = getResources().getResourceEntryName(R.drawable.account_ic_on_gmail_01);
			} else if ((mydomain.equals("hotmail.co.jp"))
			        || (mydomain.equals("hotmail.com"))
			        || (mydomain.equals("live.jp"))) {
                accountIcon.setImageResource(R.drawable.account_ic_on_hotmail_01);
                picturePath = getResources().getResourceEntryName(R.drawable.account_ic_on_hotmail_01);
            }else if(mydomain.equals("yahoo.co.jp")){
                accountIcon.setImageResource(R.drawable.account_ic_on_yahoo_01);
                picturePath = getResources().getResourceEntryName(R.drawable.account_ic_on_yahoo_01);
            }else if(mydomain.equals("nifty.com")){
                accountIcon.setImageResource(R.drawable.account_ic_on_nifty);
                picturePath = getResources().getResourceEntryName(R.drawable.account_ic_on_nifty);
            }else if(mydomain.equals("docomo.ne.jp")){
                accountIcon.setImageResource(R.drawable.account_ic_on_docomo_01);
                picturePath = getResources().getResourceEntryName(R.drawable.account_ic_on_docomo_01);
            }else{
                accountIcon.setImageResource(R.drawable.account_ic_on_other_01);
                picturePath = getResources().getResourceEntryName(R.drawable.account_ic_on_other_01);
            }
        }
        
        iconLayout.setOnClickListener(new AccountIconSelectListener(
                this));
        intervalSummary = (TextView)findViewById(R.id.mailsetting_accountcomplete_intervalsetting_summary);
        
		Intent intent = getIntent();
		String recivesrv = intent.getStringExtra("ReciveServerName");
		// byRange becomes true only when an enabled provider's domain equals this address's domain
		// and that provider has its idle flag set.
		String mydomain1 = StringBuilderUtil.splitPart(mailAddress, "@", 1);
		boolean byRange = false;
        MailProvider provider = MailProvider.loadProviderIfEnabled(this);
		if (provider != null && mydomain1.equals(provider.getDomain())
				&& provider.isImapIdleFlag()) {
			byRange = true;
        }
        
		String[] entries = null, entriesValues = null;

		// Protocol 1 with either listed host fragment in the receive server name, or with byRange,
		// gets the idle-style list starting at index 0 with interval -5. Every other case gets the
		// standard list at index 2 with interval 60. The chosen arrays must have more items than
		// intervalIndex.
		if (intent.getIntExtra("Protocol", 0) == 1) {
            if (recivesrv.contains("gmail.com")
                    || recivesrv.contains("imap.spmode.ne.jp") || byRange) {
				intervalIndex = 0;
				interval = -5;
				entries = getResources().getStringArray(
						R.array.gmail_account_set_interval_entries);
				entriesValues = getResources().getStringArray(
						R.array.gmail_account_set_interval_values);
			} else {
				intervalIndex = 2;
				interval = 60;
				entries = getResources().getStringArray(
						R.array.account_set_interval_entries);
				entriesValues = getResources().getStringArray(
						R.array.account_set_interval_values);

            }
        } else {
            intervalIndex = 2;
            interval = 60;
            entries = getResources().getStringArray(R.array.account_set_interval_entries);
            entriesValues = getResources().getStringArray(R.array.account_set_interval_values);

        }
        intervalSummary.setText(entries[intervalIndex]);
        intervalSummary.setClickable(true);
        
        
        intervalSummary.setOnClickListener(new AccountSelectClickListener(
                this, entries, entriesValues));
        registerButton = (Button)findViewById(R.id.mailsetting_accountcomplete_button);
        
        registerButton.setOnClickListener(new MailSettingAccountCompleteClickListener(this, null));

        ActionBar actionBar = this.getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.account_add_register));
        MailUtil.setHomeClickListener(actionBar, new MailSettingAccountCompleteCloseListener(this));
		// A dialog left over from an earlier instance is replaced by a new one owned by this
		// instance.
		if (progressDialog != null) {
			showProgressDialog();
        }
        
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. A null or empty grant array leaves allGranted true, so
        // registration goes ahead. Any denied entry opens the app settings dialog instead.
        if (requestCode == 1) {
            boolean allGranted = true;
            if (grantResults != null && grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
            }
            if (allGranted) {
                confirmAndRegister();
            }else {
                PermissionUtils.showAppSettingsDialog(this, this);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        PermissionUtils.showBackupDialog(this);

        // Permissions are checked again on every resume, because they can be revoked while the
        // activity is in the background; missing ones send the user to PermissionSettingActivity.
        if (!PermissionUtils.hasPermissions(this,
                PermissionUtils.requiredPermissions)) {
            Intent intent = new Intent(getApplicationContext(),
                    PermissionSettingActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

	/**
	 * Entry point for registration. The register button is disabled before btnCompOnClick, so
	 * further taps are ignored while it runs. For the one listed receive server, a confirmation
	 * dialog comes first, and its OK listener is given the button.
	 */
	final void confirmAndRegister() {
		Intent intent = getIntent();
		String providerName = null;
		if (intent != null) {
			providerName = intent.getStringExtra("ReciveServerName");
		}

		final Button button = registerButton;
		if ("imap.spmode.ne.jp".equals(providerName)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialogstyle);
			builder.setTitle(R.string.mailsetting_docomo_confirm_title);
			builder.setMessage(R.string.mailsetting_docomo_confirm);
			builder.setPositiveButton(R.string.ok,
					new MailSettingAccountDocomoConfirmClickListener(this,
							button));
			builder.create().show();
		} else {
			registerButton.setEnabled(false);
			btnCompOnClick(registerButton);
		}
	}

	/**
	 * Works only when the account has a folder of kind 5. Every folder of kind 3 or 5 then gets
	 * the all-messages flag, and only those changed folders are written back.
	 */
	private void setAllMessagesForDocomo() {
		AccountInfo accountInfo = MailDataManager.getInstance().getAccountInfoById(this, accountId);
		ArrayList<FolderInfo> folderList = MailDataManager.getInstance()
				.getFoldersForAccount(this, accountInfo, 0, 0);
		ArrayList<FolderInfo> outbox = new ArrayList<FolderInfo>();
		boolean trash = false;

		for (FolderInfo folder : folderList) {
			if (folder.getKind() == 5) {
				trash = true;
				break;
			}
		}

		if (!trash) {
			return;
		}

		for (FolderInfo folder : folderList) {
			if (folder.getKind() == 3
					|| folder.getKind() == 5) {
				folder.setAllMessagesFlag(true);
				outbox.add(folder);
			}
		}

		MailDataManager.getInstance().updateFolders(this.getApplicationContext(), accountId, outbox);
	}

	private void showProgressDialog() {
		// Creates a new, non-cancelable spinner dialog and stores it in the static field,
		// replacing any earlier reference. The owner is set so that every dismissal path can check
		// getOwnerActivity first.
		progressDialog = new ProgressDialog(this, R.style.alertDialogstyle);
		progressDialog.setOwnerActivity(this);
		progressDialog.setTitle(getString(R.string.complete_progressDialog_title));
		progressDialog.setMessage(getString(R.string.setting_complete_wait_send));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog
				.setOnDismissListener(new AccountCompleteDismissListener(this));
	}

	/**
	 * Clears the SMS condition mode when a filter exists and finishes the tracked activities. It
	 * then opens ToHosuuOshiraseDialogActivity for an add-account intent, or MainDispatchActivity
	 * when exactly one account exists. With more accounts, nothing new is started. Exceptions are
	 * only logged.
	 */
	final void finishAndNavigate() {

		if (MailUtil.hasSmsConditionFilter(this)) {
			MailUtil.setSmsConditionMode(this, 0);
		}
        
        try {
            BaseActivity.finishActivities();
            
            if (MailUtil.isAddAccountIntent(getIntent())) {
                Intent intent = new Intent();
				intent.setClass(this, ToHosuuOshiraseDialogActivity.class);
				startActivity(intent);
				return;
            }
		if (MailUtil.getAccountCount(this) == 1) {
			Intent intent = new Intent(this, MainDispatchActivity.class);
			startActivity(intent);
			return;
				}
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

	/**
	 * Picks the folders to sync and starts syncFolderMessages with updateCallback. Incoming
	 * protocol 1 fetches with a last argument of 4, and for one listed domain first adjusts folder
	 * flags through setAllMessagesForDocomo. Other protocols fetch with a last argument of 1.
	 */
	final void syncFolders() {
        FolderInfo [] folderInfos = null;
        long [] folderIds = null;
        
        try {
            AccountInfo accountInfo = MailDataManager.getInstance().getAccountInfoById(getApplicationContext(), accountId);
            if (accountInfo != null
                    && accountInfo.getIncomingServer().getProtocol() == 1) {
                String address = accountInfo.getAddress();
                int lastAt = address.lastIndexOf('@');
                int length = address.length();
                String domain = (lastAt < length - 1) ? address.toLowerCase()
                        .substring(lastAt + 1) : null;
                if (domain != null && domain.equals("docomo.ne.jp")){
                	setAllMessagesForDocomo();
                }
                folderInfos = MailFolderFacade.getFolders(getApplicationContext(), accountId, 7, 1, 4);
            }
            else {
                folderInfos = MailFolderFacade.getFolders(getApplicationContext(), accountId, 7, 1, 1);
            }
            if(folderInfos != null){
                folderIds = new long[folderInfos.length];
                for(int i = 0;i < folderInfos.length;i++){
                    folderIds[i] = folderInfos[i].getId();
                }
            }
            if(folderIds!=null){
            	// isSyncing is raised before the sync call and lowered again here only if that
            	// call throws.
            	MailConstants.isSyncing = true;
                MailCoreFacade.syncFolderMessages(getApplicationContext(), accountId, folderIds, updateCallback);
            }
        } catch (MailException e) {
            e.printStackTrace();
            // folderIds is non-null only after a successful fetch, so code 3 is posted only when
            // the sync call itself fails.
            if (folderIds != null) {
                MailConstants.isSyncing = false;
                handler.sendEmptyMessage(3);
            }
        }
    }

	private boolean isCommunicationAvailable() {
		int networkState = MailUtil.getNetworkState(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.alertDialogstyle);
		builder.setTitle(this.getString(R.string.dlg_title_communication_error));
		builder.setPositiveButton(this.getString(R.string.ok),
				new MailSettingCompleteDialogListener(this));

		// Network states 1 and 2 each show the error dialog with their own message and return
		// false; any other state returns true without a dialog.
		if (networkState == 1) {
			builder.setMessage(this
					.getString(R.string.failed_communication_airplane));
			builder.create().show();
			return false;
		} else if (networkState == 2) {
			builder.setMessage(this
					.getString(R.string.failed_communication_outside_range));
			builder.create().show();
			return false;
		}
		return true;
	}

    /**
     * Called with the position chosen in the icon dialog. A custom picture file (path containing
     * '/') is deleted first. The drawable named at that index in the domain's array then replaces
     * the icon, and its entry name becomes picturePath.
     */
    static void applySelectedIcon(MailSettingAccountCompleteActivity activity, int index) {
        if (activity.picturePath != null && activity.picturePath.contains("/")) {
            File file = new File(activity.picturePath);
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String domain = StringBuilderUtil.splitPart(activity.mailAddress, "@", 1);
        if (domain.equals("gmail.com")) {
            int identifier = activity.getResources()
                    .getIdentifier(((String[]) activity.pictureNamesByDomain.get("gmail.com"))[index], "drawable",
                    activity.getPackageName());
            activity.accountIcon.setImageResource(identifier);
            activity.picturePath = ((String[]) activity.pictureNamesByDomain.get("gmail.com"))[index];
        } else if (domain.equals("yahoo.co.jp")) {
            int identifier = activity.getResources()
                    .getIdentifier(((String[]) activity.pictureNamesByDomain.get("yahoo.co.jp"))[index], "drawable",
                    activity.getPackageName());
            activity.accountIcon.setImageResource(identifier);
            activity.picturePath = ((String[]) activity.pictureNamesByDomain.get("yahoo.co.jp"))[index];
        } else if (!domain.equals("hotmail.co.jp") && !domain.equals("hotmail.com") && !domain.equals("live.jp")) {
            if (domain.equals("nifty.com")) {
                int identifier = activity.getResources()
                        .getIdentifier(((String[]) activity.pictureNamesByDomain.get("nifty.com"))[index], "drawable",
                        activity.getPackageName());
                activity.accountIcon.setImageResource(identifier);
                activity.picturePath = ((String[]) activity.pictureNamesByDomain.get("nifty.com"))[index];
            } else if (domain.equals("docomo.ne.jp")) {
                int identifier = activity.getResources()
                        .getIdentifier(((String[]) activity.pictureNamesByDomain.get("docomo.ne.jp"))[index], "drawable",
                        activity.getPackageName());
                activity.accountIcon.setImageResource(identifier);
                activity.picturePath = ((String[]) activity.pictureNamesByDomain.get("docomo.ne.jp"))[index];
            } else {
                int identifier = activity.getResources()
                        .getIdentifier(((String[]) activity.pictureNamesByDomain.get("other"))[index], "drawable",
                        activity.getPackageName());
                activity.accountIcon.setImageResource(identifier);
                activity.picturePath = ((String[]) activity.pictureNamesByDomain.get("other"))[index];
            }
        } else {
            int identifier = activity.getResources()
                    .getIdentifier(((String[]) activity.pictureNamesByDomain.get("hotmail.co.jp"))[index], "drawable",
                    activity.getPackageName());
            activity.accountIcon.setImageResource(identifier);
            activity.picturePath = ((String[]) activity.pictureNamesByDomain.get("hotmail.co.jp"))[index];
        }
        // With a stock icon selected, the custom preview is hidden (GONE) and the button
        // label goes back to adding.
        activity.pictureChanged = false;
        activity.pictureView.setVisibility(View.GONE);
        activity.changeButton.setText(activity.getString(R.string.account_add));
        // selectionDialog must already exist when this runs, because it is dismissed here without
        // a check.
        activity.selectionDialog.dismiss();
    }
    
}
