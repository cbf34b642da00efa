/*
 * Reads mail accounts from the mail app's content provider and builds an Account from each cursor
 * row, either for every row or only for rows whose Account reports isAccountSyncRequired() as
 * false. It also filters an Account array against a list by email address. Both readers run the
 * same query with the same projection, close the cursor in finally even if building an Account
 * throws, and return an empty array when the query yields null.
 */
package com.belnonex.mobile_phone.mail.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.belnonex.mobile_phone.mail.providers.Account;
import com.belnonex.mobile_phone.mail.providers.MailAppProvider;
import com.belnonex.mobile_phone.mail.providers.UIProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountUtils {
    public static Account[] getAccounts(Context context) {
        ContentResolver resolver = context.getContentResolver();
        List<Account> accounts = new ArrayList<Account>();
        Cursor c = null;
        try {
            c = resolver.query(MailAppProvider.getAccountsUri(), UIProvider.ACCOUNTS_PROJECTION,
                    null, null, null);

            if (c != null) {
                while (c.moveToNext()) {
                    Account account = Account.builder().buildFrom(c);
                    accounts.add(account);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Sized exactly to the list, so no matching rows give a zero-length array rather than
        // null.
        return accounts.toArray(new Account[accounts.size()]);
    }

    public static Account[] getSyncingAccounts(Context context) {
        ContentResolver resolver = context.getContentResolver();
        List<Account> accounts = new ArrayList<Account>();
        Cursor c = null;
        try {
            c = resolver.query(MailAppProvider.getAccountsUri(), UIProvider.ACCOUNTS_PROJECTION,
                    null, null, null);

            if (c != null) {
                while (c.moveToNext()) {
                    Account account = Account.builder().buildFrom(c);
                    // Only accounts whose isAccountSyncRequired() returns false are kept here.
                    if (!account.isAccountSyncRequired()) {
                        accounts.add(account);
                    }
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return accounts.toArray(new Account[accounts.size()]);
    }

    /**
     * Keeps elements of current in their original order: every one when bAdd is true, otherwise
     * only those whose email equals one in accounts. A null accounts list counts as empty, so with
     * bAdd false the result is empty; current itself must not be null. Example: accounts emails
     * {a}, current {a, b}, bAdd false gives [a].
     */
    public static List mergeAccountLists(List accounts, Account[] current, boolean bAdd) {
        ArrayList<Account> mergedList = new ArrayList<Account>();
        ArrayList<String> emailaddressList = new ArrayList<String>();
        if (accounts != null) {
            for (Iterator iter = accounts.iterator(); iter.hasNext();) {
                emailaddressList.add(((Account) iter.next()).getEmailAddress());
            }
        }
        for (int i = 0; i < current.length; i++) {
            String email = current[i].getEmailAddress();
            if (bAdd || emailaddressList.contains(email) == true) {
                mergedList.add(current[i]);
            }
        }
        return mergedList;
    }
}
