/*
 * A Preference subclass that adds no behavior: its constructor and onCreateView only delegate to
 * Preference, so it renders like a plain Preference with the given attributes.
 */
package com.belnonex.mobile_phone.nxmail.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AccountChangeImagePreference extends Preference {
    
    public AccountChangeImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }
}
