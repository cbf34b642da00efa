package com.belnonex.mobile_phone.mail.compose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The shared-mail compose entry. No Exchange account can send here, so it hands the compose
 * request on to this app's mail writer.
 */
public class ComposeActivity extends Activity {
    static final String APP_WRITER_ACTIVITY =
            "com.belnonex.mobile_phone.nxmail.activity.MailWriterActivity";

    public static Intent actionComposeIntent(Context context) {
        return new Intent(context, ComposeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setComponent(null);
        intent.setClassName(this, APP_WRITER_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
}
