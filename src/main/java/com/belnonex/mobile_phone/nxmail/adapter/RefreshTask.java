package com.belnonex.mobile_phone.nxmail.adapter;

/**
 * Passes an item position to the owning adapter.
 *
 */
class RefreshTask implements Runnable {
    RefreshTask(MailListAdapter2 owner, int pos) {
        super();
        parent = owner;
        position = pos;
    }

    /**
     * Calls the owner's item click for the position fixed at construction.
     */
    @Override
    public void run() {
        parent.onItemClick(position);
    }

    final MailListAdapter2 parent;

    final int position;
}
