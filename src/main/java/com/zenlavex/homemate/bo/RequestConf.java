package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * How often a command is sent: totalCount attempts, intervalTime ms apart, and lastTimeoutTime ms
 * to wait for the reply after the last attempt (see RetryTask).
 */
public class RequestConf implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 默认间隔1s
     */
    private final static int DEFAULT_INTERVAL = 1000;
    /**
     * 默认发送3次
     */
    private final static int DEFAULT_COUNT = 3;

    /**
     * 连续发送次数
     */
    public int totalCount;
    /**
     * 重复发送时间
     */
    public int intervalTime;
    /**
     * 最后一次请求超时时间
     */
    public int lastTimeoutTime;

    public RequestConf() {
    }

    /**
     * Three sends, 5000 ms apart, and 5000 ms for the reply after the last one. A null command
     * leaves every count at 0, so nothing is sent.
     */
    public RequestConf(CommandRequest command) {
        if (command == null) {
            return;
        }
        totalCount = DEFAULT_COUNT;
        intervalTime = DEFAULT_INTERVAL * 5;
        lastTimeoutTime = DEFAULT_INTERVAL * 5;
    }

    /**
     * A new conf each call, so callers may change it.
     */
    public static RequestConf getHubDefaultRequestConf() {
        return getRequestsConf(DEFAULT_COUNT, DEFAULT_INTERVAL * 5, DEFAULT_INTERVAL * 5);
    }

    public static RequestConf getRequestsConf(int totalCount, int intervalTime, int lastTimeoutTime) {
        RequestConf requestConf = new RequestConf();
        requestConf.totalCount = totalCount;
        requestConf.intervalTime = intervalTime;
        requestConf.lastTimeoutTime = lastTimeoutTime;
        return requestConf;
    }

    @Override
    public String toString() {
        return "RequestConf{" +
                "totalCount=" + totalCount +
                ", intervalTime=" + intervalTime +
                ", lastTimeoutTime=" + lastTimeoutTime +
                '}';
    }
}
