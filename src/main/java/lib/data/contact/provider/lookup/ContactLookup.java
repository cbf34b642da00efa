/*
 * Checks whether a mail address belongs to a contact by querying the contacts provider's email
 * lookup URI, with the address as its last path segment, and counting the rows that come back.
 */
package lib.data.contact.provider.lookup;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * Looks mail addresses up in the contacts.
 */
public class ContactLookup {

    /** Whether a contact has the mail address. */
    public static boolean hasContact(ContentResolver resolver, String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        // Uri.encode escapes characters such as '@' and spaces, so the whole address stays one
        // path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI,
                Uri.encode(address));
        Cursor cursor = resolver.query(uri,
                new String[] { ContactsContract.CommonDataKinds.Email.CONTACT_ID }, null, null, null);
        // A null cursor means the query gave no result, which counts as no contact.
        if (cursor == null) {
            return false;
        }
        // The finally block closes the cursor even when getCount throws.
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
