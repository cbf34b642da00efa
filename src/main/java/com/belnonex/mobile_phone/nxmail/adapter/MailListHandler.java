package com.belnonex.mobile_phone.nxmail.adapter;

import android.os.Handler;
import android.os.Message;

import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

/**
 * Runs the SMS list's row touch events on the handler's thread: 1 the press timer fired (arg1 the
 * move count), 2 a tap after a cancel (arg1 the row), 5 a release (arg1 the row).
 */
class MailListHandler extends Handler {
    final MailListAdapter adapter;

    MailListHandler(MailListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A press still held while the pages are not being swiped: the release clicks at once.
                if (msg.obj != null && msg.arg1 == 1 && !MailCommonUtil.flagB) {
                    this.adapter.isScrolling = true;
                }
                break;
            case 2:
                if (msg.obj != null && !MailCommonUtil.flagB && msg.arg1 < this.adapter.items.size()) {
                    MailListAdapter.handleItemClick(this.adapter, msg.arg1);
                }
                break;
            case 5:
                if (msg.obj != null && msg.arg1 < this.adapter.items.size()) {
                    MailListAdapter.handleItemClick(this.adapter, msg.arg1);
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
