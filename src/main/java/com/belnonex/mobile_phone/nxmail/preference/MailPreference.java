/*
 * Plain Preference whose row binding is done entirely by a PreferenceViewBinder instead of
 * Preference's own binding.
 */
package com.belnonex.mobile_phone.nxmail.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.l.PreferenceViewBinder;

public class MailPreference extends Preference{

    /**
     * Null until the first bind and replaced on each bind; subclasses such as MailMarkPreference
     * read it after calling super.onBindView.
     */
    public PreferenceViewBinder binder = null;
    
    public MailPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MailPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        binder = new PreferenceViewBinder();
        binder.bind(view, this, getShouldDisableView(),
                isEnabled());
    }
}
