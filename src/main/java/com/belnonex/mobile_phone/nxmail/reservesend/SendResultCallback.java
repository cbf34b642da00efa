/*
 * Broker listener bound to one queued send. It holds the mail's account id and mail id and whether
 * it is an auto send, and it acts only on broker notifications of type 7. For those, it updates
 * the reserve-send status notification unless READ_PHONE_STATE is denied. It passes results -1 and
 * 5 to the service's handleSendResult, which removes the queue head and schedules the next send.
 * After each of those two results it also removes the active key that was added when the mail was
 * queued; other result codes are only notified and logged.
 */
package com.belnonex.mobile_phone.nxmail.reservesend;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.util.MailNotificationUtils;

class SendResultCallback implements MailBrokerListener {
	
	final ReservationService service;
	final boolean autoSend;
	final long accountId;
	final long mailId;
	
	SendResultCallback(final ReservationService service,
			final boolean autoSend,
			final long accountId,
			final long mailId){
		super();
		this.service = service;
		this.autoSend = autoSend;
		this.accountId = accountId;
		this.mailId = mailId;
	}

	@Override
	public void mailBrokerCallback(int notifyType, int resultInfoCode,
			final FetchResult resultInfo) {
		// When this permission is denied, the status notification is skipped; queue bookkeeping still runs.
		final boolean phoneStateDenied = service.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED;
		if (notifyType == 7) {
            if (!phoneStateDenied) {
            // The second argument is true for reserved sends. The last argument is read from
            // errorInfo only for status -1, and is 0 otherwise.
            MailNotificationUtils.notifyReserveSendStatus(
                             service.getApplicationContext(),
                             !autoSend,
                             resultInfoCode,
                             resultInfo.lastUid,
                             resultInfo.firstUid,
                             resultInfo.lastDate,
                             resultInfo.rangeEnd,
                             resultInfo.rangeStart,
                             resultInfoCode == -1 ? resultInfo.errorInfo
                                     .getErrorCode() : 0);
            }
            Log.i("ReservationService", " send reserve mail in call back : \n time millis is "
                    + System.currentTimeMillis() + 
                    "\n status = " + resultInfoCode +
                    (resultInfo == null ? 
                      " resultInfo == null "
                      : "\n accountId " + accountId +
                            "\n resultInfo.mMessageId = " + resultInfo.lastDate +
                            "\n is_auto_send = " + autoSend +
                    (resultInfoCode == -1 ? 
                    "\n resultInfo.mErrorDetail.getErrorCode() = " + resultInfo.errorInfo.getErrorCode()
                                 : "")));
            // For status -1, the broker's error code goes to handleSendResult, which retries or
            // marks the row failed unless that code is itself -1.
            if (resultInfoCode == -1) {
                Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_MAIL_SENT");
                intent.setClassName("com.belnonex.mobile_phone.nxmail", 
                        "com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver");
                intent.putExtra("mail_account_id", accountId);
                intent.putExtra("mail_id", resultInfo.lastDate);
                intent.putExtra("error_code", resultInfo.errorInfo.getErrorCode());
                // handleSendResult removes the queue head, so it must run once per finished send;
                // it also schedules the next send one second later.
                service.handleSendResult(intent);
                FujitsuMailApp.getInstance().removeActiveKey(accountId, mailId);
                // Only this status -1 branch broadcasts ACTION_SEND_END.
                service.getApplicationContext().sendBroadcast(
                        new Intent("com.belnonex.mobile_phone.fmail.ACTION_SEND_END"));
            }else if (resultInfoCode == 5) {
                // The result's lastUid, firstUid and lastDate are passed as the account, folder
                // and message ids for the search index.
                service.addSearchIndexAfterSend(resultInfo.lastUid, resultInfo.firstUid,
                        resultInfo.lastDate);
                Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_MAIL_SENT");
                intent.setClassName("com.belnonex.mobile_phone.nxmail", 
                        "com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver");
                intent.putExtra("mail_id", resultInfo.lastDate);
                intent.putExtra("mail_account_id", accountId);
                // -1 sends handleSendResult down its branch that deletes the row and inserts a
                // type 1 record with error_code -1.
                intent.putExtra("error_code", -1);
                service.handleSendResult(intent);
                FujitsuMailApp.getInstance().removeActiveKey(accountId, mailId);
            }
        }
	}

	/**
	 * Left empty, so roaming checks cause no action for a send.
	 */
	@Override
	public void checkRoamingCallback(SyncOptions options, long accountId) {
		
	}

}
