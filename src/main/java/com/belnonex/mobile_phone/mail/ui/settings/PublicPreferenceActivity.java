package com.belnonex.mobile_phone.mail.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The settings entry other components open (by the "settings" activity URI); it hands on to the
 * settings activity the application names in sPreferenceActivityClass.
 */
public class PublicPreferenceActivity extends Activity {
    public static Class<? extends Activity> sPreferenceActivityClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sPreferenceActivityClass != null) {
            Intent intent = new Intent(getIntent());
            intent.setComponent(null);
            intent.setClass(this, sPreferenceActivityClass);
            startActivity(intent);
        }
        finish();
    }
}
