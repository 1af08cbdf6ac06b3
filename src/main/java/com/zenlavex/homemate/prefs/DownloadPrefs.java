/*
 * Holds one global "is downloading" flag in the shared "ViHome_SPF" file. The getter first writes
 * false if the key is absent, so the key exists after the first read.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description:下载数据
 */
public class DownloadPrefs {

    private static final String DOWNLOADING_KEY = "is_downloading";
    private static final String CURRENT_TIME_KEY = "current_time";

    /**
     * 设置正在下载
     */
    public static void setDownloading(Context context,boolean isDownloading){
        if(context == null){
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(DOWNLOADING_KEY,isDownloading);
        editor.commit();
    }

    public static boolean isDownloading(Context context){
        if(context == null){
            return false;
        }
        if(!context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).contains(DOWNLOADING_KEY)){
            // Seeding false makes later contains checks succeed, at the cost of one synchronous
            // commit on the first read.
            setDownloading(context,false);
        }
        // Reads the file again rather than assuming false, so a stored true is returned.
        return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getBoolean(DOWNLOADING_KEY,false);
    }

}
