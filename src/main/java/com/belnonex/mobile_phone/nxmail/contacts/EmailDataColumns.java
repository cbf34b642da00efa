/*
 * Two-column projection for email rows; ContactsUtil.queryEmailAddresses reads each address from
 * index 1, data1.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

public class EmailDataColumns {
    static final String[] projection;

    static {
        String[] columns = new String[2];
        columns[0] = "mimetype";
        columns[1] = "data1";
        projection = columns;
    }

    public EmailDataColumns() {
        super();
    }
}
