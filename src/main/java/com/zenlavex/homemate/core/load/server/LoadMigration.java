/*
 * Upgrade hooks that set the persistent full-reload flag for every family in the update-time store
 * when the previous version code is below a threshold; the two methods differ only in that
 * threshold.
 */
package com.zenlavex.homemate.core.load.server;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.prefs.UpdateTimeStore;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

/**
 * 读服务器端数据处理版本升级
 */

public class LoadMigration {
    /**
     * 旧版本低于40001301时，标记所有家庭重新读全部数据.
     */
    public static void reloadBefore40001301(Context context, int oldVersion, int currentVersionCode) {
        // Example: upgrading from 40001300 marks the families, while upgrading from 40001301 or
        // higher does nothing.
        if (oldVersion < 40001301) {
            // Keys of the update-time store are used as family ids, and an empty list marks
            // nothing.
            List<String> familyIds = UpdateTimeStore.getUpdateTimeKeys(context);
            if (CollectionUtils.isNotEmpty(familyIds)) {
                Logger2.getCommLogger().logDebug("Need reload all data families are " + familyIds);
                for (String familyId : familyIds) {
                    ReloadFlags.markReload(familyId);
                }
            }
        }
    }

    /**
     * 升级到40200200前的家庭标记重新读全部数据.
     */
    public static void reloadBefore40200200(Context context, int oldVersion, int currentVersionCode) {
        if (oldVersion < 40200200) {
            List<String> familyIds = UpdateTimeStore.getUpdateTimeKeys(context);
            if (CollectionUtils.isNotEmpty(familyIds)) {
                Logger2.getCommLogger().logDebug("Need reload all data families are " + familyIds);
                for (String familyId : familyIds) {
                    ReloadFlags.markReload(familyId);
                }
            }
        }
    }

}
