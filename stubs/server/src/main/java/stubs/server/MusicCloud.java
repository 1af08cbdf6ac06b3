/*
 * Stand-in for the music side of the vendor's cloud (served by HttpStandIn): the MixPad music
 * service (status, free activation, packs on sale, WeChat pre-orders), the channel-service token,
 * the TV channel list, the favourites, and the music cloud of the music panels that
 * device/HopeMusic/HopeMusicHelper calls. Everything is held in memory: what the app sends changes
 * what later answers report. Packs, channels and panels come from the seed's "music" object.
 * Answers are {"errorCode", "errorMessage", ...} as the app's request classes read them.
 * Payment: a pre-order stays unpaid; only payOrder (a test's own call) pays it, as the billing
 * side would.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MusicCloud {

    static final int OK = 0;
    /** No or an unknown session, access token or music cloud token. */
    static final int NOT_LOGGED_IN = 2;
    /** A parameter is missing or names nothing the stand-in holds. */
    static final int NO_DATA = 26;
    /** The free activation of this MixPad was used already. */
    static final int CANNOT_ACTIVATE = 620;
    /** The pack is off the shelf (as MusicServiceActivity reads it). */
    static final int OFF_THE_SHELF = 624;
    /** The song is a favourite already (as FavoriteDetail reads it). */
    static final int FAVORITE_EXISTS = 606;

    private static final int STATUS_NOT_ACTIVATED = 0;
    private static final int STATUS_ACTIVATED = 1;
    private static final int STATUS_EXPIRED = 2;
    private static final long FREE_DAYS = 365;
    private static final long DAY_SEC = 24L * 3600;

    private final CloudData data;
    private final JSONObject seed;
    /** MixPad uid -> its music service {status, endTimeSec, oauthCode}. */
    private final Map<String, JSONObject> services = new HashMap<String, JSONObject>();
    /** Bluetooth addresses whose free activation was used. */
    private final Set<String> activatedAddresses = new HashSet<String>();
    /** access token of the channel service -> session id it was issued for. */
    private final Map<String, String> accessTokens = new HashMap<String, String>();
    /** prepayid -> order {prepayid, itemId, uid, userId, paid}. */
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    /** owner (user or session) -> favoriteMusicId -> favourite. */
    private final Map<String, Map<String, JSONObject>> favorites = new HashMap<String, Map<String, JSONObject>>();
    /** music cloud token -> userId. */
    private final Map<String, String> panelTokens = new HashMap<String, String>();
    /** panel deviceId -> panel {deviceId, userId, nick, online, status, volume (0-15), mode, songs...}. */
    private final Map<String, JSONObject> panels = new LinkedHashMap<String, JSONObject>();
    private long nextPanelId = 5000;

    public MusicCloud(CloudData data) throws JSONException {
        this.data = data;
        this.seed = data.getMusic();
        JSONArray seedPanels = seed.optJSONArray("panels");
        for (int i = 0; seedPanels != null && i < seedPanels.length(); i++) {
            JSONObject panel = new JSONObject(seedPanels.getJSONObject(i).toString());
            panels.put(panel.getString("deviceId"), panel);
        }
    }

    /** Answers a music path (the last part of the URL); null when the path is not a music call. */
    public synchronized JSONObject answer(String path, Map<String, String> params) throws JSONException {
        if ("queryMusicServiceStatus".equals(path)) {
            return serviceStatus(params);
        } else if ("queryMusicServiceActivite".equals(path)) {
            return activationQuery(params);
        } else if ("activateMusicService".equals(path)) {
            return activate(params);
        } else if ("queryMusicPack".equals(path)) {
            return packs(params);
        } else if ("createTraceOrderWithWX".equals(path)) {
            return createOrder(params);
        } else if ("getChannelToken".equals(path)) {
            return channelToken(params);
        } else if ("getChannelList".equals(path)) {
            return channelList();
        } else if ("addBatchFavorites".equals(path)) {
            return addFavorites(params);
        } else if ("getMusicFavoriteState".equals(path)) {
            return favoriteState(params);
        } else if ("deleteFavorites".equals(path)) {
            return deleteFavorites(params);
        } else if ("login".equals(path)) {
            return panelLogin(params);
        } else if ("deviceBinding".equals(path)) {
            return panelBind(params);
        } else if ("deviceExist".equals(path) || "deviceUnbinding".equals(path) || "control".equals(path)
                || "musicStatus".equals(path) || "songList".equals(path)) {
            return panelCall(path, params);
        }
        return null;
    }

    /**
     * Pays the pre-order prepayId (what the billing side does once WeChat pay succeeds): the
     * service of its MixPad is activated, or extended, by the pack's days.
     */
    public synchronized void payOrder(String prepayId) throws JSONException {
        JSONObject order = orders.get(prepayId);
        if (order == null || order.optBoolean("paid")) {
            return;
        }
        order.put("paid", true);
        JSONObject pack = pack(order.getString("itemId"));
        long days = pack != null ? pack.optLong("days", 365) : 365;
        JSONObject service = service(order.getString("uid"));
        long now = now();
        long from = service.optInt("status") == STATUS_ACTIVATED ? Math.max(now, service.optLong("endTimeSec")) : now;
        service.put("status", STATUS_ACTIVATED);
        service.put("endTimeSec", from + days * DAY_SEC);
        if (service.optString("oauthCode").length() == 0) {
            service.put("oauthCode", newId());
        }
    }

    /** The pre-orders made so far, unpaid ones included (their prepayids, oldest first). */
    public synchronized List<String> orderIds() {
        return new ArrayList<String>(orders.keySet());
    }

    /** A copy of the panel deviceId as the music cloud holds it, or null. */
    public synchronized JSONObject findPanel(String deviceId) throws JSONException {
        JSONObject panel = panels.get(deviceId);
        return panel != null ? new JSONObject(panel.toString()) : null;
    }

    private JSONObject serviceStatus(Map<String, String> params) throws JSONException {
        if (!signedIn(params)) {
            return error(NOT_LOGGED_IN, "not logged in");
        }
        String uid = params.get("uid");
        if (empty(uid)) {
            return error(NO_DATA, "no uid");
        }
        JSONObject service = service(uid);
        JSONObject status = new JSONObject();
        status.put("uid", uid);
        int current = service.optInt("status");
        if (current == STATUS_ACTIVATED && service.optLong("endTimeSec") <= now()) {
            current = STATUS_EXPIRED;
        }
        status.put("status", current);
        status.put("endTimeSec", service.optLong("endTimeSec"));
        if (service.has("oauthCode")) {
            status.put("oauthCode", service.getString("oauthCode"));
        }
        JSONObject reply = ok();
        reply.put("data", new JSONArray().put(status));
        return reply;
    }

    /** A MixPad can be activated for free once per Bluetooth address. */
    private JSONObject activationQuery(Map<String, String> params) throws JSONException {
        if (!signedIn(params)) {
            return error(NOT_LOGGED_IN, "not logged in");
        }
        String address = params.get("blueExtAddr");
        if (empty(address) || empty(params.get("uid"))) {
            return error(NO_DATA, "no uid or blueExtAddr");
        }
        JSONObject reply = ok();
        reply.put("isCanAct", canActivate(params.get("uid"), address) ? 1 : 0);
        reply.put("isZenlavex", 1);
        return reply;
    }

    private JSONObject activate(Map<String, String> params) throws JSONException {
        if (!signedIn(params)) {
            return error(NOT_LOGGED_IN, "not logged in");
        }
        String uid = params.get("uid");
        String address = params.get("blueExtAddr");
        if (empty(uid) || empty(address)) {
            return error(NO_DATA, "no uid or blueExtAddr");
        }
        if (!canActivate(uid, address)) {
            return error(CANNOT_ACTIVATE, "cannot be activated");
        }
        activatedAddresses.add(address);
        JSONObject service = service(uid);
        service.put("status", STATUS_ACTIVATED);
        service.put("endTimeSec", now() + FREE_DAYS * DAY_SEC);
        service.put("oauthCode", newId());
        JSONObject reply = ok();
        reply.put("oauthCode", service.getString("oauthCode"));
        reply.put("endTimeSec", service.getLong("endTimeSec"));
        return reply;
    }

    private boolean canActivate(String uid, String address) {
        return !activatedAddresses.contains(address) && service(uid).optInt("status") == STATUS_NOT_ACTIVATED;
    }

    private JSONObject packs(Map<String, String> params) throws JSONException {
        if (!signedIn(params)) {
            return error(NOT_LOGGED_IN, "not logged in");
        }
        JSONArray packs = new JSONArray();
        JSONArray seedPacks = seed.optJSONArray("packs");
        for (int i = 0; seedPacks != null && i < seedPacks.length(); i++) {
            JSONObject pack = seedPacks.getJSONObject(i);
            if (pack.optInt("onShelf", 1) == 1) {
                packs.put(pack);
            }
        }
        JSONObject reply = ok();
        reply.put("data", packs);
        return reply;
    }

    private JSONObject createOrder(Map<String, String> params) throws JSONException {
        if (!accessTokens.containsKey(params.get("accessToken"))) {
            return error(NOT_LOGGED_IN, "no valid accessToken");
        }
        JSONObject pack = pack(params.get("itemId"));
        if (pack == null || pack.optInt("onShelf", 1) != 1) {
            return error(OFF_THE_SHELF, "off the shelf");
        }
        if (empty(params.get("uid"))) {
            return error(NO_DATA, "no uid");
        }
        String prepayId = "wx" + newId();
        JSONObject order = new JSONObject();
        order.put("prepayid", prepayId);
        order.put("itemId", params.get("itemId"));
        order.put("uid", params.get("uid"));
        order.put("userId", params.get("userId"));
        order.put("paid", false);
        orders.put(prepayId, order);
        JSONObject reply = ok();
        reply.put("appid", "standin");
        reply.put("partnerid", "standin");
        reply.put("prepayid", prepayId);
        reply.put("noncestr", newId());
        reply.put("timestamp", String.valueOf(now()));
        // The sign here is a fresh random id rather than the signature over the other payment
        // fields that WeChat Pay's app payment parameters carry, so it only has the right shape.
        reply.put("sign", newId());
        return reply;
    }

    private JSONObject channelToken(Map<String, String> params) throws JSONException {
        String sessionId = params.get("sessionId");
        if (empty(sessionId)) {
            return error(NOT_LOGGED_IN, "no sessionId");
        }
        String token = newId();
        accessTokens.put(token, sessionId);
        JSONObject reply = ok();
        reply.put("data", new JSONObject().put("access_token", token));
        return reply;
    }

    private JSONObject channelList() throws JSONException {
        JSONObject reply = ok();
        JSONArray channels = seed.optJSONArray("channels");
        reply.put("channels", channels != null ? channels : new JSONArray());
        return reply;
    }

    private JSONObject addFavorites(Map<String, String> params) throws JSONException {
        if (!signedIn(params)) {
            return error(NOT_LOGGED_IN, "not logged in");
        }
        Map<String, JSONObject> list = favorites(params);
        JSONArray sent = new JSONArray(params.containsKey("favorites") ? params.get("favorites") : "[]");
        JSONArray added = new JSONArray();
        JSONArray failed = new JSONArray();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject favorite = new JSONObject(sent.getJSONObject(i).toString());
            JSONObject existing = findFavorite(list, favorite.optString("musicId"));
            JSONObject detail = new JSONObject();
            if (existing != null) {
                detail.put("errorCode", FAVORITE_EXISTS);
                detail.put("data", existing);
                failed.put(detail);
            } else {
                favorite.put("favoriteMusicId", newId());
                list.put(favorite.getString("favoriteMusicId"), favorite);
                detail.put("errorCode", OK);
                detail.put("data", favorite);
                added.put(detail);
            }
        }
        JSONObject result = new JSONObject();
        result.put("successNum", added.length());
        result.put("failNum", failed.length());
        result.put("successDetails", added);
        result.put("failDetails", failed);
        JSONObject reply = ok();
        reply.put("data", result);
        return reply;
    }

    private JSONObject favoriteState(Map<String, String> params) throws JSONException {
        if (!signedIn(params)) {
            return error(NOT_LOGGED_IN, "not logged in");
        }
        Map<String, JSONObject> list = favorites(params);
        JSONArray musicIds = new JSONArray(params.containsKey("musicIds") ? params.get("musicIds") : "[]");
        JSONArray found = new JSONArray();
        for (int i = 0; i < musicIds.length(); i++) {
            JSONObject favorite = findFavorite(list, musicIds.getString(i));
            if (favorite != null) {
                found.put(new JSONObject().put("musicId", musicIds.getString(i))
                        .put("favoriteMusicId", favorite.getString("favoriteMusicId")));
            }
        }
        JSONObject reply = ok();
        reply.put("musicArr", found);
        return reply;
    }

    private JSONObject deleteFavorites(Map<String, String> params) throws JSONException {
        if (!signedIn(params)) {
            return error(NOT_LOGGED_IN, "not logged in");
        }
        Map<String, JSONObject> list = favorites(params);
        JSONArray ids = new JSONArray(params.containsKey("favoriteMusicIds") ? params.get("favoriteMusicIds") : "[]");
        for (int i = 0; i < ids.length(); i++) {
            list.remove(ids.getString(i));
        }
        return ok();
    }

    private JSONObject panelLogin(Map<String, String> params) throws JSONException {
        String userId = params.get("userId");
        if (empty(userId) || !isAccount(userId)) {
            return error(NOT_LOGGED_IN, "unknown user");
        }
        String token = newId();
        panelTokens.put(token, userId);
        JSONObject reply = ok();
        reply.put("data", new JSONObject().put("token", token));
        return reply;
    }

    /** Binds a panel (its deviceSN and deviceCata) to the token's user; the same panel keeps its id. */
    private JSONObject panelBind(Map<String, String> params) throws JSONException {
        String userId = panelTokens.get(params.get("token"));
        if (userId == null) {
            return error(NOT_LOGGED_IN, "invalid token");
        }
        String sn = params.get("deviceSN");
        if (empty(sn) || empty(params.get("deviceCata"))) {
            return error(NO_DATA, "no deviceSN or deviceCata");
        }
        JSONObject panel = null;
        for (JSONObject each : panels.values()) {
            if (sn.equals(each.optString("deviceSN")) && params.get("deviceCata").equals(each.optString("deviceCata"))) {
                panel = each;
            }
        }
        if (panel == null) {
            panel = new JSONObject();
            panel.put("deviceId", String.valueOf(nextPanelId++));
            panel.put("deviceSN", sn);
            panel.put("deviceCata", params.get("deviceCata"));
            panel.put("online", true);
            panels.put(panel.getString("deviceId"), panel);
        }
        panel.put("userId", userId);
        panel.put("nick", params.containsKey("deviceName") ? params.get("deviceName") : "");
        JSONObject reply = ok();
        reply.put("data", new JSONObject().put("deviceId", Long.parseLong(panel.getString("deviceId"))));
        return reply;
    }

    /** The calls on one panel of the token's user. */
    private JSONObject panelCall(String path, Map<String, String> params) throws JSONException {
        String userId = panelTokens.get(params.get("token"));
        if (userId == null) {
            return error(NOT_LOGGED_IN, "invalid token");
        }
        JSONObject command = null;
        String deviceId = params.get("deviceId");
        if ("control".equals(path)) {
            command = new JSONObject(params.containsKey("command") ? params.get("command") : "{}");
            deviceId = command.optString("deviceId");
        }
        JSONObject panel = deviceId != null ? panels.get(deviceId) : null;
        boolean bound = panel != null && userId.equals(panel.optString("userId"));
        if ("deviceExist".equals(path)) {
            JSONObject reply = ok();
            reply.put("data", new JSONObject().put("isHave", bound));
            return reply;
        }
        if (!bound) {
            return error(NO_DATA, "no such panel on this account");
        }
        JSONObject reply = ok();
        if ("deviceUnbinding".equals(path)) {
            panel.remove("userId");
            reply.put("data", new JSONObject().put("nick", panel.optString("nick")));
        } else if ("control".equals(path)) {
            reply.put("data", control(panel, command));
        } else if ("musicStatus".equals(path)) {
            reply.put("data", playStatus(panel));
        } else {
            reply.put("data", songPage(panel, params));
        }
        return reply;
    }

    /** Applies a command to the panel; the answer is the command with the value the panel now has. */
    private JSONObject control(JSONObject panel, JSONObject command) throws JSONException {
        JSONObject answer = new JSONObject(command.toString());
        if (!panel.optBoolean("online", true)) {
            answer.put("online", false);
            return answer;
        }
        String cmd = command.optString("cmd");
        JSONArray songs = songs(panel);
        int index = songIndex(panel);
        if ("play".equals(cmd)) {
            panel.put("status", 1);
        } else if ("pause".equals(cmd)) {
            panel.put("status", 0);
        } else if ("playex".equals(cmd)) {
            for (int i = 0; i < songs.length(); i++) {
                if (songs.getJSONObject(i).optInt("hopeMusicId") == command.optInt("songId")) {
                    panel.put("songIndex", i);
                    panel.put("status", 1);
                }
            }
        } else if (("next".equals(cmd) || "prev".equals(cmd)) && songs.length() > 0) {
            int step = "next".equals(cmd) ? 1 : -1;
            panel.put("songIndex", (index + step + songs.length()) % songs.length());
            panel.put("status", 1);
        } else if ("volumeset".equals(cmd)) {
            panel.put("volume", Math.max(0, Math.min(15, command.optInt("volume"))));
        } else if ("volumeInc".equals(cmd)) {
            panel.put("volume", Math.min(15, panel.optInt("volume") + 1));
            answer.put("volume", panel.getInt("volume"));
        } else if ("setMute".equals(cmd)) {
            panel.put("mute", command.optBoolean("mute"));
        } else if ("changeSource".equals(cmd)) {
            panel.put("source", command.optInt("source"));
        } else if ("changeMode".equals(cmd)) {
            panel.put("mode", command.optInt("mode"));
        } else if ("soundEffect".equals(cmd)) {
            panel.put("effect", command.optInt("effect"));
        } else if ("music_play_position".equals(cmd)) {
            panel.put("position", command.optLong("position"));
        }
        return answer;
    }

    private JSONObject playStatus(JSONObject panel) throws JSONException {
        JSONObject status = new JSONObject();
        status.put("status", panel.optInt("status"));
        status.put("volume", panel.optInt("volume"));
        status.put("mode", panel.optInt("mode"));
        JSONArray songs = songs(panel);
        int index = songIndex(panel);
        if (index >= 0 && index < songs.length()) {
            JSONObject song = songs.getJSONObject(index);
            status.put("musName", song.optString("hopeMusicName"));
            status.put("musAut", song.optString("hopeAuthorName"));
            status.put("musTime", song.optInt("duration"));
        }
        return status;
    }

    /** One page (from 1) of the panel's songs. */
    private JSONObject songPage(JSONObject panel, Map<String, String> params) throws JSONException {
        JSONArray songs = songs(panel);
        int page = Math.max(1, parseInt(params.get("page"), 1));
        int pageSize = Math.max(1, parseInt(params.get("pageSize"), 20));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i < songs.length() && i < page * pageSize; i++) {
            list.put(songs.getJSONObject(i));
        }
        JSONObject result = new JSONObject();
        result.put("total", songs.length());
        result.put("musicList", list);
        return result;
    }

    private static JSONArray songs(JSONObject panel) {
        JSONArray songs = panel.optJSONArray("songs");
        return songs != null ? songs : new JSONArray();
    }

    private static int songIndex(JSONObject panel) {
        return panel.optInt("songIndex", 0);
    }

    /** A call of the signed-in app: with its server session, or an access token of getChannelToken. */
    private boolean signedIn(Map<String, String> params) {
        return !empty(params.get("sessionId")) || accessTokens.containsKey(params.get("accessToken"));
    }

    /** The favourites of the caller: its user where the request or its session names one, else its session. */
    private Map<String, JSONObject> favorites(Map<String, String> params) {
        String owner = params.get("userId");
        if (empty(owner)) {
            owner = WireTransport.userOf(params.get("sessionId"));
        }
        if (empty(owner)) {
            owner = params.get("sessionId");
        }
        Map<String, JSONObject> list = favorites.get(owner);
        if (list == null) {
            list = new LinkedHashMap<String, JSONObject>();
            favorites.put(owner, list);
        }
        return list;
    }

    private static JSONObject findFavorite(Map<String, JSONObject> list, String musicId) {
        for (JSONObject favorite : list.values()) {
            if (favorite.optString("musicId").equals(musicId)) {
                return favorite;
            }
        }
        return null;
    }

    private JSONObject service(String uid) {
        JSONObject service = services.get(uid);
        if (service == null) {
            service = new JSONObject();
            services.put(uid, service);
        }
        return service;
    }

    private JSONObject pack(String itemId) throws JSONException {
        JSONArray packs = seed.optJSONArray("packs");
        for (int i = 0; packs != null && itemId != null && i < packs.length(); i++) {
            if (itemId.equals(packs.getJSONObject(i).optString("id"))) {
                return packs.getJSONObject(i);
            }
        }
        return null;
    }

    private boolean isAccount(String userId) {
        return data.findAccountById(userId) != null;
    }

    private static JSONObject ok() throws JSONException {
        return error(OK, "success");
    }

    private static JSONObject error(int code, String message) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("errorCode", code);
        reply.put("errorMessage", message);
        return reply;
    }

    private static boolean empty(String text) {
        return text == null || text.length() == 0;
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
