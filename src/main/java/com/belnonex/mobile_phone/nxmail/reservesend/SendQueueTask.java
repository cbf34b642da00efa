/*
 * Timer task that keeps the send queue moving: it sends the next queued mail, or clears the
 * sending flag when the queue is empty.
 */
package com.belnonex.mobile_phone.nxmail.reservesend;

import java.util.TimerTask;

class SendQueueTask extends TimerTask {
	
	final ReservationService service;
	
	SendQueueTask(ReservationService service){
		super();
		this.service = service;
	}

	@Override
	public void run() {
		if(!ReservationService.pendingQueue.isEmpty()){
			service.sendFirstQueuedMail();
		}else{
			ReservationService.sending = false;
		}
	}

}
