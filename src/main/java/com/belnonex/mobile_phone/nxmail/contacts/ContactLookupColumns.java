/*
 * Holds the four-column projection that ContactsUtil.getContactPhoto reads by position: index 0 is
 * _id, 1 photo_id, 3 lookup.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

public class ContactLookupColumns {
    static final String[] projection;

    static {
        String[] columns = new String[4];
        columns[0] = "_id";
        columns[1] = "photo_id";
        columns[2] = "photo_file_id";
        columns[3] = "lookup";
        projection = columns;
    }

    public ContactLookupColumns() {
        super();
    }
}
