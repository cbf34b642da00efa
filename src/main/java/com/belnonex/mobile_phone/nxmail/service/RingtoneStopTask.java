package com.belnonex.mobile_phone.nxmail.service;

import java.util.TimerTask;

/**
 * The Class RingtoneStopTask collapsed from parent TimerTask.
 * 
 */
class RingtoneStopTask extends TimerTask {
    
    /** The player. */
    final ReceivedNotificationPlayer player;

    /**
     * Instantiates a new ringtone stop task.
     * 
     * @param target
     *            the player
     */
    RingtoneStopTask(ReceivedNotificationPlayer target) {
        player = target;
    }

    @Override
    public void run() {
        // Ringing is stopped before the end is reported. Vibration has its own timer and is not
        // touched here.
        player.stopRinging();
        player.notifyNotificationEnded();
    }
}
