/*
 * Holds two new-mail counts for one account, as filled by
 * NotificationCommonUtils.refreshAccountCounts: the total, and the plain count, which is the total
 * minus the count taken with the true flag. Both start at 0.
 */
package com.belnonex.mobile_phone.nxmail.util;

public class NotificationCount {
    private int plainCount;
    private int totalCount;

    public NotificationCount() {
        this.totalCount = 0;
        this.plainCount = 0;
    }

    public int getPlainCount() {
        return this.plainCount;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setPlainCount(int plainCount) {
        this.plainCount = plainCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
