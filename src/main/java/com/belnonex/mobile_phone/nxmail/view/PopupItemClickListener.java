/*
 * Handles a click on one row of a ListPopupMenu: it reports the row position, fixed when the
 * listener is built, to the menu's listener if one is set, then dismisses the menu's popup in
 * every case.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.view.View;

/**************************************************
    一系列对于popupwindow的监听
*****************************************************/
class PopupItemClickListener implements View.OnClickListener {

    int position;

    PopupItemClickListener(ListPopupMenu listPopupMenu,int position){
        this.owner = listPopupMenu;
        this.position = position;
    }

    final ListPopupMenu owner;

    public void onClick(View v) {

        if (owner.listener != null) {
            owner.listener.onItemClick(position);
        }
        owner.popupWindow.dismiss();
    }
}
