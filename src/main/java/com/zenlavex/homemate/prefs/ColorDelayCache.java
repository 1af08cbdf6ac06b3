/*
 * Stores per-device delay values and per-light colour strings in the shared "ViHome_SPF"
 * preferences file, building each key by plain concatenation with no separator. The level-delay
 * and off-delay pairs fetch the application context themselves. They skip both the read and the
 * write when that context is null or when the uid or level is empty, and reads then return 0. The
 * colour methods take a context argument. A colour value is keyed by a name, the colour prefix and
 * a light index, while the flag uses the same name and prefix without an index.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.StringUtil;

public class ColorDelayCache {
    private final static String tag = "LEVEL_DELAY_TIME";
    private final static String offDelayPrefix = "OFF_DELAY_TIME";
    private final static String colorPrefix = "color";
    private final static String colorKey = "color";

    private final static String cacheTag = "ak";

	public static void setLevelDelay(String uid, String level, int delay) {
	    Context context = ViHomeApplication.getAppContext();
		if (context != null) {
            if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(level)) {
				try {
					// Mode 0 is MODE_PRIVATE, and commit returns only after the value is written.
					SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", 0);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt(levelDelayKey(uid, level), delay);
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
                    Logger2.getHmDebugLogger().logException(e);					
				}
			}
		}
	}
	
	public static int getLevelDelay(String uid, String level) {
	    Context context = ViHomeApplication.getAppContext();
		int delay = 0;
		if (context != null) {
            if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(level)) {
                SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", 0);
				// Returns 0 when nothing is stored, the same value as for a null context or an
				// empty id.
				delay = preferences.getInt(levelDelayKey(uid, level), 0);
			}
		}
	    return delay;
	}
	
    private static String levelDelayKey(String uid, String level) {
	    // Example: uid "d1" and level "2" give "LEVEL_DELAY_TIMEd12".
	    return tag + uid + level;
	}

	public static void setOffDelay(String uid, String level, int delay) {
	    Context context = ViHomeApplication.getAppContext();
		if (context != null) {
            if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(level)) {
				try {
					SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", 0);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt(offDelayKey(uid, level), delay);
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
                    Logger2.getHmDebugLogger().logException(e);
				}
			}
		}
	}
	
	public static int getOffDelay(String uid, String level) {
	    Context context = ViHomeApplication.getAppContext();
		int delay = 0;
		if (context != null) {
            if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(level)) { 
                SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", 0);
				delay = preferences.getInt(offDelayKey(uid, level), 0);
			}
		}
	    return delay;
	}
	
    private static String offDelayKey(String uid, String level) {
	    // Same layout as levelDelayKey with a different prefix, e.g. "OFF_DELAY_TIMEd12", so a
	    // level delay and an off delay for the same pair never share a key.
	    return offDelayPrefix + uid + level;
	}

	
	public static String getColorValue(Context context, String preferenceName,int lightIndex) {
		String colorValue = "";
		if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", 0);
            // Key example: name "rgb" and index 2 give "rgbcolor2". The result is "" when unset or
            // when the context is null. Unlike the setter, an empty name is not rejected here.
            colorValue = preferences.getString(preferenceName+colorPrefix+lightIndex, "");
		}
		return colorValue;
	}
	
	public static void setColorValue(Context context, String preferenceName,int lightIndex,String colorValue) {
		if (context != null) {
            if (!StringUtil.isEmpty(preferenceName)) {
                SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(preferenceName+colorPrefix+lightIndex, colorValue);
                editor.commit();
            }
		}
	}
	
	public static boolean getColorFlag(Context context, String preferenceName) {
		boolean isTurnOff = false;
		if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", 0);
			// The flag key is the colour key without an index, e.g. "rgbcolor". It holds a
			// boolean, while the indexed entries hold strings.
			isTurnOff = preferences.getBoolean(preferenceName+colorPrefix, false);
		}
		return isTurnOff;
	}
	
	public static void setColorFlag(Context context, String preferenceName,boolean isTurnOff) {
		if (context != null) {
            if (!StringUtil.isEmpty(preferenceName)) {
                SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(preferenceName+colorPrefix, isTurnOff);
                editor.commit();
            }
		}
	}
}
