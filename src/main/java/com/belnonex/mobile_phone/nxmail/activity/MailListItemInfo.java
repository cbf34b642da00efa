/*
 * Value holder for a range start, range end and count set by the constructor, plus an item list
 * that starts empty.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import java.util.ArrayList;

public class MailListItemInfo {
    long rangeStart = 0L;
    int count = 0;
    ArrayList items = new ArrayList();

    MailListItemInfo(MailListActivity activity, long rangeStart,
            long rangeEnd, int count) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.count = count;
    }
    long rangeEnd = 0L;
}
