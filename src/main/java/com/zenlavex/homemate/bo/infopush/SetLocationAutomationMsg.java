package com.zenlavex.homemate.bo.infopush;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.support.DeviceIdProvider;
import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONObject;

/**
 * A pushed location automation setting (info type 53): the phone that the location condition is bound to.
 */
public class SetLocationAutomationMsg extends InfoPushMsg {
    private static final long serialVersionUID = 1L;


    @Override
    public void processData() {
        super.processData();
        // The fields stay unset when jsonData does not parse.
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            setDeviceId(jsonObject.optString(DEVICE_ID));
        }
    }

    /**
     * A location condition is bound to a phone by its unique id, which the push carries as its
     * deviceId.
     */
    public boolean isCurrentPhone() {
        String phoneId = DeviceIdProvider.getPhoneUniqueId(ViHomeApplication.getContext());
        return phoneId != null && phoneId.equals(getDeviceId());
    }

    @Override
    public String toString() {
        return "SetLocationAutomationMsg{" +
                "} " + super.toString();
    }
}
