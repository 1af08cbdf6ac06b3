// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the Danale cloud account that the SDK's caches and services read here, in memory. A sign-in with an access token and its secret (as the app's cloud server hands them out, cmd 148) signs it in until the sign-out; GetDeviceModelImpl lists its cameras only while signed in. It holds no camera until a caller (a test or a run's set-up) adds one: then DeviceCache lists it, CloudService answers its cloud state and the cloud records of a day, and MessageService its alarm messages.
package com.danale;

import com.danale.sdk.platform.entity.cloud.CloudRecord;
import com.danale.sdk.platform.entity.v3.PushMsg;
import com.danale.sdk.platform.entity.device.Device;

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

    /** An online IPC camera of the account, with or without the cloud recording service. */
    public static synchronized void addCamera(String deviceId, String name, boolean cloudOpened) {
        CAMERAS.put(deviceId, new Device(deviceId, name));
        CLOUD_OPENED.put(deviceId, cloudOpened);
        RECORDS.put(deviceId, new ArrayList<CloudRecord>());
        ALARMS.put(deviceId, new ArrayList<PushMsg>());
    }

    /** A cloud (plan) recording of the camera, in milliseconds. */
    public static synchronized void addCloudRecord(String deviceId, long startTime, long length) {
        RECORDS.get(deviceId).add(new CloudRecord(startTime, length));
    }

    /** A motion alarm of the camera at createTime (ms). */
    public static synchronized void addAlarm(String deviceId, String pushId, long createTime) {
        ALARMS.get(deviceId).add(new PushMsg(pushId, deviceId, createTime));
    }

    /** Signs in with a token and its secret; false (not signed in) when either is empty. */
    public static synchronized boolean signIn(String token, String tokenSecret) {
        if (token == null || token.isEmpty() || tokenSecret == null || tokenSecret.isEmpty()) {
            return false;
        }
        accessToken = token;
        return true;
    }

    public static synchronized void signOut() {
        accessToken = null;
    }

    public static synchronized boolean isSignedIn() {
        return accessToken != null;
    }

    public static synchronized void clear() {
        accessToken = null;
        ALARMS.clear();
        CAMERAS.clear();
        CLOUD_OPENED.clear();
        RECORDS.clear();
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
