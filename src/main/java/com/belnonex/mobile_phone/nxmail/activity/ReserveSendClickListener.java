/*
 * Dialog click listener that sets up automatic sending, using the activity of its
 * AutoSendDialogRunnable holder. With autoNumbering it saves mails and inserts a detail row of
 * type -2 for each one. Otherwise it passes an account id and a message id to setAutoSend.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.belnonex.mobile_phone.nxmail.reservesend.MailDetailColumns;

class ReserveSendClickListener implements DialogInterface.OnClickListener
{
    final AutoSendDialogRunnable holder;
    
    ReserveSendClickListener(final AutoSendDialogRunnable holder) {
        this.holder = holder;
    }
    
    public void onClick(final DialogInterface dialog, final int which) {
        // With autoNumbering, 50 rows of type -2 are inserted, each under a new id from
        // saveMail.
        if (this.holder.activity.autoNumbering) {
            for (int j = 0; j < 50; ++j) {
                final long message_id = this.holder.activity.saveMail(false);
                final ContentValues stateValue = new ContentValues();
                stateValue.put("mail_id", Long.valueOf(message_id));
                stateValue.put("mail_account_id", Long.valueOf(this.holder.activity.accountId3));
                stateValue.put("type", Integer.valueOf(-2));
                this.holder.activity.getContentResolver().insert(MailDetailColumns.MAIL_DETAIL_URI, stateValue);
                this.holder.activity.finish();
            }
        }
        else {
            // The holder's startTime and endTime fields are used as the message id and the account
            // id. A startTime of -1 means no mail has been saved yet, so the current mail is saved
            // and accountId3 is used instead.
            long message_id = this.holder.startTime;
            long account_id = this.holder.endTime;
            if (message_id == -1L) {
                message_id = this.holder.activity.saveMail(false);
                account_id = this.holder.activity.accountId3;
            }
            this.holder.activity.setAutoSend(account_id, message_id);
        }
    }
}
