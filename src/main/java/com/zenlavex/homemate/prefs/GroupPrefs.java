/*
 * Persists two integers per id, each id in its own SharedPreferences file named "ViHome_SPF" plus
 * the id, under a key made of the id plus "value2" or "value3". The getters fall back to 128 and
 * 262 when nothing is stored. clearPrefs wipes the id's whole file, so both values return to those
 * defaults.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.IdValidator;

/**
 * 按 id 分别保存的 value2、value3 数值。
 */
public class GroupPrefs {
    private static final String key2 = "value2";
    private static final String key3 = "value3";
    /**
     * Defaults apply only when the key is absent; a null context makes the getters return 0
     * instead, so 0 and these defaults mean different things.
     */
    private static final int defaultValue2 = 128;
    private static final int defaultValue3 = 262;

    /**
     * Clears every key in the per-id file, not only the two written here, and returns silently
     * when the application context is missing or the id is empty.
     */
    public static void clearPrefs(String devId) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null || IdValidator.isEmpty(devId)) {
            return;
        }
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + devId, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            // apply() updates the in-memory copy at once and writes to disk in the background,
            // unlike the setters' synchronous commit(), so a read right after already sees the
            // cleared state.
            editor.apply();
        }catch (Exception e){
            // Failures are printed and logged, never rethrown to the caller.
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    public static int getValue3(Context context, String sencesId) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + sencesId, 0);

        // Example: id "g1" reads key "g1value3" from file "ViHome_SPFg1", giving 262 if it was
        // never set.
        return sharedPreferences.getInt(sencesId + key3, defaultValue3);
    }

    public static void setValue3(Context context, String sencesId, int value) {
        if (context == null || IdValidator.isEmpty(sencesId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + sencesId, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit() writes synchronously; its boolean success result is ignored.
        editor.putInt(sencesId + key3, value);
        editor.commit();
    }

    public static int getValue2(Context context, String sencesId) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + sencesId, 0);

        return sharedPreferences.getInt(sencesId + key2, defaultValue2);
    }

    public static void setValue2(Context context, String groupId, int value) {
        // Logged before validation, so calls rejected below for a null context or empty id still
        // appear in the trace log.
        Logger2.getTraceLogger().logDebug("groupId:"+ groupId+"  value2:"+value);
        if (context == null || IdValidator.isEmpty(groupId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF" + groupId, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(groupId + key2, value);
        editor.commit();
    }


}
