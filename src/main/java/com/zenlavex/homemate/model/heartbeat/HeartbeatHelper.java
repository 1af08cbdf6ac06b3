/*
 * Static helpers that ask for a heartbeat by broadcast and check whether the last successful one
 * is older than 210 s.
 */
package com.zenlavex.homemate.model.heartbeat;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.BroadcastUtil;

public class HeartbeatHelper {
    private static final int TIMEOUT_SEC = 210;

    public static void requestHeartbeat(Context context, boolean isNow) {
        Logger2.getErrorLogger().logDebug((Object) ("Notice check heartbeat now:" + isNow));
        // The broadcast is fire-and-forget: nothing here waits for a reply.
        Intent intent = new Intent("viCenter_action");
        intent.putExtra("hb", true);
        BroadcastUtil.sendBroadcast(context, intent);
    }

    /**
     * 判断上一次心跳发送成功的时间与当前的时间是否超过210s
     *
     * @return true: 已经超过210s
     */
    public static boolean isHeartbeatExpired(String userId) {
        int lastSuccessTime = HeartbeatTimeStore.getSuccessTime(userId);
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        // Both values are whole seconds. A success at 1000 with a current time of 1211 gives 211,
        // which is expired, while 1210 gives exactly 210, which is not.
        int interval = currentTime - lastSuccessTime;
        Logger2.getCommonLogger().logDebug((Object) ("心跳包执行成功后的间隔时间：" + interval + "s"));
        return interval > TIMEOUT_SEC;
    }
}
