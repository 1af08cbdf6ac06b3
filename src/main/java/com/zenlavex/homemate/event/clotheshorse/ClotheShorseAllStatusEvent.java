package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.ArrayList;

/**
 * Result of clothe shorse all status (cmd 100), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class ClotheShorseAllStatusEvent extends BaseEvent {
    private ArrayList<ClotheShorseAllStatus> clotheShorseAllStatusList;

    public ClotheShorseAllStatusEvent(ArrayList<ClotheShorseAllStatus> clotheShorseAllStatusList, int cmd, long serial, int result) {
        super(cmd, serial, result);
        this.clotheShorseAllStatusList = clotheShorseAllStatusList;
    }

    public ArrayList<ClotheShorseAllStatus> getClotheShorseAllStatusList() {
        return clotheShorseAllStatusList;
    }

    @Override
    public String toString() {
        return "ClotheShorseAllStatusEvent{" +
                "clotheShorseAllStatusList=" + clotheShorseAllStatusList +
                "} " + super.toString();
    }
}
