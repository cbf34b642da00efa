/*
 * Handler that shows a short toast about a failed copy to the SD card when it receives message
 * code 1, and ignores every other code.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

/**
 * Shows a toast when copying to the SD card fails.
 */
class AccessoryCopyHandler extends Handler {

    final AccessoryShowActivity activity;

    AccessoryCopyHandler(AccessoryShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // The toast is given the application context rather than the activity itself.
                MailUtil.showShortToastRes(activity.getApplicationContext(), R.string.toast_err_msg_sd_copy);
                break;
            default:
                break;
        }
    }
}
