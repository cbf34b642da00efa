/*
 * Lists the syncing accounts by address in array order, so a list position is also the index into
 * mAccounts. A tap forwards this intent, with its extras, to FolderSelectionActivity along with
 * the chosen account, then finishes, so the folder screen's result goes straight to this screen's
 * caller.
 */
package com.belnonex.mobile_phone.mail.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belnonex.mobile_phone.mail.providers.Account;
import com.belnonex.mobile_phone.mail.utils.AccountUtils;

/**
 * First step of making a mail shortcut when there are several accounts: the user picks the
 * account, then FolderSelectionActivity picks the folder and hands the shortcut back.
 */
public class MailboxSelectionActivity extends ListActivity {
    private Account[] mAccounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccounts = AccountUtils.getSyncingAccounts(this);
        // With no syncing account there is nothing to pick, so the caller gets RESULT_CANCELED at
        // once.
        if (mAccounts.length == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String[] names = new String[mAccounts.length];
        for (int i = 0; i < mAccounts.length; i++) {
            names[i] = mAccounts[i].getEmailAddress();
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(getIntent());
        intent.setClass(this, FolderSelectionActivity.class);
        // setFlags replaces the copied intent's flags; FLAG_ACTIVITY_FORWARD_RESULT makes the next
        // activity's setResult reach the original caller, and this works only because this
        // activity finishes right after starting it.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.setAction(Intent.ACTION_CREATE_SHORTCUT);
        intent.putExtra(FolderSelectionActivity.EXTRA_ACCOUNT_SHORTCUT, mAccounts[position]);
        startActivity(intent);
        finish();
    }
}
