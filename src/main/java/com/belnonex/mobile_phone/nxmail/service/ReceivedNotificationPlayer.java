package com.belnonex.mobile_phone.nxmail.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.belnonex.mobile_phone.fmail.middle.core.ReceivedNotificationInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;

import java.util.Timer;

/**
 * The Class ReceivedNotificationPlayer plays the ringtone and vibration of a
 * received notification.
 * 
 */
class ReceivedNotificationPlayer {
    
    /** The service. */
    final ResultCommunicationService service;
    
    /** The ringtone. */
    Ringtone ringtone;
    
    /** The playing. */
    private boolean playing;
    
    /** The ring timer. */
    private Timer ringTimer;
    
    /** The stopped. */
    boolean stopped;
    
    /** The info. */
    private ReceivedNotificationInfo info;

    /** The vibrator. */
    Vibrator vibrator;
    
    /** The vibrating. */
    boolean vibrating;
    
    /** The vibrate timer. */
    private Timer vibrateTimer;

    /**
     * Instantiates a new received notification player.
     * 
     * @param target
     *            the service
     * @param binder
     *            the binder
     */
    ReceivedNotificationPlayer(ResultCommunicationService target,
            ResultCommunicationBinder binder) {
        // All state starts idle. setRingtone and setNotificationInfo must be called before
        // startNotification, which reads info unconditionally.
        service = target;
        ringtone = null;
        playing = false;
        ringTimer = null;
        stopped = false;
        info = null;
        vibrator = null;
        vibrating = false;
        vibrateTimer = null;
    }

    /** Stop ringing. */
    final void stopRinging() {
        // stopped is set first so the loop thread stops restarting the tone before it is stopped.
        stopped = true;
        if (ringTimer != null) {
            ringTimer.cancel();
            ringTimer = null;
        }

        if (ringtone != null) {
            ringtone.stop();
            playing = false;
        }
    }

    /** Notify notification ended. */
    final void notifyNotificationEnded() {
        // This requires info to be set. It is called when the ring timer fires, or at once when
        // there is a duration but no ringtone.
        ResultCommunicationService.postNotification(service, info.getNotificationId(),
                info.getAccountId(), info.getNotification());
    }

    /**
     * Checks if is vibrating.
     * 
     * @return true, if is vibrating
     */
    public boolean isVibrating() {
        return vibrating;
    }

    /** Start notification. */
    public void startNotification() {

        // Notify Ringing.
        if (ringtone != null && info.getRingtoneDuration() > 0) {
            // Ringing needs both a ringtone and a positive duration. The loop thread keeps it
            // playing and a daemon timer stops it after the duration in seconds: 5 gives 5000 ms.
            ringtone.play();
            playing = true;

            // Start task for stop(start again) ringing.
            new Thread(new RingtoneLoopRunnable(this)).start();

            ringTimer = new Timer(true);
            ringTimer.schedule(new RingtoneStopTask(this),
                    info.getRingtoneDuration() * 1000);
        } else if (ringtone == null && info.getRingtoneDuration() > 0) {
            // With a duration but no ringtone, the end is reported at once. A zero duration
            // reports nothing here.
            notifyNotificationEnded();
        }

        // get audio manager
        AudioManager audioManager = (AudioManager) service
                .getSystemService(Context.AUDIO_SERVICE);
        // get ringer mode
        int ringerMode = audioManager.getRingerMode();
        // get vibrate setting
        int vibrateSetting = audioManager
                .getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        // No vibration when silent, when vibration is off, or when it is
        // limited to silent mode while the ringer is normal.
        boolean vibrateNeeded = ringerMode != AudioManager.RINGER_MODE_SILENT
                && vibrateSetting != AudioManager.VIBRATE_SETTING_OFF
                && (ringerMode != AudioManager.RINGER_MODE_NORMAL
                        || vibrateSetting != AudioManager.VIBRATE_SETTING_ONLY_SILENT);
        if (vibrateNeeded) {
            // Get Vibration duration.
            int duration = SettingsStore.getVibrateDuration(info.getAccountId());
            // Vibration also requires a positive duration configured for the account.
            if (duration > 0) {
                vibrator = (Vibrator) service
                        .getSystemService(Context.VIBRATOR_SERVICE);

                int vibrationMode = SettingsStore.getVibrationMode(info.getAccountId());
                // Fall back to the first pattern for an out-of-range mode.
                long vPatterns[] = MailConstants.vibrationPatterns[vibrationMode < 0
                        || vibrationMode > 6 ? 0 : vibrationMode];

                if (vibrator != null) {
                    // Repeat index 0 loops the whole pattern until it is cancelled, so the timer
                    // below is what ends it.
                    vibrator.vibrate(
                            VibrationEffect.createWaveform(vPatterns, 0));
                    vibrating = true;
                }

                // The stop is scheduled after duration seconds (3 gives 3000 ms), even if no
                // vibrator was obtained. In that case VibrateStopTask does nothing.
                vibrateTimer = new Timer(true);
                vibrateTimer.schedule(new VibrateStopTask(this), duration * 1000);
            }
        }
    }

    /** Stop notification. */
    public void stopNotification() {

        // Notify NOT Ringing.
        stopRinging();

        // Notify NOT Vibrating.
        if (vibrateTimer != null) {
            vibrateTimer.cancel();
            vibrateTimer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrating = false;
        }
    }

    /**
     * Sets the ringtone.
     * 
     * @param target
     *            the new ringtone
     */
    public void setRingtone(Ringtone target) {
        ringtone = target;
    }

    /**
     * Sets the notification info.
     * 
     * @param target
     *            the new notification info
     */
    public void setNotificationInfo(ReceivedNotificationInfo target) {
        info = target;
    }

    /**
     * Checks if is ringing.
     * 
     * @return true, if is ringing
     */
    public boolean isRinging() {
        return playing;
    }

}
