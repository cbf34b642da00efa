package com.belnonex.mobile_phone.email;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * The device-administrator side of Exchange security policies.
 */
public class SecurityPolicy {
    private static SecurityPolicy sInstance;
    private final Context mContext;
    private final DevicePolicyManager mDPM;
    private final ComponentName mAdminName;

    /** The device-admin receiver Exchange policies are applied through. */
    public static class PolicyAdmin extends DeviceAdminReceiver {
    }

    private SecurityPolicy(Context context) {
        mContext = context.getApplicationContext();
        mDPM = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mAdminName = new ComponentName(mContext, PolicyAdmin.class);
    }

    public static synchronized SecurityPolicy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecurityPolicy(context);
        }
        return sInstance;
    }

    /**
     * True when this app is still an active device administrator, which it must give up on
     * Android 10 and later (the OS no longer lets Exchange policies be enforced that way).
     */
    public boolean ifNeedResetActiveAdminForOSV() {
        return mDPM != null && mDPM.isAdminActive(mAdminName);
    }

    public void removeActiveAdmin() {
        if (mDPM != null && mDPM.isAdminActive(mAdminName)) {
            mDPM.removeActiveAdmin(mAdminName);
        }
    }
}
