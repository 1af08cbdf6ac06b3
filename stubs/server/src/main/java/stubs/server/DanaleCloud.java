/*
 * Stand-in for the Danale camera cloud's account side, over HTTP, as the Danale SDK stand-in
 * (stubs/sdk com.danale.DanaleCloudStandIn) calls it with the access token that the cloud
 * stand-in handed out (cmd 148): the cameras of the account with their cloud records and alarms,
 * a camera's state for adding it, adding it and deleting it. Cameras come from the seed's danale object
 * (deviceId, name, model, type, owner: the userId that added it, cloudOpened, online, records
 * [{hoursAgo, minutes}] and alarms [{pushId, hoursAgo}], counted back from the stand-in's start,
 * or at a startTime / createTime in ms that a test sets).
 * Answers are {"errorCode", ...}: 2 for a token the server did not hand out, 26 for a camera the
 * cloud does not hold, 27 for a camera another account added (or, to delete, one no one added).
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class DanaleCloud {

    private static final long HOUR = 60 * 60 * 1000L;

    private final CloudData data;
    private final long startTime = System.currentTimeMillis();

    public DanaleCloud(CloudData data) {
        this.data = data;
    }

    /** The answer to danale/NAME, or null for a call it does not serve. */
    public JSONObject answer(String name, Map<String, String> params) throws JSONException {
        if (!name.equals("cameras") && !name.equals("device") && !name.equals("addDevice") && !name.equals("delDevice")) {
            return null;
        }
        JSONObject body = new JSONObject();
        String userId = data.userOfDanaleToken(String.valueOf(params.get("accessToken")));
        if (userId == null) {
            return body.put("errorCode", 2);
        }
        if (name.equals("cameras")) {
            JSONArray cameras = new JSONArray();
            JSONArray all = data.getDanaleCameras();
            for (int i = 0; i < all.length(); i++) {
                if (userId.equals(all.getJSONObject(i).optString("owner"))) {
                    cameras.put(account(all.getJSONObject(i)));
                }
            }
            return body.put("errorCode", 0).put("cameras", cameras);
        }
        synchronized (data) {
            JSONObject camera = find(params.get("deviceId"));
            if (camera == null) {
                return body.put("errorCode", 26);
            }
            String owner = camera.optString("owner");
            if (name.equals("device")) {
                body.put("deviceId", camera.getString("deviceId"));
                body.put("model", camera.optString("model"));
                body.put("online", camera.optBoolean("online", true));
                body.put("addedState", owner.length() == 0 ? "NOT_ADDED" : owner.equals(userId) ? "SELF_ADDED" : "OTHER_ADDED");
                JSONObject account = data.findAccountById(owner);
                body.put("ownerAccount", account == null ? "" : account.optString("userName"));
                return body.put("errorCode", 0);
            }
            if (name.equals("delDevice") ? !owner.equals(userId) : owner.length() > 0 && !owner.equals(userId)) {
                return body.put("errorCode", 27);
            }
            // added, the user owns it; deleted, no one does (it can be added again)
            camera.put("owner", name.equals("delDevice") ? "" : userId);
            return body.put("errorCode", 0);
        }
    }

    private JSONObject find(String deviceId) throws JSONException {
        JSONArray all = data.getDanaleCameras();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("deviceId").equals(deviceId)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** A camera as the account lists it: its records and alarms at their times. */
    private JSONObject account(JSONObject camera) throws JSONException {
        JSONObject listed = new JSONObject();
        listed.put("deviceId", camera.getString("deviceId"));
        listed.put("name", camera.optString("name"));
        listed.put("cloudOpened", camera.optBoolean("cloudOpened"));
        JSONArray records = new JSONArray();
        JSONArray seedRecords = camera.optJSONArray("records");
        for (int i = 0; seedRecords != null && i < seedRecords.length(); i++) {
            JSONObject record = seedRecords.getJSONObject(i);
            records.put(new JSONObject().put("startTime", record.has("startTime") ? record.getLong("startTime")
                    : startTime - (long) (record.optDouble("hoursAgo") * HOUR))
                    .put("length", record.optLong("minutes") * 60 * 1000));
        }
        listed.put("records", records);
        JSONArray alarms = new JSONArray();
        JSONArray seedAlarms = camera.optJSONArray("alarms");
        for (int i = 0; seedAlarms != null && i < seedAlarms.length(); i++) {
            JSONObject alarm = seedAlarms.getJSONObject(i);
            alarms.put(new JSONObject().put("pushId", alarm.optString("pushId"))
                    .put("createTime", alarm.has("createTime") ? alarm.getLong("createTime")
                            : startTime - (long) (alarm.optDouble("hoursAgo") * HOUR)));
        }
        listed.put("alarms", alarms);
        return listed;
    }
}
