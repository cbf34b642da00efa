/*
 * Handler that turns touch messages for mail list rows into actions on MailListAdapter2; the row
 * view comes in obj and the row position in arg1. It reads and writes adapter state such as
 * clickCount, currentItemView, isDeleting, the touch event and the touch-down coordinates. Several
 * branches depend on the static flagA and flagB in MailCommonUtil. For message 2 with flagA unset,
 * the work goes to a DelayedMessageTask on a shared timer instead of running at once.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.os.Handler;
import android.os.Message;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.view.MailListItemView;

import java.util.Timer;

class MailMessageListHandler extends Handler {
    final MailListAdapter2 adapter;
    /**
     * A daemon Timer, so its thread does not keep the process alive; all instances share it, and
     * its tasks run on the timer thread, not on this handler's thread.
     */
    private static final Timer TIMER = new Timer(true);

    MailMessageListHandler(MailListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override // android.os.Handler
    public void handleMessage(Message data) {
        int index;
        int index2 = data.what;
        switch (index2) {
            case 1:
                // Message 1 marks the adapter as deleting only when a view is present, exactly one
                // click is counted and flagB is unset.
                if (data.obj != null && this.adapter.clickCount == 1 && !MailCommonUtil.flagB) {
                    MailListItemView mailListItemView2 = (MailListItemView) data.obj;
                    this.adapter.isDeleting = true;
                }
                break;
            case 2:
                if (data.obj == null) {
                    break;
                }
                MailListItemView mailListItemView3 = (MailListItemView) data.obj;
                int index3 = data.arg1;
                // With flagA set, the click is handled at once (unless flagB is set) and the view
                // becomes current; otherwise the work is delayed by 500 ms.
                if (MailCommonUtil.flagA) {
                    if (!MailCommonUtil.flagB) {
                        this.adapter.onItemClick(index3);
                    }
                    this.adapter.currentItemView = (MailListItemView) data.obj;
                    if (this.adapter.currentKind != 2 && this.adapter.currentKind != 1 && this.adapter.currentKind != 12 && this.adapter.currentKind == 4) {
                        this.adapter.messages.get(index3).getDeleteBeforeFolderId();
                    }
                    break;
                }
                // One shared Timer thread runs the task; the task gets this handler, the row
                // position and the view.
                TIMER.schedule(new DelayedMessageTask(this, index3, mailListItemView3), 500L);
                break;
            case 3:
                // Message 3 judges a touch by how far the pointer moved from the down point. For
                // example, if 20dp is 40px, a drift of 5px counts as a tap, while 50px in either
                // axis resets clickCount.
                index = data.arg1;
                float pointX = this.adapter.touchEvent.getRawX();
                float pointY = this.adapter.touchEvent.getRawY();
                MailListAdapter2 mailListAdapter = this.adapter;
                float rawX = pointX - mailListAdapter.downX;
                MailListAdapter2 mailListAdapter2 = this.adapter;
                float rawY = pointY - mailListAdapter2.downY;
                // A tap counts only while the pointer stays within 20dp of where it went down
                if (MailCommonUtil.flagA || (Math.abs(rawX) >= MailUtil.dpToPx(this.adapter.context, 20) || Math.abs(rawY) >= MailUtil.dpToPx(this.adapter.context, 20))) {
                    // flagA also lands here, so this path never clicks while flagA is set; the
                    // click then comes from the check below, and only when the row view is
                    // present.
                    this.adapter.clickCount = 0;
                } else {
                    this.adapter.onItemClick(index);
                }
                if (data.obj == null) {
                    break;
                }
                MailListItemView mailListItemView4 = (MailListItemView) data.obj;
                if (MailCommonUtil.flagA && Math.abs(rawX) < MailUtil.dpToPx(this.adapter.context, 20) && Math.abs(rawY) < MailUtil.dpToPx(this.adapter.context, 20)) {
                    this.adapter.onItemClick(index);
                }
                if (this.adapter.currentKind != 2 && this.adapter.currentKind != 1 && this.adapter.currentKind != 12 && this.adapter.currentKind == 4) {
                    this.adapter.messages.get(index).getDeleteBeforeFolderId();
                }
                break;
            case 4:
                // Message 4 only forgets the current item view.
                if (this.adapter.currentItemView == null) {
                    break;
                }
                this.adapter.currentItemView = null;
                break;
            case 5:
                // Message 5 clicks straight away, with no movement check, and records the view as
                // current.
                if (data.obj == null) {
                    break;
                }
                index = data.arg1;
                this.adapter.onItemClick(index);
                this.adapter.currentItemView = (MailListItemView) data.obj;
                if (this.adapter.currentKind != 2 && this.adapter.currentKind != 1 && this.adapter.currentKind != 12 && this.adapter.currentKind == 4) {
                    this.adapter.messages.get(index).getDeleteBeforeFolderId();
                }
                break;
            default:
                break;
        }
        // Every message, handled or not, is passed on to the base Handler after the switch.
        super.handleMessage(data);
    }
}
