package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;


import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.nxmail.R;
import android.app.ProgressDialog;

/**
 * A progress dialog whose Back key depends on mType. 1 swallows Back, 2 cancels all mail core work
 * and resets attachment state, and 3 stops the body load. Any other value falls through to the
 * default handling.
 */
class MailDetailViewFactory$DetailProgressDialog extends ProgressDialog
{
    final MailDetailViewFactory mFactory;
   
    public MailDetailViewFactory$DetailProgressDialog(MailDetailViewFactory factory, Context context) {
        super(context, R.style.alertDialogstyle);
        mFactory = factory;
        mType = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. For types 2 and 3, the key still goes on to super
        // after the extra work.
        if(keyCode == 4) { 
            if(mType == 1) 
                return true;
            if(mType == 2) {
                try {
                    mFactory.mMessageInfo.getAccountId();
                    MailCoreFacade.cancelAll(mFactory.mContext);
                } catch(MailException mailexception) {
                    Log.d("MailDetailViewFactory", "loadAttach cancelReceiveMessage");
                    mailexception.printStackTrace();
                }
                mFactory.initaccessoryCurrent();
            } else
            if(mType == 3)
                mFactory.stopLoadBody();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setType(int i) {
        mType = i;
    }

    private int mType;



}
