/*
 * A timer task that logs a timeout error and then calls onTimeout on the SmtpConnection it was
 * given, running on the timer's thread.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport;

import app.common.util.log.Logger;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    final SmtpConnection owner;

    TimeoutTask(SmtpConnection smtpConnection) {
        super();
        owner = smtpConnection;
    }

    @Override
    public void run() {
        Logger.error("MailTransportTimerTask.run() : time out");
        owner.onTimeout();
    }
}
