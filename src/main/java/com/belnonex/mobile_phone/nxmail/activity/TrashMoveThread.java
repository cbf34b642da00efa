/*
 * Runs on a background thread to restore or delete a set of messages from the trash. It copies the
 * given items, turns each MessageInfo into a MessageInfoLite with a mapped state, and submits them
 * all in one call with a MessageStatusCallback built around this thread. It then sends message 7
 * with a ProgressData to the list's handler and loads each collected SelectionRange.
 * activity.mailManager is set to that callback at the start and cleared at the end of a full run.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfoLite;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;

import java.util.ArrayList;
import java.util.List;

class TrashMoveThread extends Thread {
    final MailListActivity activity;
    public TrashMoveThread(MailListActivity activity, List items) {
        this.activity = activity;
        if(this.items!=null){
            this.items.clear();
        }
        // The caller's elements are copied into this thread's own list, so later changes to the
        // caller's list do not affect the run.
        this.items.addAll(items);
    }
    
    List items = new ArrayList();

    int itemCount = 0;
    int movedCount = 0;
    int resultCode = 0;
    ArrayList pendingCopies = new ArrayList();

    @Override
        public void run() {

            activity.mailManager = new MessageStatusCallback(TrashMoveThread.this);

            itemCount = items.size();
            List infoList = new ArrayList(itemCount);
            int type;
            for (int i = 0; i < itemCount; i++) {
                MessageInfo info = (MessageInfo) items.get(i);
                type = 0;
                // States 0 to 3 keep their value, state 4 becomes 5, and any other state falls
                // back to 0.
                switch (info.getMessageState()) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 2;
                    break;
                case 3:
                    type = 3;
                    break;
                case 4:
                    type = 5;
                    break;
                }
                infoList.add(new MessageInfoLite(info.getAccountId(), info.getFolderId(), type, info.getId()));
            }

            // While the list is scrolling, run ends here: nothing is submitted and no progress
            // message is sent.
            if (activity.isScrolling) {
                return;
            }

            try {
                MailDataManager.getInstance().setDeleteOrRestoreMessageInfos(activity.getApplicationContext(), (MessageInfoLite[]) infoList.toArray(new MessageInfoLite[infoList.size()]), activity.mailManager);

            } catch (MailException e) {
                // Error -12 closes the progress dialog and posts the restore-limit dialog to the
                // UI handler; the progress message below is still sent.
                if(e.getErrorCode() == -12) {
                    MailListActivity.progressDialog.dismiss();
                    activity.handler.post(new ShowRestoreLimitDialogRunnable(TrashMoveThread.this));
                } else {
                    Log.e("FujitsuMail", "Fail to  move from trash box");
                    e.printStackTrace();
                }
            }

            Message m = new Message();
            m.what = 7;
            // resultCode, movedCount and pendingCopies are read only after the submit call, whose
            // callback holds this thread.
            m.arg1 = resultCode;
            if(activity.isScrolling){
                // The fourth ProgressData argument mirrors isScrolling as read now, which may
                // differ from the check above.
                m.obj = new ProgressData(activity, itemCount, movedCount, true, true);
            }else{
                m.obj = new ProgressData(activity, itemCount, movedCount, false, true);
            }
            activity.handler.sendMessage(m);

            for (SelectionRange range : (ArrayList<SelectionRange>) pendingCopies) {
                try {
                    MailCoreFacade.loadFolder(activity.getApplicationContext(), range.start, range.end, activity.serviceCallback);
                } catch (MailException e) {
                    e.printStackTrace();
                }
            }

            activity.mailManager = null;
        }
}
