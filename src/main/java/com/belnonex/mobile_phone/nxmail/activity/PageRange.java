/*
 * Holds an int range from first to last with a flagged marker. inRange is either computed as first
 * <= last or passed in directly. The activity argument is not stored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class PageRange
{
    int first;
    int last;
    boolean flagged;
    boolean inRange;
    
    public PageRange(final MailListActivity activity, final int first, final int last, final boolean flagged) {
        this.first = 0;
        this.last = 0;
        this.flagged = false;
        this.first = first;
        this.last = last;
        this.flagged = flagged;
        this.inRange = false;
        // For example, first 3 and last 5 give true, while first 5 and last 3 leave it false.
        if (this.first <= this.last) {
            this.inRange = true;
        }
    }
    
    public PageRange(final MailListActivity activity, final int first, final int last, final boolean flagged, final boolean inRange) {
        this.first = 0;
        this.last = 0;
        this.flagged = false;
        this.first = first;
        this.last = last;
        this.flagged = flagged;
        this.inRange = inRange;
    }
}
