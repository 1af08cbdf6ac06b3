/*
 * Describes one load request: the LoadTarget to fetch, its stored last update time, whether the UI
 * should refresh, the request config and a serial assigned by the caller. Each static factory
 * builds its target, sets notifyRefresh to true and a remote-only RequestConfig, then looks up
 * lastUpdateTime by the target's update-time key. Server loads read UpdateTimeStore; single-table
 * loads read LoadTableCache. The constructor is private, so other classes build instances through
 * the factories.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;

import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UpdateTimeStore;

import java.io.Serializable;

/**
 * Description: LoadTarget param
 */
public class LoadParam implements Serializable {

    /**
     * Load target
     */
    public LoadTarget loadTarget;
    /**
     * last update time
     */
    public long lastUpdateTime = -1;
    /**
     * if notify UI refresh.
     */
    public boolean notifyRefresh = true;


    /**
     * Every factory sets this to the remote-only config.
     */
    public RequestConfig requestConfig;

    /**
     * Defaults to -1 and is set by the caller; LoadEventSender tracks it for a broadcast only when
     * it is greater than 0.
     */
    public long serial = -1;

    private LoadParam() {
    }

    /**
     * more ways:
     * {@link #getLoadFamilySingleTableParam(Context, String, String)}
     * {@link #getLoadDeviceSingleTableParam(Context, String, String, String, String...)}
     * {@link #getLoadHubSingleTableParam(Context, String, String, String)}
     *
     * @param context
     * @return
     */
    public static LoadParam getLoadServerParam(Context context) {
        // Uses the family that FamilyManager reports as current.
        LoadTarget loadTarget = LoadTarget.getServerTarget(FamilyManager.getCurrentFamilyId());
        LoadParam param = new LoadParam();
        param.loadTarget = loadTarget;
        param.notifyRefresh = true;
        param.requestConfig = RequestConfig.getOnlyRemoteConfig();
        // A server target has no uid, device or table, so the UpdateTimeStore key here is just the
        // family id.
        param.lastUpdateTime = UpdateTimeStore.getUpdateTime(context, loadTarget.getUpdateTimeKey());
        return param;
    }

    public static LoadParam getLoadServerParam(Context context, String uid, String familyId) {
        // uid is not used; the target depends only on familyId, so this gives the same target as
        // the other overload for that family.
        LoadTarget loadTarget = LoadTarget.getServerTarget(familyId);
        LoadParam param = new LoadParam();
        param.loadTarget = loadTarget;
        param.notifyRefresh = true;
        param.requestConfig = RequestConfig.getOnlyRemoteConfig();
        param.lastUpdateTime = UpdateTimeStore.getUpdateTime(context, loadTarget.getUpdateTimeKey());
        return param;
    }

    /**
     * 获取已有didList的情况下.
     *
     * @param context
     * @param familyId
     * @param deviceId
     * @param tableName
     * @return
     */
    public static LoadParam getLoadDeviceSingleTableParam(Context context, String familyId, String deviceId, String tableName, String... argDidList) {
        LoadParam param = new LoadParam();
        // Exactly one did becomes the target's uid; with none or several the uid stays empty.
        // Example: familyId "f1", deviceId "d2", table "t" and one did "u3" give the key
        // "f1_u3_d2_t".
        param.loadTarget = LoadTarget.getDeviceSingleTableTarget(familyId, deviceId, tableName, argDidList);
        param.notifyRefresh = true;
        param.requestConfig = RequestConfig.getOnlyRemoteConfig();
        param.lastUpdateTime = LoadTableCache.getLatestUpdateTime(context, param.loadTarget.getUpdateTimeKey());
        return param;
    }

    /**
     * Get hub table info param.
     *
     * @param context
     * @param familyId
     * @param hubUid
     * @param tableName
     * @return
     */
    public static LoadParam getLoadHubSingleTableParam(Context context, String familyId, String hubUid, String tableName) {
        LoadParam param = new LoadParam();
        param.loadTarget = LoadTarget.getHubSingleTableTarget(familyId, hubUid, tableName);
        param.notifyRefresh = true;
        param.requestConfig = RequestConfig.getOnlyRemoteConfig();
        // Example key for familyId "f1", hub "h1" and table "t": "f1_h1_t".
        param.lastUpdateTime = LoadTableCache.getLatestUpdateTime(context, param.loadTarget.getUpdateTimeKey());
        return param;
    }

    /**
     * @param context
     * @param familyId
     * @param hubUid
     * @param extAddr
     * @param tableName
     * @return
     */
    public static LoadParam getLoadSingleTableParam(Context context, String familyId, String hubUid, String extAddr, String tableName) {
        LoadParam param = new LoadParam();
        // Builds an ext-address device target, so the key puts extAddr between hub uid and table,
        // e.g. "f1_h1_e5_t".
        param.loadTarget = LoadTarget.getExtAddrDeviceSingleTableTarget(familyId, hubUid, extAddr, tableName);
        param.notifyRefresh = true;
        param.requestConfig = RequestConfig.getOnlyRemoteConfig();
        param.lastUpdateTime = LoadTableCache.getLatestUpdateTime(context, param.loadTarget.getUpdateTimeKey());
        return param;
    }

    /**
     * Get family table info param.
     *
     * @param context
     * @param familyId
     * @param tableName
     * @return
     */
    public static LoadParam getLoadFamilySingleTableParam(Context context, String familyId, String tableName) {
        LoadParam param = new LoadParam();
        param.loadTarget = LoadTarget.getFamilySingleTableTarget(familyId, tableName);
        param.notifyRefresh = true;
        param.requestConfig = RequestConfig.getOnlyRemoteConfig();
        // A family table target has an empty uid and no device, so its key is the family id
        // followed by the table, e.g. "f1_t".
        param.lastUpdateTime = LoadTableCache.getLatestUpdateTime(context, param.loadTarget.getUpdateTimeKey());
        return param;
    }

    @Override
    public String toString() {
        return "LoadParam{" +
                "loadTarget='" + loadTarget + '\'' +
                ", lastUpdateTime=" + lastUpdateTime +
                ", notifyRefresh=" + notifyRefresh +
                ", requestConfig=" + requestConfig +
                ", serial=" + serial +
                '}';
    }
}
