/*
 * Holds a MailDbHelper built from the given context for database access.
 */
package app.mail.filter;

import android.content.Context;

class MailDbHolder {
    MailDbHelper helper;

    MailDbHolder(Context context) {
        helper = new MailDbHelper(context);
    }
}
