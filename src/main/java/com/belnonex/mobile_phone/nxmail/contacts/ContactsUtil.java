package com.belnonex.mobile_phone.nxmail.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ContactsUtil {
    public ContactsUtil() {
        super();
    }

    /**
     * Returns null unless the first profile row lists mailAddress among its emails and has a
     * photo_id above 0; only then does it decode the contact photo stream. The match is an exact
     * List.contains, so mailAddress "a@b" against profile emails ["A@b"] gives null. A stream that
     * BitmapFactory cannot decode also yields null.
     */
    public static Bitmap getContactPhoto(Context context, String mailAddress) {
        ContentResolver resolver;
        long contactId;
        long photoId;
        List mailList;
        InputStream inputStream;
        Cursor c;
        Bitmap ret = null;
        resolver = context.getContentResolver();
        c = resolver.query(ContactsContract.Profile.CONTENT_URI, ContactLookupColumns.projection, null, null, null);
        try {
            // Only the first row is read; an empty cursor leaves ret null.
            if(c.moveToFirst()) {
                contactId = c.getLong(0);
                photoId = c.getLong(1);
                // Builds a lookup URI from _id (index 0) and the lookup key (index 3), then
                // resolves it back to a contact URI for the email query.
                mailList = ContactsUtil.queryEmailAddresses(resolver, ContactsContract.Contacts.lookupContact(resolver, ContactsContract.Contacts.getLookupUri(contactId, c.getString(3))));
                if(mailList.contains(mailAddress)) {
                    // A photo_id of 0 or less means there is no photo row, so no stream is opened.
                    if(photoId > 0) {
                        Uri uri = ContactsContract.Contacts.CONTENT_URI;
                        inputStream = ContactsContract.Contacts.openContactPhotoInputStream(resolver, ContentUris.withAppendedId(uri, contactId));
                        try {
                            ret = BitmapFactory.decodeStream(inputStream);
                        }
                        finally {
                            if(inputStream != null) {
                                try {
                                    // A failed close is swallowed so that it cannot replace the
                                    // decoded result.
                                    inputStream.close();
                                }
                                catch(IOException e) {
                                }
                            }
                        }
                    }
                }
            }

        }
        finally {
            c.close();
        }
        return ret;
    }

    /**
     * Returns data1 of every email row under the contact's entities path, sorted by
     * raw_contact_id, with duplicates kept; the list is empty when no row matches.
     */
    private static List queryEmailAddresses(ContentResolver resolver, Uri u) {
        Uri contactRef = Uri.withAppendedPath(u, "entities");
        Cursor mailAddressCursor = resolver.query(contactRef, EmailDataColumns.projection, "mimetype=?", new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}, "raw_contact_id");
        List mailList = new ArrayList();
        try {
            while(mailAddressCursor.moveToNext()) {
                mailList.add(mailAddressCursor.getString(1));
            }

            return mailList;
        }
        finally {
            mailAddressCursor.close();
        }
    }

    public static List getProfileEntries(Context context) {
        int i;
        HashMap dataSet;
        List addressList;
        ArrayList addressResult;
        ArrayList dataEntryList;
        String organization;
        List dataEntryListValue;
        Uri contactRef;
        String mimeType;
        String value;
        StringBuffer buff;
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        addressResult = new ArrayList();
        dataEntryList = new ArrayList();
        dataEntryListValue = null;
        // Maps bucket keys 0 to 11 to the list of values of one kind; the keys are boxed Integers,
        // so the final loop's get(i) finds them.
        dataSet = new HashMap();
        String phone = telManager.getLine1Number();
        if(phone != null && !phone.isEmpty()) {
            addressList = Arrays.asList(new String[]{phone});
            dataSet.put(2, addressList);
        }

        contactRef = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, "entities");
        Cursor c = context.getContentResolver().query(contactRef, ProfileDataColumns.projection, null, null, null);
        try {
            while(c.moveToNext()) {
                mimeType = c.getString(0);
                // Rows with a null mimetype are skipped.
                if(mimeType != null) {
                    if(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // Organization rows join every non-empty column from index 1 to 6 with
                        // single spaces. For example, data1 "A", an empty data4 and data5 "B"
                        // build "A B " and then "A B" once the trailing space is removed.
                        buff = new StringBuffer();
                        for(i = 1; i <= 6; ++i) {
                            organization = c.getString(i);
                            if(organization != null && !organization.isEmpty()) {
                                buff.append(organization);
                                buff.append(" ");
                            }
                        }
                        // When no column had text the buffer is empty, and the row adds nothing to
                        // bucket 1.
                        organization = buff.length() > 0 ? buff.deleteCharAt(buff.length() - 1).toString() : "";
                        if(organization != null && !organization.isEmpty()) {
                            dataEntryListValue = (List)dataSet.get(1);
                            if(dataEntryListValue == null) {
                                dataEntryListValue = new ArrayList();
                            }

                            dataEntryListValue.add(organization);
                            dataSet.put(1, dataEntryListValue);
                        }
                        continue;
                    }
                    // Every other kind uses only data1, and rows whose data1 is null or empty are
                    // skipped before the kind is checked.
                    value = c.getString(1);
                    if(value == null || (value.isEmpty())) {
                        continue;
                    }
                    if(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // Each branch fetches its bucket list, creates it on first use, appends
                        // the value and stores it back under the same key.
                        dataEntryListValue = (List)dataSet.get(0);
                        if(dataEntryListValue == null) {
                            dataEntryListValue = new ArrayList();
                        }


                        dataEntryListValue.add(value);
                        dataSet.put(0, dataEntryListValue);
                    }
                    else if(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        dataEntryListValue = (List)dataSet.get(3);
                        if(dataEntryListValue == null) {
                            dataEntryListValue = new ArrayList();
                        }


                        dataEntryListValue.add(value);
                        dataSet.put(3, dataEntryListValue);
                    }
                    else if(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        dataEntryListValue = (List)dataSet.get(4);
                        if(dataEntryListValue == null) {
                            dataEntryListValue = new ArrayList();
                        }


                        dataEntryListValue.add(value);
                        dataSet.put(4, dataEntryListValue);
                    }
                    else if(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        dataEntryListValue = (List)dataSet.get(5);
                        if(dataEntryListValue == null) {
                            dataEntryListValue = new ArrayList();
                        }


                        dataEntryListValue.add(value);
                        dataSet.put(5, dataEntryListValue);
                    }
                    else if(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        dataEntryListValue = (List)dataSet.get(6);
                        if(dataEntryListValue == null) {
                            dataEntryListValue = new ArrayList();
                        }


                        dataEntryListValue.add(value);
                        dataSet.put(6, dataEntryListValue);
                    }
                    else if(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        dataEntryListValue = (List)dataSet.get(7);
                        if(dataEntryListValue == null) {
                            dataEntryListValue = new ArrayList();
                        }


                        dataEntryListValue.add(value);
                        dataSet.put(7, dataEntryListValue);
                    }
                    else if(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        dataEntryListValue = (List)dataSet.get(8);
                        if(dataEntryListValue == null) {
                            dataEntryListValue = new ArrayList();
                        }


                        dataEntryListValue.add(value);
                        dataSet.put(8, dataEntryListValue);
                    }
                    else if(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        dataEntryListValue = (List)dataSet.get(9);
                        if(dataEntryListValue == null) {
                            dataEntryListValue = new ArrayList();
                        }


                        dataEntryListValue.add(value);
                        dataSet.put(9, dataEntryListValue);
                    }
                    else if(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        dataEntryListValue = (List)dataSet.get(10);
                        if(dataEntryListValue == null) {
                            dataEntryListValue = new ArrayList();
                        }


                        dataEntryListValue.add(value);
                        dataSet.put(10, dataEntryListValue);
                    }
                    else if(ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        dataEntryListValue = (List)dataSet.get(11);
                        if(dataEntryListValue == null) {
                            dataEntryListValue = new ArrayList();
                        }


                        dataEntryListValue.add(value);
                        dataSet.put(11, dataEntryListValue);
                    }
                    else if(!ContactsContract.CommonDataKinds.Identity.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        dataEntryList.add(value);
                    }
                }
            }
        }
        finally {
            c.close();
        }

        // Keys 0 to 11 are visited in order, which fixes the output order; absent keys are
        // skipped.
        for(i = 0; i < 12; ++i) {
            if(dataSet.get(i) != null) {
                addressResult.addAll((Collection)dataSet.get(i));
            }
        }

        addressResult.addAll(dataEntryList);

        return addressResult;
    }
}
