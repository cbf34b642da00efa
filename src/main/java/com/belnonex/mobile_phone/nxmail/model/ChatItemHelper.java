/*
 * Looks up the sender once per message and caches the result: getLabel and getIcon both call
 * lookUp, which queries the contacts only on the first call after setMessage. The cached
 * contactName and contactId then feed both methods, so a label and an icon for the same message
 * cost one query.
 */
package com.belnonex.mobile_phone.nxmail.model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.R;

import java.io.InputStream;

/**
 * Sender name and photo of one mail of a conversation, looked up in the contacts by the sender's
 * address. A sender not in the contacts is labelled R.string.conversational_empty and gets the
 * default chat photo.
 */
public class ChatItemHelper {

    private MessageInfo message;

    /**
     * True once lookUp has run for the current message, whether or not a contact was found.
     */
    private boolean looked;

    private String contactName;

    /**
     * -1 means no matching contact; getIcon then uses the default photo.
     */
    private long contactId = -1;

    public void setMessage(MessageInfo message) {
        this.message = message;
        this.looked = false;
    }

    private void lookUp(Context context) {
        if (looked) {
            return;
        }
        // Set before the early returns so a message with no usable address is not queried again.
        looked = true;
        contactName = null;
        contactId = -1;
        if (message == null || message.getFromAddress() == null) {
            return;
        }
        String address = message.getFromAddress().getRealAddress();
        if (address == null || address.length() == 0) {
            return;
        }
        // The address is URI-encoded into the email lookup path; only the first matching row is
        // used.
        Uri uri = Uri.withAppendedPath(Email.CONTENT_LOOKUP_URI, Uri.encode(address));
        Cursor c = context.getContentResolver().query(uri,
                new String[] { Email.CONTACT_ID, Email.DISPLAY_NAME }, null, null, null);
        if (c == null) {
            return;
        }
        try {
            if (c.moveToFirst()) {
                contactId = c.getLong(0);
                contactName = c.getString(1);
            }
        } finally {
            c.close();
        }
    }

    public String getLabel(Context context) {
        lookUp(context);
        if (contactName == null || contactName.length() == 0) {
            return context.getString(R.string.conversational_empty);
        }
        return contactName;
    }

    public Bitmap getIcon(Context context) {
        lookUp(context);
        if (contactId >= 0) {
            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
            if (in != null) {
                Bitmap photo = BitmapFactory.decodeStream(in);
                if (photo != null) {
                    return photo;
                }
            }
        }
        // Reached when no contact was found, the contact has no photo, or the photo cannot be
        // decoded.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.chat_default_photo);
    }
}
