/*
 * Holds message counters that start at zero, plus a Paging instance each Stats creates for itself.
 */
package com.belnonex.mobile_phone.fmail.middle.core.db.model;

public class Stats {

    public long totalCount = 0;

    public long unreadCount = 0;

    public long sentCount = 0;

    public long draftCount = 0;

    public long deletedCount = 0;

    public Paging preferences = new Paging();

}
