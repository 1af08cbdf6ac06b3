/*
 * Extends the base BLE reply with the list of BleUser entries the lock reports. The list is null,
 * not empty, when it is never filled.
 */
package com.zenlavex.homemate.bo.lock.response;

import com.zenlavex.homemate.bo.lock.request.BleUserSync.BleUser;

import java.util.List;

/**
 * Reply to a user sync: the lock's users.
 */
public class BleUserSyncResponse extends BaseBleResponse {

    private List<BleUser> data;

    public List<BleUser> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BleUserSyncResponse{" +
                "data=" + data +
                "} " + super.toString();
    }
}
