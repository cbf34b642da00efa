/*
 * CheckBoxPreference whose row appearance is set by a PreferenceViewBinder, which is given the
 * view, this preference, the disable-view flag and the enabled state.
 */
package com.belnonex.mobile_phone.nxmail.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.l.PreferenceViewBinder;

public class MailCheckBoxPreference extends CheckBoxPreference {
    private PreferenceViewBinder binder = null;

    public MailCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailCheckBoxPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public MailCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        // super.onBindView is not called, so CheckBoxPreference's own binding of title, summary
        // and check state is skipped; a new binder is made on every bind.
        binder = new PreferenceViewBinder();
        binder.bind(view, this, getShouldDisableView(), isEnabled());
    }
}
