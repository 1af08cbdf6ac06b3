package com.zenlavex.homemate.event.danale;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.danale.DanaleApplyServiceResponeBean;

/**
 * Result of danale apply service even (cmd 168), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DanaleApplyServiceEven extends BaseEvent {
    private DanaleApplyServiceResponeBean danaleApplyServiceResponeBean;

    public DanaleApplyServiceEven(int cmd, long serial, int result, DanaleApplyServiceResponeBean danaleApplyServiceResponeBean) {
        super(cmd, serial, result);
        this.danaleApplyServiceResponeBean = danaleApplyServiceResponeBean;
    }

    public DanaleApplyServiceResponeBean getDanaleApplyServiceResponeBean() {
        return danaleApplyServiceResponeBean;
    }

    @Override
    public String toString() {
        return "DanaleApplyServiceEven{" +
                "danaleApplyServiceResponeBean=" + danaleApplyServiceResponeBean +
                "} " + super.toString();
    }
}
