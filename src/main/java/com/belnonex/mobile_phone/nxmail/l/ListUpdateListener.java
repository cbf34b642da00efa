package com.belnonex.mobile_phone.nxmail.l;

/**
 * A listener that is notified when a list has been updated.
 */
public interface ListUpdateListener {
    /**
     * Carries no data; implementers re-read the list they watch.
     */
    public void onListUpdate();
}
