/*
 * Checks that the receiver for phone-state broadcasts switches the static
 * SoundEffectPlayer.soundEnabled flag. Call states are set through Robolectric's TelephonyManager
 * shadow, and the main looper is idled after each change so the receiver has run before the flag
 * is read.
 */
package com.zenlavex.homemate.receiver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zenlavex.homemate.core.SoundEffectPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PhoneReceiver (manifest, PHONE_STATE): sound effects off while a call rings or is taken, on again when idle. */
@RunWith(RobolectricTestRunner.class)
public class PhoneReceiverTest {

    @Test
    public void callStateSwitchesSoundEffects() {
        Application app = RuntimeEnvironment.getApplication();
        // This bare broadcast carries no call state. It is delivered, by idling the looper, before
        // any state is set, so the receiver has run once before the shadow's state changes begin.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(getMainLooper()).idle();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        shadowOf(getMainLooper()).idle();
        // Going from ringing to idle to off-hook shows that the flag comes back on and then goes
        // off again from a second non-idle state, not only on the first change.
        assertFalse(SoundEffectPlayer.soundEnabled);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(SoundEffectPlayer.soundEnabled);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        shadowOf(getMainLooper()).idle();
        assertFalse(SoundEffectPlayer.soundEnabled);
    }
}
