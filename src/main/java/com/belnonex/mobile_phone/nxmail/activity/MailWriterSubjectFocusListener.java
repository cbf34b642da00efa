/*
 * Records whichever view gains focus as the writer activity's focusedView. Losing focus leaves the
 * last recorded view unchanged.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class MailWriterSubjectFocusListener implements View.OnFocusChangeListener
{
    final MailWriterActivity activity;
    
    MailWriterSubjectFocusListener(MailWriterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
        	activity.focusedView = view;
        }
    }
}
