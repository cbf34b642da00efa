/*
 * Handles the tap on the account list's footer: it disables the footer, asks the mail core for the
 * account list, and then either shows a "maximum reached" toast or opens the add-account screen.
 * The footer is re-enabled on each path, including when the lookup throws.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class AccountAddClickListener implements View.OnClickListener {

    final AccountSetAccountListActivity activity;

    AccountAddClickListener(AccountSetAccountListActivity t) {
        activity = t;
    }

    public void onClick(View v) {
        activity.footerView.setEnabled(false);
        AccountInfo[] accounts = null;
        try {
            accounts = MailCoreFacade.getAccountList(activity, 1);
        } catch (MailException e) {
            e.printStackTrace();
            activity.footerView.setEnabled(true);
            return;
        }
        // A null result or fewer than ten accounts (for example nine) opens the add screen, while
        // ten or more shows the toast.
        if (accounts != null && accounts.length >= 10) {
            // full
            MailUtil
                    .showShortToastRes(activity.getApplicationContext(), R.string.toast_createaccount_maxed);

        } else {
            Intent var = new Intent(activity, AccountAddActivity.class);
            // The extra names the calling screen for the add-account activity.
            var.putExtra("ACTIVITY_NAME_KEY", "AccountSetAccountListActivity");
            activity.startActivity(var);
        }
        activity.footerView.setEnabled(true);

    }
}
