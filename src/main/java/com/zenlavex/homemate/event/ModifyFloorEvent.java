package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Floor;

/**
 * Result of modify floor (cmd 9), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ModifyFloorEvent extends BaseEvent {
    private Floor floor;

    public ModifyFloorEvent(int cmd, long serial, int result, Floor floor) {
        super(cmd, serial, result);
        this.floor = floor;
    }

    public Floor getFloor() {
        return floor;
    }

    @Override
    public String toString() {
        return "ModifyFloorEvent{" +
                "floor=" + floor +
                "} " + super.toString();
    }
}
