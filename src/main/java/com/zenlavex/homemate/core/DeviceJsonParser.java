package com.zenlavex.homemate.core;

import com.zenlavex.homemate.bo.Device;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a device from the JSON of a server reply (through ResponseParser) for the callers that
 * handle a reply's device object themselves; a missing object is an error of the reply.
 */
public class DeviceJsonParser {

    public static Device parseDevice(String uid, JSONObject deviceJson) throws JSONException {
        if (deviceJson == null) {
            throw new JSONException("no device object");
        }
        return ResponseParser.parseDevice(uid, deviceJson);
    }

    /**
     * The reply of a device-added push carries the device's fields at its top level.
     */
    public static Device parseDeviceInfo(String uid, JSONObject response) throws JSONException {
        if (response == null) {
            throw new JSONException("no device object");
        }
        return ResponseParser.parseDeviceInfo(uid, response);
    }
}
