/*
 * Replaces EditTextPreference's dialog flow. A click builds an AlertDialog with a custom style,
 * with this preference as its button and dismiss listener and the soft keyboard forced visible.
 * onClick must store the builder before calling onCreateDialogView, which inflates with the
 * builder's context. onDismiss clears the tracked dialog, and onActivityDestroy dismisses it if it
 * is still showing.
 */
package com.belnonex.mobile_phone.nxmail.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.AlertDialog;


/**
 * EditTextPreference that builds and shows its own AlertDialog.Builder dialog and tracks it in
 * dialog.
 */
public class CustomEditTextPreference extends EditTextPreference {

    private AlertDialog.Builder dialogBuilder;
    private Dialog dialog;

    public CustomEditTextPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomEditTextPreference(Context context) {
        super(context, null);
    }

    public CustomEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        // With no dialog layout, null makes onClick fall back to the dialog message.
        if (getDialogLayoutResource() == 0)
            return null;
        // This must run after onClick has stored dialogBuilder, since its context is used for
        // inflation.
        LayoutInflater inflater = LayoutInflater.from(dialogBuilder.getContext());
        View dialogView = inflater.inflate(getDialogLayoutResource(), null);
        return dialogView;
    }

    @Override
    public Dialog getDialog() {
        // Returns the dialog this class tracks, because onClick builds it itself instead of going
        // through DialogPreference.showDialog.
        return dialog;
    }

    @Override
    public void onActivityDestroy() {
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onClick() {
        // A second click while the dialog is showing does nothing, so at most one dialog is open
        // per preference.
        if ((dialog != null) && dialog.isShowing()) {
            return;
        }
        Context c = getContext();
        AlertDialog.Builder ad = new AlertDialog.Builder(c, R.style.alertDialogstyle);
        ad.setTitle(getDialogTitle());
        ad.setIcon(getDialogIcon());
        // Passing this routes button presses to DialogPreference's click handling, which records
        // the button so the later dismissal reports a positive or negative result to
        // onDialogClosed.
        ad.setPositiveButton(getPositiveButtonText(), this);
        ad.setNegativeButton(getNegativeButtonText(), this);
        dialogBuilder = ad;

        View contentView = null;

        contentView = onCreateDialogView();
        if (contentView != null) {
            // EditTextPreference's onBindDialogView places its EditText, with the current text,
            // into the inflated view.
            onBindDialogView(contentView);
            ad.setView(contentView);
        } else {
            ad.setMessage(getDialogMessage());
        }

        Dialog d = ad.create();
        dialog = d;
        
        Window window = d.getWindow();
        // The window exists once create() has run; this soft input mode shows the keyboard as soon
        // as the dialog appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        
        d.setOnDismissListener(this);
        d.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the field after super.onDismiss lets the next click build a fresh dialog and
        // makes getDialog return null while none is open.
        this.dialog = null;
    }
    
    
}
