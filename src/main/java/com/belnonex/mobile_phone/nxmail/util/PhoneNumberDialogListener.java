/*
 * Acts on the item chosen in a dialog for a phone number: dial it, add it to contacts, or copy it.
 * The meaning of each item index depends on MailCommonUtil.isVoiceCallUnavailable. The dialog's
 * item list must therefore be built under the same check, or a tap would run the wrong action.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;

final class PhoneNumberDialogListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String phoneNumber;

    PhoneNumberDialogListener(Activity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Puts the number on the clipboard and shows a short toast confirming the copy.
     */
    private void copyPhoneNumber(Activity activity, String phoneNumber) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(phoneNumber);
        Toast.makeText(activity, R.string.dlg_msg_copy_message_for_phone_number, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Without the call option the dialog lists only "add contact" and "copy"
        if (MailCommonUtil.isVoiceCallUnavailable(this.activity)) {
            // Here index 0 adds a contact and 1 copies. With calling available, 0 dials, 1 adds
            // and 2 copies. Any other index does nothing.
            if (which == 0) {
                // Opens the insert-or-edit contact screen with the number prefilled through the
                // "phone" extra, so the user can add it to a new or an existing contact.
                Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                intent.putExtra("phone", this.phoneNumber);
                this.activity.startActivity(intent);
            } else if (which == 1) {
                copyPhoneNumber(this.activity, this.phoneNumber);
            }
        } else if (which == 0) {
            // ACTION_VIEW on a tel: URI opens the dialer with the number filled in, rather than
            // placing the call directly.
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + this.phoneNumber)));
        } else if (which == 1) {
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            intent.putExtra("phone", this.phoneNumber);
            this.activity.startActivity(intent);
        } else if (which == 2) {
            copyPhoneNumber(this.activity, this.phoneNumber);
        }
    }
}
