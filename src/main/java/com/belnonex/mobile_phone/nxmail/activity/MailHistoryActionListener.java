/*
 * Delete action for the mail history screen. For the send history (folderId 1) or the receive
 * history (folderId 0) it deletes the checked entries, or shows a toast when none are checked,
 * then refreshes the list.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class MailHistoryActionListener implements View.OnClickListener {
    final MailHistoryActivity activity;

    MailHistoryActionListener(final MailHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (this.activity.folderId == 1) {
            final int size = this.activity.sendCheckedItems.size();
            if (size > 0) {
                // The send and receive branches pass mirrored flag pairs, 0 then 1 for send and 1
                // then 0 for receive, each with its own checked items and list view.
                this.activity.deleteHistory(size, this.activity.sendCheckedItems, 0, this.activity.sendListView, 1);
            }
            else {
                MailUtil.showShortToastRes(this.activity.getApplicationContext(), R.string.no_history_checked_message);
            }
        }
        else if (this.activity.folderId == 0) {
            final int size2 = this.activity.receiveCheckedItems.size();
            if (size2 > 0) {
                this.activity.deleteHistory(size2, this.activity.receiveCheckedItems, 1, this.activity.receiveListView, 0);
            }
            else {
                MailUtil.showShortToastRes(this.activity.getApplicationContext(), R.string.no_history_checked_message);
            }
        }
        this.activity.refreshList();
    }

}
