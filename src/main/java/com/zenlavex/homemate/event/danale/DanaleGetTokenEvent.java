package com.zenlavex.homemate.event.danale;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.danale.DanaleGetTokenBean;

/**
 * Result of danale get token (cmd 148), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DanaleGetTokenEvent extends BaseEvent {
    private DanaleGetTokenBean danaleGetTokenBean;

    public DanaleGetTokenEvent(int cmd, long serial, int result, DanaleGetTokenBean danaleGetTokenBean) {
        super(cmd, serial, result);
        this.danaleGetTokenBean = danaleGetTokenBean;
    }

    public DanaleGetTokenBean getDanaleGetTokenBean() {
        return danaleGetTokenBean;
    }

    @Override
    public String toString() {
        return "DanaleGetTokenEvent{" +
                "danaleGetTokenBean=" + danaleGetTokenBean +
                "} " + super.toString();
    }
}
