/*
 * Stand-in for the command handling of the vendor's cloud server (and of a hub on the LAN): takes
 * the JSON commands the app's ServerRequestBuilder writes (cmd, serial, ...) and answers them with
 * the fields the app's ServerResponseHandler and request classes read (cmd, serial, status, ...),
 * from and into the rows CloudData holds.
 * Status codes used: 0 success, 2 not logged in, 12 wrong user name or password, 26 no such data.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CloudCommands {

    private static final int OK = 0;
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
    }

    private final CloudData data;

    public CloudCommands(CloudData data) {
        this.data = data;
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
        if (session.userId == null) {
            return reply(request, NOT_LOGGED_IN);
        }
        switch (cmd) {
            case 201:
                return familyList(request, session);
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
            default:
                break;
        }
        String[] rowCommand = ROW_COMMANDS.get(cmd);
        if (rowCommand != null) {
            return changeRow(request, session, rowCommand[0], rowCommand[1]);
        }
        // Commands that need no data from the stand-in (control, settings, status updates).
        return reply(request, OK);
    }

    private JSONObject login(JSONObject request, WireTransport.Session session) throws Exception {
        JSONObject account = data.findAccount(request.optString("userName"));
        String password = request.optString("password");
        if (account == null || !md5Hex(account.optString("password")).equalsIgnoreCase(password)) {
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

    private JSONObject familyList(JSONObject request, WireTransport.Session session) throws JSONException {
        List<JSONObject> families = data.families(session.userId);
        JSONObject reply = reply(request, OK);
        reply.put("userId", session.userId);
        reply.put("type", request.optInt("type"));
        reply.put("total", families.size());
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

    /**
     * Every reply to a command, in order: cmd 147 asked for page 0 is answered with all its pages
     * (numbered from 1, as the app's LoadTableState counts them), one frame each; any other command
     * with the one reply of handle (none when that is null).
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
        JSONObject reply = handle(request, session);
        if (reply != null) {
            replies.add(reply);
        }
        return replies;
    }

    private JSONObject familyData(JSONObject request, WireTransport.Session session) throws JSONException {
        return familyData(request, session, request.optInt("pageIndex"));
    }

    /**
     * cmd 147: every table of the family, page by page (pages 1..tPage), each table under its own
     * name.
     */
    private JSONObject familyData(JSONObject request, WireTransport.Session session, int pageIndex) throws JSONException {
        String familyId = familyOf(request, session);
        long since = seconds(request.optLong("lastUpdateTime"));
        List<Object[]> rows = new ArrayList<Object[]>();
        for (String table : data.tableNames()) {
            for (JSONObject row : data.rows(table, familyId, since)) {
                rows.add(new Object[]{table, row});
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

    /** cmd 4: one table, page by page, under allList. */
    private JSONObject tableData(JSONObject request, WireTransport.Session session) throws JSONException {
        String tableName = request.optString("tableName");
        long since = seconds(request.optLong("lastUpdateTime"));
        List<Object[]> rows = new ArrayList<Object[]>();
        for (JSONObject row : data.rows(tableName, familyOf(request, session), since)) {
            rows.add(new Object[]{tableName, row});
        }
        List<Map<String, JSONArray>> pages = paginate(rows);
        int pageIndex = request.optInt("pageIndex");
        JSONObject reply = reply(request, OK);
        reply.put("tableName", tableName);
        reply.put("pageIndex", pageIndex);
        reply.put("tPage", pages.size());
        JSONArray list = pageIndex >= 0 && pageIndex < pages.size() ? pages.get(pageIndex).get(tableName) : null;
        reply.put("allList", list != null ? list : new JSONArray());
        return reply;
    }

    /** cmd 3: per table, how many rows and pages there are to load. */
    private JSONObject tableStatistics(JSONObject request, WireTransport.Session session) throws JSONException {
        String familyId = familyOf(request, session);
        long since = seconds(request.optLong("lastUpdateTime"));
        JSONObject reply = reply(request, OK);
        for (String table : data.tableNames()) {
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
            row = data.insert(table, fields);
        } else if ("modify".equals(op)) {
            row = data.update(table, request.optString(idKey), request);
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
     * answered the same way.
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

    private static String familyOf(JSONObject request, WireTransport.Session session) {
        String familyId = request.optString("familyId");
        return familyId.length() > 0 ? familyId : session.familyId;
    }

    /** lastUpdateTime in seconds, whether the app sent seconds or milliseconds. */
    private static long seconds(long time) {
        return time > 100000000000L ? time / 1000 : time;
    }

    /** The common reply fields: the request's cmd, serial and uid, and the status. */
    private static JSONObject reply(JSONObject request, int status) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("cmd", request.optInt("cmd"));
        reply.put("serial", request.optLong("serial"));
        reply.put("status", status);
        if (request.has("uid")) {
            reply.put("uid", request.optString("uid"));
        }
        return reply;
    }

    /** Upper-case hex MD5, as the app sends passwords. */
    private static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        String hex = new BigInteger(1, digest).toString(16);
        while (hex.length() < 32) {
            hex = "0" + hex;
        }
        return hex.toUpperCase();
    }
}
