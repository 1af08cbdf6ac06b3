package com.zenlavex.homemate.event;

import java.util.List;

/**
 * Result of query wifi device data (cmd 147), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class QueryWifiDeviceDataEvent extends BaseEvent {
    private String userId;
    private int tPage;
    private int pageIndex;
    private long lastUpdateTime;
    private List<String> tableNames;

    public QueryWifiDeviceDataEvent(int cmd, long serial, int result, String userId, int tPage, int pageIndex, long lastUpdateTime, List<String> tableNames) {
        super(cmd, serial, result);
        this.userId = userId;
        this.tPage = tPage;
        this.pageIndex = pageIndex;
        this.lastUpdateTime = lastUpdateTime;
        this.tableNames = tableNames;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public List<String> getTableNames() {
        return tableNames;
    }

    public int gettPage() {
        return tPage;
    }

    @Override
    public String toString() {
        return "QueryWifiDeviceDataEvent{" +
                "userId=" + userId +
                ", tPage=" + tPage +
                ", pageIndex=" + pageIndex +
                ", lastUpdateTime=" + lastUpdateTime +
                ", tableNames=" + tableNames +
                "} " + super.toString();
    }
}
