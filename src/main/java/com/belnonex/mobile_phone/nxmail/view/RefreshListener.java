package com.belnonex.mobile_phone.nxmail.view;

/**
 * Single-method callback; implementations carry out the list refresh.
 */
public interface RefreshListener {

    /**
     * Interface invoked when the list view should be refreshed.
     */
    public void onRefresh();
}
