/*
 * Stand-in for the music player of a MixPad as the cloud relays the app's cmd 289 to it (the
 * app's MusicControlRequest and BlueExtAddrQueryRequest): its Bluetooth address (type 1), the song
 * control (type 2: play a song, a tag's songs or the one it holds, pause, next, previous, volume,
 * play mode, position) and its music properties (type 13: the current song, play state, play
 * mode, volume). The songs it can play are the seed's music.mixpadSongs, each under its tag. A
 * control that changes what it plays is also reported to the MixPad's family (cmd 286, the
 * property report DevicePropertyStatusManager reads), as the MixPad would report it.
 * Also the MixPad's Wi-Fi song upload service (cmd 289 type 10 opens and closes it), an HTTP
 * server on its own port where a computer on the LAN uploads songs while it is open:
 * POST /upload?name=FILE with the song's bytes as body adds the song (tag "local") and takes its
 * size off the free storage (type 12); GET / lists the songs uploaded and the free storage.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class MixPadMusic {

    private static final int OK = 0;
    private static final int NO_DATA = 26;
    private static final AtomicLong PUSH_SERIAL = new AtomicLong(1000000);

    private static final String CURRENT_SONG = "music_current_song";
    private static final String PLAY_STATUS = "music_play_status";
    private static final String PLAY_MODE = "music_play_mode";
    private static final String VOLUME = "volume";

    private final CloudData data;
    private final CloudCommands.Reports reports;
    /** MixPad uid -> {list: the songs it plays in turn, index, status, volume, mode, position}. */
    private final Map<String, JSONObject> players = new HashMap<String, JSONObject>();
    /** The songs uploaded over Wi-Fi (tag "local"), and the bytes they take. */
    private final List<JSONObject> uploaded = new ArrayList<JSONObject>();
    private long uploadedBytes;
    private HttpServer upload;
    /** Whether the upload service is open (cmd 289 type 10, isOpen 1). */
    private boolean uploadOpen;
    /** The free storage before any upload (the seed gateway's musicCapacity). */
    private final long capacity;

    public MixPadMusic(CloudData data, CloudCommands.Reports reports) {
        this.data = data;
        this.reports = reports;
        this.capacity = data.getGateway().optLong("musicCapacity");
    }

    /** Runs the song upload service on port (0 leaves it off: type 10 names the seed's port). */
    public void startUpload(String host, int port) throws IOException {
        upload = HttpServer.create(new InetSocketAddress(host, port), 0);
        upload.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                uploadAnswer(exchange);
            }
        });
        upload.start();
        System.out.println("[mixpad] song upload listening on " + host + ":" + port);
    }

    public void stopUpload() {
        if (upload != null) {
            upload.stop(0);
        }
    }

    /** The port the upload service listens on, else 0. */
    public int uploadPort() {
        return upload != null ? upload.getAddress().getPort() : 0;
    }

    /** type 10: the upload service opens (isOpen 1) or closes. */
    public synchronized void setUploadOpen(boolean open) {
        uploadOpen = open;
    }

    /** type 12: the storage left after the songs uploaded. */
    public synchronized long freeSpace() {
        return capacity - uploadedBytes;
    }

    private void uploadAnswer(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            body.write(buffer, 0, n);
        }
        String query = exchange.getRequestURI().getRawQuery();
        String name = "";
        for (String pair : (query != null ? query : "").split("&")) {
            if (pair.startsWith("name=")) {
                name = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        int code;
        JSONObject answer = new JSONObject();
        try {
            synchronized (this) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    code = !uploadOpen ? 403 : name.length() == 0 || body.size() == 0 ? 400
                            : body.size() > freeSpace() ? 413 : 200;
                    if (code == 200) {
                        JSONObject song = new JSONObject();
                        song.put("musicId", "local-" + (uploaded.size() + 1));
                        song.put("title", name.replaceFirst("\\.[^.]*$", ""));
                        song.put("singer", "");
                        song.put("albums", "");
                        song.put("duration", 0);
                        song.put("songSize", body.size());
                        song.put("tag", "local");
                        uploaded.add(song);
                        uploadedBytes += body.size();
                        answer.put("song", song);
                    }
                } else {
                    code = 200;
                    answer.put("songs", new JSONArray(uploaded));
                }
                answer.put("availableCapacitySize", freeSpace());
            }
        } catch (JSONException e) {
            code = 500;
        }
        System.out.println("[mixpad] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " ("
                + body.size() + " bytes) -> " + code + " " + answer);
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** type 1: the Bluetooth address of the MixPad's device row, state 1 when it has one. */
    public synchronized JSONObject bluetooth(JSONObject request) throws JSONException {
        String address = "";
        for (JSONObject device : data.rows("device", null, 0)) {
            if (device.optString("uid").equals(request.optString("uid")) && device.optString("blueExtAddr").length() > 0) {
                address = device.optString("blueExtAddr");
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("type", 1);
        answer.put("state", address.length() > 0 ? 1 : 0);
        answer.put("blueExtAddr", address);
        return answer;
    }

    /**
     * type 2, "song control" by value1 (in data, or beside uid as MusicControlRequest.previous
     * sends it): 1 play (value2 0 the song of custom, 2 the one it holds, 3 the songs of
     * custom.musicTag, 4 custom.curMusic of custom.musicArr), 0 pause, 8 stop, 2 volume value2,
     * 3 next, 4 previous, 5 play mode value2, 11 position value2. Answered with state 0, or 26 when
     * there is nothing to play (an unknown tag, no song).
     */
    public synchronized JSONObject control(JSONObject request) throws JSONException {
        String uid = request.optString("uid");
        JSONObject sent = request.optJSONObject("data") != null ? request.getJSONObject("data") : request;
        JSONObject player = player(uid);
        JSONArray list = player.getJSONArray("list");
        int state = OK;
        switch (sent.optInt("value1", -1)) {
            case 1:
                state = play(player, sent);
                break;
            case 0:
            case 8:
                player.put("status", 0);
                break;
            case 2:
                player.put("volume", Math.max(0, Math.min(100, sent.optInt("value2"))));
                break;
            case 3:
            case 4:
                if (list.length() == 0) {
                    state = NO_DATA;
                    break;
                }
                int step = sent.optInt("value1") == 3 ? 1 : -1;
                player.put("index", (player.optInt("index") + step + list.length()) % list.length());
                player.put("position", 0);
                player.put("status", 1);
                break;
            case 5:
                player.put("mode", sent.optInt("value2"));
                break;
            case 11:
                player.put("position", sent.optLong("value2"));
                break;
            default:
                break;
        }
        if (state == OK) {
            report(uid, player);
        }
        JSONObject answer = new JSONObject();
        answer.put("type", 2);
        answer.put("state", state);
        return answer;
    }

    /** type 13: the statusList of the properties named (comma separated) in data.property. */
    public synchronized JSONObject properties(JSONObject request) throws JSONException {
        String uid = request.optString("uid");
        JSONObject sent = request.optJSONObject("data");
        String wanted = "," + (sent != null ? sent.optString("property") : "") + ",";
        JSONArray statusList = new JSONArray();
        JSONArray all = statusList(uid, player(uid));
        for (int i = 0; i < all.length(); i++) {
            if (wanted.contains("," + all.getJSONObject(i).getString("property") + ",")) {
                statusList.put(all.getJSONObject(i));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("type", 13);
        answer.put("uid", uid);
        answer.put("statusList", statusList);
        return answer;
    }

    private int play(JSONObject player, JSONObject sent) throws JSONException {
        JSONObject custom = sent.optJSONObject("custom");
        if (custom == null && sent.optString("custom").startsWith("{")) {
            custom = new JSONObject(sent.getString("custom"));
        }
        int from = sent.optInt("value2");
        if (from == 3 && custom != null) {
            JSONArray tagged = new JSONArray();
            for (JSONObject song : songs()) {
                if (song.optString("tag").equalsIgnoreCase(custom.optString("musicTag"))) {
                    tagged.put(song);
                }
            }
            if (tagged.length() == 0) {
                return NO_DATA;
            }
            player.put("list", tagged);
            player.put("index", 0);
        } else if ((from == 0 || from == 4) && custom != null) {
            JSONObject music = from == 4 ? custom.optJSONObject("curMusic") : custom;
            JSONArray list = player.getJSONArray("list");
            int index = indexOf(list, music != null ? music.optString("musicId") : "");
            if (index < 0) {
                for (JSONObject song : songs()) {
                    if (music != null && song.optString("musicId").equals(music.optString("musicId"))) {
                        list.put(song);
                        index = list.length() - 1;
                    }
                }
            }
            if (index < 0) {
                return NO_DATA;
            }
            player.put("index", index);
        } else if (player.getJSONArray("list").length() == 0) {
            return NO_DATA;
        }
        if (from != 2) {
            player.put("position", 0);
        }
        player.put("status", 1);
        return OK;
    }

    private static int indexOf(JSONArray list, String musicId) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString("musicId").equals(musicId)) {
                return i;
            }
        }
        return -1;
    }

    /** A MixPad starts paused at the first song of the seed, volume 50, play mode 0. */
    private JSONObject player(String uid) throws JSONException {
        JSONObject player = players.get(uid);
        if (player == null) {
            player = new JSONObject();
            JSONArray list = new JSONArray();
            for (JSONObject song : songs()) {
                list.put(song);
            }
            player.put("list", list);
            player.put("index", 0);
            player.put("status", 0);
            player.put("volume", 50);
            player.put("mode", 0);
            player.put("position", 0);
            players.put(uid, player);
        }
        return player;
    }

    /** The seed's songs, then those uploaded. */
    private List<JSONObject> songs() throws JSONException {
        List<JSONObject> songs = new ArrayList<JSONObject>();
        JSONArray seed = data.getMusic().optJSONArray("mixpadSongs");
        for (int i = 0; seed != null && i < seed.length(); i++) {
            songs.add(seed.getJSONObject(i));
        }
        songs.addAll(uploaded);
        return songs;
    }

    /** The MixPad's device row (type 114) of the uid, else any of its rows. */
    private JSONObject mixPad(String uid) {
        JSONObject found = null;
        for (JSONObject device : data.rows("device", null, 0)) {
            if (device.optString("uid").equals(uid) && (found == null || device.optInt("deviceType") == 114)) {
                found = device;
            }
        }
        return found;
    }

    private JSONArray statusList(String uid, JSONObject player) throws JSONException {
        JSONObject device = mixPad(uid);
        String deviceId = device != null ? device.optString("deviceId") : "";
        JSONArray list = player.getJSONArray("list");
        int index = player.optInt("index");
        JSONArray statusList = new JSONArray();
        if (index < list.length()) {
            JSONObject song = new JSONObject(list.getJSONObject(index).toString());
            song.remove("tag");
            JSONObject current = new JSONObject().put("music", song).put("position", player.optLong("position"));
            statusList.put(status(uid, deviceId, CURRENT_SONG, current.toString()));
        }
        statusList.put(status(uid, deviceId, PLAY_STATUS, String.valueOf(player.optInt("status"))));
        statusList.put(status(uid, deviceId, PLAY_MODE, String.valueOf(player.optInt("mode"))));
        statusList.put(status(uid, deviceId, VOLUME, String.valueOf(player.optInt("volume"))));
        return statusList;
    }

    private static JSONObject status(String uid, String deviceId, String property, String value) throws JSONException {
        return new JSONObject().put("uid", uid).put("deviceId", deviceId).put("property", property).put("value", value);
    }

    /** The property report (cmd 286) of what the MixPad now plays, to its family. */
    private void report(String uid, JSONObject player) throws JSONException {
        JSONObject device = mixPad(uid);
        JSONObject report = new JSONObject();
        report.put("cmd", 286);
        report.put("serial", PUSH_SERIAL.incrementAndGet());
        report.put("status", OK);
        report.put("uid", uid);
        report.put("deviceId", device != null ? device.optString("deviceId") : "");
        report.put("statusList", statusList(uid, player));
        reports.report(device != null ? device.optString("familyId") : null, report);
    }
}
