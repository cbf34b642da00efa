/*
 * Seven-column projection for profile data rows: getProfileEntries reads mimetype at index 0,
 * data1 at index 1 for most kinds, and indexes 1 to 6 for organization rows.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

public class ProfileDataColumns {
    static final String[] projection;

    static {
        String[] columns = new String[7];
        columns[0] = "mimetype";
        columns[1] = "data1";
        columns[2] = "data4";
        columns[3] = "data5";
        columns[4] = "data6";
        columns[5] = "data7";
        columns[6] = "data9";
        projection = columns;
    }

    public ProfileDataColumns() {
        super();
    }
}
