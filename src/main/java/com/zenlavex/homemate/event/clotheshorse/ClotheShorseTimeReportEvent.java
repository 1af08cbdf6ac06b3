/*
 * Wraps one clothes-horse countdown value with the cmd, serial and result held by BaseEvent. The
 * value is set only in the constructor and is exposed by one getter.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of clothe shorse time report (cmd 99), posted by ServerResponseHandler from the server's reply.
 */
public class ClotheShorseTimeReportEvent extends BaseEvent {
    private ClotheShorseCountdown clotheShorseTime;

    /**
     * Takes the uid-less BaseEvent constructor, so the countdown is the event's only payload
     * beside cmd, serial and result.
     */
    public ClotheShorseTimeReportEvent(ClotheShorseCountdown clotheShorseTime, int cmd, long serial, int result) {
        super(cmd, serial, result);
        this.clotheShorseTime = clotheShorseTime;
    }

    public ClotheShorseCountdown getClotheShorseTime() {
        return clotheShorseTime;
    }

    @Override
    public String toString() {
        return "ClotheShorseTimeReportEvent{" +
                "clotheShorseTime=" + clotheShorseTime +
                "} " + super.toString();
    }
}
