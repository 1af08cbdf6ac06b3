package com.zenlavex.homemate.device.HopeMusic.util;

import android.content.Context;

import com.zenlavex.homemate.util.AppUtils;

import java.util.Locale;

/**
 * Small helpers of the music screens, also used by the about and message screens: the app
 * version and a song length as text.
 */
public class CommonUtil {

    /**
     * The app's version name, as the package manager holds it ("" when it cannot be read).
     *
     * @param forShow true for the text shown to the user, "V" and the version name (for example
     *                "V4.2.1"); false for the plain version name, as message rules compare it
     */
    public static String getVersion(Context context, boolean forShow) {
        String versionName = AppUtils.getVersionName(context);
        if (versionName == null) {
            versionName = "";
        }
        return forShow ? "V" + versionName : versionName;
    }

    /**
     * A length in milliseconds as minutes and seconds: 225000 gives "03:45"; below 0 counts as 0.
     */
    public static String timeTran(int millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
