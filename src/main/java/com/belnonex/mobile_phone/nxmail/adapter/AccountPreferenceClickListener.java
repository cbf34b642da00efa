/*
 * Opens the account settings screen for one account row when it is clicked, passing the account's
 * name, address, icon file name, id and display name as extras. It reads the account from the
 * owning adapter's list by the position captured at bind time. It then finishes the account list
 * activity.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IconInfo;
import com.belnonex.mobile_phone.nxmail.activity.AccountSetAccountListActivity;
import com.belnonex.mobile_phone.nxmail.activity.AccountSetPreferenceActivity;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class AccountPreferenceClickListener implements View.OnClickListener {
    final AccountListAdapter owner;
    final int position;

    AccountPreferenceClickListener(AccountListAdapter accountListAdapter, int position) {
        this.owner = accountListAdapter;
        this.position = position;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.owner.context, AccountSetPreferenceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("AccountName", this.owner.accounts.get(this.position).getName());
        bundle.putString("MailAddress", this.owner.accounts.get(this.position).getAddress());
        // Fills in the domain-based default icon, as the adapter does, so getIconInfo() below is
        // never null.
        if (this.owner.accounts.get(this.position).getIconInfo() == null) {
            this.owner.accounts.get(this.position).setIconInfo(new IconInfo("", MailUtil.getEmailDomainIconName(this.owner.accounts.get(this.position).getAddress(), this.owner.context)));
        }
        bundle.putString("accountIcon", this.owner.accounts.get(this.position).getIconInfo().getFileName());
        // The id is narrowed to int to go into the bundle.
        bundle.putInt("AccountId", (int) this.owner.accounts.get(this.position).getId());
        bundle.putString("accountdisplayname", this.owner.accounts.get(this.position).getDisplayName());
        intent.putExtras(bundle);
        this.owner.context.startActivity(intent);
        // Finishes the list screen through its static instance, so the list is not left behind the
        // settings screen.
        AccountSetAccountListActivity.getInstance().finish();
    }
}
