/*
 * Stand-in for the data that the vendor's cloud server keeps: accounts and the tables of each
 * family (family, floor, room, device, deviceStatus, userGatewayBind, scene, timing, ...), held in
 * memory, seeded from seed.json and changed by the add/modify/delete commands the app sends.
 * Rows are JSON objects under the column names that the app's beans and DAOs use. A family row
 * is the family as its creator sees it; each other member has a familyMember row (familyUserId,
 * familyId, userId, userType, nicknameInFamily), and sees the family through it (familyView).
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudData {

    /** Resource that holds the seed (one account and one home). */
    public static final String SEED_RESOURCE = "stubs/server/seed.json";
    /** Same file from the project root, for runs whose class path lacks the resources folder. */
    private static final String SEED_FILE = "stubs/server/src/main/resources/" + SEED_RESOURCE;

    /** The id column of each table the stand-in can add, modify and delete rows in. */
    private static final Map<String, String> ID_KEYS = new LinkedHashMap<String, String>();

    static {
        ID_KEYS.put("family", "familyId");
        ID_KEYS.put("familyMember", "familyUserId");
        ID_KEYS.put("floor", "floorId");
        ID_KEYS.put("room", "roomId");
        ID_KEYS.put("device", "deviceId");
        ID_KEYS.put("deviceStatus", "statusId");
        ID_KEYS.put("userGatewayBind", "bindId");
        ID_KEYS.put("scene", "sceneNo");
        ID_KEYS.put("timing", "timingId");
        ID_KEYS.put("security", "securityId");
        ID_KEYS.put("securityWarning", "secWarningId");
        ID_KEYS.put("warningMember", "warningMemberId");
        ID_KEYS.put("linkage", "linkageId");
        ID_KEYS.put("linkageCondition", "linkageConditionId");
        ID_KEYS.put("linkageOutput", "linkageOutputId");
        ID_KEYS.put("statusRecord", "messageId");
        ID_KEYS.put("authorizedUnlock", "authorizedUnlockId");
        ID_KEYS.put("doorUser", "doorUserId");
        ID_KEYS.put("doorUserBind", "bindId");
        ID_KEYS.put("messagePush", "pushId");
        ID_KEYS.put("gateway", "uid");
        ID_KEYS.put("sceneBind", "sceneBindId");
        ID_KEYS.put("security", "securityId");
        ID_KEYS.put("messageSecurity", "messageSecurityId");
        ID_KEYS.put("messageCommon", "messageCommonId");
        ID_KEYS.put("messageType", "typeId");
        ID_KEYS.put("deviceGroup", "groupId");
        ID_KEYS.put("groupMember", "groupMemberId");
        ID_KEYS.put("sensorDataLast", "sensorDataLastId");
        ID_KEYS.put("energyUploadDay", "energyUploadDayId");
        ID_KEYS.put("energyUploadWeek", "energyUploadWeekId");
        ID_KEYS.put("energyUploadMonth", "energyUploadMonthId");
        ID_KEYS.put("countdown", "countdownId");
        ID_KEYS.put("setting", "settingId");
        ID_KEYS.put("thirdAccount", "thirdAccountId");
        ID_KEYS.put("timingGroup", "timingGroupId");
        ID_KEYS.put("channelCollection", "channelCollectionId");
        ID_KEYS.put("remoteBind", "remoteBindId");
        ID_KEYS.put("sensorEvent", "sensorEventId");
        ID_KEYS.put("kkIr", "kkIrId");
        ID_KEYS.put("cameraInfo", "cameraInfoId");
        ID_KEYS.put("frequentlyMode", "frequentlyModeId");
    }

    /**
     * Tables the stand-in keeps for itself or hands out page by page (cmd 172), never in a table
     * load: the stored settings, the security messages and the sensors' readings (cmd 163), the
     * distribution boxes' readings (cmds 169, 170).
     */
    private static final List<String> OWN_TABLES = java.util.Arrays.asList("setting", "messageSecurity", "sensorReading",
            "distributionBoxReading");

    /** Request keys that describe the request itself and never become columns. */
    private static final String[] PROTOCOL_KEYS = {"cmd", "serial", "ver", "debugInfo", "lastUpdateTime", "status"};

    private final List<JSONObject> accounts = new ArrayList<JSONObject>();
    private final JSONObject gateway;
    private final JSONObject music;
    private final JSONObject ad;
    private final JSONObject parking;
    /** The newest hub firmware (softwareVersion) that a hub upgrades to (cmds 86, 208). */
    private final JSONObject hubFirmware;
    /** The newest firmware of a device's parts, a row per model and part (type, newVersion, upgradeTime; cmds 255, 275, 76). */
    private final JSONArray firmware;
    /** The ZigBee devices that join a searching hub (cmd 5). */
    private final JSONArray joinable;
    /** Wi-Fi devices set up through their AP and not bound yet (uid, model, deviceType, ssid). */
    private final List<JSONObject> unbound = new ArrayList<JSONObject>();
    /** MixPads not bound yet, each with the token its QR code carries (qrToken). */
    private final JSONArray mixpads;
    /** The voice skills (cmd 313), each with the users bound to it (users). */
    private final JSONArray skills;
    /** The Danale cloud's cameras (DanaleCloud), each with its owner, cloud records and alarms. */
    private final JSONArray danaleCameras;
    /** The userId behind each Danale access token the server handed out (cmd 148). */
    private final Map<String, String> danaleTokens = new LinkedHashMap<String, String>();
    /** The app info tables (navigation tabs, product types) by list name. */
    private final JSONObject appInfo;
    /** The system notices that queryNotice hands out, one per language ({id, language, content, expireTime}). */
    private final JSONArray notices;
    /** The device descriptions that getDeviceDesc hands out (deviceDescList, deviceLanguageList, qrCodeList). */
    private final JSONObject deviceDesc;
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
    /** isAuthorized of an object (a device) under "uid/authorityType/objId" (cmds 260 and 295). */
    private final Map<String, Integer> authorities = new LinkedHashMap<String, Integer>();
    /** The last verification code sent to each phone number or e-mail address. */
    private final Map<String, String> codes = new LinkedHashMap<String, String>();

    private CloudData(JSONObject seed) throws JSONException {
        JSONArray accountArray = seed.getJSONArray("accounts");
        for (int i = 0; i < accountArray.length(); i++) {
            accounts.add(stamp(accountArray.getJSONObject(i), true));
        }
        gateway = seed.optJSONObject("gateway") != null ? seed.getJSONObject("gateway") : new JSONObject();
        music = seed.optJSONObject("music") != null ? seed.getJSONObject("music") : new JSONObject();
        ad = seed.optJSONObject("ad") != null ? seed.getJSONObject("ad") : new JSONObject();
        parking = seed.optJSONObject("parking") != null ? seed.getJSONObject("parking") : new JSONObject();
        hubFirmware = seed.optJSONObject("hubFirmware") != null ? seed.getJSONObject("hubFirmware") : new JSONObject();
        firmware = seed.optJSONArray("firmware") != null ? seed.getJSONArray("firmware") : new JSONArray();
        joinable = seed.optJSONArray("joinable") != null ? seed.getJSONArray("joinable") : new JSONArray();
        mixpads = seed.optJSONArray("mixpads") != null ? seed.getJSONArray("mixpads") : new JSONArray();
        skills = seed.optJSONArray("skills") != null ? seed.getJSONArray("skills") : new JSONArray();
        danaleCameras = seed.optJSONObject("danale") != null ? seed.getJSONObject("danale").getJSONArray("cameras")
                : new JSONArray();
        appInfo = seed.optJSONObject("appInfo") != null ? seed.getJSONObject("appInfo") : new JSONObject();
        notices = seed.optJSONArray("notices") != null ? seed.getJSONArray("notices") : new JSONArray();
        deviceDesc = seed.optJSONObject("deviceDesc") != null ? seed.getJSONObject("deviceDesc") : new JSONObject();
        JSONObject seedTables = seed.getJSONObject("tables");
        Iterator<String> names = seedTables.keys();
        while (names.hasNext()) {
            String table = names.next();
            JSONArray rowArray = seedTables.getJSONArray(table);
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (int i = 0; i < rowArray.length(); i++) {
                JSONObject row = rowArray.getJSONObject(i);
                long made = row.optLong("createTimeSec");
                if ("gateway".equals(table) && !row.has("gatewayId")) {
                    // the app keeps a gateway row under its gatewayId, so that a later load replaces it
                    row.put("gatewayId", row.optString("uid"));
                }
                stamp(row, true);
                if ("countdown".equals(table) && !row.has("startTime")) {
                    // a seeded countdown counts down from when the stand-in started
                    row.put("startTime", row.optLong("updateTimeSec"));
                }
                if (made > 0) {
                    // a seed row that says when it was made keeps that time (a lock's users came after the lock)
                    row.put("createTimeSec", made);
                    row.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(made * 1000)));
                }
                rows.add(row);
            }
            tables.put(table, rows);
        }
    }

    /**
     * Reads the seed from the given file, else from the class path, else from the project
     * folder.
     */
    public static CloudData load(String path) throws IOException, JSONException {
        InputStream in = null;
        try {
            if (path != null && path.length() > 0) {
                in = new FileInputStream(path);
            } else {
                in = CloudData.class.getClassLoader().getResourceAsStream(SEED_RESOURCE);
                if (in == null && new File(SEED_FILE).exists()) {
                    in = new FileInputStream(SEED_FILE);
                }
            }
            if (in == null) {
                throw new IOException("No seed data: " + SEED_RESOURCE);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new CloudData(new JSONObject(new String(out.toByteArray(), "UTF-8")));
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    public JSONObject getGateway() {
        return gateway;
    }

    /** The seed's music data (packs, channels, panels) that MusicCloud serves. */
    public JSONObject getMusic() {
        return music;
    }

    /**
     * The launch advertisement that getAdvInfo hands out (image, url, showAdv, target, updateTime;
     * empty when the seed holds none); a test may change it.
     */
    public JSONObject getAd() {
        return ad;
    }

    public JSONObject getAppInfo() {
        return appInfo;
    }

    /** The system notices (the seed's; a test may add or remove some). */
    public JSONArray getNotices() {
        return notices;
    }

    public JSONObject getDeviceDesc() {
        return deviceDesc;
    }

    /**
     * The EP parking rows of the user (cmds 274 and 273): "communities" ({name, uuid}) or "cars"
     * ({plateNo}) of the seed's parking object whose userId is the user's.
     */
    public synchronized List<JSONObject> parking(String kind, String userId) throws JSONException {
        List<JSONObject> result = new ArrayList<JSONObject>();
        JSONArray rows = parking.optJSONArray(kind);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = copy(rows.getJSONObject(i));
            if (userId != null && userId.equals(row.optString("userId"))) {
                row.remove("userId");
                result.add(row);
            }
        }
        return result;
    }

    /** The hub (the seed's gateway or a MixPad) of the uid, or null. */
    public synchronized JSONObject findGateway(String uid) throws JSONException {
        if (uid.equals(gateway.optString("uid"))) {
            return copy(gateway);
        }
        for (int i = 0; i < mixpads.length(); i++) {
            if (uid.equals(mixpads.getJSONObject(i).optString("uid"))) {
                return copy(mixpads.getJSONObject(i));
            }
        }
        return null;
    }

    /** The MixPad whose QR code carries the token, or null. */
    public synchronized JSONObject findGatewayByToken(String token) throws JSONException {
        for (int i = 0; token.length() > 0 && i < mixpads.length(); i++) {
            if (token.equals(mixpads.getJSONObject(i).optString("qrToken"))) {
                return copy(mixpads.getJSONObject(i));
            }
        }
        return null;
    }

    /**
     * The voice skills (clientId, skillName, company, skillProfile, logoUrl, loginArgUrl,
     * deviceTypes), each with the user's flag: 0 when the user is bound to it, else 1.
     */
    public synchronized List<JSONObject> skills(String userId) throws JSONException {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = 0; i < skills.length(); i++) {
            JSONObject skill = copy(skills.getJSONObject(i));
            JSONArray users = (JSONArray) skill.remove("users");
            int flag = 1;
            for (int j = 0; users != null && j < users.length(); j++) {
                flag = userId.equals(users.optString(j)) ? 0 : flag;
            }
            result.add(skill.put("flag", flag));
        }
        return result;
    }

    /** The user is no longer bound to the skill. */
    public synchronized void unbindSkill(String clientId, String userId) throws JSONException {
        for (int i = 0; i < skills.length(); i++) {
            JSONArray users = skills.getJSONObject(i).optJSONArray("users");
            if (users == null || !clientId.equals(skills.getJSONObject(i).optString("clientId"))) {
                continue;
            }
            for (int j = users.length() - 1; j >= 0; j--) {
                if (userId.equals(users.optString(j))) {
                    users.remove(j);
                }
            }
        }
    }

    /** The Danale cloud's cameras, as held (a change to one stays). */
    public JSONArray getDanaleCameras() {
        return danaleCameras;
    }

    public synchronized void putDanaleToken(String accessToken, String userId) {
        danaleTokens.put(accessToken, userId);
    }

    /** The user a Danale access token was handed to, or null. */
    public synchronized String userOfDanaleToken(String accessToken) {
        return danaleTokens.get(accessToken);
    }

    /** Stores whether the object is authorized for the uid under the authority type (1 yes, 0 no). */
    public synchronized void authorize(String uid, int authorityType, String objId, int isAuthorized) {
        authorities.put(uid + "/" + authorityType + "/" + objId, isAuthorized);
    }

    /** Whether the object is authorized for the uid under the authority type; 0 until stored. */
    public synchronized int isAuthorized(String uid, int authorityType, String objId) {
        return isAuthorized(uid, authorityType, objId, 0);
    }

    /** Whether the object is authorized for the uid under the authority type; unset until stored. */
    public synchronized int isAuthorized(String uid, int authorityType, String objId, int unset) {
        Integer isAuthorized = authorities.get(uid + "/" + authorityType + "/" + objId);
        return isAuthorized != null ? isAuthorized : unset;
    }

    /** Keeps the verification code last sent to a phone number or e-mail address. */
    public synchronized void putCode(String contact, String code) {
        codes.put(contact.toLowerCase(), code);
    }

    /** The verification code last sent to a phone number or e-mail address, or null. */
    public synchronized String codeFor(String contact) {
        return contact == null ? null : codes.get(contact.toLowerCase());
    }

    /** Adds an account (a registration); returns it. */
    public synchronized JSONObject addAccount(JSONObject account) throws JSONException {
        accounts.add(stamp(account, true));
        return account;
    }

    /** Changes the given fields of an account; null when there is no such account. */
    public synchronized JSONObject updateAccount(String userId, JSONObject fields) throws JSONException {
        JSONObject account = findAccountById(userId);
        if (account != null) {
            Iterator<String> keys = fields.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                account.put(key, fields.get(key));
            }
            stamp(account, false);
        }
        return account;
    }

    /** The account with the given userId, or null. */
    public synchronized JSONObject findAccountById(String userId) {
        for (JSONObject account : accounts) {
            if (account.optString("userId").equals(userId)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The account whose user name, e-mail or phone is the given name, or null; a third-party
     * account (which has none of them) signs in under its userId.
     */
    public synchronized JSONObject findAccount(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        for (JSONObject account : accounts) {
            if (name.equalsIgnoreCase(account.optString("userName"))
                    || name.equalsIgnoreCase(account.optString("email"))
                    || name.equals(account.optString("phone")) || name.equals(account.optString("userId"))) {
                return account;
            }
        }
        return null;
    }

    public synchronized List<String> tableNames() {
        return new ArrayList<String>(tables.keySet());
    }

    /** The tables that table loads (cmds 147, 3) hand out. */
    public synchronized List<String> loadTableNames() {
        List<String> names = tableNames();
        names.removeAll(OWN_TABLES);
        return names;
    }

    public JSONObject getHubFirmware() {
        return hubFirmware;
    }

    /** The firmware rows of a model (copies), none for a model the seed gives no firmware. */
    public List<JSONObject> firmwareOf(String model) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < firmware.length(); i++) {
            if (firmware.optJSONObject(i).optString("model").equals(model)) {
                rows.add(copy(firmware.optJSONObject(i)));
            }
        }
        return rows;
    }

    /**
     * The ZigBee device that joins a search (a copy of the seed's joinable entry: deviceType,
     * deviceName, model): the first of the deviceType asked for, the first entry for -1; null when
     * the seed has none.
     */
    public synchronized JSONObject nextJoinable(int deviceType) {
        for (int i = 0; i < joinable.length(); i++) {
            JSONObject product = joinable.optJSONObject(i);
            if (deviceType < 0 || product.optInt("deviceType") == deviceType) {
                return copy(product);
            }
        }
        return null;
    }

    /** A Wi-Fi device that its AP set-up put on a network, until it is bound (cmds 66, 48). */
    public synchronized void addUnbound(JSONObject device) {
        for (int i = unbound.size() - 1; i >= 0; i--) {
            if (unbound.get(i).optString("uid").equals(device.optString("uid"))) {
                unbound.remove(i);
            }
        }
        unbound.add(copy(device));
    }

    public synchronized List<JSONObject> unboundDevices() {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject device : unbound) {
            result.add(copy(device));
        }
        return result;
    }

    /** The device of the uid is bound now. */
    public synchronized void bound(String uid) {
        for (int i = unbound.size() - 1; i >= 0; i--) {
            if (unbound.get(i).optString("uid").equals(uid)) {
                unbound.remove(i);
            }
        }
    }

    /**
     * Rows of a table for a family (rows without a familyId belong to every family), changed after
     * sinceSec (seconds; 0 asks for all live rows, deleted ones left out).
     */
    public synchronized List<JSONObject> rows(String table, String familyId, long sinceSec) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        List<JSONObject> rows = tables.get(table);
        if (rows == null) {
            return result;
        }
        for (JSONObject row : rows) {
            if (familyId != null && familyId.length() > 0 && row.has("familyId")
                    && !familyId.equals(row.optString("familyId"))) {
                continue;
            }
            if (sinceSec <= 0 ? row.optInt("delFlag") != 0 : row.optLong("updateTimeSec") <= sinceSec) {
                continue;
            }
            result.add(copy(row));
        }
        return result;
    }

    /** Families that the user created or is a member of, each as the user sees it (familyView). */
    public synchronized List<JSONObject> families(String userId) throws JSONException {
        List<JSONObject> result = new ArrayList<JSONObject>();
        List<JSONObject> rows = tables.get("family");
        if (rows != null) {
            for (JSONObject row : rows) {
                JSONObject view = row.optInt("delFlag") == 0 ? familyView(row, userId) : null;
                if (view != null && view.optInt("delFlag") == 0) {
                    result.add(view);
                }
            }
        }
        return result;
    }

    /**
     * A family row as the user sees it: the creator's row itself; for another member a copy with
     * the member's userId, userType (0 admin, 1 member), isAdmin and nicknameInFamily from the
     * member's familyMember row, deleted when that row is (the member left or was removed); null
     * when the user never was a member.
     */
    public synchronized JSONObject familyView(JSONObject family, String userId) throws JSONException {
        if (userId == null) {
            return null;
        }
        if (userId.equals(family.optString("creator"))) {
            return copy(family);
        }
        JSONObject member = null;
        List<JSONObject> members = tables.get("familyMember");
        for (int i = 0; members != null && i < members.size(); i++) {
            JSONObject row = members.get(i);
            if (userId.equals(row.optString("userId")) && family.optString("familyId").equals(row.optString("familyId"))
                    && (member == null || row.optInt("delFlag") == 0)) {
                member = row;
            }
        }
        if (member == null) {
            return null;
        }
        JSONObject view = copy(family);
        view.put("userId", userId);
        view.put("userType", member.optInt("userType"));
        view.put("isAdmin", member.optInt("userType") == 0 ? 1 : 0);
        view.put("nicknameInFamily", member.optString("nicknameInFamily"));
        view.put("delFlag", Math.max(family.optInt("delFlag"), member.optInt("delFlag")));
        view.put("updateTimeSec", Math.max(family.optLong("updateTimeSec"), member.optLong("updateTimeSec")));
        return view;
    }

    public synchronized JSONObject find(String table, String id) {
        JSONObject row = findRow(table, id);
        return row == null ? null : copy(row);
    }

    /** Adds a row made of the request's fields under a new id; returns a copy of it. */
    public synchronized JSONObject insert(String table, JSONObject fields) throws JSONException {
        JSONObject row = new JSONObject();
        copyFields(fields, row);
        String idKey = ID_KEYS.get(table);
        if (idKey != null && row.optString(idKey).length() == 0) {
            row.put(idKey, UUID.randomUUID().toString().replace("-", ""));
        }
        inheritFamily(row);
        stamp(row, true);
        List<JSONObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<JSONObject>();
            tables.put(table, rows);
        }
        rows.add(row);
        return copy(row);
    }

    /**
     * Changes the live row whose key columns hold the same values as the fields (tables whose rows
     * the app names by several columns: doorUserBind by extAddr and authorizedId, deviceSetting by
     * deviceId and paramId), else adds the fields as a new row; returns a copy of it.
     */
    public synchronized JSONObject upsert(String table, JSONObject fields, String... keys) throws JSONException {
        List<JSONObject> rows = tables.get(table);
        for (int i = 0; rows != null && i < rows.size(); i++) {
            JSONObject row = rows.get(i);
            boolean same = row.optInt("delFlag") == 0;
            for (String key : keys) {
                same &= row.optString(key).equals(fields.optString(key));
            }
            if (same) {
                copyFields(fields, row);
                stamp(row, false);
                return copy(row);
            }
        }
        return insert(table, fields);
    }

    /** Changes the given fields of a row; null when there is no such row. */
    public synchronized JSONObject update(String table, String id, JSONObject fields) throws JSONException {
        JSONObject row = findRow(table, id);
        if (row == null) {
            return null;
        }
        copyFields(fields, row);
        stamp(row, false);
        return copy(row);
    }

    /** Marks a row deleted (kept with delFlag 1 so incremental loads report it); null when absent. */
    public synchronized JSONObject delete(String table, String id) throws JSONException {
        JSONObject row = findRow(table, id);
        if (row == null) {
            return null;
        }
        row.put("delFlag", 1);
        stamp(row, false);
        return copy(row);
    }

    /** Undoes delete: the last deleted row of the id is live again; null when there is none. */
    public synchronized JSONObject restore(String table, String id) throws JSONException {
        String idKey = ID_KEYS.get(table);
        List<JSONObject> rows = tables.get(table);
        for (int i = rows == null || idKey == null ? -1 : rows.size() - 1; i >= 0; i--) {
            JSONObject row = rows.get(i);
            if (row.optString(idKey).equals(id) && row.optInt("delFlag") != 0) {
                row.put("delFlag", 0);
                stamp(row, false);
                return copy(row);
            }
        }
        return null;
    }

    public static String idKey(String table) {
        return ID_KEYS.get(table);
    }

    private JSONObject findRow(String table, String id) {
        String idKey = ID_KEYS.get(table);
        List<JSONObject> rows = tables.get(table);
        if (idKey == null || rows == null || id == null) {
            return null;
        }
        for (JSONObject row : rows) {
            if (id.equals(row.optString(idKey)) && row.optInt("delFlag") == 0) {
                return row;
            }
        }
        return null;
    }

    /** A room added with only its floor takes the floor's family. */
    private void inheritFamily(JSONObject row) throws JSONException {
        if (!row.has("familyId") && row.has("floorId")) {
            JSONObject floor = findRow("floor", row.optString("floorId"));
            if (floor != null && floor.has("familyId")) {
                row.put("familyId", floor.getString("familyId"));
            }
        }
    }

    private static void copyFields(JSONObject from, JSONObject to) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            boolean protocol = false;
            for (String p : PROTOCOL_KEYS) {
                protocol |= p.equals(key);
            }
            if (!protocol) {
                to.put(key, from.get(key));
            }
        }
    }

    private static JSONObject stamp(JSONObject row, boolean created) throws JSONException {
        long now = System.currentTimeMillis();
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now));
        if (created) {
            row.put("createTime", text);
            row.put("createTimeSec", now / 1000);
            if (!row.has("delFlag")) {
                row.put("delFlag", 0);
            }
        }
        row.put("updateTime", text);
        row.put("updateTimeSec", now / 1000);
        return row;
    }

    private static JSONObject copy(JSONObject row) {
        try {
            return new JSONObject(row.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
