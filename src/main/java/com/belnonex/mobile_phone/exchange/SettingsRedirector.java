/*
 * Activity that sends an edit intent for a settings URI, then finishes itself whether or not
 * anything handles that intent. onCreate first checks permissions. On API R or later, if
 * checkoutJustPhoneNumberPermissDenied is true, it requests the phone-number permission and still
 * redirects. Otherwise a failed checkPermissions opens a permission-setting screen and finishes
 * without redirecting. onResume repeats these checks but targets that screen by explicit
 * component.
 */
package com.belnonex.mobile_phone.exchange;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.belnonex.mobile_phone.emailcommon.utility.IntentUtilities;
import com.belnonex.mobile_phone.emailcommon.utility.PermissionCheckUtil;
import com.belnonex.mobile_phone.mail.utils.LogUtils;

/**
 * Shim activity that redirects to the email settings activity.
 */
public class SettingsRedirector extends Activity {
    /**
     * This called by the system when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LogUtils.TAG, getLocalClassName() + " : onCreate()");
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.R
                && PermissionCheckUtil.checkoutJustPhoneNumberPermissDenied(this)) {
            // There is no return here, so the settings intent below still starts right after this
            // request.
            PermissionCheckUtil.requestPhoneNumberPermission(this);
        } else if (!PermissionCheckUtil.checkPermissions(getApplicationContext())) {
            final Intent intent = new Intent("com.belnonex.mobile_phone.mail.intent.PERMISSION_SETTING");
            startActivity(intent);
            finish();
            // finish() does not end onCreate, so this return is what keeps the settings intent
            // from also starting.
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_EDIT,
                IntentUtilities.createActivityIntentUrlBuilder(
                        "settings").build());
        // Forwards this shim's result target, so the settings screen replies straight to whoever
        // started the shim.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this,
                    com.belnonex.mobile_phone.nxmail.R.string.email_settings_not_available,
                    Toast.LENGTH_SHORT)
                    .show();
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(LogUtils.TAG, getLocalClassName() + " : onResume()");
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.R
                && PermissionCheckUtil.checkoutJustPhoneNumberPermissDenied(this)) {
            PermissionCheckUtil.requestPhoneNumberPermission(this);
        } else if (!PermissionCheckUtil.checkPermissions(getApplicationContext())) {
            final Intent intent = new Intent();
            intent.setClassName("com.belnonex.mobile_phone.nxmail",
                    "com.belnonex.mobile_phone.mail.ui.PermissionSettingActivityMail");
            startActivity(intent);
            finish();
        }
    }
}
