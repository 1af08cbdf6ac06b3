/*
 * Silences the app's sound effects around phone calls by toggling the static
 * SoundEffectPlayer.soundEnabled flag. Any broadcast other than an outgoing call registers a
 * call-state listener with TelephonyManager. Ringing and off-hook turn sound off, and idle or any
 * other state turns it back on. Ringing also stops the sound that is currently playing and cancels
 * vibration.
 */
package com.zenlavex.homemate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.SoundEffectPlayer;

public class PhoneReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Outgoing-call broadcasts are ignored; every other action registers phoneStateListener
        // for call-state changes.
        if (!intent.getAction().equals(
                "android.intent.action.NEW_OUTGOING_CALL")) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Each receiver instance holds its own listener, and that instance is the one passed to
     * telephonyManager.listen.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:// 播放声音
                    SoundEffectPlayer.soundEnabled = true;
                    Logger2.getEventLogger().logInfo("挂断");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    SoundEffectPlayer.soundEnabled = false;
                    Logger2.getEventLogger().logInfo("接听");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:// 停播声音
                    Logger2.getEventLogger().logInfo("来电");
                    SoundEffectPlayer.soundEnabled = false;
                    // Besides blocking future sounds, ringing stops any effect already playing. It
                    // also cancels vibration through the application context, because no receiver
                    // context is at hand here.
                    SoundEffectPlayer soundEffectPlayer = SoundEffectPlayer.getInstance();
                    soundEffectPlayer.stopSound();
                    Vibrator vibrator = (Vibrator) ViHomeApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        vibrator.cancel();
                    }
                    break;
                // Unknown states fall back to re-enabling sound, the same as idle.
                default: {
                    SoundEffectPlayer.soundEnabled = true;
                }
            }
        }
    };
}
