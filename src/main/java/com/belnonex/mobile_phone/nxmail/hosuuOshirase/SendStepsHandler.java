/*
 * Processes a service start on the given looper; each message carries the start id in arg1 and the
 * Intent in obj. Under a partial wake lock it passes only intents whose action matches the
 * send-steps action string to ToSendHosuuOshiraseMailService.handleIntent. It then releases the
 * lock and calls stopSelfResult(startId), which stops the service only if no later start has
 * arrived. Afterwards the stored mail state, mail id and reserve id are reset to -1, whatever the
 * intent was.
 */
package com.belnonex.mobile_phone.nxmail.hosuuOshirase;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

final class SendStepsHandler extends Handler {
    final ToSendHosuuOshiraseMailService service;

    public SendStepsHandler(ToSendHosuuOshiraseMailService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        PowerManager pm = (PowerManager) this.service.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU awake while the mail is sent even with
        // the screen off.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StartingReservationService");
        wakeLock.acquire();
        int startId = msg.arg1;
        Intent intent = (Intent) msg.obj;
        if (intent != null && "com.belnonex.mobile_phone.nxmail.ACTION_SEND_STEPS_MAIL".equals(intent.getAction())) {
            ToSendHosuuOshiraseMailService.handleIntent(this.service, intent);
        }
        wakeLock.release();
        this.service.stopSelfResult(startId);
        Context context = this.service.getApplicationContext();
        HosuuOshiraseStore.setMailState(context, -1);
        HosuuOshiraseStore.setMailId(context, -1L);
        HosuuOshiraseStore.setReserveId(context, -1L);
    }
}
