/*
 * Saves a page of read-table rows through LoadHelper and reports the newest updateTime among them.
 */
package com.zenlavex.homemate.core.load.loadtable;

import android.content.Context;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.common.log.Logger2;

import java.util.List;

/**
 * 保存读表得到的数据，并给出其中最新的更新时间。
 */
public class LoadTableUpdater {

    /**
     * Saves the rows of tableName through LoadHelper and returns the latest updateTime among them
     * (0 for no rows).
     */
    public static long saveAndGetTime(Context context, String uid, String tableName, List<?> datas) {
        if (datas == null || datas.isEmpty()) {
            return 0;
        }
        long latestTime = 0;
        // Only BaseBo rows count toward the time, but all rows are still saved. For example, times
        // 5, 9, 7 give 9.
        for (Object data : datas) {
            if (data instanceof BaseBo) {
                latestTime = Math.max(latestTime, ((BaseBo) data).getUpdateTime());
            }
        }
        // The save count is only logged; the returned time comes from the scan above.
        long count = LoadHelper.saveTableList(context, uid, tableName, datas);
        Logger2.getLoadLogger().logDebug("Saved " + tableName + ":" + count + ",latestTime:" + latestTime);
        return latestTime;
    }
}
