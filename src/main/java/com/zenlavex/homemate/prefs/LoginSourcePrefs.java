/*
 * Records which of three login sources (0, 1 or 2) was last set, under the "fromLogin" key in
 * "ViHome_SPF". All three public setters go through one private write, and the three checkers
 * compare the result of one private read against their constant.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginSourcePrefs {

    public static final int sourceZero = 0;
    public static final int sourceOne = 1;
    public static final int sourceTwo = 2;
    private static final String fromLoginKey = "fromLogin";

    public static void setFromSourceOne(Context context) {
        saveFromSource(context, sourceOne);
    }

    public static void setFromSourceZero(Context context) {
        saveFromSource(context, sourceZero);
    }

    public static void setFromSourceTwo(Context context) {
        saveFromSource(context, sourceTwo);
    }

    /**
     * A null context drops the write. commit persists synchronously, so a check right after sees
     * the new source.
     */
    private static void saveFromSource(Context context, int sourceFlag) {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putInt(fromLoginKey, sourceFlag);
        editor.commit();
    }

    public static boolean isFromSourceOne(Context context) {
        return getFromSource(context) == sourceOne ? true : false;
    }

    public static boolean isFromSourceZero(Context context) {
        return getFromSource(context) == sourceZero ? true : false;
    }

    public static boolean isFromSourceTwo(Context context) {
        return getFromSource(context) == sourceTwo ? true : false;
    }

    private static int getFromSource(Context context) {
        // Source one is the fallback for a null context and for a key never written. On first use
        // isFromSourceOne is therefore true and the other two checkers are false.
        if (context == null) return sourceOne;
        return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getInt(fromLoginKey, sourceOne);
    }

}
