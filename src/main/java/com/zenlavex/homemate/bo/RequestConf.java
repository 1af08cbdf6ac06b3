package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class RequestConf implements Serializable {
    private static final long serialVersionUID = 1L;

    private int hubDefaultRequestConf;
    private int requestsConf;

    public int getHubDefaultRequestConf() {
        return hubDefaultRequestConf;
    }

    public void setHubDefaultRequestConf(int hubDefaultRequestConf) {
        this.hubDefaultRequestConf = hubDefaultRequestConf;
    }

    public int getRequestsConf() {
        return requestsConf;
    }

    public void setRequestsConf(int requestsConf) {
        this.requestsConf = requestsConf;
    }

    @Override
    public String toString() {
        return "RequestConf{" +
                "hubDefaultRequestConf=" + hubDefaultRequestConf +
                ", requestsConf=" + requestsConf +
                '}';
    }
}
