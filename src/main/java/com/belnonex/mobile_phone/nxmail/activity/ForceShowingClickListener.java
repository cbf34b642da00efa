/*
 * Dialog button handler that uses reflection to set the mShowing field declared on the dialog's
 * superclass to true, then dismisses the dialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class ForceShowingClickListener implements DialogInterface.OnClickListener {
    ForceShowingClickListener(FoldersNavigationBaseViewActivity activity) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        try {
            // If the field lookup or the set throws, the exception is printed and dismiss is never
            // reached.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
