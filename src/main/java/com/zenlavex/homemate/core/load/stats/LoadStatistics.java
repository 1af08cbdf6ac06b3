/*
 * Holds the progress of a multi-table load: per-table statistics keyed by table name, the highest
 * server update time seen, and a list of collected update times. Callers record finished pages per
 * table, ask which table to read next, and ask whether the priority tables or all tables are done.
 * Tables listed in DatabaseTables are favoured before any other IDLE table. Only the update-time
 * list uses the private lock; the map is a ConcurrentHashMap and the two time fields are volatile.
 */
package com.zenlavex.homemate.core.load.stats;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.load.LoadState;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.data.DatabaseTables;
import com.zenlavex.homemate.util.TableOrderer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LoadStatistics {

    private final Object lock = new Object();
    /**
     * ConcurrentHashMap rejects null keys, hence the null guard in getTableStatistics.
     */
    private ConcurrentHashMap<String /*tableName*/, TableLoadStatistics> tableStatistics = new ConcurrentHashMap<>();

    //更新时间列表
    private ArrayList<Long> updateTimes = new ArrayList<>();

    public long loadTime;
    //正在读的表
    private Set<String> loadingTables = new HashSet<>();

    // 服务器数据更新的时间
    private volatile long latestUpdateTime = 0;

    //App自主更新数据API时，使用该时间
    public volatile long appLatestUpdateTime = 0;

    public volatile int timeoutWhat = -1;

    /**
     * 设置请求每张表的状态
     */
    public void setTableStatistics(ConcurrentHashMap<String, TableLoadStatistics> tableStatistics) {
        // Replaces the map itself, so later queries read the new map.
        this.tableStatistics = tableStatistics;
    }

    /**
     * 获取请求表的状态
     */
    public TableLoadStatistics getTableStatistics(String key) {
        TableLoadStatistics statistics = null;
        // A null key returns null instead of reaching ConcurrentHashMap.get, which would throw.
        if (key != null) {
            statistics = this.tableStatistics.get(key);
        }
        return statistics;
    }

    /**
     * 检查是否所有表都读取完毕
     */
    public boolean isAllTablesFinished() {
        // 检查所有表都是否读取完毕了
        Iterator<Map.Entry<String, TableLoadStatistics>> iterator = tableStatistics.entrySet().iterator();
        // An empty map counts as finished. The scan stops at the first unfinished table.
        boolean isTableReadFinished = true;
        while (iterator.hasNext()) {
            TableLoadStatistics tableLoadStatistics = iterator.next().getValue();
            if (tableLoadStatistics != null && !tableLoadStatistics.isTableLoadFinish()) {
                isTableReadFinished = false;
                break;
            }
        }
        if (isTableReadFinished) {
            Logger2.getCommDebugLogger().logInfo("mTableLoadStatistics:" + tableStatistics);
        }
        return isTableReadFinished;
    }

    public boolean markPageFinished(String tableName, int currentPage) {
        //无相应的表存在
        if (!tableStatistics.containsKey(tableName)) {
            return false;
        }
        TableLoadStatistics tableLoadStatistics = tableStatistics.get(tableName);
        if (tableLoadStatistics != null) {
            tableLoadStatistics.saveLoadFinishPage(currentPage);
            //有相应的表存在
            return true;
        }
        return false;
    }

    /**
     * 获取首次需要读取的表名
     */
    public List<String> getFirstTableNames() {
        List<String> list = getTableNames();
        List<String> tableNames = null;
        if (list != null && !list.isEmpty()) {
            tableNames = new ArrayList<>();
            // samplingNumber is 1, so only the first table after TableOrderer sorting is returned.
            // The result is null, not an empty list, when nothing is tracked.
            List<String> tempList = TableOrderer.sortTables(list);
            int size = tempList.size();
            int samplingNumber = 1;
            for (int i = 0; i < samplingNumber && size > i; i++) {
                tableNames.add(tempList.get(i));
            }
        }
        return tableNames;
    }

    /**
     * 获取tableNames
     */
    public List<String> getTableNames() {
        // Returns null rather than an empty list for an empty map, and the order follows map
        // iteration.
        List<String> tableNames = null;
        if (tableStatistics != null && !tableStatistics.isEmpty()) {
            tableNames = new ArrayList<>();
            for (Map.Entry entry : tableStatistics.entrySet()) {
                tableNames.add((String) entry.getKey());
            }
        }
        return tableNames;
    }

    /**
     * 优先读取指定的表(按规定优先顺序)，其他表无序读。
     */
    public String getIdleTable() {
        if (tableStatistics != null && !tableStatistics.isEmpty()) {
            //按规定优先顺序
            List<String> tableNames = DatabaseTables.syncTableNames;
            for (String tableName : tableNames) {
                if (tableStatistics.containsKey(tableName)) {
                    TableLoadStatistics statistics = tableStatistics.get(tableName);
                    if (statistics != null && statistics.loadState == LoadState.IDLE) {
                        return tableName;
                    }
                }
            }
            //优先读取的表已读完，其他表无序读取
            for (Map.Entry<String, TableLoadStatistics> entry : tableStatistics.entrySet()) {
                TableLoadStatistics statistics = entry.getValue();
                if (statistics != null && statistics.loadState == LoadState.IDLE) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /***
     * 获取需要优先读取的表
     */
    public ArrayList<String> getPriorityTables() {
        ArrayList<String> priorityTables = new ArrayList<>();
        // Keeps the order of primaryTableNames and includes only tracked tables.
        for (String account : DatabaseTables.primaryTableNames) {
            if (tableStatistics.containsKey(account)) {
                priorityTables.add(account);
            }
        }
        return priorityTables;
    }

    /***
     * 优先读取的表是否读完
     */
    public boolean isPriorityTablesFinished() {
        List<String> priorityTables = getPriorityTables();
        // Returns true when no priority table is tracked.
        for (String priorityTable : priorityTables) {
            if (!isTableFinished(priorityTable)) {
                return false;
            }
        }
        return true;
    }

    /***
     * 参数化的表是否读完
     */
    public boolean isTableFinished(String tableName) {
        // An untracked table counts as finished, so it never blocks isPriorityTablesFinished.
        if (!tableStatistics.containsKey(tableName)) {
            return true;
        }
        TableLoadStatistics tableLoadStatistics = tableStatistics.get(tableName);
        if (tableLoadStatistics != null) {
            return tableLoadStatistics.isTableLoadFinish();
        } else {
            return true;
        }
    }

    /**
     * 上次服务器更新数据的时间
     */
    public long getLatestUpdateTime() {
        return latestUpdateTime;
    }

    /**
     * 要根据{更新时间}来更新latestUpdateTime
     */
    public void updateLatestTime(long updateTime) {
        // 要根据{更新时间}来更新latestUpdateTime
        if (updateTime > latestUpdateTime) {
            // Only ever raises the value. Example: with 2000 stored, 1500 keeps 2000 and 2500
            // stores 2500.
            latestUpdateTime = updateTime;
        }
    }

    public void addUpdateTime(long updateTime) {
        synchronized (lock) {
            updateTimes.add(updateTime);
        }
    }

    public ArrayList<Long> getUpdateTimes() {
        synchronized (lock) {
            // Returns a copy taken under the lock, so callers can iterate while others add.
            return (ArrayList<Long>) updateTimes.clone();
        }
    }

    public void clearUpdateTimes() {
        synchronized (lock) {
            updateTimes.clear();
        }
    }

    @Override
    public String toString() {
        return "LoadStatistics{" +
                "mTableLoadStatistics=" + tableStatistics +
                ", mLoadingTables=" + loadingTables +
                ", mLatestUpdateTime=" + latestUpdateTime +
                ", appLatestUpdateTime=" + appLatestUpdateTime +
                ", timeoutWhat=" + timeoutWhat +
                '}';
    }

}
