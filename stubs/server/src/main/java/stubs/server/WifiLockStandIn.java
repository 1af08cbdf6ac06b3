/*
 * Stand-in for a Wi-Fi door lock on its own network: the phone joins the lock's access point (its
 * BSSID the lock's extAddr), and the app's model/lock/apcontrol commands reach the lock over the AP
 * socket (ApSocketClient, ApConstants.PORT), which WifiDeviceStandIn serves and hands them to. The
 * lock is the device row of the request's uid; its users are the live doorUserBind rows of that
 * uid, which it keeps: 500 lists them, 514 too (one page of userInfo), 502 adds one (the next
 * authorizedId and uniqueId), 503 and 506 delete the user named by userId, 504 sets the user's item
 * (a password is kept by the lock, one another user holds is refused with 38; for a card or a
 * fingerprint the lock answers 0 and reads one: a card it reports with 512, a fingerprint with 511,
 * each of its presses and then the finger added), 507 ends an add. Each change
 * counts the user's modifiedRecord up, which the replies carry; a user it does not know gives 32.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiLockStandIn {

    /** The presses of a finger the lock reads before it adds the finger. */
    private static final int FINGER_PRESSES = 6;

    private final CloudData data;
    /** The passwords each lock keeps, by uid|authorizedId|item (the cloud holds their names alone). */
    private final Map<String, String> codes = new HashMap<String, String>();
    private long serial = 1;

    public WifiLockStandIn(CloudData data) {
        this.data = data;
    }

    /** The replies to a request (a report may follow the reply); none for a request that is no lock command. */
    public synchronized List<JSONObject> answer(JSONObject request) throws Exception {
        List<JSONObject> replies = new ArrayList<JSONObject>();
        int cmd = request.optInt("cmd");
        String uid = request.optString("uid");
        JSONObject lock = lock(uid);
        if (cmd < 500 || cmd > 514 || lock == null || request.has("status")) {
            return replies;
        }
        JSONObject reply = new JSONObject().put("cmd", cmd).put("serial", request.optLong("serial")).put("uid", uid).put("status", 0);
        replies.add(reply);
        List<JSONObject> users = users(uid);
        JSONObject user = null;
        for (JSONObject row : users) {
            if (row.optInt("authorizedId") == request.optInt("userId")) {
                user = row;
            }
        }
        switch (cmd) {
            case 500:
            case 514:
                JSONArray list = new JSONArray();
                for (JSONObject row : users) {
                    list.put(new JSONObject().put("userId", row.optInt("authorizedId"))
                            .put("uniqueId", row.optInt("uniqueId")).put("modifiedRecord", row.optInt("modifiedRecord")));
                }
                reply.put(cmd == 500 ? "userList" : "userInfo", list).put("pageCount", 1).put("pagePos", 1);
                return replies;
            case 502:
                int authorizedId = 0;
                int uniqueId = 0;
                for (JSONObject row : users) {
                    authorizedId = Math.max(authorizedId, row.optInt("authorizedId"));
                    uniqueId = Math.max(uniqueId, row.optInt("uniqueId"));
                }
                JSONObject added = new JSONObject().put("uid", uid).put("extAddr", lock.optString("extAddr"))
                        .put("familyId", lock.optString("familyId")).put("authorizedId", authorizedId + 1)
                        .put("uniqueId", uniqueId + 1).put("modifiedRecord", 1);
                added.put("bindId", uid + "|" + (authorizedId + 1) + "|" + (uniqueId + 1));
                data.insert("doorUserBind", added);
                return ids(replies, added);
            case 507:
                return replies;
            default:
                break;
        }
        if (user == null) {
            reply.put("status", 32);
            return replies;
        }
        user = data.update("doorUserBind", user.optString("bindId"),
                new JSONObject().put("modifiedRecord", user.optInt("modifiedRecord") + 1));
        if (cmd == 503 || cmd == 506) {
            data.delete("doorUserBind", user.optString("bindId"));
            return ids(replies, user);
        }
        String item = request.optString("item");
        if (cmd != 504 || item.length() == 0) {
            reply.put("status", 1);
            return replies;
        }
        String key = uid + "|" + user.optInt("authorizedId") + "|" + item;
        if (item.startsWith("pwd")) {
            for (Map.Entry<String, String> code : codes.entrySet()) {
                if (code.getValue().equals(request.optString("value")) && !code.getKey().equals(key) && code.getKey().startsWith(uid + "|")) {
                    reply.put("status", 38);
                    return replies;
                }
            }
            codes.put(key, request.optString("value"));
            return ids(replies, user);
        }
        // a card or a fingerprint: the lock waits for one, reads it and reports it; a card with 512, a
        // finger with 511: each press (status 48, cur_valid_nbr of cur_sum_nbr), then the finger added
        boolean finger = item.startsWith("fp");
        for (int press = 1; finger && press <= FINGER_PRESSES; press++) {
            replies.add(new JSONObject().put("cmd", 511).put("serial", serial++).put("uid", uid).put("status", 48)
                    .put("item", item).put("cur_valid_nbr", press).put("cur_sum_nbr", FINGER_PRESSES));
        }
        JSONObject report = new JSONObject().put("cmd", finger ? 511 : 512).put("serial", serial++).put("uid", uid).put("status", 0).put("item", item);
        if (finger) {
            report.put("cur_valid_nbr", FINGER_PRESSES).put("cur_sum_nbr", FINGER_PRESSES);
        }
        replies.add(report);
        return ids(replies, user);
    }

    /** The last reply (the report, where there is one) carries the user's ids. */
    private static List<JSONObject> ids(List<JSONObject> replies, JSONObject user) throws Exception {
        replies.get(replies.size() - 1).put("userId", user.optInt("authorizedId"))
                .put("uniqueId", user.optInt("uniqueId")).put("modifiedRecord", user.optInt("modifiedRecord"));
        return replies;
    }

    private JSONObject lock(String uid) {
        for (JSONObject row : data.rows("device", null, 0)) {
            if (uid.equals(row.optString("uid")) && row.optInt("deviceType") == 107) {
                return row;
            }
        }
        return null;
    }

    private List<JSONObject> users(String uid) {
        List<JSONObject> users = new ArrayList<JSONObject>();
        for (JSONObject row : data.rows("doorUserBind", null, 0)) {
            if (uid.equals(row.optString("uid"))) {
                users.add(row);
            }
        }
        return users;
    }
}
