/*
 * ListPreference that colors its title and summary black when enabled and gray when disabled. It
 * also hands optional listeners the choice dialog's builder before it is prepared and the result
 * when the dialog closes.
 */
package com.belnonex.mobile_phone.nxmail.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.l.PreferenceDialogListener;
import com.belnonex.mobile_phone.nxmail.l.PreferenceToggleListener;

public class AccountSetTimePreference extends ListPreference {
    private PreferenceToggleListener closeListener = null;
    private PreferenceDialogListener builderListener = null;
    private TextView titleView = null;
    private TextView summaryView = null;
    private int textColor = Color.BLACK;

    public AccountSetTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        titleView = (TextView) view.findViewById(android.R.id.title);
        summaryView = (TextView) view.findViewById(android.R.id.summary);
        view.setEnabled(isEnabled());
        // The color is recomputed on every bind, and each text view is guarded because a custom
        // layout may lack a title or summary.
        if (isEnabled()) {
            textColor = Color.BLACK;
        } else {
            textColor = Color.GRAY;
        }
        if (titleView != null) {
            titleView.setTextColor(textColor);
        }
        if (summaryView != null) {
            summaryView.setTextColor(textColor);
        }
        super.onBindView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Calling super first lets ListPreference save the picked entry on a positive result
        // before the listener sees it.
        super.onDialogClosed(positiveResult);
        if (closeListener != null) {
            closeListener.onPreferenceToggled(this, positiveResult);
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The listener runs before super, so the entries and buttons that ListPreference then
        // applies to the builder win over any the listener set for the same parts.
        if (builderListener != null) {
            builderListener.onBuildDialog(this, builder);
        }
        super.onPrepareDialogBuilder(builder);
    }
}
