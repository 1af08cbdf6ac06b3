/*
 * Carries one clothes-horse status snapshot together with the cmd, serial and result that
 * BaseEvent keeps. The snapshot is set in the constructor, read back through one getter, and
 * printed ahead of the base fields by toString.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of clothe shorse status report (cmd 99), posted by ServerResponseHandler from the server's reply.
 */
public class ClotheShorseStatusReportEvent extends BaseEvent {
    private ClotheShorseAllStatus clotheShorseStatus;

    /**
     * Uses the BaseEvent constructor that takes no uid, so this event carries no device uid.
     */
    public ClotheShorseStatusReportEvent(ClotheShorseAllStatus clotheShorseStatus, int cmd, long serial, int result) {
        super(cmd, serial, result);
        this.clotheShorseStatus = clotheShorseStatus;
    }

    public ClotheShorseAllStatus getClotheShorseStatus() {
        return clotheShorseStatus;
    }

    @Override
    public String toString() {
        return "ClotheShorseStatusReportEvent{" +
                "clotheShorseStatus=" + clotheShorseStatus +
                "} " + super.toString();
    }
}
