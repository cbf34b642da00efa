package com.belnonex.mobile_phone.nxmail.service;

import java.util.TimerTask;

/**
 * The Class VibrateStopTask collapsed from parent TimerTask.
 * 
 */
class VibrateStopTask extends TimerTask {
    
    /** The player. */
    final ReceivedNotificationPlayer player;

    /**
     * Instantiates a new vibrate stop task.
     * 
     * @param target
     *            the player
     */
    VibrateStopTask(ReceivedNotificationPlayer target) {
        player = target;
    }

    @Override
    public void run() {
        // A null vibrator means vibration never started, so there is nothing to cancel.
        if (player.vibrator != null) {
            player.vibrator.cancel();
            player.vibrating = false;
        }
    }
}
