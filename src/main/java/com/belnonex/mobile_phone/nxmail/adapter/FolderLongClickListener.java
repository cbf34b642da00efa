package com.belnonex.mobile_phone.nxmail.adapter;

import android.view.View;

/**
 * Mail list - Folder List -Folder LongClick listener
 */
class FolderLongClickListener implements View.OnLongClickListener {
    final MailListAdapter2 owner;
    final int              position;

    FolderLongClickListener(MailListAdapter2 maillistadapter2, int position) {
        owner    = maillistadapter2;
        this.position = position;
    }

    /**
     * Returning false leaves the long click unconsumed, so other handlers may still run after select
     * mode starts.
     */
    @Override
    public boolean onLongClick(View view) {

        MailListAdapter2.startSelectMode(owner, position);
        return false;
    }

}
