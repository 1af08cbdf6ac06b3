/*
 * Fires short haptic feedback through the system vibrator service, catching and logging any
 * Exception raised on the way.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.os.Vibrator;

import com.zenlavex.homemate.common.log.Logger2;

public class VibratorUtil {
    public static void vibrateShort(Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    public static void vibratePattern(Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern reads wait, vibrate, wait, vibrate in milliseconds; repeat index -1
            // plays it once without looping.
            long[] pattern = {100, 200, 100, 200};
            vibrator.vibrate(pattern, -1);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }
}
