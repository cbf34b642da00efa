/*
 * Entry point for creating a mail shortcut: it checks permissions, then passes its own launch
 * intent on to a picker and finishes. When permissions are missing it opens
 * PermissionSettingActivityMail instead. Otherwise the intent, tagged with the caller's package
 * name, goes to FolderSelectionActivity when exactly one syncing account exists, and to
 * MailboxSelectionActivity otherwise. FLAG_ACTIVITY_FORWARD_RESULT hands the picker's result to
 * whoever launched this activity, which lets this activity finish straight away.
 */
package com.belnonex.mobile_phone.email2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.belnonex.mobile_phone.emailcommon.utility.PermissionCheckUtil;
import com.belnonex.mobile_phone.mail.providers.Account;
import com.belnonex.mobile_phone.mail.ui.FolderSelectionActivity;
import com.belnonex.mobile_phone.mail.ui.MailboxSelectionActivity;
import com.belnonex.mobile_phone.mail.ui.PermissionSettingActivityMail;
import com.belnonex.mobile_phone.mail.utils.AccountUtils;
import com.belnonex.mobile_phone.mail.utils.LogUtils;

public class CreateShortcutActivityEmail extends Activity{

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d(LogUtils.TAG, getLocalClassName() + " : onCreate()");
        // From Android R on, a missing phone-number permission alone triggers a request, and the
        // code then carries on to the routing below instead of returning. Any other missing
        // permission sends the user to the settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if (PermissionCheckUtil.checkoutJustPhoneNumberPermissDenied(this)) {
                PermissionCheckUtil.requestPhoneNumberPermission(this);
            }else{
                if (!PermissionCheckUtil.checkPermissions(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), PermissionSettingActivityMail.class);
                    startActivity(intent);
                    finish();
                    return;
                }
            }
        }else{
            if (!PermissionCheckUtil.checkPermissions(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), PermissionSettingActivityMail.class);
                startActivity(intent);
                finish();
                return;
            }
        }
        
		final Account[] accounts = AccountUtils.getSyncingAccounts(this);
		boolean showAccountSelection = false;
		// The incoming intent is reused, so its extras travel on to the picker.
		final Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		// getCallingPackage is null unless this activity was started for a result, so an empty
		// string is stored instead and the extra is always present.
		final String callPackageName = getCallingPackage();
		if(callPackageName == null){
			intent.putExtra("call_package_name", "");
		}else{
			intent.putExtra("call_package_name", callPackageName);
		}
		// Null, zero or several accounts all go to the account picker; only the single-account
		// case skips it, which is what lets accounts[0] be read below.
		if(accounts == null){
			showAccountSelection = true;
		}else{
			if(accounts.length != 1){
				showAccountSelection = true;
			}
		}
		if(showAccountSelection == false){
			intent.setClass(this, FolderSelectionActivity.class);
			// setFlags replaces any flags the incoming intent carried.
			intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
	        intent.setAction(Intent.ACTION_CREATE_SHORTCUT);
	        intent.putExtra("account-shortcut", accounts[0]);
		}else{
			intent.setClass(this, MailboxSelectionActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		}
		startActivity(intent);
		finish();
	}

    /**
     * Repeats the permission gate from onCreate each time the activity resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(LogUtils.TAG, getLocalClassName() + " : onResume()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if (PermissionCheckUtil.checkoutJustPhoneNumberPermissDenied(this)) {
                PermissionCheckUtil.requestPhoneNumberPermission(this);
            }else{
                if (!PermissionCheckUtil.checkPermissions(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), PermissionSettingActivityMail.class);
                    startActivity(intent);
                    finish();
                    return;
                }
            }
        }else{
            if (!PermissionCheckUtil.checkPermissions(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), PermissionSettingActivityMail.class);
                startActivity(intent);
                finish();
                return;
            }
        }    
    }
}
