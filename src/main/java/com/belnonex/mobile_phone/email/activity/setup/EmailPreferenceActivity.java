/*
 * Shows no screen of its own: on creation it launches the app's settings activity by class name,
 * then closes.
 */
package com.belnonex.mobile_phone.email.activity.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The mail settings the shared-mail entries open: this app's settings screen.
 */
public class EmailPreferenceActivity extends Activity {
    static final String APP_SETTINGS_ACTIVITY =
            "com.belnonex.mobile_phone.nxmail.activity.MailSetActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setClassName(this, APP_SETTINGS_ACTIVITY);
        startActivity(intent);
        // Finishing keeps this empty activity off the back stack.
        finish();
    }
}
