package com.zenlavex.homemate.event;

import com.zenlavex.homemate.core.load.ReadDataResult;

/**
 * Result of query data, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class QueryDataEvent extends BaseEvent {
    private ReadDataResult readDataResult;

    public QueryDataEvent(ReadDataResult readDataResult) {
        super(readDataResult.cmd, readDataResult.serial, readDataResult.uid, readDataResult.result);
        this.readDataResult = readDataResult;
    }

    public ReadDataResult getReadDataResult() {
        return readDataResult;
    }

    @Override
    public String toString() {
        return "QueryDataEvent{" +
                "readDataResult=" + readDataResult +
                "} " + super.toString();
    }
}
