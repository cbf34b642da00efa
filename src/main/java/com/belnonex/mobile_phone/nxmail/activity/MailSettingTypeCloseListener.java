/*
 * Closes the account type settings screen when the attached view is clicked, by finishing the
 * activity without setting a result.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * メール設定アカウントタイプ
 */
class MailSettingTypeCloseListener implements android.view.View.OnClickListener
{

    final MailSettingAccountTypeActivity activity;

    MailSettingTypeCloseListener(MailSettingAccountTypeActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
