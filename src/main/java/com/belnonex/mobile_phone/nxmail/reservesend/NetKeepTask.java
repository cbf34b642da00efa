/*
 * One-shot timer task that, once it runs, broadcasts a net-state-ok intent to the reservation
 * receiver if the network is still available. The service's scheduleNetKeep arms it ten seconds
 * ahead.
 */
package com.belnonex.mobile_phone.nxmail.reservesend;

import android.content.Intent;

import com.belnonex.mobile_phone.nxmail.util.NetworkUtil;

import java.util.TimerTask;

class NetKeepTask extends TimerTask {
	
	final ReservationService service;

	NetKeepTask(ReservationService service){
		super();
		this.service = service;
	}
	
	@Override
	public void run() {
        if(NetworkUtil.isNetworkAvailable(service.getApplicationContext())){
	        Intent intent = new Intent("com.belnonex.mobile_phone.nxmail.FUJITSU_NET_STATE_KEEP_OK");
	        intent.setClassName("com.belnonex.mobile_phone.nxmail",
	                "com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver");
	        service.sendBroadcast(intent);
        }
        
        // Cleared whether or not the broadcast went out, so the field no longer refers to a fired
        // timer.
        service.resendTimer = null;
	}

}
