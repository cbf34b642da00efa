/*
 * Base activity for the mail screens that installs logging-only StrictMode policies, checks
 * permissions and sends the user to PermissionSettingActivityMail when the check fails. On Android
 * R and later, when checkoutJustPhoneNumberPermissDenied reports true, the phone-number permission
 * is requested in place and the activity stays open. Once the checks pass, onCreate initializes
 * ContactCache with the application context. mUiHandler is enabled in onCreate, onStart and
 * onResume, and disabled in onSaveInstanceState.
 */
package com.belnonex.mobile_phone.mail.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;

import com.belnonex.mobile_phone.emailcommon.utility.PermissionCheckUtil;
import com.belnonex.mobile_phone.mail.utils.ContactCache;
import com.belnonex.mobile_phone.mail.utils.LogUtils;

public abstract class AbstractMailActivity extends FragmentActivity implements RestrictedActivity{

    /**
     * This is a constant true, so every subclass installs the StrictMode policies below on each
     * onCreate.
     */
    private final static boolean STRICT_MODE = true;

    /**
     * The {@link Handler} used to execute {@link Runnable}s on the UI thread.
     */
    private final UiHandler mUiHandler = new UiHandler();

    // Strict mode
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both policies use only penaltyLog, so violations such as disk reads on the main thread
        // are written to the log and never crash the app.
        if (STRICT_MODE) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork() // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .build());
        }

        super.onCreate(savedInstanceState);

        LogUtils.d(LogUtils.TAG, getLocalClassName() + " : onCreate()");
        Context context = getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // This branch does not finish the activity, so execution falls through to
            // ContactCache.init and enabling the handler while the request is still pending.
            if(PermissionCheckUtil.checkoutJustPhoneNumberPermissDenied(AbstractMailActivity.this)) {
                PermissionCheckUtil.requestPhoneNumberPermission(this);
            } else if (!PermissionCheckUtil.checkPermissions(context)) {
                Intent intent = new Intent(context, PermissionSettingActivityMail.class);
                startActivity(intent);
                // finish plus return skips ContactCache.init and handler enabling, but a
                // subclass's own onCreate code after its super call still runs.
                finish();
                return;
            }
        } else if (!PermissionCheckUtil.checkPermissions(context)) {
            Intent intent = new Intent(context, PermissionSettingActivityMail.class);
            startActivity(intent);
            finish();
            return;

        }

        ContactCache.init(context);
        mUiHandler.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(LogUtils.TAG, getLocalClassName() + " : onResume()");
        // These are the same checks and outcomes as in onCreate, repeated on every resume because
        // the user can revoke permissions in system settings while the activity is in the
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if(PermissionCheckUtil.checkoutJustPhoneNumberPermissDenied(AbstractMailActivity.this)) {
                PermissionCheckUtil.requestPhoneNumberPermission(this);
            } else if (!PermissionCheckUtil.checkPermissions(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), PermissionSettingActivityMail.class);
                startActivity(intent);
                finish();
                return;
            }
        }  else if (!PermissionCheckUtil.checkPermissions(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(), PermissionSettingActivityMail.class);
            startActivity(intent);
            finish();
            return;
        }
        mUiHandler.setEnabled(true);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // The handler stays disabled after state is saved until onStart or onResume enables it
        // again.
        mUiHandler.setEnabled(false);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        mUiHandler.setEnabled(true);
    }

    /**
     * Returns the activity itself rather than the application context.
     */
    @Override
    public Context getActivityContext() {
        return this;
    }

}
