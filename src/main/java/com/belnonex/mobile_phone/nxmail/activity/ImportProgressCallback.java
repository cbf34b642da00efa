/*
 * Tracks the progress of a mark operation run by MailListMarkThread. Each event with command type
 * 2 or 3 increments the owner's processed count and sends message 4 with a PageRange of total and
 * processed, and the owner's mode in arg1. For type 2 it also finds the message's account, and
 * when that account's type is 1 it adds a PendingItemHolder with the account id to the owner's
 * pendingFolders.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

import com.belnonex.mobile_phone.fmail.middle.core.FlagHolder;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;

class ImportProgressCallback extends FlagHolder {

    final MailListMarkThread owner;

    ImportProgressCallback(MailListMarkThread owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int pos, int cmdType, long accountId, long folderId, int status,
            int msgType) {
        if (cmdType == 2 || cmdType == 3) {
            owner.processed++;
            Message m = new Message();
            m.what = 4;
            m.obj = new PageRange(owner.activity, owner.total, owner.processed, false, false);
            m.arg1 = owner.mode;
            owner.activity.handler.sendMessage(m);
        }

        if (cmdType == 2) {
            try {
                // pos indexes owner.messages, whose items must be MessageInfo. If the lookup
                // throws, the trace is printed and the progress update already sent still stands.
                long messageAccountID = ((MessageInfo) owner.messages.get(pos)).getAccountId();
                if (MailCoreFacade.getAccountType(owner.activity.getApplicationContext(), messageAccountID) == 1) {
                    PendingItemHolder pendingItem =
                            new PendingItemHolder(owner);
                    pendingItem.rowId = messageAccountID;
                    ((MessageInfo) owner.messages.get(pos)).getFolderId();
                    owner.pendingFolders.add(pendingItem);
                }
            } catch (MailException e) {
                e.printStackTrace();
            }
        }
    }
}
