/*
 * Shows the names of the folders of the account passed as a Parcelable extra, queried from that
 * account's folderListUri with FOLDERS_PROJECTION. A tap moves the held cursor to that row and
 * takes its URI and name; for a create-shortcut request it returns a result whose mail-list intent
 * is aimed at that folder URI. The cursor is opened in onCreate, read by the click handler and
 * closed in onDestroy.
 */
package com.belnonex.mobile_phone.mail.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.belnonex.mobile_phone.email2.ui.MailActivityEmail;
import com.belnonex.mobile_phone.mail.providers.Account;
import com.belnonex.mobile_phone.mail.providers.UIProvider;
import com.belnonex.mobile_phone.nxmail.R;

/**
 * Lists the folders of the account given in "account-shortcut"; picking one hands back (for
 * ACTION_CREATE_SHORTCUT) the shortcut that opens that folder's mail list.
 */
public class FolderSelectionActivity extends ListActivity {
    public static final String EXTRA_ACCOUNT_SHORTCUT = "account-shortcut";

    private Cursor mFolders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account account = getIntent().getParcelableExtra(EXTRA_ACCOUNT_SHORTCUT);
        // Without an account or its folder-list URI there is nothing to query, so the caller gets
        // RESULT_CANCELED; the return keeps onCreate from reaching the query.
        if (account == null || account.folderListUri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mFolders = getContentResolver().query(account.folderListUri,
                UIProvider.FOLDERS_PROJECTION, null, null, null);
        // The resolver gives null when the query can't be run; mFolders then stays null, and the
        // null check in onDestroy skips the close.
        if (mFolders == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
                mFolders, new String[] { UIProvider.FolderColumns.NAME },
                new int[] { android.R.id.text1 }, 0));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // A position the cursor can't reach leaves the activity open with no result.
        if (!mFolders.moveToPosition(position)) {
            return;
        }
        Uri folderUri = Uri.parse(mFolders.getString(
                mFolders.getColumnIndex(UIProvider.FolderColumns.URI)));
        String folderName = mFolders.getString(
                mFolders.getColumnIndex(UIProvider.FolderColumns.NAME));
        // For any other action the activity still finishes, but no result is set here.
        if (Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction())) {
            Intent shortcutIntent = MailActivityEmail.actionViewMailListIntent(this);
            shortcutIntent.setData(folderUri);
            Intent result = new Intent();
            result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            result.putExtra(Intent.EXTRA_SHORTCUT_NAME, folderName);
            result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_mail_shortcut));
            setResult(RESULT_OK, result);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mFolders != null) {
            mFolders.close();
        }
        super.onDestroy();
    }
}
