package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import com.belnonex.mobile_phone.fmail.middle.core.MailCore;

/**
 * メールライター
 */
class MailWriterClickListener2
        implements android.view.View.OnClickListener
{

    final MailWriterActivity activity;
    /**
     * MailWriterClickListener2
     * @param activity
     *            メールライター
     */
    MailWriterClickListener2(MailWriterActivity activity)
    {
        super();
        this.activity = activity;
    }
    /**
     *@param v
     *            view
     */
    @Override
    public void onClick(View v)
    {
        // Turns the signature flag on before applying the signature. The flag stays set
        // afterwards.
        activity.isSignatureEnabled = true;
        MailCore.applySignature(activity, activity.signatureAccountId);
    }
}
