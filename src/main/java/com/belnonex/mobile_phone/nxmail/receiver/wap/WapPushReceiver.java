/*
 * Handles WAP push broadcasts by parsing the raw "data" extra as an EMN document and starting
 * WapPushDoSyncAccountService. When EmnParser yields a mail address, the service gets push type 1
 * together with that address, so a sync for that address can be run. Missing data, a parse failure
 * or an empty address all fall back to push type 2, which carries no address. Broadcasts with any
 * other action are ignored.
 */
package com.belnonex.mobile_phone.nxmail.receiver.wap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;

import com.belnonex.mobile_phone.nxmail.service.WapPushDoSyncAccountService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import common.util.text.builder.StringBuilderUtil;

public class WapPushReceiver extends BroadcastReceiver {
    /**
     * Requests a sync that is not tied to a specific mail address.
     */
    protected void startDoSyncService(Context context) {
        Intent intent = new Intent(context, WapPushDoSyncAccountService.class);
        intent.putExtra("MOPERA_PUSH_TYPE", 2);
        context.startService(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("WapPushReceiver",
                StringBuilderUtil.create("intent.getAction():").append(intent.getAction()).toString());
        // Only WAP push broadcasts are handled; any other action returns without starting a
        // service.
        if (intent.getAction().equals(Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION)) {
            Bundle bundle = intent.getExtras();
            byte[] data = bundle.getByteArray("data");
            String mailAddress;
            if (data != null) {

                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                try {
                    final EmnParser emnParser = new EmnParser(byteArrayInputStream);
                    mailAddress = emnParser.parse();

                } catch (IOException e) {
                    // Any IOException, including EmnParseException and its syntax subtype, falls
                    // back to the address-less sync, and the return keeps the address branch from
                    // running with an unset value.
                    Log.e("WapPushReceiver", StringBuilderUtil.create("EmnParser error.").append(e.toString()).toString());
                    startDoSyncService(context);
                    return;
                }

                // isEmpty treats both null and "" as no address, so either case takes the type 2
                // path.
                if (!TextUtils.isEmpty(mailAddress)) {
                    // The address itself is masked in the log.
                    Log.i("WapPushReceiver", " mailAddress: ***");
                    Intent doSyncIntent = new Intent(context, WapPushDoSyncAccountService.class);
                    doSyncIntent.putExtra("MOPERA_PUSH_TYPE", 1);
                    doSyncIntent.putExtra("SYNC_MAIL_ADDRESS", mailAddress);
                    context.startService(doSyncIntent);
                } else {
                    Log.d("WapPushReceiver", "mailAddress is null");
                    startDoSyncService(context);
                }
            } else {
                Log.d("WapPushReceiver", "data is null");
                startDoSyncService(context);
            }
        }
    }
}
