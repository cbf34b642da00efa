/*
 * Runs once on the retry timer that SMSService.startRetryTimer schedules, two seconds after
 * scheduling. If the network state is no longer 2, it attempts a receive through tryReceive.
 * Otherwise it increments the shared SMSService.retryCount and either schedules another run or
 * gives up. Giving up sends two mailbox-update results through ResultCommunicationClient, which
 * differ only in the third argument (0 versus -1), then unbinds and stops the service for its
 * start id.
 */
package com.belnonex.mobile_phone.fmail.middle;

import android.content.Context;

import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ResultCommunicationClient;

import app.common.util.log.Logger;

import java.util.TimerTask;
import com.belnonex.mobile_phone.fmail.middle.core.comm.NetworkState;

class RetryTask extends TimerTask {
    final SMSService service;
    final Context context;
    final long accountId;
    final int startId;

    RetryTask(SMSService service, Context context, long accountId, int startId) {
        this.service = service;
        this.context = context;
        this.accountId = accountId;
        this.startId = startId;
    }

    public void run() {
        if (NetworkState.getNetworkState(this.context) != 2) {
            MailBroker broker = MailBroker.getInstance(this.context);
            this.service.tryReceive(broker, this.accountId, this.startId);
        } else {
            SMSService.retryCount++;
            Logger.info("SMSService retry count:" + SMSService.retryCount);
            // Counts 1 through 29 reschedule; the 30th failed check gives up, roughly 60 seconds
            // after the first schedule at 2 seconds per run.
            if (SMSService.retryCount < 30) {
                this.service.startRetryTimer(this.accountId, this.startId, this.context);
            } else {
                ResultCommunicationClient client = ResultCommunicationClient.getInstance(this.context);
                client.bind();
                client.scheduleUpdateMailbox(2, true, 0, 111, null, this.accountId, -1L, -1L, 0, 1, 0, 1, 0, 1, -1, -1, null, null, null, null, true);
                client.scheduleUpdateMailbox(2, true, -1, 111, null, this.accountId, -1L, -1L, 0, 1, 0, 1, 0, 1, -1, -1, null, null, null, null, true);
                client.scheduleUnbind();
                this.service.stopSelf(this.startId);
            }
        }
    }
}
