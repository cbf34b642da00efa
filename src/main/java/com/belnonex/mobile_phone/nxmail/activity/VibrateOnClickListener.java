/*
 * Dialog click listener for a vibration choice. It stores the chosen index as vibrationMode and
 * previews it: index 0 stops vibration, and any other index plays the matching pattern from
 * MailConstants.vibrationPatterns.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.belnonex.mobile_phone.nxmail.util.MailConstants;

class VibrateOnClickListener implements DialogInterface.OnClickListener
{
    final MailRecievePreferenceActivity activity;
    
    VibrateOnClickListener(final MailRecievePreferenceActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(final DialogInterface dialog, final int which) {
        this.activity.vibrationMode = which;
        // The vibrator is fetched once and then kept on the activity.
        if (this.activity.vibrator == null) {
            this.activity.vibrator = (Vibrator)this.activity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        final long[][] vibrationPatterns = MailConstants.vibrationPatterns;
        if (this.activity.vibrationMode == 0) {
            this.activity.vibrator.cancel();
        }
        else {
            // A repeat index of 0 makes the waveform loop from its start until cancel is called,
            // for example when index 0 is chosen.
            this.activity.vibrator.vibrate(VibrationEffect.createWaveform(vibrationPatterns[this.activity.vibrationMode], 0));
        }
    }
}
