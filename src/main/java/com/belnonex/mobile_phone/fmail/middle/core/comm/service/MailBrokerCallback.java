/*
 * Receives mail-broker callbacks for MailService and relays type-1 fetch results to a
 * ResultCommunicationClient. The client is bound on first use and held in a field, so one binding
 * serves every result of a session. When a status ends the session, the client is released, the
 * sync report is touched with the last UID, the next alarm wakeup is scheduled and the service is
 * asked to stop using its last start id.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.service;

import android.app.AlarmManager;
import android.content.Context;

import com.belnonex.mobile_phone.fmail.middle.core.comm.CommCallback;
import com.belnonex.mobile_phone.fmail.middle.core.comm.ErrorInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ResultCommunicationClient;

class MailBrokerCallback
    implements CommCallback
{

    final MailService service;
    ResultCommunicationClient notifier;

    MailBrokerCallback(MailService mailservice)
    {
        service = mailservice;
        notifier = null;
    }

    /**
     * The time argument is unused; the options are always dispatched with true.
     */
    @Override
    public void checkRoamingCallback(SyncOptions options, long time)
    {
        options.dispatch(true);
    }

    /**
     * Callbacks of any other type are ignored. For type 1, result must not be null because its
     * fields are read directly. Without error info, the client receives result code -1 and an
     * empty message.
     */
    @Override
    public void mailBrokerCallback(int type, int status, FetchResult result)
    {
        if(type == 1)
        {
            ErrorInfo errorInfo = result.errorInfo;
            int resultCode;
            String message;
            if(errorInfo != null)
            {
                resultCode = errorInfo.getErrorCode();
                message = result.errorInfo.getErrorMessage();
            } else
            {
                message = "";
                resultCode = -1;
            }
            if(notifier == null)
            {
                notifier = ResultCommunicationClient.getInstance(service.appContext);
                notifier.bind();
            }
            notifier.scheduleUpdateMailbox(type, true, status, resultCode, message, result.lastUid, result.firstUid, result.lastDate, 0, 1, result.deletedCount, result.retryLimit, result.errorCode, result.sortOrder, result.rangeStart, result.rangeEnd, result.uids, result.sizes, result.flagList, result.dates, result.complete);
            // -1 and 5 end the session: release the client and schedule the next run
            if(status == -1 || status == 5)
            {
                notifier.scheduleUnbind();
                // Clearing the field makes the next type-1 callback fetch and bind a fresh client.
                notifier = null;
                service.touchSyncReport(result.lastUid);
                AlarmManager alarmmanager = (AlarmManager)service.getSystemService(Context.ALARM_SERVICE);
                service.scheduleNextWakeup(alarmmanager);
                int startId = service.lastStartId;
                service.stopServiceIfIdle(startId);
            }
        }
    }
}
