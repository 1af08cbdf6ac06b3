/*
 * Caches OAuth codes and their end times per uid in the "oauthCodeKey" preferences file. Each save
 * first clears the whole file, so only the latest batch, or the single latest uid, remains.
 * getOauthCode reads a code back; the end time is written but not read in this class.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.music.bo.MusicServiceActivite;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

/**
 * oauth,authCode缓存
 */
public class OauthCodePrefs {

    public static final String PREFS_NAME = "oauthCodeKey";
    public static final String AUTH_SUFFIX = "_auth_";
    public static final String END_TIME_SUFFIX = "_endTime_";

    public static void saveOauthCodes(List<MusicStatus> musicStatuses) {
        // A list that CollectionUtils treats as empty leaves the file untouched; any other list
        // replaces all entries, even if no item qualifies.
        if (CollectionUtils.isNotEmpty(musicStatuses)) {
            SharedPreferences.Editor editor = ViHomeApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.clear();
            for (MusicStatus musicStatus : musicStatuses) {
                // Only status 1 entries are stored; others are dropped, and since the file was
                // cleared their earlier codes are gone too.
                switch (musicStatus.getStatus()){
                    case 1:
                        editor.putString(authKey(musicStatus.getUid()), musicStatus.getOauthCode());
                        editor.putLong(endTimeKey(musicStatus.getUid()), musicStatus.getEndTimeSec());
                        break;
                }
            }
            editor.commit();
        }
    }

    public static void saveOauthCode(String uid, MusicServiceActivite musicServiceActivite) {
        if (musicServiceActivite != null) {
            String oauthCode = musicServiceActivite.getOauthCode();
            long endTimeSec = musicServiceActivite.getEndTimeSec();
            SharedPreferences.Editor editor = ViHomeApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            // Clearing removes the codes of every other uid, so afterwards only this uid has a
            // code.
            editor.clear();
            editor.putString(authKey(uid), oauthCode);
            editor.putLong(endTimeKey(uid), endTimeSec);
            editor.commit();
        }
    }


    private static String authKey(String uid) {
        // For uid "42" this gives "oauthCodeKey_auth_42"; a null uid becomes
        // "oauthCodeKey_auth_null".
        return PREFS_NAME + AUTH_SUFFIX + uid;
    }

    private static String endTimeKey(String uid) {
        return PREFS_NAME + END_TIME_SUFFIX + uid;
    }

    public static String getOauthCode(String uid) {
        SharedPreferences prefs = ViHomeApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // "" when no code is stored for the uid.
        return prefs.getString(authKey(uid), "");
    }

}
