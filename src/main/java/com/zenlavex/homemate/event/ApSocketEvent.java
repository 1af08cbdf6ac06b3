package com.zenlavex.homemate.event;

/**
 * Posted by the AP socket client about a lock's AP connection (result 10258 when receiving from the socket failed).
 */
public class ApSocketEvent extends BaseEvent {
    public ApSocketEvent(int result, String uid) {
        super(0, 0L, uid, result);
    }
}
