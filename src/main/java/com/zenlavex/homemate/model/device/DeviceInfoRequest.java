/*
 * Requests information for one device with command 285, sending its uid and device ID as JSON.
 * Subclasses override onDeviceResult, which receives the result event after the base class handler
 * has run, for both success and failure. If building the JSON throws, the error is logged and
 * callbackFail(1) is called, and no request is sent.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoRequest extends BaseRequest {

    public DeviceInfoRequest() {
        this.cmd = 285;
    }


    public void requestDeviceInfo(Device device) {
        try {
            JSONObject data = buildDeviceJson(device);
            CommandRequest commandRequest = getCommand(data);
            request(commandRequest);
        } catch (JSONException e) {
            Logger2.getCommLogger().error(e);
            callbackFail(1);
        }

    }

    private JSONObject buildDeviceJson(Device device) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", device.getUid());
        jsonObject.put("deviceId", device.getDeviceId());
        return jsonObject;
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        onDeviceResult(baseEvent);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        onDeviceResult(baseEvent);
    }

    /**
     * Empty hook that receives both success and failure events, so an override has to check the
     * event's result itself.
     */
    public void onDeviceResult(BaseEvent baseEvent) {
    }
}
