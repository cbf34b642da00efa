/*
 * Runs each queued start request for the reservation service on the given looper, choosing a
 * service handler by the intent's action while a partial wake lock keeps the CPU running. A
 * message carries a start id in arg1 and the intent in obj. After the chosen handler returns, the
 * lock is released and ReservationReceiver.finishStartingService gets the service and that id. A
 * null intent or an unmatched action runs no handler but still releases the lock and finishes the
 * start.
 */
package com.belnonex.mobile_phone.nxmail.reservesend;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import common.util.text.builder.StringBuilderUtil;

final class ReservationHandler extends Handler {
    final ReservationService service;

    public ReservationHandler(ReservationService parentService, Looper messageLoop) {
        super(messageLoop);
        service = parentService;
    }

    public void handleMessage(Message msg) {
        // A new lock is made for each message, and it is acquired and released within this call,
        // so locks never stay held between messages.
        final PowerManager.WakeLock wl = ((PowerManager) service
				.getSystemService(Context.POWER_SERVICE)).newWakeLock(
						PowerManager.PARTIAL_WAKE_LOCK,
				"StartingReservationService");
        wl.acquire();
        // The start id is not used for dispatch; it is only handed on to finishStartingService at
        // the end.
        int start = msg.arg1;
        Intent intent = (Intent) msg.obj;
        if (intent != null) {
            String intentAction = intent.getAction();
            if ("com.belnonex.mobile_phone.fmail.ACTION_RESERVATION".equals(intentAction)) {
                service.handleReserveSend(intent);
            } else if (Intent.ACTION_BOOT_COMPLETED.equals(intentAction)
					|| "com.belnonex.mobile_phone.fmail.ACTION_APP_START"
							.equals(intentAction)) {
                // Boot completion and the app-start action share this one path.
                service.handleBootCompleted();
            } else if (Intent.ACTION_TIME_CHANGED.equals(intentAction)) {
                service.clearTimePassedAndRescheduleResend();
            }
			else if ("com.belnonex.mobile_phone.nxmail.action.CONNECTIVITY_CHANGE"
					.equals(intentAction)
					|| "com.belnonex.mobile_phone.nxmail.FUJITSU_CHECK_NETWORK_FOR_SEND_MAIL"
							.equals(intentAction)) {
                Log.v("ReservationService", "net changed");
                // This branch only calls scheduleNetKeep; handleNetworkChanged runs later, from
                // the separate keep-ok branch below.
                service.scheduleNetKeep();
            } else if ("com.belnonex.mobile_phone.nxmail.FUJITSU_NET_STATE_KEEP_OK"
					.equals(intentAction)) {
                // Logs whether the static resend timer on ReservationService is currently null.
                StringBuilderUtil.appendAndLog(StringBuilderUtil.create("net keep ok:sTimer=null?"), ReservationService.resendTimer == null, "ReservationService");
                service.handleNetworkChanged();
            }
			else if ("com.belnonex.mobile_phone.fmail.ACTION_DELETE_NOTIFICATION"
					.equals(intentAction)) {
                // Delete and content notification actions share one method, told apart by this
                // flag: false here, true in the next branch.
                service.handleNotificationAction(intent,
						false);
            } else if ("com.belnonex.mobile_phone.fmail.ACTION_CONTENT_NOTIFICATION"
					.equals(intentAction)) {
                service.handleNotificationAction(intent,
                        true);
            } else if ("com.belnonex.mobile_phone.fmail.ACTION_MAIL_SENT"
					.equals(intentAction)) {
                service.handleSendResult(intent);
            }
			else if ("android.intent.action.FUJITSU_PRIVACY_STATE_CHANGED".equals(intentAction)) {
                service.updateNotification();
            }
			else if ("com.belnonex.mobile_phone.nxmail.FUJITSU_BACKUP_END".equals(intentAction)) {
                service.rescheduleMissedAlarm();
            }
        }
        // Released before finishing the start.
        wl.release();
        ReservationReceiver.finishStartingService(service, start);
    }
}
