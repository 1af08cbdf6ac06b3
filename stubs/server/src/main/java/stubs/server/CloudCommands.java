/*
 * Stand-in for the command handling of the vendor's cloud server (and of a hub on the LAN): takes
 * the JSON commands the app's ServerRequestBuilder writes (cmd, serial, ...) and answers them with
 * the fields the app's ServerResponseHandler and request classes read (cmd, serial, status, ...),
 * from and into the rows CloudData holds.
 * Status codes used: 0 success, 1 a command the stand-in does not handle (its number is logged),
 * 2 not logged in, 12 wrong user name or password, 26 no such data. Device reports (cmd 42, 37)
 * go to the sessions of the device's family through the Reports each transport registers.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudCommands {

    private static final int OK = 0;
    private static final int FAIL = 1;
    private static final int NOT_LOGGED_IN = 2;
    private static final int WRONG_PASSWORD = 12;
    private static final int NO_DATA = 26;

    /** Bytes of row JSON per page of a load reply; keeps each frame under its 64 KiB length field. */
    private static final int PAGE_BYTES = 16000;

    /** cmd -> {table, "add" | "modify" | "delete"} for the commands that change one row. */
    private static final Map<Integer, String[]> ROW_COMMANDS = new LinkedHashMap<Integer, String[]>();

    static {
        ROW_COMMANDS.put(7, new String[]{"floor", "add"});
        ROW_COMMANDS.put(9, new String[]{"floor", "modify"});
        ROW_COMMANDS.put(12, new String[]{"floor", "delete"});
        ROW_COMMANDS.put(8, new String[]{"room", "add"});
        ROW_COMMANDS.put(10, new String[]{"room", "modify"});
        ROW_COMMANDS.put(13, new String[]{"room", "delete"});
        ROW_COMMANDS.put(14, new String[]{"device", "modify"});
        ROW_COMMANDS.put(16, new String[]{"device", "modify"});
        ROW_COMMANDS.put(73, new String[]{"device", "modify"});
        ROW_COMMANDS.put(18, new String[]{"device", "delete"});
        ROW_COMMANDS.put(19, new String[]{"scene", "add"});
        ROW_COMMANDS.put(20, new String[]{"scene", "modify"});
        ROW_COMMANDS.put(21, new String[]{"scene", "delete"});
        ROW_COMMANDS.put(191, new String[]{"scene", "add"});
        ROW_COMMANDS.put(192, new String[]{"scene", "modify"});
        ROW_COMMANDS.put(193, new String[]{"scene", "delete"});
        ROW_COMMANDS.put(55, new String[]{"timing", "add"});
        ROW_COMMANDS.put(210, new String[]{"timing", "add"});
        ROW_COMMANDS.put(59, new String[]{"timing", "modify"});
        ROW_COMMANDS.put(211, new String[]{"timing", "modify"});
        ROW_COMMANDS.put(57, new String[]{"timing", "delete"});
        ROW_COMMANDS.put(212, new String[]{"timing", "delete"});
        ROW_COMMANDS.put(58, new String[]{"timing", "modify"});
        ROW_COMMANDS.put(213, new String[]{"timing", "modify"});
        ROW_COMMANDS.put(109, new String[]{"countdown", "add"});
        ROW_COMMANDS.put(110, new String[]{"countdown", "modify"});
        ROW_COMMANDS.put(111, new String[]{"countdown", "delete"});
        ROW_COMMANDS.put(112, new String[]{"countdown", "modify"});
        ROW_COMMANDS.put(133, new String[]{"timingGroup", "add"});
        ROW_COMMANDS.put(134, new String[]{"timingGroup", "modify"});
        ROW_COMMANDS.put(135, new String[]{"timingGroup", "delete"});
        ROW_COMMANDS.put(136, new String[]{"timingGroup", "modify"});
        ROW_COMMANDS.put(139, new String[]{"channelCollection", "add"});
        ROW_COMMANDS.put(140, new String[]{"channelCollection", "delete"});
        ROW_COMMANDS.put(219, new String[]{"remoteBind", "add"});
        ROW_COMMANDS.put(220, new String[]{"remoteBind", "modify"});
        ROW_COMMANDS.put(221, new String[]{"remoteBind", "delete"});
    }

    private final CloudData data;
    /** The address the devices stand in on (a MixPad's song upload service names it). */
    private final String host;
    /** Control, scenes, rooms, messages, security, hubs and Wi-Fi devices. */
    private final DeviceCommands devices;
    /** The transports that carry reports to the sessions of a family. */
    private final List<Reports> transports = new CopyOnWriteArrayList<Reports>();
    /** Reports made while a request is handled, sent after its reply (same thread). */
    private final ThreadLocal<List<Object[]>> pending = new ThreadLocal<List<Object[]>>();
    /** The account, register, password, family and member commands. */
    private final FamilyCommands families;
    /** The MixPad's music player (cmd 289 types 1, 2 and 13). */
    private final MixPadMusic mixPadMusic;

    /**
     * Where a device's report or push goes: the sessions of the family (all sessions for null);
     * returns how many sessions got it (0 while it waits for the reply of the command that made it).
     */
    public interface Reports {
        int report(String familyId, JSONObject report);
    }

    public CloudCommands(CloudData data, String host) {
        this.data = data;
        this.host = host;
        this.families = new FamilyCommands(data);
        Reports reports = new Reports() {
            @Override
            public int report(String familyId, JSONObject report) {
                List<Object[]> queued = pending.get();
                int sent = 0;
                if (queued != null) {
                    queued.add(new Object[]{familyId, report});
                } else {
                    for (Reports transport : transports) {
                        sent += transport.report(familyId, report);
                    }
                }
                return sent;
            }
        };
        this.devices = new DeviceCommands(data, reports);
        this.mixPadMusic = new MixPadMusic(data, reports);
    }

    /** The MixPad's music player and song upload service. */
    public MixPadMusic getMixPadMusic() {
        return mixPadMusic;
    }

    public void addReports(Reports transport) {
        transports.add(transport);
    }

    /** Whether a session receives the reports of a family: its account is a member of it. */
    public boolean receives(WireTransport.Session session, String familyId) throws JSONException {
        if (session.userId == null) {
            return false;
        }
        if (familyId == null || familyId.equals(session.familyId)) {
            return true;
        }
        for (JSONObject family : data.families(session.userId)) {
            if (familyId.equals(family.optString("familyId"))) {
                return true;
            }
        }
        return false;
    }

    /** Reply to the key request (cmd 0): the key of the new session. */
    public JSONObject keyReply(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject reply = reply(request, OK);
        reply.put("key", session.key);
        return reply;
    }

    /** Reply to any other command; null when the command gets no reply. */
    public JSONObject handle(JSONObject request, WireTransport.Session session) throws Exception {
        int cmd = request.optInt("cmd", -1);
        if (cmd == 2) {
            return login(request, session);
        }
        if (cmd == 32) {
            // heartbeat
            return reply(request, OK);
        }
        if (families.handles(cmd, session)) {
            return families.handle(request, session);
        }
        if (session.userId == null) {
            return reply(request, NOT_LOGGED_IN);
        }
        switch (cmd) {
            case 263:
                return gatewayList(request, session);
            case 147:
                return familyData(request, session);
            case 4:
                return tableData(request, session);
            case 3:
                return tableStatistics(request, session);
            case 164:
                return addLinkage(request, session);
            case 165:
            case 166:
            case 167:
                return changeLinkage(request, cmd);
            case 289:
                return mixPadMusic(request);
            case 130:
                return statusRecords(request);
            case 105:
            case 246:
                return authorizeUnlock(request, session, cmd);
            case 185:
                return deviceSettings(request);
            case 242:
            case 243:
            case 244:
                return doorUserBind(request);
            case 251:
                return uploadLockUsers(request);
            case 294:
                return doorUserList(request);
            case 131:
                return securityWarning(request, session);
            case 148:
                return danaleToken(request, session);
            case 274:
                return parkingList(request, session, "communities", "communityList");
            case 273:
                return parkingList(request, session, "cars", "carList");
            case 17:
            case 115:
                return addRemote(request, session);
            case 72:
                return deleteUid(request);
            case 48:
                if ("14".equals(request.optString("deviceType"))) {
                    return bindCamera(request, session);
                }
                return bindLock(request, session);
            case 248:
                return lockFamily(request);
            case 233:
                return bindList(request);
            case 257:
                return bindLockKey(request, session);
            case 254:
                return firmwareVersions(request);
            case 97:
                return messagePush(request, session);
            case 11:
                return homeName(request);
            case 260:
                return setAuthority(request);
            case 295:
                return queryAuthority(request, session);
            case 149:
            case 150:
                return alarmLevel(request);
            case 128:
                return devicePower(request);
            case 63:
                return addIrKey(request, session);
            case 64:
                return renameIrKey(request);
            case 25:
                return startLearning(request);
            case 26:
                return reply(request, data.find("device", request.optString("deviceId")) != null ? OK : NO_DATA);
            case 310:
                return addGroup(request, session);
            case 311:
                return setGroup(request);
            case 312:
                return deleteGroup(request);
            case 265:
                return gatewayOfToken(request, session);
            case 215:
                return bindGateway(request, session);
            default:
                break;
        }
        if (cmd == 18 && request.optString("deviceId").length() == 0 && request.optString("uid").length() > 0) {
            return deleteUid(request);
        }
        if ((cmd == 58 || cmd == 213) && familyTimer(request) != (cmd == 213)) {
            // 58 switches a device's timer, 213 a scene, security or mode timer of the family
            return reply(request, NO_DATA);
        }
        String[] rowCommand = ROW_COMMANDS.get(cmd);
        if (rowCommand != null) {
            return changeRow(request, session, rowCommand[0], rowCommand[1]);
        }
        if (devices.handles(cmd)) {
            return devices.handle(request, session);
        }
        if (request.has("status")) {
            // the app's acknowledgement of a report (status and serial of it): no reply
            return null;
        }
        System.out.println("[server] unhandled cmd " + cmd + ": answered " + FAIL);
        return reply(request, FAIL);
    }

    private JSONObject login(JSONObject request, WireTransport.Session session) throws Exception {
        JSONObject account = data.findAccount(request.optString("userName"));
        String password = request.optString("password");
        if (account == null || !passwordOf(account).equalsIgnoreCase(password)) {
            return reply(request, WRONG_PASSWORD);
        }
        String userId = account.getString("userId");
        List<JSONObject> families = data.families(userId);
        String familyId = request.optString("familyId");
        if (familyId.length() == 0 && !families.isEmpty()) {
            familyId = families.get(0).optString("familyId");
        }
        session.userId = userId;
        session.familyId = familyId;
        JSONObject reply = reply(request, OK);
        reply.put("userId", userId);
        reply.put("familyId", familyId);
        reply.put("familyList", new JSONArray(families));
        return reply;
    }

    private JSONObject gatewayList(JSONObject request, WireTransport.Session session) throws JSONException {
        String familyId = familyOf(request, session);
        JSONObject reply = reply(request, OK);
        reply.put("familyId", familyId);
        reply.put("gatewayList", new JSONArray(data.rows("userGatewayBind", familyId, 0)));
        return reply;
    }

    /** Sends the reports that the last command of this thread made, after its replies (see replies). */
    public void flushReports() {
        List<Object[]> reports = pending.get();
        pending.remove();
        for (int i = 0; reports != null && i < reports.size(); i++) {
            for (Reports transport : transports) {
                transport.report((String) reports.get(i)[0], (JSONObject) reports.get(i)[1]);
            }
        }
    }

    /**
     * Every reply to a command, in order: cmd 147 asked for page 0 is answered with all its pages
     * (numbered from 1, as the app's LoadTableState counts them), one frame each; any other command
     * with the one reply of handle (none when that is null), lock users uploaded (cmds 251, 294) with
     * the data-update push of their table after it, and a key learned (cmd 25) with the hub's report
     * of the code it heard (learnedReport).
     */
    public List<JSONObject> replies(JSONObject request, WireTransport.Session session) throws Exception {
        List<JSONObject> replies = new ArrayList<JSONObject>();
        if (request.optInt("cmd", -1) == 147 && session.userId != null && request.optInt("pageIndex") == 0) {
            JSONObject first = familyData(request, session, 1);
            replies.add(first);
            for (int page = 2; page <= first.optInt("tPage"); page++) {
                replies.add(familyData(request, session, page));
            }
            return replies;
        }
        // reports made now wait for flushReports, so that they follow the reply
        pending.set(new ArrayList<Object[]>());
        JSONObject reply = handle(request, session);
        if (reply != null) {
            replies.add(reply);
        }
        if (request.optInt("cmd", -1) == 25 && reply != null && reply.optInt("status") == OK) {
            replies.add(learnedReport(request));
        }
        if (reply != null && reply.optInt("status") == OK && (request.optInt("cmd") == 251
                && request.optJSONArray("allList") != null || request.optInt("cmd") == 294)) {
            // Lock users uploaded: the data-update push (cmd 113) that has the app load the table.
            JSONObject push = new JSONObject();
            push.put("cmd", 113);
            push.put("serial", request.optLong("serial"));
            push.put("familyId", familyOf(request, session));
            push.put("tableName", "doorUserBind");
            push.put("lastUpdateTime", System.currentTimeMillis() / 1000);
            replies.add(push);
        }
        return replies;
    }

    private JSONObject familyData(JSONObject request, WireTransport.Session session) throws JSONException {
        return familyData(request, session, request.optInt("pageIndex"));
    }

    /**
     * cmd 147: every table of the family, page by page (pages 1..tPage), each table under its own
     * name; the family table is the user's families (FamilyCommands.familyRows), the account
     * table the user's account, and the thirdAccount table the user's third-party accounts.
     */
    private JSONObject familyData(JSONObject request, WireTransport.Session session, int pageIndex) throws JSONException {
        String familyId = familyOf(request, session);
        long since = seconds(request.optLong("lastUpdateTime"));
        List<Object[]> rows = new ArrayList<Object[]>();
        JSONObject account = families.accountRow(session.userId, since);
        if (account != null) {
            rows.add(new Object[]{"account", account});
        }
        for (String table : data.loadTableNames()) {
            // the family table is the user's whole family list: the app replaces its own with it
            for (JSONObject row : "family".equals(table) ? families.familyRows(session.userId, since) : data.rows(table, familyId, since)) {
                // a third-party account is the user's own, in every family
                if (!"thirdAccount".equals(table) || row.optString("userId").equals(session.userId)) {
                    rows.add(new Object[]{table, row});
                }
            }
        }
        List<Map<String, JSONArray>> pages = paginate(rows);
        JSONObject reply = reply(request, OK);
        reply.put("userId", session.userId);
        reply.put("familyId", familyId);
        reply.put("tPage", pages.size());
        reply.put("pageIndex", pageIndex);
        JSONArray tableNames = new JSONArray();
        if (pageIndex >= 1 && pageIndex <= pages.size()) {
            for (Map.Entry<String, JSONArray> table : pages.get(pageIndex - 1).entrySet()) {
                tableNames.put(table.getKey());
                reply.put(table.getKey(), table.getValue());
            }
        }
        reply.put("tableNameList", tableNames);
        return reply;
    }

    /** cmd 4: one table, page by page (pages 1..tPage, as the app counts them; page 0 is page 1), under allList. */
    private JSONObject tableData(JSONObject request, WireTransport.Session session) throws JSONException {
        String tableName = request.optString("tableName");
        long since = seconds(request.optLong("lastUpdateTime"));
        List<Object[]> rows = new ArrayList<Object[]>();
        for (JSONObject row : data.rows(tableName, familyOf(request, session), since)) {
            rows.add(new Object[]{tableName, row});
        }
        List<Map<String, JSONArray>> pages = paginate(rows);
        int pageIndex = Math.max(1, request.optInt("pageIndex"));
        JSONObject reply = reply(request, OK);
        reply.put("tableName", tableName);
        reply.put("pageIndex", pageIndex);
        reply.put("tPage", pages.size());
        JSONArray list = pageIndex <= pages.size() ? pages.get(pageIndex - 1).get(tableName) : null;
        reply.put("allList", list != null ? list : new JSONArray());
        return reply;
    }

    /** cmd 3: per table, how many rows and pages there are to load. */
    private JSONObject tableStatistics(JSONObject request, WireTransport.Session session) throws JSONException {
        String familyId = familyOf(request, session);
        long since = seconds(request.optLong("lastUpdateTime"));
        JSONObject reply = reply(request, OK);
        for (String table : data.loadTableNames()) {
            List<Object[]> rows = new ArrayList<Object[]>();
            for (JSONObject row : data.rows(table, familyId, since)) {
                rows.add(new Object[]{table, row});
            }
            if (!rows.isEmpty()) {
                JSONObject statistics = new JSONObject();
                statistics.put("allNum", rows.size());
                statistics.put("allPageNum", paginate(rows).size());
                reply.put(table, statistics);
            }
        }
        return reply;
    }

    /** Whether the timer named is one of the family's: a scene, security or mode timer (timingType 3, 4, 6). */
    private boolean familyTimer(JSONObject request) {
        JSONObject timing = data.find("timing", request.optString("timingId"));
        int type = timing == null ? 0 : timing.optInt("timingType");
        return type == 3 || type == 4 || type == 6;
    }

    private JSONObject changeRow(JSONObject request, WireTransport.Session session, String table, String op)
            throws JSONException {
        String idKey = CloudData.idKey(table);
        JSONObject row;
        if ("add".equals(op)) {
            JSONObject fields = new JSONObject(request.toString());
            if (!fields.has("userId")) {
                fields.put("userId", session.userId);
            }
            if (!fields.has("familyId") && !fields.has("floorId") && session.familyId != null) {
                fields.put("familyId", session.familyId);
            }
            if ("scene".equals(table) && !fields.has("onOffFlag")) {
                // a scene the user adds is a custom one: 0 and 1 mark the family's all-off and all-on scenes
                fields.put("onOffFlag", 2);
            }
            if ("scene".equals(table) && !fields.has("sceneId")) {
                // the number a scene is run by (a linkage's or a key's scene action carries it as value1)
                int sceneId = 0;
                for (JSONObject scene : data.rows("scene", null, 0)) {
                    sceneId = Math.max(sceneId, scene.optInt("sceneId"));
                }
                fields.put("sceneId", sceneId + 1);
            }
            if ("timing".equals(table) && !fields.has("isPause")) {
                // a new timer is on (isPause 1 runs, 0 paused), as the app's switch reads it
                fields.put("isPause", 1);
            }
            row = data.insert(table, fields);
        } else if ("modify".equals(op)) {
            JSONObject fields = request;
            if (request.optInt("cmd") == 112 && request.optInt("isPause") == 1) {
                // a countdown switched on (cmd 112) counts down again from now, as the app takes the reply's updateTimeSec
                fields = new JSONObject(request.toString()).put("startTime", System.currentTimeMillis() / 1000);
            }
            row = data.update(table, request.optString(idKey), fields);
        } else {
            row = data.delete(table, request.optString(idKey));
        }
        if (row == null) {
            return reply(request, NO_DATA);
        }
        JSONObject reply = reply(request, OK);
        if ("delete".equals(op)) {
            reply.put(idKey, row.optString(idKey));
        } else {
            // The row's columns at the top level (as the floor/room/timer/scene parsers read
            // them) and once more under the table's name (as the family scene replies carry it).
            Iterator<String> keys = row.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!reply.has(key)) {
                    reply.put(key, row.get(key));
                }
            }
            reply.put(table, row);
        }
        return reply;
    }

    /**
     * cmd 164: the linkage under a new linkageId, stored with its conditions and outputs; the reply
     * carries it under "linkage" and its rows under linkageConditionList / linkageOutputList (as
     * ServerResponseHandler.postAddLinkage reads them).
     */
    private JSONObject addLinkage(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject fields = new JSONObject(request.toString());
        JSONArray conditions = fields.optJSONArray("linkageConditionList");
        JSONArray outputs = fields.optJSONArray("linkageOutputList");
        fields.remove("linkageConditionList");
        fields.remove("linkageOutputList");
        fields.remove("linkageId");
        if (!fields.has("userId")) {
            fields.put("userId", session.userId);
        }
        if (!fields.has("familyId") && session.familyId != null) {
            fields.put("familyId", session.familyId);
        }
        JSONObject linkage = data.insert("linkage", fields);
        String linkageId = linkage.getString("linkageId");
        JSONObject reply = reply(request, OK);
        reply.put("linkage", linkage);
        reply.put("linkageConditionList", insertLinkageRows("linkageCondition", linkageId, conditions));
        reply.put("linkageOutputList", insertLinkageRows("linkageOutput", linkageId, outputs));
        return reply;
    }

    private JSONArray insertLinkageRows(String table, String linkageId, JSONArray rows) throws JSONException {
        JSONArray added = new JSONArray();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject fields = new JSONObject(rows.getJSONObject(i).toString());
            fields.remove(CloudData.idKey(table));
            fields.put("linkageId", linkageId);
            added.put(data.insert(table, fields));
        }
        return added;
    }

    /**
     * cmd 165 set, 166 delete, 167 pause/activate: changes the stored linkage when the stand-in
     * holds it and echoes the request's linkageId (what ServerResponseHandler and
     * ActivateLinkageRequest / DeleteLinkageRequest read). A linkage the app holds alone is
     * answered the same way. cmd 165 also applies the condition and output change lists (see
     * changeLinkageRows).
     */
    private JSONObject changeLinkage(JSONObject request, int cmd) throws JSONException {
        String linkageId = request.optString("linkageId");
        if (cmd == 166) {
            data.delete("linkage", linkageId);
        } else if (cmd == 167) {
            data.update("linkage", linkageId, new JSONObject().put("isPause", request.optInt("isPause")));
        } else {
            JSONObject fields = new JSONObject();
            for (String key : new String[]{"linkageName", "conditionRelation", "type", "mode"}) {
                if (request.has(key)) {
                    fields.put(key, request.get(key));
                }
            }
            data.update("linkage", linkageId, fields);
        }
        JSONObject reply = reply(request, OK);
        reply.put("linkageId", linkageId);
        if (cmd == 165) {
            changeLinkageRows(request, reply, "linkageCondition", linkageId);
            changeLinkageRows(request, reply, "linkageOutput", linkageId);
            JSONObject linkage = data.find("linkage", linkageId);
            for (String key : new String[]{"linkageName", "conditionRelation", "type"}) {
                if (request.has(key)) {
                    reply.put(key, request.get(key));
                } else if (linkage != null && linkage.has(key)) {
                    reply.put(key, linkage.get(key));
                }
            }
        }
        return reply;
    }

    /**
     * The change lists of cmd 165 for one table (linkageCondition or linkageOutput):
     * &lt;table&gt;AddList rows are stored under new ids, &lt;table&gt;ModifyList rows change the stored
     * rows, &lt;table&gt;DeleteList ids are deleted. The reply carries the added and changed rows under
     * the same keys and, per deleted id, {"linkageId": id, "result": 0} under the delete key (as
     * ServerResponseHandler reads them). As for the linkage itself, rows the app holds alone are
     * taken as they are: a modified one is stored under its id, a deleted one is reported deleted.
     */
    private void changeLinkageRows(JSONObject request, JSONObject reply, String table, String linkageId)
            throws JSONException {
        String idKey = CloudData.idKey(table);
        JSONArray added = request.optJSONArray(table + "AddList");
        if (added != null) {
            reply.put(table + "AddList", insertLinkageRows(table, linkageId, added));
        }
        JSONArray modified = request.optJSONArray(table + "ModifyList");
        if (modified != null) {
            JSONArray rows = new JSONArray();
            for (int i = 0; i < modified.length(); i++) {
                JSONObject fields = new JSONObject(modified.getJSONObject(i).toString());
                JSONObject row = data.update(table, fields.optString(idKey), fields);
                if (row == null) {
                    fields.put("linkageId", linkageId);
                    row = data.insert(table, fields);
                }
                rows.put(row);
            }
            reply.put(table + "ModifyList", rows);
        }
        JSONArray deleted = request.optJSONArray(table + "DeleteList");
        if (deleted != null) {
            JSONArray ids = new JSONArray();
            for (int i = 0; i < deleted.length(); i++) {
                String id = deleted.getJSONObject(i).optString(idKey);
                data.delete(table, id);
                ids.put(new JSONObject().put("linkageId", id).put("result", OK));
            }
            reply.put(table + "DeleteList", ids);
        }
    }

    /**
     * cmd 18 without a deviceId (DeleteDeviceRequest.deleteDevice(uid, ...)) and cmd 72 (unbind,
     * DeviceUnbindRequest): everything under the uid leaves the account, as the app removes it
     * locally: its devices, their statuses, its binding and its lock users (doorUserBind rows of
     * the uid or of that extAddr). Answered as done whether the stand-in held them or not, as for
     * linkages.
     */
    private JSONObject deleteUid(JSONObject request) throws JSONException {
        String uid = request.optString("uid");
        for (String table : new String[]{"device", "deviceStatus", "userGatewayBind", "doorUserBind"}) {
            for (JSONObject row : data.rows(table, null, 0)) {
                if (uid.length() > 0 && (uid.equals(row.optString("uid"))
                        || "doorUserBind".equals(table) && uid.equals(row.optString("extAddr")))) {
                    data.delete(table, row.optString(CloudData.idKey(table)));
                }
            }
        }
        return reply(request, OK);
    }

    /**
     * cmd 48 for a Bluetooth lock (DeviceBindRequest.bindBleDevice: deviceType "107", payload
     * blueExtAddr, modelId, nwkStatus, isPreset): the lock joins the request's family under its uid
     * (the ZigBee MAC it reported): a device row (extAddr the uid, the payload's blueExtAddr, isPreset and
     * modelId as model, in the family's default room), its status (online) and the user's binding of the uid, all sent back as
     * ServerResponseHandler.postDeviceBind reads them. A camera (deviceType "14") is bindCamera's;
     * other binds are DeviceCommands' (a Wi-Fi device, a hub).
     */
    private JSONObject bindLock(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject payload = request.optJSONObject("payload");
        if (!"107".equals(request.optString("deviceType")) || payload == null) {
            return devices.handle(request, session);
        }
        String uid = request.optString("uid");
        String familyId = familyOf(request, session);
        JSONObject device = new JSONObject();
        device.put("uid", uid);
        device.put("extAddr", uid);
        device.put("endpoint", 1);
        device.put("deviceType", 107);
        device.put("model", payload.optString("modelId"));
        device.put("blueExtAddr", payload.optString("blueExtAddr"));
        device.put("isPreset", payload.optInt("isPreset"));
        device.put("deviceName", "Door lock");
        // In the family's default room (roomType -1) until the user moves it.
        String roomId = "";
        for (JSONObject room : data.rows("room", familyId, 0)) {
            if (room.optInt("roomType") == -1) {
                roomId = room.optString("roomId");
            }
        }
        device.put("roomId", roomId);
        device.put("familyId", familyId);
        device.put("userId", session.userId);
        device = data.upsert("device", device, "uid", "extAddr");
        JSONObject status = new JSONObject();
        status.put("deviceId", device.getString("deviceId"));
        status.put("uid", uid);
        status.put("online", 1);
        status.put("familyId", familyId);
        JSONObject bind = new JSONObject();
        bind.put("uid", uid);
        bind.put("userId", session.userId);
        bind.put("familyId", familyId);
        bind.put("userType", 0);
        JSONObject reply = reply(request, OK);
        reply.put("device", device);
        reply.put("deviceStatus", data.upsert("deviceStatus", status, "deviceId"));
        reply.put("userGatewayBind", data.upsert("userGatewayBind", bind, "uid", "userId"));
        return reply;
    }

    /**
     * cmd 248 (FamilyInfoQueryModel, uid a lock's Bluetooth address): the family the lock of that
     * blueExtAddr (or uid) is bound in, familyId and familyName; 26 when no live device is.
     */
    private JSONObject lockFamily(JSONObject request) throws JSONException {
        String uid = request.optString("uid");
        for (JSONObject device : data.rows("device", null, 0)) {
            if (uid.length() > 0 && (uid.equalsIgnoreCase(device.optString("blueExtAddr")) || uid.equals(device.optString("uid")))) {
                JSONObject family = data.find("family", device.optString("familyId"));
                JSONObject reply = reply(request, OK);
                reply.put("familyId", device.optString("familyId"));
                reply.put("familyName", family == null ? "" : family.optString("familyName"));
                return reply;
            }
        }
        return reply(request, NO_DATA);
    }

    /**
     * cmd 233 (HubBindStatusRequest: uidList): bindList, the live bindings (uid, userId, familyId,
     * bindId) of those uids; a uid nobody binds is left out.
     */
    private JSONObject bindList(JSONObject request) throws JSONException {
        JSONArray uids = request.optJSONArray("uidList");
        List<String> wanted = new ArrayList<String>();
        for (int i = 0; uids != null && i < uids.length(); i++) {
            wanted.add(uids.optString(i));
        }
        JSONArray list = new JSONArray();
        for (JSONObject row : data.rows("userGatewayBind", null, 0)) {
            if (wanted.contains(row.optString("uid"))) {
                list.put(row);
            }
        }
        JSONObject reply = reply(request, OK);
        reply.put("bindList", list);
        return reply;
    }

    /**
     * cmd 257 (GatewayBindModel: uid, blueExtAddr, password, the key the lock gave the app): the
     * lock's Bluetooth side joins the family of its uid as a gateway of its own, named by its
     * blueExtAddr (as the app's GatewayPasswordCache and UnboundGatewayDeviceFilter look it up):
     * the gateway row (its gatewayId the blueExtAddr) keeps the key, and the user's binding of that
     * gateway is added; both sent back under gateway and userGatewayBind. 26 when the uid is not
     * bound to the user.
     */
    private JSONObject bindLockKey(JSONObject request, WireTransport.Session session) throws JSONException {
        String uid = request.optString("uid");
        String blueExtAddr = request.optString("blueExtAddr");
        JSONObject lockBind = null;
        for (JSONObject row : data.rows("userGatewayBind", null, 0)) {
            if (uid.equals(row.optString("uid")) && session.userId.equals(row.optString("userId"))) {
                lockBind = row;
            }
        }
        if (lockBind == null || blueExtAddr.length() == 0) {
            return reply(request, NO_DATA);
        }
        JSONObject gateway = new JSONObject();
        gateway.put("uid", blueExtAddr);
        // the app keeps a gateway row under its gatewayId (as the seed's), so later saves of it replace it
        gateway.put("gatewayId", blueExtAddr);
        gateway.put("password", request.optString("password"));
        JSONObject bind = new JSONObject();
        bind.put("uid", blueExtAddr);
        bind.put("userId", session.userId);
        bind.put("familyId", lockBind.optString("familyId"));
        bind.put("userType", 0);
        JSONObject reply = reply(request, OK);
        reply.put("gateway", data.upsert("gateway", gateway, "uid"));
        reply.put("userGatewayBind", data.upsert("userGatewayBind", bind, "uid", "userId"));
        return reply;
    }

    /**
     * cmd 254 (FirmwareUpgradeRequest: uid and a version per firmware type): the versions are kept
     * on the gateway row of the uid and sent back as that row holds them (uid and the versions, which
     * the app writes to its gateway row of the uid); the stand-in holds no firmware, so needUpgrade is 0.
     */
    private JSONObject firmwareVersions(JSONObject request) throws JSONException {
        String[] keys = {"hardwareVersion", "softwareVersion", "coordinatorVersion", "systemVersion"};
        JSONObject versions = new JSONObject();
        versions.put("uid", request.optString("uid"));
        for (String key : keys) {
            if (request.has(key)) {
                versions.put(key, request.get(key));
            }
        }
        JSONObject gateway = data.upsert("gateway", versions, "uid");
        JSONObject reply = reply(request, OK);
        for (String key : keys) {
            if (gateway.has(key)) {
                reply.put(key, gateway.get(key));
            }
        }
        reply.put("needUpgrade", 0);
        return reply;
    }

    /**
     * cmd 251 (UploadDeviceDataRequest, a lock's users as its user sync read them: deviceId and
     * allList of authorizedId and identify): each user becomes the doorUserBind row of the lock's
     * extAddr and authorizedId (uid and familyId of the lock), so later table loads carry them.
     * Pages without users (lock records) are answered as before.
     */
    private JSONObject uploadLockUsers(JSONObject request) throws JSONException {
        JSONObject device = data.find("device", request.optString("deviceId"));
        JSONArray list = request.optJSONArray("allList");
        if (device == null && list != null) {
            return reply(request, NO_DATA);
        }
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (!item.has("authorizedId")) {
                continue;
            }
            JSONObject user = new JSONObject();
            user.put("extAddr", device.optString("extAddr"));
            user.put("uid", device.optString("uid"));
            user.put("authorizedId", item.optInt("authorizedId"));
            user.put("identify", item.optInt("identify"));
            user.put("familyId", device.optString("familyId"));
            // identify's bits (1 passcode, 2 fingerprint, 4 card) mark the user's first credential
            // of each kind, as the lock screens read them from pwd1, fp1 and rf1.
            String[] fields = {"pwd1", "fp1", "rf1"};
            for (int bit = 0; bit < fields.length; bit++) {
                if ((item.optInt("identify") & (1 << bit)) != 0) {
                    user.put(fields[bit], String.valueOf(item.optInt("authorizedId")));
                }
            }
            data.upsert("doorUserBind", user, "extAddr", "authorizedId");
        }
        return reply(request, OK);
    }

    /**
     * cmd 289, the music settings of a MixPad, by data.type (as model/music's requests send and
     * read them): 10 switches its Wi-Fi song upload service (data.isOpen, echoed; 1 opens it) and
     * is answered with the address it listens on (data.ip, data.port: the stand-in's host and the
     * port of MixPadMusic's upload service, else the seed gateway's musicUploadPort); 12 asks its
     * free song storage (data.availableCapacitySize, the seed gateway's musicCapacity less the
     * songs uploaded). Types 1 (Bluetooth address), 2 (song control, also sent
     * without data, its fields beside uid) and 13 (music properties) go to the MixPad's player
     * (MixPadMusic). Other types are answered as before, status 0 alone.
     */
    private JSONObject mixPadMusic(JSONObject request) throws JSONException {
        JSONObject sent = request.optJSONObject("data");
        int type = sent != null ? sent.optInt("type", -1) : "song control".equals(request.optString("order")) ? 2 : -1;
        JSONObject reply = reply(request, OK);
        if (type == 1 || type == 2 || type == 13) {
            reply.put("data", type == 1 ? mixPadMusic.bluetooth(request)
                    : type == 2 ? mixPadMusic.control(request) : mixPadMusic.properties(request));
            return reply;
        }
        if (type != 10 && type != 12) {
            return reply;
        }
        JSONObject answer = new JSONObject();
        answer.put("type", type);
        if (type == 10) {
            mixPadMusic.setUploadOpen(sent.optInt("isOpen") == 1);
            answer.put("isOpen", sent.optInt("isOpen"));
            answer.put("ip", host);
            int uploadPort = mixPadMusic.uploadPort();
            answer.put("port", uploadPort > 0 ? uploadPort : data.getGateway().optInt("musicUploadPort"));
        } else {
            answer.put("availableCapacitySize", mixPadMusic.freeSpace());
        }
        reply.put("data", answer);
        return reply;
    }

    /**
     * cmd 130, a device's records (as StatusRecordModel asks for them): under statusRecordList the
     * stored statusRecord rows of the deviceId with a sequence above minSequence and below
     * maxSequence (-1 leaves that end open) and, for a type above 0, of that type; newest first,
     * at most readCount of them (an empty list when there are none).
     */
    private JSONObject statusRecords(JSONObject request) throws JSONException {
        String deviceId = request.optString("deviceId");
        int min = request.optInt("minSequence", -1);
        int max = request.optInt("maxSequence", -1);
        int type = request.optInt("type");
        List<JSONObject> records = new ArrayList<JSONObject>();
        for (JSONObject row : data.rows("statusRecord", null, 0)) {
            int sequence = row.optInt("sequence");
            if (deviceId.equals(row.optString("deviceId")) && (min < 0 || sequence > min)
                    && (max <= 0 || sequence < max) && (type <= 0 || row.optInt("type") == type)) {
                records.add(row);
            }
        }
        Collections.sort(records, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optInt("sequence") - a.optInt("sequence");
            }
        });
        int count = request.optInt("readCount");
        JSONObject reply = reply(request, OK);
        reply.put("deviceId", deviceId);
        reply.put("statusRecordList", new JSONArray(count > 0 && records.size() > count ? records.subList(0, count) : records));
        return reply;
    }

    /**
     * cmd 105 (a lock's temporary authorization, AuthUnlockModel) and 246 (the same for a BLE or
     * stand-alone lock, AuthUnlockResultModel): a new authorizedUnlock row of the deviceId with the
     * request's startTime, time (or effectTime), number, phone, day and pwdUseType, the first
     * authorizedId from 26 up that no valid authorization of the device holds, and authorizeStatus 0
     * (valid); with it the user of that authorizedId, a new doorUser row (105) or doorUserBind row
     * (246, with the extAddr of the device where the stand-in holds it). Both are stored and sent
     * under authorizedUnlock and doorUser / doorUserBind, with the code to unlock with: the
     * password that a 246 request sends in plain, else six new digits.
     */
    private JSONObject authorizeUnlock(JSONObject request, WireTransport.Session session, int cmd) throws JSONException {
        String deviceId = request.optString("deviceId");
        JSONObject device = data.find("device", deviceId);
        String uid = request.optString("uid", device != null ? device.optString("uid") : "");
        int authorizedId = 26;
        for (boolean taken = true; taken; ) {
            taken = false;
            for (JSONObject row : data.rows("authorizedUnlock", null, 0)) {
                taken |= deviceId.equals(row.optString("deviceId")) && row.optInt("authorizeStatus") == 0
                        && row.optInt("authorizedId") == authorizedId;
            }
            authorizedId += taken ? 1 : 0;
        }
        JSONObject fields = new JSONObject();
        fields.put("deviceId", deviceId);
        fields.put("uid", uid);
        fields.put("authorizedId", authorizedId);
        fields.put("time", request.has("time") ? request.optInt("time") : request.optInt("effectTime"));
        for (String key : new String[]{"startTime", "number", "phone", "day", "pwdUseType"}) {
            if (request.has(key)) {
                fields.put(key, request.get(key));
            }
        }
        fields.put("authorizeStatus", 0);
        if (session.familyId != null) {
            fields.put("familyId", session.familyId);
        }
        JSONObject user = new JSONObject();
        user.put("uid", uid);
        user.put("authorizedId", authorizedId);
        user.put("name", request.optString("userName"));
        if (session.familyId != null) {
            user.put("familyId", session.familyId);
        }
        JSONObject reply = reply(request, OK);
        reply.put("uid", uid);
        reply.put("authorizedUnlock", data.insert("authorizedUnlock", fields));
        if (cmd == 105) {
            user.put("deviceId", deviceId);
            reply.put("doorUser", data.insert("doorUser", user));
        } else {
            if (device != null && device.has("extAddr")) {
                user.put("extAddr", device.getString("extAddr"));
            }
            reply.put("doorUserBind", data.insert("doorUserBind", user));
        }
        String password = request.optString("unencryptedPassword");
        reply.put("code", cmd == 246 && password.length() > 0 ? password
                : String.format("%06d", new SecureRandom().nextInt(1000000)));
        return reply;
    }

    /**
     * cmd 185, device settings (DeviceSettingRequest): each setting sent, one at the top level or
     * several under deviceSettings, is stored as the device's deviceSetting row of its paramId and
     * echoed where it came (the list under deviceSettings, as ServerResponseHandler reads it).
     */
    private JSONObject deviceSettings(JSONObject request) throws JSONException {
        JSONArray sent = request.optJSONArray("deviceSettings");
        JSONObject reply = reply(request, OK);
        if (sent == null) {
            JSONObject setting = new JSONObject();
            for (String key : new String[]{"deviceId", "paramId", "paramType", "paramValue"}) {
                setting.put(key, request.opt(key));
                reply.put(key, request.opt(key));
            }
            data.upsert("deviceSetting", setting, "deviceId", "paramId");
            return reply;
        }
        for (int i = 0; i < sent.length(); i++) {
            data.upsert("deviceSetting", sent.getJSONObject(i), "deviceId", "paramId");
        }
        reply.put("deviceSettings", sent);
        return reply;
    }

    /**
     * cmds 242 (DoorUserBindModel), 243 (AddDoorUserModel) and 244 (DoorUserBindUpdateModel, the
     * changed fields alone; DoorUserBindDeleteModel sends delFlag 1 so): the lock user's
     * doorUserBind row, named by extAddr and authorizedId, takes the fields sent, or is added with
     * them (as for linkages, a user the app holds alone is taken as it is); the reply carries the
     * row under doorUserBind.
     */
    private JSONObject doorUserBind(JSONObject request) throws JSONException {
        JSONObject fields = new JSONObject(request.toString());
        fields.remove("userUpdateTime");
        JSONObject reply = reply(request, OK);
        reply.put("doorUserBind", data.upsert("doorUserBind", fields, "extAddr", "authorizedId"));
        return reply;
    }

    /**
     * cmd 294 (DoorUserSyncRequest): what the app changed on a Wi-Fi lock over its own network,
     * one entry of userList for each lock user (its changed items, as name, pwd1 or rf1, and its
     * ids): the user's doorUserBind row, named by extAddr and authorizedId, takes them (added with
     * them, under the bindId the app gives it, uid|authorizedId|uniqueId, where there is none);
     * delFlag 1 deletes it. The data-update push of the table follows (replies).
     */
    private JSONObject doorUserList(JSONObject request) throws JSONException {
        JSONArray users = request.optJSONArray("userList");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            JSONObject row = null;
            for (JSONObject bind : data.rows("doorUserBind", null, 0)) {
                if (bind.optString("extAddr").equals(user.optString("extAddr")) && bind.optInt("authorizedId") == user.optInt("authorizedId")) {
                    row = data.update("doorUserBind", bind.optString("bindId"), user);
                }
            }
            if (row == null) {
                user.put("bindId", user.optString("uid") + "|" + user.optInt("authorizedId") + "|" + user.optInt("uniqueId"));
                row = data.insert("doorUserBind", user);
            }
            if (user.optInt("delFlag") == 1) {
                data.delete("doorUserBind", row.optString("bindId"));
            }
        }
        return reply(request, OK);
    }

    /**
     * cmd 131 (SecurityWarningModel): the securityWarning row of the request's securityId and
     * userId takes its warningType (added, under a new secWarningId, when there is none); members
     * of warningMemberAddList and warningMemberModifyList are stored under that warning (a member
     * without a warningMemberId is added), those of warningMemberDeleteList deleted. The reply
     * carries the warning's id under "secWarnindId" (the key ServerResponseHandler reads), its
     * warningType and the three member lists as stored.
     */
    private JSONObject securityWarning(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject fields = new JSONObject();
        fields.put("securityId", request.optString("securityId"));
        fields.put("userId", request.optString("userId", session.userId));
        fields.put("warningType", request.optInt("warningType"));
        if (session.familyId != null) {
            fields.put("familyId", session.familyId);
        }
        JSONObject warning = data.upsert("securityWarning", fields, "securityId", "userId");
        String secWarningId = warning.getString("secWarningId");
        JSONObject reply = reply(request, OK);
        reply.put("secWarnindId", secWarningId);
        reply.put("warningType", warning.optInt("warningType"));
        reply.put("updateTime", warning.optString("updateTime"));
        for (String list : new String[]{"warningMemberAddList", "warningMemberModifyList", "warningMemberDeleteList"}) {
            JSONArray members = request.optJSONArray(list);
            if (members == null) {
                continue;
            }
            JSONArray stored = new JSONArray();
            for (int i = 0; i < members.length(); i++) {
                JSONObject member = new JSONObject(members.getJSONObject(i).toString());
                String memberId = member.optString("warningMemberId");
                JSONObject row;
                if (list.equals("warningMemberDeleteList")) {
                    row = data.delete("warningMember", memberId);
                } else {
                    member.put("secWarningId", secWarningId);
                    if (session.familyId != null) {
                        member.put("familyId", session.familyId);
                    }
                    row = data.update("warningMember", memberId, member);
                    if (row == null) {
                        member.remove("warningMemberId");
                        row = data.insert("warningMember", member);
                    }
                }
                stored.put(row != null ? row : member);
            }
            reply.put(list, stored);
        }
        return reply;
    }

    /**
     * cmd 148, the Danale cloud token of the session (DanaleGetTokenController): accessToken and
     * tokenSecret, made on the session's first ask and the same for its later ones, and the
     * account's name as danaUserName (as ServerResponseHandler.postDanaleGetToken reads them).
     */
    private JSONObject danaleToken(JSONObject request, WireTransport.Session session) throws JSONException {
        synchronized (session) {
            if (session.danaleAccessToken == null) {
                session.danaleAccessToken = new BigInteger(128, new SecureRandom()).toString(16);
                session.danaleTokenSecret = new BigInteger(128, new SecureRandom()).toString(16);
            }
        }
        data.putDanaleToken(session.danaleAccessToken, session.userId);
        JSONObject account = data.findAccountById(session.userId);
        JSONObject reply = reply(request, OK);
        reply.put("danaUserName", account != null ? account.optString("userName") : session.userId);
        reply.put("accessToken", session.danaleAccessToken);
        reply.put("tokenSecret", session.danaleTokenSecret);
        return reply;
    }

    /**
     * cmds 274 (CommunityListRequest) and 273 (CarListRequest), the EP parking lists of the signed-in
     * user from the seed's parking object: communityList [{name, uuid}], carList [{plateNo}].
     */
    private JSONObject parkingList(JSONObject request, WireTransport.Session session, String kind, String key)
            throws JSONException {
        JSONObject reply = reply(request, OK);
        reply.put(key, new JSONArray(data.parking(kind, session.userId)));
        return reply;
    }

    /**
     * cmd 115, a device added under a hub (an IR remote, AddDeviceModel): stored as a new device row
     * of the session's family under a deviceId the stand-in gives (the sent deviceId names no
     * device yet), with a number on its hub (irDeviceId, which the learning screens parse) unless
     * one is sent, with the model of its blaster, and answered as the other row commands are, its
     * columns at the top level (as ServerResponseHandler.postAddDevice parses the device).
     */
    private JSONObject addRemote(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject fields = new JSONObject(request.toString());
        fields.remove("deviceId");
        if (!fields.optString("irDeviceId").matches("\\d+")) {
            fields.put("irDeviceId", String.valueOf(data.rows("device", null, 0).size() + 1));
        }
        for (JSONObject hub : data.rows("device", null, 0)) {
            // the remote takes the model of its blaster (30 or 67) of the same uid, by which its settings find the blaster
            if (hub.optString("uid").equals(fields.optString("uid")) && (hub.optInt("deviceType") == 30 || hub.optInt("deviceType") == 67)) {
                fields.put("model", hub.optString("model"));
            }
        }
        return changeRow(fields, session, "device", "add");
    }

    /**
     * cmd 97, a push setting (MessagePushModel): the user's messagePush row of the same type, taskId
     * (sent as deviceId) and familyId (the session's home where none is sent, as the app keeps it)
     * takes the fields sent, uid too, or is added under a new pushId; the reply carries its columns
     * at the top level (as ResponseParser.parseMessagePush reads them).
     */
    private JSONObject messagePush(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject fields = new JSONObject(request.toString());
        fields.put("taskId", fields.optString("deviceId"));
        fields.remove("deviceId");
        fields.put("familyId", familyOf(request, session));
        fields.put("userId", session.userId);
        JSONObject row = data.upsert("messagePush", fields, "userId", "familyId", "type", "taskId");
        JSONObject reply = reply(request, OK);
        Iterator<String> keys = row.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!reply.has(key)) {
                reply.put(key, row.get(key));
            }
        }
        return reply;
    }

    /**
     * cmd 11, the home name and country of a hub (HomeNameModel): stored on the gateway row of the
     * uid where the stand-in holds one (homeName, country, countryCode as sent); the reply carries
     * the uid, all its parser reads.
     */
    private JSONObject homeName(JSONObject request) throws JSONException {
        JSONObject fields = new JSONObject();
        for (String key : new String[]{"homeName", "country", "countryCode"}) {
            if (request.has(key)) {
                fields.put(key, request.get(key));
            }
        }
        data.update("gateway", request.optString("uid"), fields);
        return reply(request, OK);
    }

    /**
     * cmd 260, authorizations (AuthorityRequest: the MixPad voice call's allowed devices): each
     * dataList entry's isAuthorized is stored for its objId under the request's uid (else userId)
     * and authorityType (the entry's own authorityType where it sends one).
     */
    private JSONObject setAuthority(JSONObject request) throws JSONException {
        String uid = request.optString("uid", request.optString("userId"));
        JSONArray list = request.optJSONArray("dataList");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            data.authorize(uid, item.optInt("authorityType", request.optInt("authorityType")),
                    item.optString("objId"), item.optInt("isAuthorized"));
        }
        return reply(request, OK);
    }

    /**
     * cmd 295, a paged authority query (AuthorityPageModel, start counted from page 1, limit rows
     * a page): the family's live devices, each with its isAuthorized for the uid and
     * authorityType as cmd 260 stored it (0 until then), under data, with total, start,
     * authorityType and type echoed (as ServerResponseHandler.queryAuthority reads them).
     */
    private JSONObject queryAuthority(JSONObject request, WireTransport.Session session) throws JSONException {
        String uid = request.optString("uid");
        int authorityType = request.optInt("authorityType");
        int limit = request.optInt("limit", 20) > 0 ? request.optInt("limit", 20) : 20;
        int start = request.optInt("start", 1);
        List<JSONObject> devices = data.rows("device", familyOf(request, session), 0);
        JSONArray page = new JSONArray();
        for (int i = Math.max(start - 1, 0) * limit; i < devices.size() && page.length() < limit; i++) {
            JSONObject device = devices.get(i);
            device.put("isAuthorized", data.isAuthorized(uid, authorityType, device.optString("deviceId")));
            page.put(device);
        }
        JSONObject reply = reply(request, OK);
        reply.put("authorityType", authorityType);
        reply.put("type", request.optInt("type"));
        reply.put("start", start);
        reply.put("total", devices.size());
        reply.put("data", page);
        return reply;
    }

    /**
     * A device changes by itself (a line "status DEVICEID VALUE1 [VALUE2 VALUE3 VALUE4]" typed to
     * the stand-ins): see DeviceCommands.deviceChanged; returns how many sessions were told.
     */
    public int deviceChanged(String deviceId, int... values) throws JSONException {
        return devices.deviceChanged(deviceId, values);
    }

    /** Rows split into pages of about PAGE_BYTES, each page grouped by table. */
    private static List<Map<String, JSONArray>> paginate(List<Object[]> rows) {
        List<Map<String, JSONArray>> pages = new ArrayList<Map<String, JSONArray>>();
        Map<String, JSONArray> page = null;
        int size = 0;
        for (Object[] entry : rows) {
            String table = (String) entry[0];
            JSONObject row = (JSONObject) entry[1];
            int rowSize = row.toString().length() + 1;
            if (page == null || (size > 0 && size + rowSize > PAGE_BYTES)) {
                page = new LinkedHashMap<String, JSONArray>();
                pages.add(page);
                size = 0;
            }
            JSONArray tableRows = page.get(table);
            if (tableRows == null) {
                tableRows = new JSONArray();
                page.put(table, tableRows);
            }
            tableRows.put(row);
            size += rowSize;
        }
        return pages;
    }

    /**
     * cmd 149, a CO or formaldehyde detector's alarm level (AlarmLevelSetRequest), and cmd 150, its
     * light's brightness (BrightnessControlRequest): stored as alarmLevel or brightness on the
     * sensorEvent row of the device's uid (added, with the other settings out of the box, when it
     * has none), which the table loads carry; 26 for a device the stand-in does not hold.
     */
    private JSONObject alarmLevel(JSONObject request) throws JSONException {
        JSONObject device = data.find("device", request.optString("deviceId"));
        if (device == null) {
            return reply(request, NO_DATA);
        }
        JSONObject fields = new JSONObject();
        fields.put("uid", device.optString("uid"));
        fields.put("deviceId", device.optString("deviceId"));
        fields.put("familyId", device.optString("familyId"));
        boolean known = false;
        for (JSONObject event : data.rows("sensorEvent", null, 0)) {
            known |= event.optString("uid").equals(device.optString("uid"));
        }
        if (!known) {
            // a detector's settings out of the box: the app's level (2 formaldehyde, 1 CO), full brightness (15), sound on
            fields.put("alarmLevel", device.optInt("deviceType") == 65 ? 2 : 1);
            fields.put("brightness", 15);
            fields.put("muteStatus", 1);
        }
        String setting = request.optInt("cmd") == 150 ? "brightness" : "alarmLevel";
        fields.put(setting, request.optInt(setting));
        data.upsert("sensorEvent", fields, "uid");
        return reply(request, OK);
    }

    /**
     * cmd 128, the power a socket draws (HomeApi.queryPowerState): the power (W) of its
     * deviceStatus row while it is on (value1 0), "0" while it is off; 26 for a device the
     * stand-in does not hold.
     */
    private JSONObject devicePower(JSONObject request) throws JSONException {
        String deviceId = request.optString("deviceId");
        JSONObject device = data.find("device", deviceId);
        if (device == null) {
            return reply(request, NO_DATA);
        }
        String power = "0";
        for (JSONObject status : data.rows("deviceStatus", device.optString("familyId"), 0)) {
            if (deviceId.equals(status.optString("deviceId")) && status.optInt("value1") == 0) {
                power = status.optString("power", "0");
            }
        }
        JSONObject reply = reply(request, OK);
        reply.put("deviceId", deviceId);
        reply.put("power", power);
        return reply;
    }

    /**
     * cmd 63, a key added to a learned remote (EditIrButtonActivity through AddIrKeyModel): a new
     * kkIr row of the remote (deviceId) with the key's fid, its name as fName and fKey, rid,
     * keyType and the device whose key it drives (bindDeviceId, as a set-top box's TV key binds a
     * TV) as sent, not learned yet (no pulse); the reply carries it under kkIr.
     */
    private JSONObject addIrKey(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject device = data.find("device", request.optString("deviceId"));
        if (device == null) {
            return reply(request, NO_DATA);
        }
        JSONObject fields = new JSONObject();
        fields.put("uid", device.optString("uid"));
        fields.put("deviceId", device.optString("deviceId"));
        fields.put("familyId", device.optString("familyId"));
        fields.put("fid", request.optInt("fid"));
        fields.put("fName", request.optString("keyName"));
        fields.put("fKey", request.optString("keyName"));
        fields.put("rid", request.optInt("rid"));
        fields.put("keyType", request.optInt("keyType"));
        fields.put("bindDeviceId", request.optString("bindDeviceId", null));
        fields.put("pluse", "");
        JSONObject reply = reply(request, OK);
        reply.put("kkIr", data.insert("kkIr", fields));
        return reply;
    }

    /** cmd 64, a learned key renamed (IrKeyModel): the kkIr row takes the new name as fName and fKey. */
    private JSONObject renameIrKey(JSONObject request) throws JSONException {
        JSONObject fields = new JSONObject();
        fields.put("fName", request.optString("keyName"));
        fields.put("fKey", request.optString("keyName"));
        if (data.update("kkIr", request.optString("kkIrId"), fields) == null) {
            return reply(request, NO_DATA);
        }
        return reply(request, OK);
    }

    /**
     * cmd 25, the hub learns a key of a remote (StartLearningModel): accepted when the remote holds
     * the key (its kkIr row of deviceId and fid), else 26. The code the hub then hears is reported
     * by learnedReport. cmd 26 (StopLearningRequest) ends it for a remote the stand-in holds.
     */
    private JSONObject startLearning(JSONObject request) throws JSONException {
        return reply(request, findKey(request) != null ? OK : NO_DATA);
    }

    private JSONObject findKey(JSONObject request) throws JSONException {
        JSONObject device = data.find("device", request.optString("deviceId"));
        if (device == null) {
            return null;
        }
        for (JSONObject key : data.rows("kkIr", device.optString("familyId"), 0)) {
            if (key.optString("deviceId").equals(request.optString("deviceId")) && key.optInt("fid") == request.optInt("fid")) {
                return key;
            }
        }
        return null;
    }

    /**
     * The learned key (cmd 116, as the hub reports it): the key takes the code a remote sends for
     * it, an NEC frame at 38 kHz (leader 9000,4500, then the 16 bits of its fid, each 560 and 560
     * for 0 or 1690 for 1, and a closing 560), stored on its kkIr row and reported under kkIr.
     */
    private JSONObject learnedReport(JSONObject request) throws JSONException {
        JSONObject key = findKey(request);
        StringBuilder pulse = new StringBuilder("9000,4500");
        int fid = key.optInt("fid");
        for (int bit = 15; bit >= 0; bit--) {
            pulse.append(",560,").append((fid >> bit & 1) == 1 ? 1690 : 560);
        }
        pulse.append(",560");
        JSONObject fields = new JSONObject();
        fields.put("pluse", pulse.toString());
        fields.put("freq", 38000);
        JSONObject report = new JSONObject();
        report.put("cmd", 116);
        report.put("serial", 0);
        report.put("status", OK);
        report.put("uid", request.optString("uid"));
        report.put("kkIr", data.update("kkIr", key.optString("kkIrId"), fields));
        return report;
    }

    /**
     * cmd 310, a device group made with its first members (AddGroupModel): a deviceGroup row with
     * the fields sent under a new groupId, and a groupMember row for each member; the reply
     * carries the group under group and the members under successList.
     */
    private JSONObject addGroup(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject fields = new JSONObject(request.toString());
        fields.remove("groupMemberList");
        if (fields.optString("familyId").length() == 0) {
            fields.put("familyId", session.familyId);
        }
        JSONObject group = data.insert("deviceGroup", fields);
        JSONArray members = new JSONArray();
        JSONArray sent = request.optJSONArray("groupMemberList");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject member = new JSONObject();
            member.put("groupId", group.getString("groupId"));
            member.put("deviceId", sent.getJSONObject(i).optString("deviceId"));
            member.put("familyId", group.optString("familyId"));
            members.put(data.insert("groupMember", member));
        }
        JSONObject reply = reply(request, OK);
        reply.put("group", group);
        reply.put("successList", members);
        return reply;
    }

    /**
     * cmd 311, a group's name, room or members changed (DeviceGroupRequest): the deviceGroup row
     * takes the fields sent, each of groupMemberAddList becomes a groupMember row and each of
     * groupMemberDeleteList (by groupMemberId) is deleted; the reply carries the group under group,
     * the new members under successAddList and the deleted ones (groupMemberId, status) under
     * successDeleteList, those the group does not hold under failDeleteList; 26 for no such group.
     */
    private JSONObject setGroup(JSONObject request) throws JSONException {
        JSONObject fields = new JSONObject(request.toString());
        fields.remove("groupMemberAddList");
        fields.remove("groupMemberDeleteList");
        fields.remove("uid");
        JSONObject group = data.update("deviceGroup", request.optString("groupId"), fields);
        if (group == null) {
            return reply(request, NO_DATA);
        }
        JSONArray added = new JSONArray();
        JSONArray sent = request.optJSONArray("groupMemberAddList");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject member = new JSONObject();
            member.put("groupId", group.getString("groupId"));
            member.put("deviceId", sent.getJSONObject(i).optString("deviceId"));
            member.put("familyId", group.optString("familyId"));
            added.put(data.insert("groupMember", member));
        }
        JSONArray deleted = new JSONArray();
        JSONArray failed = new JSONArray();
        JSONArray gone = request.optJSONArray("groupMemberDeleteList");
        for (int i = 0; gone != null && i < gone.length(); i++) {
            String memberId = gone.getJSONObject(i).optString("groupMemberId");
            JSONObject member = data.find("groupMember", memberId);
            boolean ours = member != null && member.optInt("delFlag") == 0 && group.getString("groupId").equals(member.optString("groupId"));
            if (ours) {
                data.delete("groupMember", memberId);
            }
            (ours ? deleted : failed).put(new JSONObject().put("groupMemberId", memberId).put("status", ours ? OK : NO_DATA));
        }
        JSONObject reply = reply(request, OK);
        reply.put("group", group);
        reply.put("successAddList", added);
        reply.put("successDeleteList", deleted);
        reply.put("failDeleteList", failed);
        return reply;
    }

    /**
     * cmd 312, a group deleted (DeleteGroupRequest): its deviceGroup row and its groupMember rows
     * are deleted; the reply names the group and the user (groupId, userId); 26 for no such group.
     */
    private JSONObject deleteGroup(JSONObject request) throws JSONException {
        String groupId = request.optString("groupId");
        if (data.delete("deviceGroup", groupId) == null) {
            return reply(request, NO_DATA);
        }
        for (JSONObject member : data.rows("groupMember", null, 0)) {
            if (groupId.equals(member.optString("groupId"))) {
                data.delete("groupMember", member.getString("groupMemberId"));
            }
        }
        JSONObject reply = reply(request, OK);
        reply.put("groupId", groupId);
        reply.put("userId", request.optString("userId"));
        return reply;
    }

    /**
     * cmd 265, the hub behind the token of its QR code (FamilyRequest.requestUid, a MixPad's code
     * "...&content=token"): data.uid, the gateway whose qrToken it is, with data.family, the
     * family it is bound in, when it is bound in one of the user's families; 26 for a token no
     * gateway has.
     */
    private JSONObject gatewayOfToken(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject gateway = data.findGatewayByToken(request.optString("token"));
        if (gateway == null) {
            return reply(request, NO_DATA);
        }
        JSONObject result = new JSONObject();
        String uid = gateway.getString("uid");
        result.put("uid", uid);
        result.put("isPeatUid", false);
        for (JSONObject family : data.families(session.userId)) {
            for (JSONObject bind : data.rows("userGatewayBind", family.optString("familyId"), 0)) {
                if (uid.equals(bind.optString("uid"))) {
                    result.put("family", family);
                }
            }
        }
        JSONObject reply = reply(request, OK);
        reply.put("data", result);
        return reply;
    }

    /**
     * cmd 215, a hub bound into a family (GatewayBindRequest): a gateway the stand-in holds gets a
     * userGatewayBind row of the family and its own device row (deviceType and deviceName of the
     * gateway, in the family's first room) unless it has them; the reply carries gateway,
     * userGatewayBind, device and the uid's devices and statuses (deviceList, deviceStatusList).
     * A Bluetooth lock that reported itself paired (isPreset 1, cmd 48) is its own gateway under its
     * uid once on Wi-Fi (lockGateway). 26 for a uid that is no gateway.
     */
    private JSONObject bindGateway(JSONObject request, WireTransport.Session session) throws JSONException {
        String uid = request.optString("uid");
        String familyId = familyOf(request, session);
        JSONObject gateway = data.findGateway(uid);
        if (gateway == null) {
            gateway = lockGateway(uid, familyId);
        }
        if (gateway == null) {
            return reply(request, NO_DATA);
        }
        JSONObject bind = new JSONObject();
        bind.put("uid", uid);
        bind.put("familyId", familyId);
        bind.put("userId", session.userId);
        bind.put("userType", 0);
        bind = data.upsert("userGatewayBind", bind, "uid", "familyId");
        List<JSONObject> devices = new ArrayList<JSONObject>();
        List<JSONObject> statuses = new ArrayList<JSONObject>();
        for (JSONObject device : data.rows("device", familyId, 0)) {
            if (uid.equals(device.optString("uid"))) {
                devices.add(device);
            }
        }
        if (devices.isEmpty()) {
            JSONObject device = new JSONObject();
            device.put("uid", uid);
            device.put("familyId", familyId);
            device.put("deviceType", gateway.optInt("deviceType"));
            device.put("deviceName", gateway.optString("homeName"));
            device.put("model", gateway.optString("model"));
            List<JSONObject> rooms = data.rows("room", familyId, 0);
            if (!rooms.isEmpty()) {
                device.put("roomId", rooms.get(0).optString("roomId"));
            }
            devices.add(data.insert("device", device));
            JSONObject status = new JSONObject();
            status.put("uid", uid);
            status.put("deviceId", devices.get(0).getString("deviceId"));
            status.put("familyId", familyId);
            status.put("online", 1);
            statuses.add(data.insert("deviceStatus", status));
        }
        JSONObject reply = reply(request, OK);
        reply.put("gateway", gateway);
        reply.put("userGatewayBind", bind);
        reply.put("device", devices.get(0));
        reply.put("deviceList", new JSONArray(devices));
        reply.put("deviceStatusList", new JSONArray(statuses));
        return reply;
    }

    /**
     * The gateway of a lock that is its own gateway: the family's lock (deviceType 107) bound under
     * the uid that reported itself paired (isPreset 1) has an alarm hub in it, which the app's lock
     * pages set up (AddAlarmGateWayActivity, "Connect the alarm hub to Wi-Fi") and bind as an alarm
     * host; its gateway row (the uid, with what the cloud keeps on it, e.g. versions of cmd 254)
     * takes the alarm host model the app names (ProductIds.alarmHost001Model) and the lock's name.
     * Null when the family holds no such lock.
     */
    private JSONObject lockGateway(String uid, String familyId) throws JSONException {
        for (JSONObject device : data.rows("device", familyId, 0)) {
            if (uid.length() > 0 && uid.equals(device.optString("uid")) && device.optInt("deviceType") == 107
                    && device.optInt("isPreset") == 1) {
                JSONObject gateway = new JSONObject();
                gateway.put("uid", uid);
                gateway.put("model", "AlarmHost001");
                gateway.put("homeName", device.optString("deviceName"));
                gateway.put("familyId", familyId);
                return data.upsert("gateway", gateway, "uid");
            }
        }
        return null;
    }

    /**
     * cmd 48 for a camera (DeviceBindRequest.bindCamera, deviceType 14): a Danale camera of the
     * Danale cloud (the uid is its deviceId) joins the family: a device row (type 14, the camera's
     * name and model, in the family's first room), its deviceStatus, its cameraInfo (the camera's
     * type) and a userGatewayBind; the reply carries them (device, deviceStatus, camera,
     * userGatewayBind). 26 for a camera the Danale cloud does not hold.
     */
    private JSONObject bindCamera(JSONObject request, WireTransport.Session session) throws JSONException {
        String uid = request.optString("uid");
        JSONObject camera = null;
        JSONArray cameras = data.getDanaleCameras();
        for (int i = 0; i < cameras.length(); i++) {
            if (uid.equals(cameras.getJSONObject(i).optString("deviceId"))) {
                camera = cameras.getJSONObject(i);
            }
        }
        if (!"14".equals(request.optString("deviceType")) || camera == null) {
            return reply(request, NO_DATA);
        }
        String familyId = familyOf(request, session);
        JSONObject device = new JSONObject();
        device.put("uid", uid);
        device.put("familyId", familyId);
        device.put("deviceType", 14);
        device.put("deviceName", camera.optString("name"));
        device.put("model", camera.optString("model"));
        List<JSONObject> rooms = data.rows("room", familyId, 0);
        if (!rooms.isEmpty()) {
            device.put("roomId", rooms.get(0).optString("roomId"));
        }
        device = data.insert("device", device);
        JSONObject status = new JSONObject();
        status.put("uid", uid);
        status.put("deviceId", device.getString("deviceId"));
        status.put("familyId", familyId);
        status.put("online", 1);
        JSONObject cameraInfo = new JSONObject();
        cameraInfo.put("uid", uid);
        cameraInfo.put("deviceId", device.getString("deviceId"));
        cameraInfo.put("familyId", familyId);
        cameraInfo.put("type", camera.optInt("type"));
        JSONObject bind = new JSONObject();
        bind.put("uid", uid);
        bind.put("familyId", familyId);
        bind.put("userId", session.userId);
        JSONObject reply = reply(request, OK);
        reply.put("device", device);
        reply.put("deviceStatus", data.insert("deviceStatus", status));
        reply.put("camera", data.insert("cameraInfo", cameraInfo));
        reply.put("userGatewayBind", data.upsert("userGatewayBind", bind, "uid", "familyId"));
        return reply;
    }

    private static String familyOf(JSONObject request, WireTransport.Session session) {
        String familyId = request.optString("familyId");
        return familyId.length() > 0 ? familyId : session.familyId;
    }

    /** lastUpdateTime in seconds, whether the app sent seconds or milliseconds. */
    private static long seconds(long time) {
        return time > 100000000000L ? time / 1000 : time;
    }

    /** The common reply fields: the request's cmd, serial and uid, and the status. */
    static JSONObject reply(JSONObject request, int status) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("cmd", request.optInt("cmd"));
        reply.put("serial", request.optLong("serial"));
        reply.put("status", status);
        if (request.has("uid")) {
            reply.put("uid", request.optString("uid"));
        }
        return reply;
    }

    /** The password as cmd 2 sends it: the one stored so (md5Password), else the seed's MD5. */
    static String passwordOf(JSONObject account) throws Exception {
        return account.has("md5Password") ? account.getString("md5Password") : md5Hex(account.optString("password"));
    }

    /** Upper-case hex MD5, as the app sends passwords. */
    static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        String hex = new BigInteger(1, digest).toString(16);
        while (hex.length() < 32) {
            hex = "0" + hex;
        }
        return hex.toUpperCase();
    }
}
