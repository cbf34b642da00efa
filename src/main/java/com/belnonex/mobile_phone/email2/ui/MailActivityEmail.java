package com.belnonex.mobile_phone.email2.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.SimpleCursorAdapter;

import com.belnonex.mobile_phone.emailcommon.provider.EmailContent;
import com.belnonex.mobile_phone.emailcommon.provider.Mailbox;
import com.belnonex.mobile_phone.mail.utils.LogUtils;

/**
 * The shared-mail (Exchange) mail screen: the mailboxes of the Exchange provider with their unread
 * counts. Without the provider the list is empty.
 */
public class MailActivityEmail extends ListActivity {
    /** Debug logging of the shared-mail code, as set by updateLoggingFlags. */
    public static boolean DEBUG = false;

    private Cursor mMailboxes;

    public static Intent actionViewMailListIntent(Context context) {
        Intent intent = new Intent(context, MailActivityEmail.class);
        intent.setAction(Intent.ACTION_VIEW);
        return intent;
    }

    /** Reads the logging flags again (debug logging follows the log level of LogUtils.TAG). */
    public static void updateLoggingFlags(Context context) {
        DEBUG = Log.isLoggable(LogUtils.TAG, Log.DEBUG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmailContent.init(this);
        mMailboxes = getContentResolver().query(Mailbox.CONTENT_URI,
                new String[] { EmailContent.RECORD_ID, Mailbox.DISPLAY_NAME, Mailbox.UNREAD_COUNT },
                null, null, null);
        if (mMailboxes != null) {
            setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2,
                    mMailboxes, new String[] { Mailbox.DISPLAY_NAME, Mailbox.UNREAD_COUNT },
                    new int[] { android.R.id.text1, android.R.id.text2 }, 0));
        }
    }

    @Override
    protected void onDestroy() {
        if (mMailboxes != null) {
            mMailboxes.close();
        }
        super.onDestroy();
    }
}
