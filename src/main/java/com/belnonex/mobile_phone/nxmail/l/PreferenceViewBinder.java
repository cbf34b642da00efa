package com.belnonex.mobile_phone.nxmail.l;

import android.graphics.Color;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;

/**
 * Binds a preference's title and summary to a view and greys them out when disabled.
 */
public class PreferenceViewBinder {

    private TextView titleView = null;
    private TextView summaryView = null;
    /**
     * Set by setEnabledRecursive and kept between binds, so a gray from a disabled bind carries
     * into later binds until an enabled one resets it.
     */
    private int textColor = Color.BLACK;

    /**
     * bind
     *
     * @param view      The view to bind the supplied data
     * @param preference The data to bind to the view
     * @param register  Whether to apply the enabled state
     * @param enablable The enabled state to apply
     */
    public void bind(View view, Preference preference, boolean register, boolean enablable) {
        titleView = (TextView)view.findViewById(R.id.title);
        if (titleView != null) {
             titleView.setText(preference.getTitle());
        }
        summaryView = (TextView)view.findViewById(R.id.summary);
        // Applies a carried-over gray before the enabled state is handled. Both views must exist
        // here.
        if (textColor != Color.BLACK) {
            titleView.setTextColor(textColor);
            summaryView.setTextColor(textColor);
        }
        if (summaryView != null) {
            // A non-empty summary is shown. A null or empty one is set to GONE so it takes no
            // space.
            if (!TextUtils.isEmpty(preference.getSummary())) {
                if (summaryView.getVisibility() != View.VISIBLE) {
                    summaryView.setVisibility(View.VISIBLE);
                }
                summaryView.setText(preference.getSummary());
            } else {
                if (summaryView.getVisibility() != View.GONE) {
                    summaryView.setVisibility(View.GONE);
                }
            }
        }
        // With register false, the enabled state and text colors are left as they were.
        if (register) {
            setEnabledRecursive(view, enablable);
        }
    }

    /**
     * Sets enabled on the view and every descendant, children last to first. The same color is
     * recomputed and reapplied at every level.
     */
    private void setEnabledRecursive(View v, boolean enab) {
        v.setEnabled(enab);
        if (enab) {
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
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = (vg.getChildCount() - 1); i >= 0; i--) {
                setEnabledRecursive(vg.getChildAt(i), enab);
            }
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

}
