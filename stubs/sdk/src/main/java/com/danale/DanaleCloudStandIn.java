// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the Danale cloud account that the SDK's caches and services read here. A sign-in with an access token and its secret (as the app's cloud server hands them out, cmd 148) asks the Danale cloud for the account's cameras, with their cloud state, cloud records and alarms, and holds them until the sign-out; DeviceCache and GetDeviceModelImpl list them, CloudService answers their cloud state and the records of a day, MessageService their alarms; the device commands (DeviceCommand, FirmwaveChecker) reach each camera through it (danale/settings, danale/set), which answers from what the camera is set to. The Danale cloud is the stand-in server's (HTTP: danale/cameras, danale/device, danale/addDevice, danale/delDevice with the access token) at the system property homemate.danale.baseUrl, else homemate.http.baseUrl; without one, or when it refuses the token, no one is signed in.
package com.danale;

import com.danale.entity.DeviceInfoEntity;
import com.danale.sdk.platform.constant.device.OnlineType;
import com.danale.sdk.platform.constant.deviceinfo.AddedState;
import com.danale.sdk.platform.entity.cloud.CloudRecord;
import com.danale.sdk.platform.entity.v3.PushMsg;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.sdk.throwable.PlatformApiError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DanaleCloudStandIn {
    private static final Map<String, Device> CAMERAS = new LinkedHashMap<>();
    private static final Map<String, Boolean> CLOUD_OPENED = new LinkedHashMap<>();
    private static final Map<String, List<CloudRecord>> RECORDS = new LinkedHashMap<>();
    private static final Map<String, List<PushMsg>> ALARMS = new LinkedHashMap<>();
    /** The access token of the signed-in session, null while no one is signed in. */
    private static String accessToken;

    private DanaleCloudStandIn() {
    }

    /**
     * Signs in with a token and its secret and loads the account's cameras from the Danale cloud;
     * false (not signed in) when either is empty or the cloud does not answer with them. It calls
     * the cloud: not on the main thread.
     */
    public static boolean signIn(String token, String tokenSecret) {
        if (token == null || token.isEmpty() || tokenSecret == null || tokenSecret.isEmpty()) {
            return false;
        }
        try {
            loadCameras(call("cameras", token, null));
        } catch (IOException | JSONException | PlatformApiError e) {
            return false;
        }
        synchronized (DanaleCloudStandIn.class) {
            accessToken = token;
        }
        return true;
    }

    private static synchronized void loadCameras(JSONObject answer) throws JSONException {
        CAMERAS.clear();
        CLOUD_OPENED.clear();
        RECORDS.clear();
        ALARMS.clear();
        JSONArray cameras = answer.getJSONArray("cameras");
        for (int i = 0; i < cameras.length(); i++) {
            JSONObject camera = cameras.getJSONObject(i);
            String deviceId = camera.getString("deviceId");
            CAMERAS.put(deviceId, new Device(deviceId, camera.optString("name")));
            CLOUD_OPENED.put(deviceId, camera.optBoolean("cloudOpened"));
            List<CloudRecord> records = new ArrayList<>();
            JSONArray recordArray = camera.optJSONArray("records");
            for (int j = 0; recordArray != null && j < recordArray.length(); j++) {
                JSONObject record = recordArray.getJSONObject(j);
                records.add(new CloudRecord(record.getLong("startTime"), record.getLong("length")));
            }
            RECORDS.put(deviceId, records);
            List<PushMsg> alarms = new ArrayList<>();
            JSONArray alarmArray = camera.optJSONArray("alarms");
            for (int j = 0; alarmArray != null && j < alarmArray.length(); j++) {
                JSONObject alarm = alarmArray.getJSONObject(j);
                PushMsg msg = new PushMsg(alarm.getString("pushId"), deviceId, alarm.getLong("createTime"));
                msg.setRecordPath(alarm.optString("recordPath", null));
                alarms.add(msg);
            }
            ALARMS.put(deviceId, alarms);
        }
    }

    /** A camera's state for adding it (Danale cloud: danale/device); PlatformApiError when it has none. */
    public static DeviceInfoEntity getDeviceInfo(String deviceId) throws IOException, JSONException {
        JSONObject answer = call("device", signedInToken(), deviceId);
        DeviceInfoEntity info = new DeviceInfoEntity();
        info.setDeviceId(answer.getString("deviceId"));
        info.setModel(answer.optString("model"));
        info.setOwnerAccount(answer.optString("ownerAccount"));
        info.setOnlineType(answer.optBoolean("online") ? OnlineType.ONLINE : OnlineType.OFFLINE);
        info.setAddedState(AddedState.valueOf(answer.getString("addedState")));
        return info;
    }

    /** Adds the camera to the account (danale/addDevice), then lists the account's cameras again. */
    public static void addDevice(String deviceId) throws IOException, JSONException {
        String token = signedInToken();
        call("addDevice", token, deviceId);
        loadCameras(call("cameras", token, null));
    }

    /** Deletes the camera from the account (danale/delDevice), then lists the account's cameras again. */
    public static void delDevice(String deviceId) throws IOException, JSONException {
        String token = signedInToken();
        call("delDevice", token, deviceId);
        loadCameras(call("cameras", token, null));
    }

    /** What the camera is set to (danale/settings); PlatformApiError when not signed in or not the user's. */
    public static JSONObject getSettings(String deviceId) throws IOException, JSONException {
        return call("settings", signedInToken(), deviceId).getJSONObject("settings");
    }

    /** Sets one of the camera's settings (danale/set) and gives what it is set to then. */
    public static JSONObject set(String deviceId, String name, Object value) throws IOException, JSONException {
        return call("set", signedInToken(), deviceId, "&name=" + URLEncoder.encode(name, "UTF-8")
                + "&value=" + URLEncoder.encode(String.valueOf(value), "UTF-8")).getJSONObject("settings");
    }

    private static synchronized String signedInToken() {
        if (accessToken == null) {
            throw PlatformApiError.notSignedIn();
        }
        return accessToken;
    }

    /** A call to the Danale cloud; PlatformApiError for an answer whose errorCode is not 0. */
    private static JSONObject call(String name, String token, String deviceId) throws IOException, JSONException {
        return call(name, token, deviceId, "");
    }

    /** A call with more parameters (already encoded, each after an &). */
    private static JSONObject call(String name, String token, String deviceId, String more) throws IOException, JSONException {
        String base = System.getProperty("homemate.danale.baseUrl", System.getProperty("homemate.http.baseUrl"));
        if (base == null) {
            throw PlatformApiError.notSignedIn();
        }
        String query = "accessToken=" + URLEncoder.encode(token, "UTF-8")
                + (deviceId == null ? "" : "&deviceId=" + URLEncoder.encode(deviceId, "UTF-8")) + more;
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "danale/" + name + "?" + query).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject answer = new JSONObject(new String(out.toByteArray(), "UTF-8"));
            if (answer.optInt("errorCode", -1) != 0) {
                throw new PlatformApiError(answer.optInt("errorCode", -1), "Danale cloud: " + answer);
            }
            return answer;
        } finally {
            connection.disconnect();
        }
    }

    public static synchronized void signOut() {
        accessToken = null;
        CAMERAS.clear();
        CLOUD_OPENED.clear();
        RECORDS.clear();
        ALARMS.clear();
    }

    public static synchronized boolean isSignedIn() {
        return accessToken != null;
    }

    /** Signs out and forgets the cameras, as a new process starts. */
    public static synchronized void clear() {
        signOut();
    }

    public static synchronized Device getCamera(String deviceId) {
        return CAMERAS.get(deviceId);
    }

    public static synchronized List<Device> getCameras() {
        return new ArrayList<>(CAMERAS.values());
    }

    public static synchronized boolean isCloudOpened(String deviceId) {
        return Boolean.TRUE.equals(CLOUD_OPENED.get(deviceId));
    }

    /** The camera's alarms older than before, newest first, at most num. */
    public static synchronized List<PushMsg> getAlarms(String deviceId, long before, int num) {
        List<PushMsg> older = new ArrayList<>();
        for (PushMsg alarm : ALARMS.get(deviceId)) {
            if (alarm.getCreateTime() < before) {
                older.add(alarm);
            }
        }
        Collections.sort(older, new Comparator<PushMsg>() {
            @Override
            public int compare(PushMsg a, PushMsg b) {
                return Long.compare(b.getCreateTime(), a.getCreateTime());
            }
        });
        return older.size() > num ? new ArrayList<>(older.subList(0, num)) : older;
    }

    /** The camera's recordings that run within the day (24 h) from startTime, oldest first. */
    public static synchronized List<CloudRecord> getDayRecords(String deviceId, long startTime, int maxCount) {
        List<CloudRecord> day = new ArrayList<>();
        for (CloudRecord record : RECORDS.get(deviceId)) {
            if (record.getStartTime() + record.getLength() > startTime
                    && record.getStartTime() < startTime + 24 * 60 * 60 * 1000L) {
                day.add(new CloudRecord(record.getStartTime(), record.getLength()));
            }
        }
        Collections.sort(day, new Comparator<CloudRecord>() {
            @Override
            public int compare(CloudRecord a, CloudRecord b) {
                return Long.compare(a.getStartTime(), b.getStartTime());
            }
        });
        return day.size() > maxCount ? new ArrayList<>(day.subList(0, maxCount)) : day;
    }
}
