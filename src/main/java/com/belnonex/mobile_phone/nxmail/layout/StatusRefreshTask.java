package com.belnonex.mobile_phone.nxmail.layout;

import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread. It passes the layout's context, reached through the handler, with
 * MailConstants.mailNotificationId.
 */
class StatusRefreshTask extends TimerTask {
    StatusRefreshTask(ScrollLayoutHandler screenHandler) {
        super();
        this.screenHandler = screenHandler;
    }

    @Override
    public void run() {
        NotificationCommonUtils.cancelAllNotifications(this.screenHandler.layout.context, MailConstants.mailNotificationId);
    }

    final ScrollLayoutHandler screenHandler;
}
