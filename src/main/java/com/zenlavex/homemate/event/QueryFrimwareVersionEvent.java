package com.zenlavex.homemate.event;

import org.json.JSONObject;

/**
 * Result of query frimware version (cmd 255), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class QueryFrimwareVersionEvent extends BaseEvent {
    public QueryFrimwareVersionEvent(int cmd, long serial, int result, JSONObject jsonObject) {
        super(cmd, serial, result);
        setPayloadJson(jsonObject);
    }
}
