/*
 * Maps a user name to a picture string in the "user_pic" preferences file, one entry per user
 * name. A read returns "" when nothing is saved or the context is null.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * 保存用户图片.
 */
public class UserPicPrefs {

    private static final String PREFS_NAME = "user_pic";


    public static void saveUserPic(Context context, String userName, String pic) {
        Logger2.getCommLogger().logDebug((Object) ("userName:" + userName + ",picUrl:" + pic));
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        // The user name itself is the key, so saving again for the same name overwrites the
        // earlier picture.
        editor.putString(userName, pic);
        editor.commit();
    }

    /**
     * 获取用户图片.
     *
     * @param context
     * @param userName
     * @return
     */
    public static String getUserPic(Context context, String userName) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString(userName, "");
    }

}
