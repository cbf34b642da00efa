package com.belnonex.mobile_phone.emailcommon;

import android.content.Context;

/**
 * Vendor policy of the shared-mail module. No vendor policy package is installed with this app,
 * so every policy takes its default.
 */
public class VendorPolicyLoader {
    private static VendorPolicyLoader sInstance;

    private VendorPolicyLoader() {
    }

    public static synchronized VendorPolicyLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VendorPolicyLoader();
        }
        return sInstance;
    }

    /** Whether the Exchange screens use the vendor's alternate wording: not without a policy. */
    public boolean useAlternateExchangeStrings() {
        return false;
    }
}
