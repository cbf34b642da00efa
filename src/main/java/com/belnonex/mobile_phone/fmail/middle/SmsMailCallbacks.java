/*
 * Receives MailBroker results for SMSService and forwards the results of operation 2 to the result
 * client; results of other operations are ignored. The client is fetched and bound on first use
 * and kept in the field. It is unbound, and the service stopped, once a result of -1 or 5 arrives.
 */
package com.belnonex.mobile_phone.fmail.middle;

import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.CommCallback;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ResultCommunicationClient;

class SmsMailCallbacks implements CommCallback {
    final SMSService service;
    ResultCommunicationClient client;

    SmsMailCallbacks(SMSService service) {
        this.service = service;
        this.client = null;
    }

    public void checkRoamingCallback(SyncOptions so, long aid) {
        // Roaming checks always proceed, because dispatch is called with true.
        so.dispatch(true);
    }

    public void mailBrokerCallback(int requestOperation, int result, FetchResult fr) {
        if (requestOperation == 2) {
            int errorCode = -1;
            String errorMessage = "";
            // Without error info, the code passed to scheduleUpdateMailbox stays -1 and the
            // message stays empty.
            if (fr.errorInfo != null) {
                errorCode = fr.errorInfo.getErrorCode();
                errorMessage = fr.errorInfo.getErrorMessage();
            }

            if (this.client == null) {
                this.client = ResultCommunicationClient.getInstance(this.service.getApplication());
                this.client.bind();
            }

            this.client.scheduleUpdateMailbox(requestOperation, true, result, errorCode, errorMessage, fr.lastUid, fr.firstUid, fr.lastDate, 0, 1, fr.deletedCount, fr.retryLimit, fr.errorCode, fr.sortOrder, fr.rangeStart, fr.rangeEnd, fr.uids, fr.sizes, fr.flagList, fr.dates, fr.complete);
            if (result == -1 || result == 5) {
                this.client.scheduleUnbind();
                // The service is stopped with fr.lastIndex as the start id, so it stops only if
                // that value matches the latest start.
                this.service.stopSelf(fr.lastIndex);
            }
        }

    }
}
