/*
 * Stand-in for the Danale camera cloud's account side, over HTTP, as the Danale SDK stand-in
 * (stubs/sdk com.danale.DanaleCloudStandIn) calls it with the access token that the cloud
 * stand-in handed out (cmd 148): the cameras of the account with their cloud records and alarms,
 * a camera's state for adding it, adding it and deleting it. Cameras come from the seed's danale object
 * (deviceId, name, model, type, owner: the userId that added it, cloudOpened, online, records
 * [{hoursAgo, minutes}] and alarms [{pushId, hoursAgo}], counted back from the stand-in's start,
 * or at a startTime / createTime in ms that a test sets; each alarm's video clip at clips/DEVICEID/PUSHID).
 * Each camera also plays the device the SDK's commands reach (danale/settings reads what it is set
 * to, danale/set with a setting's name and value sets it): its picture flip, video quality, motion
 * and sound detection levels, power frequency, clock (its offset from this machine's) and time zone,
 * the Wi-Fi it is on and its firmware, from the camera's seed (a "settings" object) or the defaults
 * below; a change stays for the camera.
 * Answers are {"errorCode", ...}: 2 for a token the server did not hand out, 26 for a camera the
 * cloud does not hold, 27 for a camera another account added (or, to delete, one no one added; to
 * read or set, one the user does not own), 28 for a setting a camera does not have.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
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
        if (!name.equals("cameras") && !name.equals("device") && !name.equals("addDevice") && !name.equals("delDevice")
                && !name.equals("settings") && !name.equals("set")) {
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
            if (name.equals("settings") || name.equals("set")) {
                return owner.equals(userId) ? command(camera, name, params, body) : body.put("errorCode", 27);
            }
            if (name.equals("delDevice") ? !owner.equals(userId) : owner.length() > 0 && !owner.equals(userId)) {
                return body.put("errorCode", 27);
            }
            // added, the user owns it; deleted, no one does (it can be added again)
            camera.put("owner", name.equals("delDevice") ? "" : userId);
            return body.put("errorCode", 0);
        }
    }

    /** The camera as a device: what it is set to (settings), or one setting changed (set). */
    private JSONObject command(JSONObject camera, String name, Map<String, String> params, JSONObject body)
            throws JSONException {
        JSONObject settings = camera.optJSONObject("settings");
        if (settings == null) {
            settings = new JSONObject();
            camera.put("settings", settings);
        }
        JSONObject defaults = new JSONObject().put("flip", "UPRIGHT").put("videoQuality", 50)
                .put("motion", "Medium").put("sound", "Close").put("powerFrequency", "_50HZ")
                .put("clockOffset", 0).put("timeZone", "GMT+08:00 Beijing, Singapore").put("essid", "HomeNet")
                .put("firmware", "V5.2.1").put("newestFirmware", "V5.2.1").put("changeLog", "");
        for (Iterator<String> keys = defaults.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!settings.has(key)) {
                settings.put(key, defaults.get(key));
            }
        }
        if (name.equals("set")) {
            String key = params.get("name");
            String value = params.get("value");
            if (key == null || value == null
                    || !Arrays.asList("flip", "videoQuality", "motion", "sound", "powerFrequency", "time", "timeZone").contains(key)) {
                return body.put("errorCode", 28);
            }
            // the clock is set as a time (s): kept as its offset from this machine's clock
            if (key.equals("time")) {
                settings.put("clockOffset", Long.parseLong(value) - System.currentTimeMillis() / 1000);
            } else {
                settings.put(key, settings.get(key) instanceof Integer ? (Object) Integer.parseInt(value) : value);
            }
        }
        JSONObject answer = new JSONObject(settings.toString());
        answer.put("time", System.currentTimeMillis() / 1000 + settings.getLong("clockOffset"));
        return body.put("errorCode", 0).put("settings", answer);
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
                    .put("recordPath", "clips/" + camera.getString("deviceId") + "/" + alarm.optString("pushId"))
                    .put("createTime", alarm.has("createTime") ? alarm.getLong("createTime")
                            : startTime - (long) (alarm.optDouble("hoursAgo") * HOUR)));
        }
        listed.put("alarms", alarms);
        return listed;
    }
}
