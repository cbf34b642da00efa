package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.os.Handler;
import android.os.Message;

/**
 * The Class RefreshHandler.
 */
class RefreshHandler extends Handler {

    /** The owning editor. */
    final BodyEdit blurHandler;

    RefreshHandler(BodyEdit ctrlr) {
        super();
        blurHandler = ctrlr;
    }

    @Override
    public void handleMessage(Message msg) {
        // what 1 re-posts itself every 500 ms while syncing and stops once syncing ends. what 2
        // reschedules the same sync state by getNextDelay, and a delay of zero or less ends it.
        // Any other obj is ignored.
        switch (msg.what) {
        case 1: {
            // repeat while syncing
            if (this.blurHandler.syncProgress.isSyncing()) {
                this.sendEmptyMessageDelayed(1,
                        500L);
            }
            break;
        }

        case 2: {
            // wait until the sync stops
            if (!(msg.obj instanceof SyncState)) {
                break;
            }

            int delay = this.blurHandler.syncProgress
                    .getNextDelay((SyncState) (msg.obj));
            if (0 < delay) {
                Message message = new Message();
                message.what = 2;
                message.obj = msg.obj;
                this.sendMessageDelayed(message, delay);
            }
            break;
        }
        }
    }
}
