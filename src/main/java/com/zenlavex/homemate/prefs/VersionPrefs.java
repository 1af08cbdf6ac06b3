/*
 * Keeps one global boolean under "isNewVersion" in the shared "ViHome_SPF" file. Setting it
 * commits synchronously, and reading returns false when the flag is unset or the context is null.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：记录一个布尔的标志位
 */
public class VersionPrefs {

    private static final String NEW_VERSION_KEY = "isNewVersion";

    public static void setNewVersion(Context context,boolean isNewVersion){
        if(context == null){
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(NEW_VERSION_KEY,isNewVersion);
        editor.commit();
    }

    public static boolean isNewVersion(Context context){
        if(context == null){
            return false;
        }
        // Returns false both for an unset flag and for a flag explicitly set to false.
        return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getBoolean(NEW_VERSION_KEY,false);
    }
}
