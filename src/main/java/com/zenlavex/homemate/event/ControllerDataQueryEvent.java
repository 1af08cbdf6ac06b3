package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.ControllerData;

import java.util.List;

/**
 * Result of controller data query, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ControllerDataQueryEvent extends BaseEvent {
    private List<ControllerData> controllerDataList;

    public ControllerDataQueryEvent(BaseEvent baseEvent, List<ControllerData> controllerDataList) {
        super(baseEvent);
        this.controllerDataList = controllerDataList;
    }

    public List<ControllerData> getControllerDataList() {
        return controllerDataList;
    }

    @Override
    public String toString() {
        return "ControllerDataQueryEvent{" +
                "controllerDataList=" + controllerDataList +
                "} " + super.toString();
    }
}
