package com.zenlavex.homemate.event;

import java.util.List;

/**
 * Sent (in a broadcast) when a data load finished, for a request that waited for it.
 */
public class LoadEvent extends BaseEvent {
    private String cookie;
    private List<String> uidList;

    public LoadEvent(String cookie, long serial, int result, List<String> uidList) {
        super(0, serial, result);
        this.cookie = cookie;
        this.uidList = uidList;
    }

    @Override
    public String toString() {
        return "LoadEvent{" +
                "cookie=" + cookie +
                ", uidList=" + uidList +
                "} " + super.toString();
    }
}
