package com.belnonex.mobile_phone.nxmail.service;

/**
 * The Class RingtoneLoopRunnable collapsed from parent Runnable.
 * 
 */
class RingtoneLoopRunnable implements Runnable {
    
    /** The player. */
    final ReceivedNotificationPlayer player;

    /**
     * Instantiates a new ringtone loop runnable.
     * 
     * @param target
     *            the player
     */
    RingtoneLoopRunnable(ReceivedNotificationPlayer target) {
        player = target;
    }

    @Override
    public void run() {
        // The ringtone is restarted every 100 ms whenever it has finished, so a short tone repeats
        // until stopRinging sets stopped. The thread ends only then.
        while (player.stopped == false) {
            if (!player.ringtone.isPlaying()) {
                player.ringtone.play();
            }

            try {
                Thread.sleep(100); // Check every 100 ms.
            } catch (InterruptedException e) {
                // Don't care.
                e.printStackTrace();
            }
        }
    }
}
