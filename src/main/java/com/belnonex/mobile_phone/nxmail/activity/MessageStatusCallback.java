/*
 * Receives per-message status events while a TrashMoveThread processes messages, and updates that
 * thread's shared counters and queue. Status 2 and 3 each count as one processed message and post
 * a what-7 progress message to the activity's handler. Status 3 also raises resultCode and sends
 * it in arg1. For status 2 on an account whose type is 1, the account id and old folder are queued
 * in pendingCopies.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

import com.belnonex.mobile_phone.fmail.middle.core.FlagHolder;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;

class MessageStatusCallback extends FlagHolder
{
    final TrashMoveThread holder;

    MessageStatusCallback(TrashMoveThread trashmovethread)
    {
        super();
        holder = trashmovethread;
    }
    /**
     * configure movement
     * @param indexNum
     *            details information
     * @param status
     *            statics
     * @param oldFolder
     *            oldFolder
     * @param newFolder
     *            newFolder
     * @param errorCode
     *            error code
     */
    @Override
    public void onEvent(int indexNum, int status, long oldFolder
            , long newFolder, int errorCode, int flag1)
    {
        
        if (status == 2 || status == 3)
        {
            // ProgressData is built right after the increment, so each message carries itemCount
            // and the running total, e.g. 3 of 5 after the third event for five items.
            holder.movedCount++;
            Message message1 = new Message();
            message1.what = 7;
            ProgressData progressdata = new ProgressData(holder.activity, holder.itemCount
                    , holder.movedCount, false, false);
            if (status == 3)
            {
                // arg1 is set only for status 3, so a status 2 message keeps a new Message's
                // default of 0.
                holder.resultCode = holder.resultCode + 1;
                message1.arg1 = holder.resultCode;
            }
            message1.obj = progressdata;
            holder.activity.handler.sendMessage(message1);
        }
        if (status == 2)
            try
            {
                // indexNum indexes holder.items, whose entries are cast to MessageInfo. A failed
                // account-type lookup is only logged and nothing is queued.
                long acountID = ((MessageInfo) holder.items.get(indexNum)).getAccountId();
                int accountType = MailCoreFacade.getAccountType(holder.activity.getApplicationContext()
                        , acountID);
                if (accountType == 1)
                {
                    // The range's start and end fields carry the account id and the old folder id.
                    SelectionRange selectionrange = new SelectionRange(holder, null);
                    selectionrange.start = acountID;
                    selectionrange.end = oldFolder;
                    holder.pendingCopies.add(selectionrange);
                }
            }
            catch (MailException mailexception)
            {
                mailexception.printStackTrace();
            }
    }
}
