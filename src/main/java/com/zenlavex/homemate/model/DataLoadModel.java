/*
 * Starts one or more table loads for a host through the shared LoadTableManager and reports once,
 * when all of them have finished. startLoads records each load's update-time key in pendingKeys
 * before registering as a listener and starting the loads. onLoadFinished ignores keys it is not
 * waiting for, keeps the latest non-zero result, and when the set empties unregisters and sends
 * one BaseEvent. That event carries the uid given to the constructor, not the one passed to load.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 读取一台主机（uid）的数据表：全部表或指定的表，都读完后以一个BaseEvent回调监听者。
 * 回调的result为0表示全部成功，否则为最后一个失败的结果码。
 */
public class DataLoadModel implements LoadTableManager.LoadTableListener {

    private final Context context;
    private final String uid;
    private ResultListener eventDataListener;
    /**
     * Update-time keys of the tables still loading.
     */
    private final Set<String> pendingKeys = new HashSet<>();
    /**
     * Stays 0 while every finished load succeeds; each non-zero code overwrites it. For example,
     * results 0, 5, 3 in arrival order give an event with 3.
     */
    private int result;

    public DataLoadModel(Context context, String uid) {
        this.context = context;
        this.uid = uid;
    }

    public void setEventDataListener(ResultListener eventDataListener) {
        this.eventDataListener = eventDataListener;
    }

    /**
     * 读取uid的全部表
     */
    public void load(String uid) {
        startLoads(uid, null);
    }

    /**
     * 读取uid的指定表；tableNames为空时读取全部表
     */
    public void loadTables(String uid, List<String> tableNames) {
        startLoads(uid, tableNames);
    }

    private void startLoads(String uid, List<String> tableNames) {
        String familyId = FamilyManager.getCurrentFamilyId();
        // Keeps tableNames' order for starting the loads.
        Set<LoadParam> params = new LinkedHashSet<>();
        if (tableNames == null || tableNames.isEmpty()) {
            // A null or empty list becomes one param with a null table name, the form used here
            // for loading all tables.
            params.add(LoadParam.getLoadHubSingleTableParam(context, familyId, uid, null));
        } else {
            for (String tableName : tableNames) {
                params.add(LoadParam.getLoadHubSingleTableParam(context, familyId, uid, tableName));
            }
        }
        LoadTableManager manager = LoadTableManager.getInstance(context);
        // Keys are added and result reset before addListener and startLoad, so a load that
        // finishes at once already finds its key. Result is reset only here, so a new call made
        // while loads are pending starts again from 0.
        synchronized (pendingKeys) {
            result = 0;
            for (LoadParam param : params) {
                pendingKeys.add(param.loadTarget.getUpdateTimeKey());
            }
        }
        manager.addListener(this);
        for (LoadParam param : params) {
            manager.startLoad(param);
        }
    }

    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean noData, int result) {
        if (loadTarget == null) {
            return;
        }
        boolean finished;
        int finalResult;
        synchronized (pendingKeys) {
            // A finish for a key this model is not waiting on, or one reported twice, returns
            // here, so each key counts only once.
            if (!pendingKeys.remove(loadTarget.getUpdateTimeKey())) {
                return;
            }
            if (result != 0) {
                this.result = result;
            }
            finished = pendingKeys.isEmpty();
            finalResult = this.result;
        }
        // The listener is removed and called outside the lock, so its callback never runs while
        // the lock is held.
        if (finished) {
            LoadTableManager.getInstance(context).removeListener(this);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(new BaseEvent(0, 0L, uid, finalResult));
            }
        }
    }
}
