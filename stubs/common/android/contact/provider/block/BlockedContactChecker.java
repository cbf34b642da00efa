/*
 * Stand-in for the device maker's privacy contacts (contacts the phone's privacy mode marks as
 * secret), which only the vendor's contacts provider knows. Here no contact is secret.
 */
package common.android.contact.provider.block;

import android.content.ContentResolver;
import android.database.Cursor;

public class BlockedContactChecker {

    /** Whether the address (mail address or phone number) belongs to a secret contact: never. */
    public static boolean isBlocked(ContentResolver resolver, String address) {
        return false;
    }

    /** The mail addresses of secret contacts: none (null, no cursor). */
    public static Cursor querySecretEmails(ContentResolver resolver) {
        return null;
    }
}
