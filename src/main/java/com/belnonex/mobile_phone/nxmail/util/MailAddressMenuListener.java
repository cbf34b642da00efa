/*
 * Acts on one mail address picked from a three-item menu. Item 0 opens a mailto URI, item 1 starts
 * an insert-or-edit contact screen prefilled with the address, and item 2 copies the address to
 * the clipboard and shows a toast. Any other index does nothing.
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
import common.util.text.builder.StringBuilderUtil;

final class MailAddressMenuListener
    implements DialogInterface.OnClickListener
{

    final String address;
    final Activity activity;

    MailAddressMenuListener(String address, Activity activity)
    {
        this.address = address;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialoginterface, int which)
    {
        if (which == 0)
        {
            Uri uri = Uri.parse(StringBuilderUtil.create("mailto:").append(address).toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } else
        {
            if (which == 1)
            {
                // The address goes in the "email" extra. The type is set after construction;
                // setType also clears the intent's data URI, so only the type and the extra are
                // left to pick the contact screen.
                Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                intent.putExtra("email", address);
                activity.startActivity(intent);
                return;
            }
            if (which == 2)
            {
                ((ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(address);
                Toast.makeText(activity, R.string.dlg_msg_copy_message_for_address, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
