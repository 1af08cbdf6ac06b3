/*
 * Reports a gateway found by a UDP search, carrying its uid through BaseEvent plus a service port
 * and a work type. Both are fixed at construction and appear only in toString.
 */
package com.zenlavex.homemate.event.gateway;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of udp search gateway, posted by ServerResponseHandler from the server's reply.
 */
public class UdpSearchGatewayEvent extends BaseEvent {
    private int servicePort;
    private String workType;

    /**
     * The parameter order puts uid, port and workType ahead of cmd, serial and result, which
     * differs from the order of the super call.
     */
    public UdpSearchGatewayEvent(String uid, int servicePort, String workType, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
        this.servicePort = servicePort;
        this.workType = workType;
    }

    @Override
    public String toString() {
        return "UdpSearchGatewayEvent{" +
                "servicePort=" + servicePort +
                ", workType=" + workType +
                "} " + super.toString();
    }
}
