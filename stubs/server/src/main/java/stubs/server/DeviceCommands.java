/*
 * Stand-in for the device side of the vendor's cloud server and of its hubs: what a device does
 * with an order (cmd 15, a group's order, a scene run 197) and the property report (cmd 42) that it
 * sends back to the family's sessions; a clothes horse's order (98) and times (101) with its status
 * (99) and countdown (102) reports; a sensor's hourly averages (163) from its stored readings; a
 * distribution box's readings (169, 170), main breaker (245) and a circuit's network lock and overcurrent protection (155, 156); scene binds (194, 195, 196); batch rooms (270); the message
 * pages (172); security arming (117); hub upgrades (86, 208), the hubs' newer firmware and its upgrade
 * (275, 76), a device's newer firmware parts and their upgrade (255, 275, 76; reported with 269 and
 * 113) and online states (230); a ZigBee
 * device that joins while a hub searches (5, reported as cmd 37); a device's own change (the
 * report and an info push, cmd 82); the Wi-Fi devices set up
 * through their AP (unbound query 66, bind 48); a light's power-on state (314); a device's frequently used modes (104); and settings that a device or the account
 * keeps (stored and echoed). Answers are computed from the request and CloudData's rows.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class DeviceCommands {

    private static final int OK = 0;
    private static final int FAIL = 1;
    private static final int ALREADY_BOUND = 5;
    private static final int OFFLINE = 7;
    private static final int DEVICES_OFFLINE = 8;
    private static final int NO_DATA = 26;

    /** How long a hub takes to install a newer firmware (cmd 86) before it reports it done. */
    static final long UPGRADE_MILLIS = 10000;
    /** How long a device takes for each step of installing a firmware part (cmd 269 reports). */
    static final long OTA_STEP_MILLIS = 1000;
    /** How long after a search opens (cmd 5) the hub's new device joins. */
    static final long JOIN_DELAY_MILLIS = 1000;

    /**
     * Settings and requests that the stand-in keeps as sent, per command and target (device, uid
     * or family), and echoes: IR learning, binding, keys and remote binds (25-30, 63-65, 120, 253),
     * reset (31), clock sync (47), a camera added (54), unbind (96, 142), the push token (83),
     * weather (103), an authorization's
     * cancel, name and resend (106-108), cleared records (114), level and off delays (118, 119),
     * power and sensor queries (128, 159), Danale names and service (137, 168, 198), an invitation (141), alarm level, brightness, arm clear, mute and sort settings
     * (149-154), controller and box data (186, 204, 206), hub binds (215), a sub device's type
     * (218), debug (224), voice (238, 239), third accounts (252), version reset (258), tokens and uids (264, 265), simple commands (267), theme (271),
     * notification authority (276), terminal info and keys (278, 281, 282), data pages (287),
     * music (290).
     */
    private static final Set<Integer> SETTINGS = new HashSet<Integer>(Arrays.asList(
            25, 26, 27, 28, 29, 30, 31, 47, 54, 63, 64, 65, 83, 96, 103, 106, 107, 108, 114,
            118, 119, 120, 128, 137, 141, 142, 149, 150, 151, 152, 154, 159, 168,
            186, 198, 204, 206, 215, 218, 224, 238, 239, 252, 253, 258, 264,
            265, 267, 271, 276, 278, 281, 282, 287, 290));

    private static final Set<Integer> COMMANDS = new HashSet<Integer>(Arrays.asList(
            5, 15, 48, 66, 76, 86, 98, 100, 101, 104, 117, 132, 163, 169, 170, 171, 172, 155, 156, 194, 195, 196, 197, 208, 230, 247, 250, 255, 245, 270, 275, 296, 302, 313, 314));

    /** The security sensors and locks whose state the Security tab arms (the app's security list). */
    private static final Set<Integer> SECURITY_TYPES = new HashSet<Integer>(Arrays.asList(
            14, 21, 107, 26, 46, 47, 48, 49, 27, 25, 55, 54, 56, 115, 125, 130));

    /** Serial of the messages the server starts (reports, pushes). */
    private static final AtomicLong PUSH_SERIAL = new AtomicLong();

    private final CloudData data;
    private final CloudCommands.Reports reports;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "stand-in-devices");
            thread.setDaemon(true);
            return thread;
        }
    });

    public DeviceCommands(CloudData data, CloudCommands.Reports reports) {
        this.data = data;
        this.reports = reports;
    }

    public boolean handles(int cmd) {
        return COMMANDS.contains(cmd) || SETTINGS.contains(cmd);
    }

    public JSONObject handle(JSONObject request, WireTransport.Session session) throws JSONException {
        int cmd = request.optInt("cmd");
        if (cmd == 118 || cmd == 119) {
            delays(request);
        }
        if (SETTINGS.contains(cmd)) {
            return setting(request, session);
        }
        switch (cmd) {
            case 5:
                return search(request, session);
            case 15:
                return control(request);
            case 98:
                return clothesHorseControl(request);
            case 101:
                return clothesHorseTimes(request);
            case 163:
                return sensorAverages(request);
            case 104:
                return frequentlyMode(request);
            case 48:
                return bind(request, session);
            case 66:
                return unbound(request);
            case 86:
                return upgrade(request);
            case 76:
                return startFirmwareUpgrade(request);
            case 275:
                return newVersions(request);
            case 255:
                return firmware(request);
            case 247:
                return revokeAuthorization(request);
            case 100:
                return clothesHorseStatus(request);
            case 117:
                return security(request, session);
            case 132:
                return callsLeft(request, session);
            case 171:
                return lastMessages(request, session);
            case 172:
                return messages(request, session);
            case 250:
                return searchMessages(request, session, request.optJSONArray("conditionList"));
            case 194:
                return addSceneBinds(request, session);
            case 195:
                return modifySceneBinds(request);
            case 196:
                return deleteSceneBinds(request);
            case 197:
                return runScene(request);
            case 208:
                return upgradeStates(request, session);
            case 230:
                return onlineStates(request, session);
            case 270:
                return addRooms(request, session);
            case 296:
                return safetyLevel(request, session);
            case 302:
                return authorityDevices(request, session);
            case 313:
                return thirdPlatform(request, session);
            case 314:
                return powerUpState(request);
            case 169:
                return boxReading(request);
            case 170:
                return boxReadings(request);
            case 245:
                return mainBreaker(request);
            case 155:
            case 156:
                return protection(request);
            default:
                return CloudCommands.reply(request, FAIL);
        }
    }

    // ------------------------------------------------------------------ control and reports

    /**
     * cmd 15: the device takes the order into its state and reports it (cmd 42); a group's order (groupId) goes to each member of the group. An
     * unknown device is answered 26, an offline one 7.
     */
    private JSONObject control(JSONObject request) throws JSONException {
        String groupId = request.optString("groupId");
        JSONObject reply = CloudCommands.reply(request, OK);
        if (groupId.length() > 0 && data.find("deviceGroup", groupId) != null) {
            for (JSONObject member : data.rows("groupMember", null, 0)) {
                if (groupId.equals(member.optString("groupId"))) {
                    JSONObject device = data.find("device", member.optString("deviceId"));
                    if (device != null) {
                        apply(device, request.optString("order"), request);
                    }
                }
            }
            reply.put("groupId", groupId);
            return reply;
        }
        JSONObject device = data.find("device", request.optString("deviceId"));
        if (device == null && "ir control".equals(request.optString("order"))) {
            // a remote's code sent through the blaster of the uid (the app's deviceId "1" off the home page)
            device = blasterOf(request.optString("uid"));
        }
        if (device == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        JSONObject status = statusOf(device);
        if (status != null && status.optInt("online", 1) == 0) {
            return CloudCommands.reply(request, OFFLINE);
        }
        apply(device, request.optString("order"), request);
        reply.put("uid", device.optString("uid"));
        reply.put("deviceId", device.optString("deviceId"));
        return reply;
    }

    /**
     * What a device does with an order, into its deviceStatus (value1 is on/off for switches and
     * lights, 0 on; the position for curtains): on, off, toggle; a level ("move to level"), colour
     * temperature and colour (its power as sent in value1); a curtain's open (to value1 percent), close and stop; other orders
     * (modes, wind, temperature, AC state) take the values they send that are not 0; an RF device's
     * "rf control" keeps the code it was sent (0 too) in value1; an alarm host's "start alarm" sets
     * value1 1 (sounding), "stop alarm" 0. A Midea
     * appliance (19999001, 19999002) keeps its power in bit 0 of value1 (1 on); a water purifier
     * (101) keeps its keys as bits of value1: "wp control" sets bit value1 when value2 is 1, else
     * clears it (power off, key 0, clears all; a function key 3 to 13 clears the other functions),
     * "temperature setting" sets the custom temperature (value3) in bits 16 to 23 with bit 14. The
     * new state is reported to the family's sessions.
     */
    void apply(JSONObject device, String order, JSONObject values) throws JSONException {
        JSONObject status = statusRow(device);
        int[] v = new int[5];
        for (int i = 1; i <= 4; i++) {
            v[i] = status.optInt("value" + i);
        }
        String o = order == null ? "" : order;
        int deviceType = device.optInt("deviceType");
        boolean midea = deviceType == 19999001 || deviceType == 19999002;
        if (midea && ("on".equals(o) || "off".equals(o))) {
            v[1] = "on".equals(o) ? v[1] | 1 : v[1] & ~1;
        } else if (deviceType == 101 && "wp control".equals(o)) {
            int key = values.optInt("value1");
            boolean on = values.optInt("value2") != 0;
            if (on && key >= 3 && key <= 13) {
                v[1] &= ~(0x7ff8 | 0xff0000);
            }
            v[1] = on ? v[1] | (1 << key) : key == 0 ? 0 : v[1] & ~(1 << key);
        } else if (deviceType == 101 && "temperature setting".equals(o)) {
            int temperature = values.optInt("value3");
            v[1] &= ~(0x7ff8 | 0xff0000);
            if (temperature > 0) {
                v[1] |= (1 << 14) | ((temperature & 0xff) << 16);
            }
        } else if ("on".equals(o)) {
            v[1] = 0;
        } else if ("off".equals(o)) {
            v[1] = 1;
        } else if ("toggle".equals(o)) {
            v[1] = v[1] == 0 ? 1 : 0;
        } else if (o.endsWith("move to level")) {
            v[1] = 0;
            v[2] = values.optInt("value2");
        } else if (o.endsWith("color temperature")) {
            v[1] = 0;
            v[2] = values.optInt("value2");
            v[3] = values.optInt("value3");
        } else if ("color control".equals(o)) {
            v[1] = values.optInt("value1");
            v[2] = values.optInt("value2");
            v[3] = values.optInt("value3");
            v[4] = values.optInt("value4");
        } else if ("rf control".equals(o)) {
            v[1] = values.optInt("value1");
        } else if ("start alarm".equals(o) || "stop alarm".equals(o)) {
            v[1] = "start alarm".equals(o) ? 1 : 0;
        } else if ("open".equals(o)) {
            v[1] = values.has("value1") ? values.optInt("value1") : 100;
        } else if ("close".equals(o)) {
            v[1] = 0;
        } else if (!"stop".equals(o)) {
            for (int i = 1; i <= 4; i++) {
                if (values.optInt("value" + i) != 0) {
                    v[i] = values.optInt("value" + i);
                }
            }
        }
        JSONObject fields = new JSONObject();
        for (int i = 1; i <= 4; i++) {
            fields.put("value" + i, v[i]);
        }
        fields.put("online", 1);
        JSONObject updated = data.update("deviceStatus", status.optString("statusId"), fields);
        report(device, updated != null ? updated : status);
    }

    /**
     * A device changes by itself (StandInMain's "status" line): its deviceStatus takes the values
     * (value1, value2, ...), and the family is told as ServerResponseHandler reads it: the property
     * report (cmd 42) and the info push (cmd 82, infoType 1, InfoPushPropertyReportInfo: messageId,
     * userId, familyId, text, and jsonData with the deviceId and isAlarm). Returns how many
     * sessions got the push; 0 for an unknown device.
     */
    int deviceChanged(String deviceId, int... values) throws JSONException {
        JSONObject device = data.find("device", deviceId);
        if (device == null) {
            return 0;
        }
        JSONObject fields = new JSONObject().put("online", 1);
        for (int i = 0; i < values.length && i < 4; i++) {
            fields.put("value" + (i + 1), values[i]);
        }
        JSONObject row = data.update("deviceStatus", statusRow(device).optString("statusId"), fields);
        report(device, row);
        int value1 = row.optInt("value1");
        String text = device.optString("deviceName") + (value1 == 0 ? " is on" : value1 == 1 ? " is off" : " is at " + value1);
        JSONObject jsonData = new JSONObject().put("deviceId", deviceId).put("deviceType", device.optInt("deviceType"))
                .put("uid", device.optString("uid")).put("isAlarm", 0).put("value1", value1);
        String familyId = familyOfDevice(device);
        JSONObject family = familyId != null ? data.find("family", familyId) : null;
        JSONObject push = new JSONObject().put("cmd", 82).put("serial", PUSH_SERIAL.incrementAndGet()).put("status", OK)
                .put("messageId", UUID.randomUUID().toString().replace("-", ""))
                .put("userId", family == null ? "" : family.optString("userId")).put("familyId", familyId)
                .put("infoType", 1).put("deviceId", deviceId).put("deviceName", device.optString("deviceName"))
                .put("text", text).put("time", System.currentTimeMillis() / 1000).put("jsonData", jsonData.toString());
        if (familyId != null) {
            // Kept among the family's messages under the app's category of infoType 1 (5), with
            // the family's next sequence and the category's next classifiedSequence (its tab pages by that),
            // and with the family's messageType row of 5, from which the app makes that tab.
            int sequence = 0;
            int classified = 0;
            for (JSONObject message : data.rows("messageCommon", familyId, 0)) {
                sequence = Math.max(sequence, message.optInt("sequence"));
                classified = message.optInt("type") == 5 ? Math.max(classified, message.optInt("classifiedSequence")) : classified;
            }
            data.insert("messageCommon", new JSONObject().put("messageCommonId", push.optString("messageId"))
                    .put("familyId", familyId).put("userId", push.optString("userId")).put("uid", device.optString("uid"))
                    .put("deviceId", deviceId).put("deviceType", device.optInt("deviceType")).put("type", 5).put("infoType", 1)
                    .put("text", text).put("readType", 0).put("sequence", sequence + 1).put("classifiedSequence", classified + 1)
                    .put("time", push.optLong("time")));
            data.upsert("messageType", new JSONObject().put("familyId", familyId).put("type", 5), "familyId", "type");
        }
        return reports.report(familyId, push);
    }

    /** The property report (cmd 42) of a device's state, as ServerResponseHandler.propertyReport reads it. */
    private void report(JSONObject device, JSONObject status) throws JSONException {
        JSONObject report = new JSONObject();
        report.put("cmd", 42);
        report.put("serial", PUSH_SERIAL.incrementAndGet());
        report.put("status", OK);
        report.put("uid", device.optString("uid"));
        report.put("deviceId", device.optString("deviceId"));
        report.put("statusType", 0);
        for (int i = 1; i <= 4; i++) {
            report.put("value" + i, status.optInt("value" + i));
        }
        report.put("alarmType", status.optInt("alarmType"));
        report.put("online", 1);
        report.put("updateTimeSec", status.optLong("updateTimeSec", System.currentTimeMillis() / 1000));
        reports.report(familyOfDevice(device), report);
    }

    /** The IR blaster (type 30) of a uid, or null. */
    private JSONObject blasterOf(String uid) {
        for (JSONObject row : data.rows("device", null, 0)) {
            if (uid.equals(row.optString("uid")) && row.optInt("deviceType") == 30) {
                return row;
            }
        }
        return null;
    }

    private JSONObject statusOf(JSONObject device) {
        for (JSONObject row : data.rows("deviceStatus", null, 0)) {
            if (device.optString("deviceId").equals(row.optString("deviceId"))) {
                return row;
            }
        }
        return null;
    }

    /** The device's deviceStatus row; a new one (on line, values 0) when it has none. */
    private JSONObject statusRow(JSONObject device) throws JSONException {
        JSONObject status = statusOf(device);
        if (status == null) {
            JSONObject fields = new JSONObject();
            fields.put("deviceId", device.optString("deviceId"));
            fields.put("uid", device.optString("uid"));
            fields.put("online", 1);
            for (int i = 1; i <= 4; i++) {
                fields.put("value" + i, 0);
            }
            status = data.insert("deviceStatus", fields);
        }
        return status;
    }

    /** The family of a device: its own familyId, else that of the family its uid is bound to. */
    private String familyOfDevice(JSONObject device) {
        if (device.optString("familyId").length() > 0) {
            return device.optString("familyId");
        }
        for (JSONObject bind : data.rows("userGatewayBind", null, 0)) {
            if (device.optString("uid").equals(bind.optString("uid"))) {
                return bind.optString("familyId");
            }
        }
        return null;
    }

    /** cmd 100, a clothes horse's state (ClotheShorseAllStatus): its stored state, by deviceId or uid. */
    private JSONObject clothesHorseStatus(JSONObject request) throws JSONException {
        JSONObject device = data.find("device", request.optString("deviceId"));
        for (JSONObject row : data.rows("device", null, 0)) {
            if (device == null && row.optInt("deviceType") == 52 && row.optString("uid").equals(request.optString("uid"))) {
                device = row;
            }
        }
        if (device == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        JSONObject status = statusOf(device);
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("uid", device.optString("uid"));
        reply.put("deviceId", device.optString("deviceId"));
        JSONArray list = new JSONArray();
        if (status != null) {
            list.put(status);
        }
        reply.put("statusList", list);
        return reply;
    }

    /** A clothes horse's order for each function (cmd 98) and the state the function takes. */
    private static final String[][] CLOTHES_HORSE_FUNCTIONS = {
            {"lightingCtrl", "lightingState"}, {"sterilizingCtrl", "sterilizingState"},
            {"heatDryingCtrl", "heatDryingState"}, {"windDryingCtrl", "windDryingState"},
            {"mainSwitchCtrl", "mainSwitchState"}};

    /**
     * cmd 98, a clothes horse's order: motorCtrl "up" and "down" move it to that end ("stop"
     * keeps its position), the other orders (lightingCtrl, sterilizingCtrl, heatDryingCtrl,
     * windDryingCtrl, mainSwitchCtrl: "on" / "off") set that function. Its motor reports 100 at
     * the top and 0 at the bottom, the other way round for a model whose description has deviceFlag
     * 1, 3 or 4 (as the app reads them). The new state goes to the family as the status report
     * (cmd 99), after the reply; 26 for an unknown device.
     */
    private JSONObject clothesHorseControl(JSONObject request) throws JSONException {
        JSONObject device = data.find("device", request.optString("deviceId"));
        if (device == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        JSONObject fields = new JSONObject().put("deviceId", device.optString("deviceId")).put("uid", device.optString("uid"));
        String motor = request.optString("motorCtrl");
        if ("up".equals(motor) || "down".equals(motor) || "stop".equals(motor)) {
            fields.put("motorState", motor);
            if (!"stop".equals(motor)) {
                int flag = deviceFlag(device.optString("model"));
                boolean topIsZero = flag == 1 || flag == 3 || flag == 4;
                fields.put("motorPosition", "up".equals(motor) == topIsZero ? 0 : 100);
            }
        }
        for (String[] function : CLOTHES_HORSE_FUNCTIONS) {
            String value = request.optString(function[0]);
            if ("on".equals(value) || "off".equals(value)) {
                fields.put(function[1], value);
            }
        }
        fields.put("online", 1);
        JSONObject status = data.upsert("clotheShorseStatus", fields, "deviceId");
        JSONObject report = new JSONObject(status.toString());
        report.put("cmd", 99).put("serial", PUSH_SERIAL.incrementAndGet()).put("status", OK);
        reports.report(familyOfDevice(device), report);
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("uid", device.optString("uid"));
        reply.put("deviceId", device.optString("deviceId"));
        return reply;
    }

    /**
     * cmd 101, a clothes horse's times (lightingTime, sterilizingTime, heatDryingTime,
     * windDryingTime in minutes, those sent): stored on its countdown and reported to the family as
     * the countdown report (cmd 102: uid, deviceId and the four times), after the reply; 26 for an
     * unknown device.
     */
    private JSONObject clothesHorseTimes(JSONObject request) throws JSONException {
        JSONObject device = data.find("device", request.optString("deviceId"));
        if (device == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        JSONObject fields = new JSONObject().put("deviceId", device.optString("deviceId")).put("uid", device.optString("uid"));
        for (String key : new String[]{"lightingTime", "sterilizingTime", "heatDryingTime", "windDryingTime"}) {
            if (request.has(key)) {
                fields.put(key, request.optInt(key));
            }
        }
        JSONObject countdown = data.upsert("clotheShorseCountdown", fields, "deviceId");
        JSONObject report = new JSONObject(countdown.toString());
        report.put("cmd", 102).put("serial", PUSH_SERIAL.incrementAndGet()).put("status", OK);
        reports.report(familyOfDevice(device), report);
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("uid", device.optString("uid"));
        reply.put("deviceId", device.optString("deviceId"));
        return reply;
    }

    /** The deviceFlag of a model's description (the seed's deviceDesc), 0 without one. */
    private int deviceFlag(String model) {
        JSONArray descs = data.getDeviceDesc().optJSONArray("deviceDescList");
        for (int i = 0; descs != null && i < descs.length(); i++) {
            JSONObject desc = descs.optJSONObject(i);
            if (desc != null && model.equals(desc.optString("model"))) {
                return desc.optInt("deviceFlag");
            }
        }
        return 0;
    }

    /** When the stand-in started: a stored reading (sensorReading) was taken minutesAgo before it. */
    private final long startMillis = System.currentTimeMillis();

    /**
     * cmd 163, a sensor's hourly averages: for the 24 hours up to the current one, the average,
     * largest and smallest of the device's stored readings (the sensorReading rows, each taken
     * minutesAgo before the stand-in started) of the dataType's field: 1 coConcentration, 2
     * hchoConcentration, 3 and 6 temperature, 4 and 7 humidity (as sent, hundredths for these
     * two), 5 illuminance (lux); an hour without readings has time alone. Answered under data (time "yyyy-MM-dd
     * HH:00:00", average, max, min) with uid, deviceId, familyId and dataType; 26 for an unknown
     * device.
     */
    private JSONObject sensorAverages(JSONObject request) throws JSONException {
        JSONObject device = data.find("device", request.optString("deviceId"));
        if (device == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        int dataType = request.optInt("dataType");
        String field = dataType == 1 ? "coConcentration" : dataType == 2 ? "hchoConcentration"
                : dataType == 3 || dataType == 6 ? "temperature" : dataType == 4 || dataType == 7 ? "humidity"
                : dataType == 5 ? "illuminance" : null;
        java.util.Calendar hour = java.util.Calendar.getInstance();
        hour.set(java.util.Calendar.MINUTE, 0);
        hour.set(java.util.Calendar.SECOND, 0);
        hour.set(java.util.Calendar.MILLISECOND, 0);
        hour.add(java.util.Calendar.HOUR_OF_DAY, -23);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONArray list = new JSONArray();
        for (int i = 0; i < 24; i++) {
            long from = hour.getTimeInMillis();
            hour.add(java.util.Calendar.HOUR_OF_DAY, 1);
            long to = hour.getTimeInMillis();
            JSONObject average = new JSONObject().put("time", format.format(new java.util.Date(from)));
            double sum = 0;
            double max = 0;
            double min = 0;
            int count = 0;
            for (JSONObject reading : data.rows("sensorReading", null, 0)) {
                long time = startMillis - reading.optLong("minutesAgo") * 60000L;
                if (field != null && reading.has(field) && time >= from && time < to
                        && device.optString("deviceId").equals(reading.optString("deviceId"))) {
                    double value = reading.optDouble(field);
                    max = count == 0 ? value : Math.max(max, value);
                    min = count == 0 ? value : Math.min(min, value);
                    sum += value;
                    count++;
                }
            }
            if (count > 0) {
                average.put("average", sum / count).put("max", max).put("min", min);
            }
            list.put(average);
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("uid", device.optString("uid"));
        reply.put("deviceId", device.optString("deviceId"));
        reply.put("familyId", familyOfDevice(device));
        reply.put("dataType", dataType);
        reply.put("data", list);
        return reply;
    }

    // ------------------------------------------------------------------ scenes

    /**
     * cmd 194: each entry of sceneBindList becomes a sceneBind row of the scene (its order under
     * "order", its values, delayTime, actionName); an entry for a device (or group, scene, family
     * for its security action) the stand-in does not hold goes to failList with result 26. successList carries the stored rows.
     */
    private JSONObject addSceneBinds(JSONObject request, WireTransport.Session session) throws JSONException {
        String sceneNo = request.optString("sceneNo");
        JSONObject scene = data.find("scene", sceneNo);
        if (scene == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        JSONArray binds = request.optJSONArray("sceneBindList");
        JSONArray success = new JSONArray();
        JSONArray fail = new JSONArray();
        for (int i = 0; binds != null && i < binds.length(); i++) {
            JSONObject fields = new JSONObject(binds.getJSONObject(i).toString());
            fields.remove("sceneBindId");
            fields.put("sceneNo", sceneNo);
            fields.put("familyId", scene.optString("familyId", session.familyId));
            fields.put("itemId", i);
            if (!knownTarget(fields)) {
                fail.put(new JSONObject().put("bindId", "").put("result", NO_DATA).put("itemId", i));
                continue;
            }
            success.put(data.insert("sceneBind", fields));
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("sceneNo", sceneNo);
        reply.put("successList", success);
        reply.put("failList", fail);
        return reply;
    }

    /** cmd 195: each entry changes the stored sceneBind of its sceneBindId; an unknown one fails with 26. */
    private JSONObject modifySceneBinds(JSONObject request) throws JSONException {
        JSONArray binds = request.optJSONArray("sceneBindList");
        JSONArray success = new JSONArray();
        JSONArray fail = new JSONArray();
        for (int i = 0; binds != null && i < binds.length(); i++) {
            JSONObject fields = binds.getJSONObject(i);
            JSONObject row = data.update("sceneBind", fields.optString("sceneBindId"), fields);
            if (row == null) {
                fail.put(new JSONObject().put("bindId", fields.optString("sceneBindId")).put("result", NO_DATA));
            } else {
                success.put(row);
            }
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("sceneNo", request.optString("sceneNo"));
        reply.put("successList", success);
        reply.put("failList", fail);
        return reply;
    }

    /** cmd 196: the sceneBinds named are deleted; successList holds their ids, failList the unknown ones. */
    private JSONObject deleteSceneBinds(JSONObject request) throws JSONException {
        JSONArray binds = request.optJSONArray("sceneBindList");
        JSONArray success = new JSONArray();
        JSONArray fail = new JSONArray();
        for (int i = 0; binds != null && i < binds.length(); i++) {
            String id = binds.getJSONObject(i).optString("sceneBindId");
            if (data.delete("sceneBind", id) != null) {
                success.put(id);
            } else {
                fail.put(new JSONObject().put("bindId", id).put("result", NO_DATA));
            }
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("sceneNo", request.optString("sceneNo"));
        reply.put("successList", success);
        reply.put("failList", fail);
        return reply;
    }

    /**
     * cmd 197: each bind of the scene is carried out by its device (and reported), a family's security action as cmd 117
     * arms; 26 for an unknown scene.
     */
    private JSONObject runScene(JSONObject request) throws JSONException {
        String sceneNo = request.optString("sceneNo");
        if (data.find("scene", sceneNo) == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        for (JSONObject bind : data.rows("sceneBind", null, 0)) {
            if (sceneNo.equals(bind.optString("sceneNo"))) {
                JSONObject device = data.find("device", bind.optString("deviceId"));
                if (device != null) {
                    apply(device, bind.optString("order"), bind);
                } else if (data.find("family", bind.optString("deviceId")) != null) {
                    armByOrder(bind.optString("deviceId"), bind.optString("order"));
                }
            }
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("sceneNo", sceneNo);
        return reply;
    }

    private boolean knownTarget(JSONObject bind) {
        String deviceId = bind.optString("deviceId");
        return deviceId.length() > 0 && (data.find("device", deviceId) != null || data.find("deviceGroup", deviceId) != null
                || data.find("scene", deviceId) != null || data.find("family", deviceId) != null);
    }

    /**
     * A security action of the family (its deviceId the familyId), as cmd 117 arms: "inside security" arms the at-home
     * row (secType 0), "outside security" the away row (secType 1), "cancel security" disarms both; the family is told
     * to load the security table (cmd 113).
     */
    private void armByOrder(String familyId, String order) throws JSONException {
        int secType = "inside security".equals(order) ? 0 : "outside security".equals(order) ? 1 : -1;
        if (secType < 0 && !"cancel security".equals(order)) {
            return;
        }
        String armedId = null;
        for (JSONObject row : data.rows("security", familyId, 0)) {
            if (secType >= 0 && row.optInt("secType") == secType) {
                armedId = row.optString("securityId");
            }
        }
        arm(familyId, armedId);
        reports.report(familyId, new JSONObject().put("cmd", 113).put("serial", PUSH_SERIAL.incrementAndGet()).put("status", OK)
                .put("familyId", familyId).put("tableName", "security").put("lastUpdateTime", System.currentTimeMillis() / 1000));
    }

    // ------------------------------------------------------------------ rooms and messages

    /** cmd 270: the rooms sent (roomName, roomType) are added to the floor, after its rooms; answered under rooms. */
    private JSONObject addRooms(JSONObject request, WireTransport.Session session) throws JSONException {
        String floorId = request.optString("floorId");
        JSONObject floor = data.find("floor", floorId);
        if (floor == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        int sequence = 0;
        for (JSONObject room : data.rows("room", floor.optString("familyId"), 0)) {
            if (floorId.equals(room.optString("floorId"))) {
                sequence = Math.max(sequence, room.optInt("sequence") + 1);
            }
        }
        JSONArray sent = request.optJSONArray("rooms");
        JSONArray rooms = new JSONArray();
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject fields = new JSONObject();
            fields.put("roomName", sent.getJSONObject(i).optString("roomName"));
            fields.put("roomType", sent.getJSONObject(i).optInt("roomType"));
            fields.put("floorId", floorId);
            fields.put("familyId", floor.optString("familyId"));
            fields.put("userId", session.userId);
            fields.put("sequence", sequence++);
            rooms.put(data.insert("room", fields));
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("floorId", floorId);
        reply.put("rooms", rooms);
        return reply;
    }

    /**
     * cmd 171: the newest message of each device of the family (messageSecurity and messageCommon)
     * that is later than lastUpdateTime (seconds), as messageLast rows, newest first, the page of
     * start and limit under data, with total.
     */
    private JSONObject lastMessages(JSONObject request, WireTransport.Session session) throws JSONException {
        String familyId = request.optString("familyId", session.familyId);
        long since = request.optLong("lastUpdateTime");
        Map<String, JSONObject> newest = new HashMap<String, JSONObject>();
        for (String table : Arrays.asList("messageSecurity", "messageCommon")) {
            for (JSONObject row : data.rows(table, familyId, 0)) {
                long time = row.optLong("time");
                time = time > 100000000000L ? time / 1000 : time;
                JSONObject last = newest.get(row.optString("deviceId"));
                if (time > since && (last == null || time > last.optLong("time"))) {
                    last = new JSONObject();
                    last.put("messageLastId", row.optString(table + "Id"));
                    for (String key : new String[] {"familyId", "userId", "deviceId", "deviceType", "text", "readType",
                            "value1", "value2", "value3", "value4"}) {
                        last.put(key, row.opt(key));
                    }
                    last.put("time", time);
                    newest.put(row.optString("deviceId"), last);
                }
            }
        }
        List<JSONObject> rows = new ArrayList<JSONObject>(newest.values());
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("time"), a.optLong("time"));
            }
        });
        int start = Math.min(request.optInt("start"), rows.size());
        int limit = request.optInt("limit", rows.size());
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("data", new JSONArray(rows.subList(start, Math.min(rows.size(), start + Math.max(limit, 0)))));
        reply.put("total", rows.size());
        reply.put("start", start);
        reply.put("limit", limit);
        return reply;
    }

    /**
     * cmd 172: a page of the family's messages of tableName (messageSecurity or messageCommon):
     * sequence above minSequence and below maxSequence (-1 or 0 leaves that end open), of the
     * type asked for (above 0), newest first, at most readCount, under data. The common messages
     * of one type are paged by their classifiedSequence, as the app's typed lists page.
     */
    private JSONObject messages(JSONObject request, WireTransport.Session session) throws JSONException {
        String table = request.optString("tableName");
        if (!"messageSecurity".equals(table) && !"messageCommon".equals(table)) {
            return CloudCommands.reply(request, NO_DATA);
        }
        String familyId = request.optString("familyId", session.familyId);
        int min = request.optInt("minSequence", -1);
        int max = request.optInt("maxSequence", -1);
        int type = request.optInt("type");
        final String key = type > 0 && "messageCommon".equals(table) ? "classifiedSequence" : "sequence";
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : data.rows(table, familyId, 0)) {
            int sequence = row.optInt(key);
            if ((min < 0 || sequence > min) && (max <= 0 || sequence < max)
                    && (type <= 0 || !"messageCommon".equals(table) || row.optInt("type") == type)) {
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optInt(key) - a.optInt(key);
            }
        });
        int count = request.optInt("readCount");
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("familyId", familyId);
        reply.put("tableName", table);
        reply.put("data", new JSONArray(count > 0 && rows.size() > count ? rows.subList(0, count) : rows));
        return reply;
    }

    /**
     * cmd 250, a search of the family's messages (SearchSpecialDataQuery): per condition of
     * conditionList its tableName's rows with a sequence below maxSequence and above minSequence
     * (-1 leaves that end open), of the devices listed (device: deviceId) and the days listed
     * (date: day, yyyy-MM-dd of the message's time), newest first, at most readCount; each table
     * under its name, the names under tableNameList.
     */
    private JSONObject searchMessages(JSONObject request, WireTransport.Session session, JSONArray conditions) throws JSONException {
        String familyId = request.optString("familyId", session.familyId);
        JSONObject reply = CloudCommands.reply(request, OK);
        JSONArray names = new JSONArray();
        for (int i = 0; conditions != null && i < conditions.length(); i++) {
            JSONObject condition = conditions.getJSONObject(i);
            String table = condition.optString("tableName");
            int min = condition.optInt("minSequence", -1);
            int max = condition.optInt("maxSequence", -1);
            Set<String> devices = values(condition.optJSONArray("device"), "deviceId");
            Set<String> days = values(condition.optJSONArray("date"), "day");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject row : data.rows(table, familyId, 0)) {
                int sequence = row.optInt("sequence");
                String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(row.optLong("time") * 1000));
                if ((min < 0 || sequence > min) && (max <= 0 || sequence < max)
                        && (devices.isEmpty() || devices.contains(row.optString("deviceId")))
                        && (days.isEmpty() || days.contains(day) || days.contains(day.replace("-", "")))) {
                    rows.add(row);
                }
            }
            Collections.sort(rows, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return b.optInt("sequence") - a.optInt("sequence");
                }
            });
            int count = request.optInt("readCount");
            names.put(table);
            reply.put(table, new JSONArray(count > 0 && rows.size() > count ? rows.subList(0, count) : rows));
        }
        reply.put("familyId", familyId);
        reply.put("tableNameList", names);
        return reply;
    }

    private static Set<String> values(JSONArray array, String key) {
        Set<String> values = new HashSet<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            values.add(array.optJSONObject(i).optString(key));
        }
        return values;
    }

    // ------------------------------------------------------------------ security

    /**
     * cmd 117: arms (isArm 0) the security row sent, the other one of the family disarmed, or
     * disarms (isArm 1) both; with checkOnline, armed with an offline security device of the
     * family is refused with 8 and the devices under offLineList.
     */
    private JSONObject security(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject security = data.find("security", request.optString("securityId"));
        if (security == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        String familyId = security.optString("familyId", session.familyId);
        int isArm = request.optInt("isArm");
        if (isArm == 0 && request.optInt("checkOnline") == 1) {
            JSONArray offline = new JSONArray();
            Set<String> hubs = new HashSet<String>();
            for (JSONObject device : data.rows("device", familyId, 0)) {
                JSONObject status = statusOf(device);
                if (SECURITY_TYPES.contains(device.optInt("deviceType")) && status != null && status.optInt("online", 1) == 0) {
                    offline.put(device.optString("deviceName"));
                    hubs.add(device.optString("uid"));
                }
            }
            if (offline.length() > 0) {
                JSONObject reply = CloudCommands.reply(request, DEVICES_OFFLINE);
                reply.put("familyId", familyId);
                reply.put("hubCount", hubs.size());
                reply.put("offLineList", offline);
                return reply;
            }
        }
        arm(familyId, isArm == 0 ? security.optString("securityId") : null);
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("familyId", familyId);
        reply.put("securityId", security.optString("securityId"));
        reply.put("isArm", isArm);
        return reply;
    }

    /**
     * cmd 132: the security phone calls that the signed-in account has left (its account's
     * secLeftCallCount in the seed), as the account's row (secLeftCallCountId is its userId).
     */
    private JSONObject callsLeft(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject account = data.findAccountById(session.userId);
        if (account == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("secLeftCallCountId", session.userId);
        reply.put("userId", session.userId);
        reply.put("leftCount", account.optInt("secLeftCallCount"));
        return reply;
    }

    /** The family's security rows: the one armed (none: null) takes isArm 0 (at home) or 2 (away), the others 1 (disarmed). */
    private void arm(String familyId, String armedId) throws JSONException {
        for (JSONObject row : data.rows("security", familyId, 0)) {
            int value = 1;
            if (row.optString("securityId").equals(armedId)) {
                value = row.optInt("secType") == 0 ? 0 : 2;
            }
            data.update("security", row.optString("securityId"), new JSONObject().put("isArm", value).put("isOccurred", 0));
        }
    }

    // ------------------------------------------------------------------ hubs

    /**
     * cmd 86: a hub whose softwareVersion is older than the seed's hubFirmware starts installing
     * it (upgradeStatus 0 for UPGRADE_MILLIS, then the new version); an up-to-date hub answers 1.
     */
    private JSONObject upgrade(JSONObject request) throws JSONException {
        String uid = request.optString("uid");
        JSONObject hub = data.find("gateway", uid);
        if (hub == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        if (upgradeStatus(hub) == 2) {
            data.update("gateway", uid, new JSONObject().put("upgradeStarted", System.currentTimeMillis()));
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("uid", uid);
        reply.put("upgradeStatus", upgradeStatus(data.find("gateway", uid)));
        return reply;
    }

    /**
     * cmd 255, the firmware versions of a hub (FirmwareVersionQuery): firmwareArray holds the
     * seed's hubFirmware for a hub that is older, of the first type asked for; for a device whose
     * model has firmware rows, each part asked for (typeArr) that is newer than it runs; needUpgrade
     * 1 then.
     */
    private JSONObject firmware(JSONObject request) throws JSONException {
        JSONObject hub = data.find("gateway", request.optString("uid"));
        JSONArray firmware = new JSONArray();
        if (hub != null && hasOwnFirmware(hub)) {
            for (JSONObject part : newerParts(hub, request.optJSONArray("typeArr"))) {
                firmware.put(new JSONObject().put("type", part.optString("type")).put("newVersion", part.optString("newVersion"))
                        .put("description", part.optString("from") + " -> " + part.optString("newVersion"))
                        .put("downloadUrl", "").put("md5", "").put("isForce", 0));
            }
        } else if (hub != null && upgradeStatus(hub) == 2) {
            JSONArray types = request.optJSONArray("typeArr");
            firmware.put(new JSONObject().put("type", types != null && types.length() > 0 ? types.optString(0) : "hub")
                    .put("newVersion", data.getHubFirmware().optString("softwareVersion"))
                    .put("description", hub.optString("softwareVersion") + " -> " + data.getHubFirmware().optString("softwareVersion"))
                    .put("isForce", 0));
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("uid", request.optString("uid"));
        reply.put("deviceId", request.optString("deviceId"));
        reply.put("needUpgrade", firmware.length() > 0 ? 1 : 0);
        reply.put("firmwareArray", firmware);
        return reply;
    }

    /**
     * cmd 275 (QueryDeviceVersion): of the entries of deviceVersionArray asked by uid (targetType
     * 1) for a hub's firmware (a type other than 4, the Wi-Fi module), a hub older than hubFirmware
     * answers the first type asked for, as a deviceNewVersionArray entry (uid, targetType, target,
     * type, newVersion, description, ...); a device whose model has firmware rows answers each type
     * asked for (4 its Wi-Fi module, 7 its MCU) that is newer than it runs.
     */
    private JSONObject newVersions(JSONObject request) throws JSONException {
        JSONArray asked = request.optJSONArray("deviceVersionArray");
        JSONArray found = new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject entry = asked.getJSONObject(i);
            String target = entry.optString("target");
            JSONArray types = entry.optJSONArray("firmwareTypeArray");
            if (entry.optInt("targetType") != 1 || types == null || types.length() == 0) {
                continue;
            }
            JSONObject hub = data.find("gateway", target);
            if (hub != null && hasOwnFirmware(hub)) {
                for (int t = 0; t < types.length(); t++) {
                    String type = PART_TYPES.get(types.optInt(t));
                    for (JSONObject part : type == null ? new ArrayList<JSONObject>() : newerParts(hub, new JSONArray().put(type))) {
                        found.put(newVersion(target, types.optInt(t), part.optString("from"), part.optString("newVersion"),
                                part.optLong("upgradeTime")));
                    }
                }
            } else if (hub != null && types.optInt(0) != 4 && upgradeStatus(hub) == 2) {
                found.put(newVersion(target, types.optInt(0), hub.optString("softwareVersion"),
                        data.getHubFirmware().optString("softwareVersion"), data.getHubFirmware().optLong("upgradeTime")));
            }
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("familyId", request.optString("familyId"));
        reply.put("deviceNewVersionArray", found);
        return reply;
    }

    private static JSONObject newVersion(String uid, int type, String from, String to, long released) throws JSONException {
        return new JSONObject().put("uid", uid).put("targetType", 1).put("target", uid).put("type", type)
                .put("newVersion", to).put("description", from + " -> " + to).put("downloadUrl", "").put("md5", "")
                .put("size", 0).put("isForce", 0).put("upgradeTime", released);
    }

    /**
     * cmd 76 (DeviceVersionCallback.download), a firmware upgrade started: a hub older than
     * hubFirmware starts installing it (as cmd 86) and reports it upgrading (cmd 138, status 0),
     * then, done, up to date (142 and 138, status 1); 26 when it has nothing newer.
     */
    private JSONObject startFirmwareUpgrade(JSONObject request) throws JSONException {
        final String uid = request.optString("uid");
        final JSONObject hub = data.find("gateway", uid);
        final String familyId = familyOfUid(uid);
        if (hub != null && hasOwnFirmware(hub)) {
            return startPartsUpgrade(request, hub, familyId);
        }
        if (request.optInt("type") != 4 && hub != null && upgradeStatus(hub) == 2) {
            data.update("gateway", uid, new JSONObject().put("upgradeStarted", System.currentTimeMillis()));
            reports.report(familyId, upgradeReport(138, uid, 0));
            timer.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        upgradeStatus(data.find("gateway", uid));
                        reports.report(familyId, upgradeReport(142, uid, 1));
                        reports.report(familyId, upgradeReport(138, uid, 1));
                    } catch (JSONException e) {
                        System.out.println("[devices] upgrade report failed: " + e);
                    }
                }
            }, UPGRADE_MILLIS, TimeUnit.MILLISECONDS);
        } else {
            return CloudCommands.reply(request, NO_DATA);
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("uid", uid);
        reply.put("type", request.optInt("type"));
        reply.put("progress", 0);
        return reply;
    }

    /** The firmware part of each type number of cmds 275 and 76 (HubUpgradeManager's type codes). */
    private static final Map<Integer, String> PART_TYPES = new HashMap<Integer, String>();

    static {
        PART_TYPES.put(4, "softwareVersion");
        PART_TYPES.put(7, "mcuVersion");
    }

    /** Whether the seed gives the gateway's model firmware rows of its own (a device, not a hub). */
    private boolean hasOwnFirmware(JSONObject gateway) {
        return !data.firmwareOf(gateway.optString("model")).isEmpty();
    }

    /** The gateway field that holds the version a firmware part runs: the MCU's is systemVersion. */
    private static String versionField(String type) {
        return "softwareVersion".equals(type) ? "softwareVersion" : "systemVersion";
    }

    /**
     * The firmware rows of the gateway's model, of the types asked (all for null), whose newVersion
     * is newer than the gateway runs, each with the version it runs as "from".
     */
    private List<JSONObject> newerParts(JSONObject gateway, JSONArray types) throws JSONException {
        List<JSONObject> parts = new ArrayList<JSONObject>();
        for (JSONObject part : data.firmwareOf(gateway.optString("model"))) {
            String type = part.optString("type");
            boolean asked = types == null;
            for (int i = 0; types != null && i < types.length(); i++) {
                asked |= type.equals(types.optString(i));
            }
            String from = gateway.optString(versionField(type));
            if (asked && compareVersions(from, part.optString("newVersion")) < 0) {
                parts.add(part.put("from", from));
            }
        }
        return parts;
    }

    /**
     * cmd 76 for a device with firmware rows: it installs its newer parts one after the other and
     * reports each (cmd 269, type and typeList: stage 5 downloading at 50 and 100, stage 3
     * restarting), OTA_STEP_MILLIS a step; then its gateway row runs the new versions and the
     * family is told to load the gateway table (cmd 113); 26 when nothing is newer or it is
     * upgrading already.
     */
    private JSONObject startPartsUpgrade(JSONObject request, JSONObject gateway, final String familyId) throws JSONException {
        final String uid = gateway.optString("uid");
        final List<JSONObject> parts = newerParts(gateway, null);
        if (parts.isEmpty() || gateway.optBoolean("upgrading")) {
            return CloudCommands.reply(request, NO_DATA);
        }
        data.update("gateway", uid, new JSONObject().put("upgrading", true));
        JSONArray typeList = new JSONArray();
        for (JSONObject part : parts) {
            typeList.put(part.optString("type"));
        }
        long at = 0;
        for (JSONObject part : parts) {
            for (int[] step : new int[][]{{5, 50}, {5, 100}, {3, 100}}) {
                at += OTA_STEP_MILLIS;
                report(familyId, new JSONObject().put("cmd", 269).put("serial", PUSH_SERIAL.incrementAndGet()).put("status", OK)
                        .put("uid", uid).put("type", part.optString("type")).put("typeList", typeList)
                        .put("stage", step[0]).put("process", step[1]), at);
            }
        }
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject versions = new JSONObject().put("upgrading", false);
                    for (JSONObject part : parts) {
                        versions.put(versionField(part.optString("type")), part.optString("newVersion"));
                    }
                    JSONObject updated = data.update("gateway", uid, versions);
                    reports.report(familyId, new JSONObject().put("cmd", 113).put("serial", PUSH_SERIAL.incrementAndGet())
                            .put("status", OK).put("familyId", familyId).put("uid", uid).put("tableName", "gateway")
                            .put("lastUpdateTime", updated.optLong("updateTimeSec")));
                } catch (JSONException e) {
                    System.out.println("[devices] firmware upgrade failed: " + e);
                }
            }
        }, at + OTA_STEP_MILLIS, TimeUnit.MILLISECONDS);
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("uid", uid);
        reply.put("type", request.optInt("type"));
        reply.put("progress", 0);
        return reply;
    }

    /** Sends a report to the family after delayMillis. */
    private void report(final String familyId, final JSONObject report, long delayMillis) {
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                reports.report(familyId, report);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    private static JSONObject upgradeReport(int cmd, String uid, int upgradeStatus) throws JSONException {
        return new JSONObject().put("cmd", cmd).put("serial", PUSH_SERIAL.incrementAndGet()).put("status", OK)
                .put("uid", uid).put("upgradeStatus", upgradeStatus);
    }

    /** The family a uid is bound to, or null. */
    private String familyOfUid(String uid) {
        for (JSONObject bind : data.rows("userGatewayBind", null, 0)) {
            if (uid.equals(bind.optString("uid"))) {
                return bind.optString("familyId");
            }
        }
        return null;
    }

    /** cmd 208: the upgrade state of each hub of the family (upgradeStatuses: uid, upgradeStatus). */
    private JSONObject upgradeStates(JSONObject request, WireTransport.Session session) throws JSONException {
        String familyId = request.optString("familyId", session.familyId);
        JSONArray states = new JSONArray();
        for (JSONObject hub : hubsOf(familyId)) {
            states.put(new JSONObject().put("uid", hub.optString("uid")).put("upgradeStatus", upgradeStatus(hub)));
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("familyId", familyId);
        reply.put("upgradeStatuses", states);
        return reply;
    }

    /**
     * 0 while installing, 1 up to date, 2 a newer version (the seed's hubFirmware, or of a device
     * with firmware rows a newer part) is there; a finished install takes the new version.
     */
    private int upgradeStatus(JSONObject hub) throws JSONException {
        if (hasOwnFirmware(hub)) {
            return hub.optBoolean("upgrading") ? 0 : newerParts(hub, null).isEmpty() ? 1 : 2;
        }
        String newest = data.getHubFirmware().optString("softwareVersion");
        long started = hub.optLong("upgradeStarted");
        if (started > 0) {
            if (System.currentTimeMillis() - started < UPGRADE_MILLIS) {
                return 0;
            }
            data.update("gateway", hub.optString("uid"), new JSONObject().put("softwareVersion", newest).put("upgradeStarted", 0));
            return 1;
        }
        return newest.length() > 0 && compareVersions(hub.optString("softwareVersion"), newest) < 0 ? 2 : 1;
    }

    /** "v1.0.0" against "v1.1.0", number by number. */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].length() > 0 ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].length() > 0 ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** The hubs (gateway rows) bound to the family. */
    private List<JSONObject> hubsOf(String familyId) {
        List<JSONObject> hubs = new ArrayList<JSONObject>();
        for (JSONObject bind : data.rows("userGatewayBind", familyId, 0)) {
            JSONObject hub = data.find("gateway", bind.optString("uid"));
            if (hub != null) {
                hubs.add(hub);
            }
        }
        return hubs;
    }

    /** cmd 230: onlineStatus of each uid bound to the family: 1 when a device of it is on line. */
    private JSONObject onlineStates(JSONObject request, WireTransport.Session session) throws JSONException {
        String familyId = request.optString("familyId", session.familyId);
        JSONArray states = new JSONArray();
        for (JSONObject bind : data.rows("userGatewayBind", familyId, 0)) {
            String uid = bind.optString("uid");
            int online = 0;
            for (JSONObject status : data.rows("deviceStatus", null, 0)) {
                if (uid.equals(status.optString("uid")) && status.optInt("online", 1) == 1) {
                    online = 1;
                }
            }
            states.put(new JSONObject().put("uid", uid).put("online", online));
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("familyId", familyId);
        reply.put("onlineStatus", states);
        return reply;
    }

    /**
     * cmd 5: a search opened ("open") through the family's hubs (or the uids of uidList): the
     * first hub lets the seed's next joinable device (of the deviceType asked for, when one is)
     * join after JOIN_DELAY_MILLIS: stored in the family's first room and reported as a hub
     * reports a new device (cmd 37: device and deviceStatus lists). "close" ends the search.
     */
    private JSONObject search(JSONObject request, WireTransport.Session session) throws JSONException {
        final String familyId = request.optString("familyId", session.familyId);
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("familyId", familyId);
        if (!"open".equals(request.optString("type"))) {
            return reply;
        }
        String hubUid = null;
        JSONArray uids = request.optJSONArray("uidList");
        if (uids != null && uids.length() > 0) {
            hubUid = uids.optString(0);
        } else if (!hubsOf(familyId).isEmpty()) {
            hubUid = hubsOf(familyId).get(0).optString("uid");
        }
        final JSONObject product = data.nextJoinable(request.optInt("deviceType", -1));
        if (hubUid == null || product == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        final String uid = hubUid;
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    join(familyId, uid, product);
                } catch (JSONException e) {
                    System.out.println("[devices] join failed: " + e);
                }
            }
        }, JOIN_DELAY_MILLIS, TimeUnit.MILLISECONDS);
        return reply;
    }

    private void join(String familyId, String uid, JSONObject product) throws JSONException {
        String roomId = "";
        int first = Integer.MAX_VALUE;
        for (JSONObject room : data.rows("room", familyId, 0)) {
            if (room.optInt("sequence") < first) {
                first = room.optInt("sequence");
                roomId = room.optString("roomId");
            }
        }
        JSONObject fields = new JSONObject(product.toString());
        fields.put("uid", uid);
        fields.put("familyId", familyId);
        fields.put("roomId", roomId);
        fields.put("extAddr", Long.toHexString(System.nanoTime()));
        fields.put("endpoint", 1);
        JSONObject device = data.insert("device", fields);
        JSONObject status = new JSONObject();
        status.put("deviceId", device.optString("deviceId"));
        status.put("uid", uid);
        status.put("online", 1);
        status.put("value1", 1);
        status = data.insert("deviceStatus", status);
        JSONObject report = new JSONObject();
        report.put("cmd", 37);
        report.put("serial", PUSH_SERIAL.incrementAndGet());
        report.put("status", OK);
        report.put("uid", uid);
        report.put("device", new JSONArray().put(device));
        report.put("deviceStatus", new JSONArray().put(status));
        System.out.println("[devices] " + device.optString("deviceName") + " joined " + uid);
        reports.report(familyId, report);
    }

    // ------------------------------------------------------------------ Wi-Fi devices

    /** cmd 66: the unbound Wi-Fi devices set up onto the network (ssid) asked about: deviceList of uid and model. */
    private JSONObject unbound(JSONObject request) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject device : data.unboundDevices()) {
            if (device.optString("ssid").equals(request.optString("ssid"))) {
                list.put(new JSONObject().put("uid", device.optString("uid")).put("model", device.optString("model")));
            }
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("deviceList", list);
        return reply;
    }

    /**
     * cmd 48, a device or hub bound to the session's family: an unbound Wi-Fi device becomes a
     * device row (with its status) in the family's first room; a hub the stand-in holds gets the
     * binding. The reply carries the binding, the gateway, the device and its status; 5 when the
     * uid is bound already, 26 when the stand-in knows no such uid.
     */
    private JSONObject bind(JSONObject request, WireTransport.Session session) throws JSONException {
        String uid = request.optString("uid");
        for (JSONObject bind : data.rows("userGatewayBind", null, 0)) {
            if (uid.equals(bind.optString("uid"))) {
                return CloudCommands.reply(request, ALREADY_BOUND);
            }
        }
        JSONObject unbound = null;
        for (JSONObject device : data.unboundDevices()) {
            if (uid.equals(device.optString("uid"))) {
                unbound = device;
            }
        }
        JSONObject gateway = data.find("gateway", uid);
        if (unbound == null && gateway == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("uid", uid);
        JSONObject bind = new JSONObject().put("uid", uid).put("userId", session.userId)
                .put("familyId", session.familyId).put("userType", 0);
        reply.put("userGatewayBind", data.insert("userGatewayBind", bind));
        if (gateway != null) {
            reply.put("gateway", gateway);
        }
        if (unbound != null) {
            String roomId = "";
            for (JSONObject room : data.rows("room", session.familyId, 0)) {
                if (roomId.length() == 0) {
                    roomId = room.optString("roomId");
                }
            }
            JSONObject fields = new JSONObject();
            fields.put("uid", uid);
            fields.put("deviceType", unbound.optInt("deviceType"));
            fields.put("deviceName", unbound.optString("deviceName"));
            fields.put("model", unbound.optString("model"));
            fields.put("roomId", roomId);
            fields.put("familyId", session.familyId);
            fields.put("endpoint", 0);
            JSONObject device = data.insert("device", fields);
            JSONObject status = data.insert("deviceStatus", new JSONObject().put("deviceId", device.optString("deviceId"))
                    .put("uid", uid).put("online", 1).put("value1", 1));
            data.bound(uid);
            reply.put("device", device);
            reply.put("deviceStatus", status);
        }
        return reply;
    }

    /**
     * cmd 247 (KeyUnlockModel), a temporary authorization taken back: the lock's (deviceId)
     * authorizations of that authorizedId (sent as userId) and the users they made are deleted;
     * answered as done whether the stand-in held them or not, as the other lock commands.
     */
    private JSONObject revokeAuthorization(JSONObject request) throws JSONException {
        String deviceId = request.optString("deviceId");
        int authorizedId = request.optInt("userId");
        JSONObject device = data.find("device", deviceId);
        for (JSONObject row : data.rows("authorizedUnlock", null, 0)) {
            if (deviceId.equals(row.optString("deviceId")) && row.optInt("authorizedId") == authorizedId) {
                data.delete("authorizedUnlock", row.optString("authorizedUnlockId"));
            }
        }
        for (JSONObject row : data.rows("doorUser", null, 0)) {
            if (deviceId.equals(row.optString("deviceId")) && row.optInt("authorizedId") == authorizedId) {
                data.delete("doorUser", row.optString("doorUserId"));
            }
        }
        for (JSONObject row : data.rows("doorUserBind", null, 0)) {
            if (device != null && device.optString("extAddr").equals(row.optString("extAddr")) && row.optInt("authorizedId") == authorizedId) {
                data.delete("doorUserBind", row.optString("bindId"));
            }
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("deviceId", deviceId);
        reply.put("authorizedId", authorizedId);
        return reply;
    }

    // ------------------------------------------------------------------ account and settings

    /**
     * cmd 296: the safety level of the account's password (SafetyCheckTask asks for a new one at 1
     * or 2): 2 shorter than 6 characters, 1 of letters or of digits alone, else 0 (also for an
     * account whose password the stand-in holds only as its digest).
     */
    private JSONObject safetyLevel(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject account = data.findAccountById(request.optString("userId", session.userId));
        if (account == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        String password = account.optString("password");
        int level = 0;
        if (!account.has("password")) {
            level = 0;
        } else if (password.length() < 6) {
            level = 2;
        } else if (password.matches("[0-9]+") || password.matches("[A-Za-z]+")) {
            level = 1;
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("userId", account.optString("userId"));
        reply.put("safetyLevel", level);
        return reply;
    }

    /**
     * cmd 302 (AuthorityDeviceListModel): the family's devices (of deviceType, when sent) from
     * offset start, at most limit, each as objId / deviceId with authorityType 1 and its
     * isAuthorized for the uid (else userId) and the request's authorityType as cmd 260 stored it;
     * asked for authorityType 6, the family's device groups the same way, as objId / groupId with
     * authorityType 6. Unset is 0, but for a member (type 1) 1, as the member's authority of
     * FamilyCommands (invite, cmd 235) counts it.
     */
    private JSONObject authorityDevices(JSONObject request, WireTransport.Session session) throws JSONException {
        String familyId = request.optString("familyId", session.familyId);
        String uid = request.optString("uid", request.optString("userId"));
        int limit = request.optInt("limit", 20) > 0 ? request.optInt("limit", 20) : 20;
        int unset = request.optInt("type") == 1 ? 1 : 0;
        if (request.optInt("authorityType") == 6) {
            List<JSONObject> groups = data.rows("deviceGroup", familyId, 0);
            JSONArray page = new JSONArray();
            for (int i = Math.max(request.optInt("start"), 0); i < groups.size() && page.length() < limit; i++) {
                String groupId = groups.get(i).optString("groupId");
                page.put(new JSONObject().put("objId", groupId).put("groupId", groupId).put("authorityType", 6)
                        .put("isAuthorized", data.isAuthorized(uid, 6, groupId, unset)));
            }
            JSONObject reply = CloudCommands.reply(request, OK);
            reply.put("total", groups.size());
            reply.put("data", page);
            return reply;
        }
        List<JSONObject> devices = new ArrayList<JSONObject>();
        for (JSONObject device : data.rows("device", familyId, 0)) {
            if (!request.has("deviceType") || device.optInt("deviceType") == request.optInt("deviceType")) {
                devices.add(device);
            }
        }
        JSONArray page = new JSONArray();
        for (int i = Math.max(request.optInt("start"), 0); i < devices.size() && page.length() < limit; i++) {
            String deviceId = devices.get(i).optString("deviceId");
            page.put(new JSONObject().put("objId", deviceId).put("deviceId", deviceId).put("authorityType", 1)
                    .put("isAuthorized", data.isAuthorized(uid, request.optInt("authorityType"), deviceId, unset)));
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("total", devices.size());
        reply.put("data", page);
        return reply;
    }

    /**
     * cmd 313, the voice skills (third-party platforms that control the family's devices) of the
     * seed, each with the account's flag (0 bound, 1 not): "list" answers response {"skillList":
     * [...]}; "query" the skill; "deviceList" ({"deviceTypes": [{typeName, deviceNames}]}) the
     * family's devices of each type the skill controls, by the skill's name of the type; "unbind"
     * ends the account's binding. 26 for an unknown skill, and for one the account is not bound to
     * (but "query").
     */
    private JSONObject thirdPlatform(JSONObject request, WireTransport.Session session) throws JSONException {
        String action = request.optString("action");
        JSONArray skills = new JSONArray();
        JSONObject skill = null;
        for (JSONObject row : data.skills(session.userId)) {
            skills.put(row);
            if (row.optString("clientId").equals(request.optString("clientId"))) {
                skill = row;
            }
        }
        JSONObject response = new JSONObject();
        if ("list".equals(action)) {
            response.put("skillList", skills);
        } else if (skill == null || (!"query".equals(action) && skill.optInt("flag") != 0)) {
            return CloudCommands.reply(request, NO_DATA);
        } else if ("query".equals(action)) {
            response = skill;
        } else if ("deviceList".equals(action)) {
            Map<String, JSONArray> names = new LinkedHashMap<String, JSONArray>();
            JSONArray types = skill.optJSONArray("deviceTypes") != null ? skill.getJSONArray("deviceTypes") : new JSONArray();
            for (int i = 0; i < types.length(); i++) {
                for (JSONObject device : data.rows("device", session.familyId, 0)) {
                    if (device.optInt("deviceType") == types.getJSONObject(i).optInt("deviceType")) {
                        String typeName = types.getJSONObject(i).optString("typeName");
                        if (!names.containsKey(typeName)) {
                            names.put(typeName, new JSONArray());
                        }
                        names.get(typeName).put(device.optString("deviceName"));
                    }
                }
            }
            JSONArray deviceTypes = new JSONArray();
            for (Map.Entry<String, JSONArray> type : names.entrySet()) {
                deviceTypes.put(new JSONObject().put("typeName", type.getKey()).put("deviceNames", type.getValue()));
            }
            response.put("deviceTypes", deviceTypes);
        } else {
            data.unbindSkill(skill.optString("clientId"), session.userId);
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("response", response.toString());
        return reply;
    }

    /**
     * The readings of a distribution box (type 104) or one of its circuits, in the units its screens
     * read, from its stored values (its distributionBoxReading row: mainsVoltage in 0.1 V,
     * mainsCurrent in mA, powerFactor in 0.01) and its state: an open (off, value1 1) circuit draws
     * no current; the power (0.1 W) is voltage times current times power factor. Null for a device
     * without a stored reading.
     */
    private JSONObject reading(JSONObject device) throws JSONException {
        for (JSONObject row : data.rows("distributionBoxReading", null, 0)) {
            if (device.optString("deviceId").equals(row.optString("deviceId"))) {
                JSONObject status = statusOf(device);
                int voltage = row.optInt("mainsVoltage");
                int current = status != null && status.optInt("value1") != 0 ? 0 : row.optInt("mainsCurrent");
                int powerFactor = row.optInt("powerFactor");
                return new JSONObject().put("deviceId", device.optString("deviceId")).put("extAddr", device.optString("extAddr"))
                        .put("mainsVoltage", voltage).put("mainsCurrent", current).put("powerFactor", powerFactor)
                        .put("power", (int) ((long) voltage * current * powerFactor / 100000)).put("mainsAlarmMask", 0)
                        .put("alarmMask_16bit", 0).put("currentOverload", 0).put("voltageOverload", 0)
                        .put("currentProtect", row.opt("currentProtect"));
            }
        }
        return null;
    }

    /**
     * cmd 169 (DistributionBoxDataQuery): the attribute asked of a box or circuit (attributeId 0
     * mains voltage, 4161 current, 4162 power, 4163 power factor, 4185 the breaker's protection
     * current in A, its row's currentProtect) as attrValue; 26 for a device without readings or
     * another attribute.
     */
    private JSONObject boxReading(JSONObject request) throws JSONException {
        JSONObject device = data.find("device", request.optString("deviceId"));
        JSONObject reading = device == null ? null : reading(device);
        String column = ATTRIBUTES.get(request.optInt("attributeId", -1));
        if (reading == null || column == null || !reading.has(column)) {
            return CloudCommands.reply(request, NO_DATA);
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("uid", device.optString("uid"));
        reply.put("deviceId", device.optString("deviceId"));
        reply.put("attributeId", request.optInt("attributeId"));
        reply.put("attrValue", reading.optInt(column));
        return reply;
    }

    private static final Map<Integer, String> ATTRIBUTES = new HashMap<Integer, String>();

    static {
        ATTRIBUTES.put(0, "mainsVoltage");
        ATTRIBUTES.put(4161, "mainsCurrent");
        ATTRIBUTES.put(4162, "power");
        ATTRIBUTES.put(4163, "powerFactor");
        ATTRIBUTES.put(4185, "currentProtect");
    }

    /**
     * cmd 170 (DistributionBoxCacheQuery): the readings of each circuit of the box (uid and
     * extAddr, else the deviceId sent; endpoint above 0, the box itself being endpoint 0) that has
     * them, under data.
     */
    private JSONObject boxReadings(JSONObject request) throws JSONException {
        String uid = request.optString("uid");
        String extAddr = request.optString("extAddr");
        JSONArray readings = new JSONArray();
        for (JSONObject device : data.rows("device", null, 0)) {
            boolean ofBox = extAddr.length() > 0 ? uid.equals(device.optString("uid")) && extAddr.equals(device.optString("extAddr"))
                    && device.optInt("endpoint") > 0 : device.optString("deviceId").equals(request.optString("deviceId"));
            JSONObject reading = ofBox ? reading(device) : null;
            if (reading != null) {
                readings.put(reading);
            }
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("uid", uid);
        reply.put("data", readings);
        return reply;
    }

    /**
     * cmd 245 (DistributionBoxMainBreakSetting): the circuit chosen as the box's main breaker
     * (generalGate, "" for none) is stored as the box's deviceSetting general_gate (paramType 4,
     * text), which table loads carry; 26 for an unknown box.
     */
    private JSONObject mainBreaker(JSONObject request) throws JSONException {
        String deviceId = request.optString("deviceId");
        if (data.find("device", deviceId) == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        data.upsert("deviceSetting", new JSONObject().put("deviceId", deviceId).put("paramId", "general_gate")
                .put("paramType", 4).put("paramValue", request.optString("generalGate")), "deviceId", "paramId");
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("uid", request.optString("uid"));
        reply.put("deviceId", deviceId);
        reply.put("generalGate", request.optString("generalGate"));
        return reply;
    }

    /**
     * cmd 155 (a circuit's network lock) and 156 (its overcurrent protection): stored as the
     * device's deviceSetting rows that table loads carry, under the names the app reads them by:
     * enable_shutdown (155) or enable_protect (156) from isEnable (paramType 1, "true"/"false"),
     * and for 156 electric_value and eletric_time from protectVal and protectTime (paramType 2,
     * int); 26 for an unknown device.
     */
    private JSONObject protection(JSONObject request) throws JSONException {
        String deviceId = request.optString("deviceId");
        if (data.find("device", deviceId) == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        boolean lock = request.optInt("cmd") == 155;
        data.upsert("deviceSetting", new JSONObject().put("deviceId", deviceId).put("paramId", lock ? "enable_shutdown" : "enable_protect")
                .put("paramType", 1).put("paramValue", String.valueOf(request.optBoolean("isEnable"))), "deviceId", "paramId");
        if (!lock) {
            data.upsert("deviceSetting", new JSONObject().put("deviceId", deviceId).put("paramId", "electric_value")
                    .put("paramType", 2).put("paramValue", String.valueOf(request.optInt("protectVal"))), "deviceId", "paramId");
            data.upsert("deviceSetting", new JSONObject().put("deviceId", deviceId).put("paramId", "eletric_time")
                    .put("paramType", 2).put("paramValue", String.valueOf(request.optInt("protectTime"))), "deviceId", "paramId");
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("uid", request.optString("uid"));
        reply.put("deviceId", deviceId);
        return reply;
    }

    /**
     * cmd 118 (a light's brightness delay) and 119 (its delayed off): also stored as the device's
     * deviceSetting rows that table loads carry, under the names the app reads them by:
     * level_delay_enable or off_delay_enable from isEnable (paramType 1, "true"/"false"), and
     * level_delay_time (118, or the paramId sent) or off_delay_time from delayTime (paramType 2, int).
     */
    private void delays(JSONObject request) throws JSONException {
        String deviceId = request.optString("deviceId");
        boolean level = request.optInt("cmd") == 118;
        data.upsert("deviceSetting", new JSONObject().put("deviceId", deviceId).put("paramId", level ? "level_delay_enable" : "off_delay_enable")
                .put("paramType", 1).put("paramValue", String.valueOf(request.optBoolean("isEnable"))), "deviceId", "paramId");
        data.upsert("deviceSetting", new JSONObject().put("deviceId", deviceId)
                .put("paramId", level ? request.optString("paramId", "level_delay_time") : "off_delay_time")
                .put("paramType", 2).put("paramValue", String.valueOf(request.optInt("delayTime"))), "deviceId", "paramId");
    }

    /**
     * cmd 314 (PowerUpStateRequest), the state a light takes when its power comes back: stored as
     * the device's deviceSetting power_on_default_state (paramType 2, int), which table loads
     * carry; 26 for an unknown device.
     */
    private JSONObject powerUpState(JSONObject request) throws JSONException {
        String deviceId = request.optString("deviceId");
        if (data.find("device", deviceId) == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        data.upsert("deviceSetting", new JSONObject().put("deviceId", deviceId).put("paramId", "power_on_default_state")
                .put("paramType", 2).put("paramValue", String.valueOf(request.optInt("status"))), "deviceId", "paramId");
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("deviceId", deviceId);
        return reply;
    }

    /**
     * cmd 104 (FrequentlyModeRequest), a frequently used mode of a device edited: its frequentlyMode
     * row (frequentlyModeId) takes the name, order, value1-4 and pic sent, which table loads then
     * carry; the reply carries the uid sent, the frequentlyModeId and the row's updateTime (the app
     * stamps its own row with it); 26 for a mode the stand-in does not hold.
     */
    private JSONObject frequentlyMode(JSONObject request) throws JSONException {
        String modeId = request.optString("frequentlyModeId");
        JSONObject fields = new JSONObject();
        for (String key : new String[]{"name", "order", "value1", "value2", "value3", "value4", "pic"}) {
            if (request.has(key)) {
                fields.put(key, request.get(key));
            }
        }
        JSONObject mode = data.update("frequentlyMode", modeId, fields);
        if (mode == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("frequentlyModeId", modeId);
        reply.put("updateTime", mode.optString("updateTime"));
        return reply;
    }

    /**
     * A setting (see SETTINGS): stored as the "setting" row of the command and its target (the
     * deviceId, else the uid, else the family, else the account), taking the fields sent; the
     * reply echoes the row as it now is.
     */
    private JSONObject setting(JSONObject request, WireTransport.Session session) throws JSONException {
        String target = request.optString("deviceId");
        for (String key : new String[]{"uid", "familyId"}) {
            if (target.length() == 0) {
                target = request.optString(key);
            }
        }
        if (target.length() == 0) {
            target = session.userId;
        }
        JSONObject fields = new JSONObject(request.toString());
        fields.put("settingCmd", request.optInt("cmd"));
        fields.put("target", target);
        fields.remove("familyId");
        JSONObject row = data.upsert("setting", fields, "settingCmd", "target");
        JSONObject reply = CloudCommands.reply(request, OK);
        Iterator<String> keys = row.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!reply.has(key) && !"settingCmd".equals(key) && !"target".equals(key)) {
                reply.put(key, row.get(key));
            }
        }
        return reply;
    }
}
