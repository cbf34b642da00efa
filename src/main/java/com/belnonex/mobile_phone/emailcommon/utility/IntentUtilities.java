package com.belnonex.mobile_phone.emailcommon.utility;

import android.net.Uri;

/**
 * Builds the URIs that address the shared-mail activities (the manifest's intent filters match
 * them).
 */
public final class IntentUtilities {
    public static final String ACTIVITY_INTENT_SCHEME = "content";
    public static final String ACTIVITY_INTENT_HOST = "ui.email.belnonex.mobile_phone";

    private IntentUtilities() {
    }

    /**
     * A builder for content://ui.email.belnonex.mobile_phone/&lt;path&gt;.
     */
    public static Uri.Builder createActivityIntentUrlBuilder(String path) {
        final Uri.Builder b = new Uri.Builder();
        b.scheme(ACTIVITY_INTENT_SCHEME);
        b.authority(ACTIVITY_INTENT_HOST);
        b.path(path);
        return b;
    }
}
