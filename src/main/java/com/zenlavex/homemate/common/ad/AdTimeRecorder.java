/*
 * Records a timestamp in "ViHome_SPF" under an id plus "current_time" and reports the milliseconds
 * elapsed since then; AdServiceHelper passes the current family id as that id.
 */
package com.zenlavex.homemate.common.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.IdValidator;

public class AdTimeRecorder {
    private static final String CURRENT_TIME_KEY = "current_time";
    /**
     * Stores System.currentTimeMillis() and writes it with commit; a null context or empty id
     * stores nothing.
     */
    public static void recordLockTime(Context context,String deviceId){
        if (context != null && !IdValidator.isEmpty(deviceId)){
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", 0);
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong(deviceId+CURRENT_TIME_KEY,System.currentTimeMillis());
            edit.commit();
        }
    }
    /**
     * Returns 0 for a null context or empty id. When no time was recorded, the stored default of 0
     * makes the result the current epoch milliseconds.
     */
    public static long getElapsedTime(Context context,String deviceId){
        if (context != null && !IdValidator.isEmpty(deviceId)){
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", 0);
            long curTime = sp.getLong(deviceId+CURRENT_TIME_KEY,0L);
            Logger2.getBinLogger().d("lock time="+curTime);
            return System.currentTimeMillis() - curTime;
        }
        return 0;
    }
}
