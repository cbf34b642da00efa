package com.belnonex.mobile_phone.nxmail.reservesend;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Columns of table MailDetail.
 *
 */
public final class MailDetailColumns implements BaseColumns {
    
    /** Uri of table MailDetail. */
    public static final Uri MAIL_DETAIL_URI = Uri.parse("content://fujitsu_mail/mail_detail");
    
    /** Uri of records. */
    public static final Uri MAIL_DETAIL_ID_URI = Uri.parse("content://fujitsu_mail/mail_detail/#");
}
