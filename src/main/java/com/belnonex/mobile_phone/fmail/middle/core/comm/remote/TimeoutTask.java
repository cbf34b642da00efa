/*
 * Timer task that, when it fires with a non-null progress, logs a timeout and reports -1 to the
 * progress listener; otherwise it does nothing.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import app.common.util.log.Logger;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
	
	private CopyProgress progress;

	public TimeoutTask(CopyProgress progress) {
		this.progress = progress;
	}

	@Override
	public void run() {
		if (progress != null) {
			Logger.error("IOUtilsTimerTask.run() : time out");
			progress.listener.onProgress(-1);
		}
	}
}
