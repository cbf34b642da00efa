/*
 * Removes the items with ids 13 and 16 from each context menu built for the view; the SMS writer
 * argument is not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.ContextMenu;
import android.view.View;

class ContextMenuItemRemover implements View.OnCreateContextMenuListener {

    ContextMenuItemRemover(SMSWriterActivity t) {
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.removeItem(13);
        menu.removeItem(16);

    }
}
