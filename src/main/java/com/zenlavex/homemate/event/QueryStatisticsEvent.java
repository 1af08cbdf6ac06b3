package com.zenlavex.homemate.event;

import com.zenlavex.homemate.core.load.TableLoadStatistics;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Result of query statistics (cmd 3), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class QueryStatisticsEvent extends BaseEvent {
    private String userName;
    private ConcurrentHashMap<String, TableLoadStatistics> tableLoadStatisticses;

    public QueryStatisticsEvent(String uid, String userName, int cmd, long serial, int result, ConcurrentHashMap<String, TableLoadStatistics> tableLoadStatisticses) {
        super(cmd, serial, uid, result);
        this.userName = userName;
        this.tableLoadStatisticses = tableLoadStatisticses;
    }

    public ConcurrentHashMap<String, TableLoadStatistics> getTableLoadStatisticses() {
        return tableLoadStatisticses;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "QueryStatisticsEvent{" +
                "userName=" + userName +
                ", tableLoadStatisticses=" + tableLoadStatisticses +
                "} " + super.toString();
    }
}
