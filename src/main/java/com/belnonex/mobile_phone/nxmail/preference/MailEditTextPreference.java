/*
 * EditTextPreference that reports typed text, and the closing of its dialog, to optional
 * listeners, and binds its row through PreferenceViewBinder. showDialog attaches the watcher and
 * reports the starting text once, and onDialogClosed detaches the watcher, so the two must stay
 * paired.
 */
package com.belnonex.mobile_phone.nxmail.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.belnonex.mobile_phone.nxmail.l.PreferenceDialogListener;
import com.belnonex.mobile_phone.nxmail.l.PreferenceTextListener;
import com.belnonex.mobile_phone.nxmail.l.PreferenceToggleListener;
import com.belnonex.mobile_phone.nxmail.l.PreferenceViewBinder;

public class MailEditTextPreference extends EditTextPreference {
    
    private PreferenceToggleListener closeListener = null;
    private PreferenceDialogListener builderListener = null;
    private PreferenceTextListener textListener = null;
    private PreferenceViewBinder binder = null;

    /**
     * A single watcher per preference, created around this preference, so the same instance can be
     * added and later removed.
     */
    TextChangeWatcher watcher = new TextChangeWatcher(this);

    public MailEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MailEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Forwards each change to textListener when one is set; otherwise nothing happens.
     */
    protected void onTextChanged(Editable text) {
        if (textListener != null) {
            textListener.onTextEntered(this, text);
        }
    }

    @Override
    protected void onBindView(View view) {
        // Replaces the default row binding; super.onBindView is not called.
        binder = new PreferenceViewBinder();
        binder.bind(view, this, getShouldDisableView(),
                isEnabled());
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (closeListener != null) {
            closeListener.onPreferenceToggled(this, positiveResult);
        }
        EditText view = getEditText();
        // The same EditText is reused across openings, so without this removal each new dialog
        // would register the watcher again and it would fire more than once per change.
        view.removeTextChangedListener(watcher);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        if (builderListener != null) {
            builderListener.onBuildDialog(this, builder);
        }
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);
        EditText view = getEditText();
        // Attaching after super.showDialog means the initial text set while binding the dialog
        // does not reach the watcher; the explicit call below reports that starting text once
        // instead.
        view.addTextChangedListener(watcher);
        Editable currentText = getEditText().getEditableText();

        if (textListener != null) {
            textListener.onTextEntered(this, currentText);
        }
    }

}
