/*
 * ListPreference that binds its row through PreferenceViewBinder and calls optional listeners when
 * the choice dialog's builder is prepared and when the dialog closes; only the close listener has
 * a setter.
 */
package com.belnonex.mobile_phone.nxmail.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.l.PreferenceDialogListener;
import com.belnonex.mobile_phone.nxmail.l.PreferenceToggleListener;
import com.belnonex.mobile_phone.nxmail.l.PreferenceViewBinder;

public class MailListPreference extends ListPreference {
    private PreferenceToggleListener closeListener = null;
    private PreferenceDialogListener builderListener = null;
    private PreferenceViewBinder binder = null;
    
    public void setCloseListener(PreferenceToggleListener closeListener) {
        this.closeListener = closeListener;
    }

    public MailListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailListPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        // super.onBindView is skipped, and a new binder replaces the old one on every bind.
        binder = new PreferenceViewBinder();
        binder.bind(view, this, getShouldDisableView(),
                isEnabled());
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // super runs first, so on a positive result the chosen value is already saved before the
        // close listener hears of it.
        super.onDialogClosed(positiveResult);
        if (closeListener != null) {
            closeListener.onPreferenceToggled(this, positiveResult);
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The listener sees the builder before ListPreference sets its entries and buttons, which
        // then override the same parts.
        if (builderListener != null) {
            builderListener.onBuildDialog(this, builder);
        }
        super.onPrepareDialogBuilder(builder);
    }
}
