/*
 * Handles taps on the action bar menu items of the receive-history folder editor, reading the
 * item's id from the view tag. Item 1 commits the selection, unless history entries exist but none
 * of them is selected. In that case it shows a toast and re-enables the done item.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;

class ActionBarMenuClickListener implements View.OnClickListener {

    final FolderEditorReceiveHistoryActivity activity;

    /**
     * The handler argument is not kept.
     */
    ActionBarMenuClickListener(FolderEditorReceiveHistoryActivity t, FolderEditorReceiveHistoryHandler s) {


        activity = t;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_menu_item:
                // A view without an Integer tag is ignored.
                Integer menuId = (Integer) v.getTag();
                if (menuId == null) {
                    return;

                }
                switch (menuId.intValue()) {
                    case 1:
                        // The done item is disabled before the check, and in this method only the
                        // toast path re-enables it.
                        activity.doneMenuItem.setEnabled(false);
                        if (activity.mailHistoryList != null && activity.mailHistoryList.size() > 0 &&
                                (activity.receiveHistoryList == null || activity.receiveHistoryList.size() <= 0)) {
                            if (activity.toast == null) {
                                // The toast is created once and then reused on later taps.
                                activity.toast = Toast.makeText(activity, 
                                R.string.folder_editor_select_none_codition_toast, Toast.LENGTH_LONG);
                            }
                            activity.toast.show();
                            activity.doneMenuItem.setEnabled(true);
                            return;
                        }

                        activity.applySelectedHistory();
                        return;


                }

                break;
            default:

        }

    }
}
