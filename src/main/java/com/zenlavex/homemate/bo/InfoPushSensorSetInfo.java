package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONObject;

/**
 * A pushed sensor alarm setting (info type 8): the device (empty for the whole family), its status, times and week.
 */
public class InfoPushSensorSetInfo extends InfoPushMsg {
    private static final long serialVersionUID = 1L;

    private int status;
    private String startTime;
    private String endTime;
    private int week;

    @Override
    public void processData() {
        super.processData();
        // The fields stay unset when jsonData does not parse.
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            setDeviceId(jsonObject.optString(DEVICE_ID));
            status = jsonObject.optInt(STATUS);
            startTime = jsonObject.optString("startTime");
            endTime = jsonObject.optString("endTime");
            week = jsonObject.optInt("week");
        }
    }

    public int getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getWeek() {
        return week;
    }

    @Override
    public String toString() {
        return "InfoPushSensorSetInfo{" +
                "status=" + status +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", week=" + week +
                "} " + super.toString();
    }
}
