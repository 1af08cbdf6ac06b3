/*
 * Stores one integer count per uid in the shared "ViHome_SPF" file, under the key uid followed by
 * "infoPushCount". Reads return 0 when nothing is stored or the context is null.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PushCountStore {

    private static final String logTag = "z";

    private static final String infoPushCountKey = "infoPushCount";

    public static void setInfoPushCount(Context context, String uid, int count) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "ViHome_SPF", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(buildInfoPushKey(uid), count);
        editor.commit();
    }

    public static int getInfoPushCount(Context context, String uid) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "ViHome_SPF", 0);
        return sharedPreferences.getInt(buildInfoPushKey(uid), 0);
    }

    private static String buildInfoPushKey(String uid) {
        // Example: uid "abc" gives "abcinfoPushCount". A null uid concatenates as "null", giving
        // "nullinfoPushCount".
        return uid + infoPushCountKey;
    }

}
