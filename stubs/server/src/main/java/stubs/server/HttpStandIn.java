/*
 * Stand-in for the HTTP side of the vendor's cloud server, for the calls the app makes in its
 * jobs: the server address look-up (UrlConfig.buildHostUrl -> GET getHost, read by
 * ServerHostFetcher as {"errorCode":0,"ip":...}), the app upgrade check (UpgradeApi ->
 * GET getAppUpgradeInfo; a newer version when standin.appUpgrade.version is set) and the app info
 * download (GetAppInfo -> GET getAppInfo: the seed's navigation tabs, product types and services for the
 * app's source, as lists beside "status"), the upgrade in the
 * {"status","message","data"} shape of the app's HttpResult; the launch advertisement
 * (AdManager.requestAd -> GET getAdvInfo, the {"errorCode", image, url, showAdv, target,
 * updateTime} that ADInfo parses) and its clicks (UploadAdvClick -> GET uploadAdvClick: the
 * user's clicks on the ad counted per ad and view, as {"status","message","data"}); the phone's
 * location (LocationUploadRequest -> GET uploadLocation: kept on the account, {"errorCode",
 * "errorMessage"}); and the music calls of
 * model/music, model/channel and device/HopeMusic, answered by MusicCloud from what it holds.
 * The system notice (QueryNoticeRequest -> GET queryNotice: the seed's notice in the user's
 * language, else English, as {"status","message","data":{id, content, expireTime}}), the device
 * descriptions (GetDeviceDesc -> GET getDeviceDesc: the seed's lists for the source, changed after
 * lastUpdateTime, beside "errorCode" and "errorMessage"), the pictures of PictureCloud, and the
 * app file that getAppUpgradeInfo names (app-<version>.apk) for the download of UpdataService;
 * the products' manual pages (manual/<productTypeId>, the manualUrl that getAppInfo hands out);
 * and the Danale camera cloud's calls of the Danale SDK stand-in (danale/cameras, danale/device,
 * danale/addDevice, danale/delDevice), answered by DanaleCloud.
 * Parameters are read from the query string and from a form or multipart body. Anything else
 * gets 404.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class HttpStandIn {

    private final String serverHost;
    private final CloudData data;
    private final Properties settings;
    private final MusicCloud music;
    private final DanaleCloud danale;
    private final PictureCloud pictures;
    /** The clicks uploadAdvClick counted, by "advId/viewId". */
    private final Map<String, Integer> advClicks = new HashMap<String, Integer>();
    private HttpServer server;

    /**
     * @param serverHost the address getHost hands out for the socket server (this machine)
     * @param data       the seed and accounts that the music calls use
     */
    public HttpStandIn(String serverHost, CloudData data) throws JSONException {
        this(serverHost, data, System.getProperties());
    }

    /**
     * @param settings the stand-in's settings; standin.appUpgrade.* (read at each call) describe the
     *                 newer app version that getAppUpgradeInfo offers
     */
    public HttpStandIn(String serverHost, CloudData data, Properties settings) throws JSONException {
        this.serverHost = serverHost;
        this.data = data;
        this.settings = settings;
        this.music = new MusicCloud(data);
        this.danale = new DanaleCloud(data);
        this.pictures = new PictureCloud(data);
    }

    /** The music side, for a test that pays a pre-order (MusicCloud.payOrder). */
    public MusicCloud getMusic() {
        return music;
    }

    public void start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        System.out.println("[http] listening on " + host + ":" + port);
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        readParams(exchange.getRequestURI().getRawQuery(), params);
        byte[] request = readBody(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(request, type.substring(type.indexOf("boundary=") + "boundary=".length()), params, files);
        } else {
            readParams(new String(request, "UTF-8"), params);
        }
        System.out.println("[http] <- " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + params
                + (files.isEmpty() ? "" : " files " + files.keySet()));
        InetSocketAddress local = exchange.getLocalAddress();
        String base = "http://" + local.getHostString() + ":" + local.getPort() + "/";
        if (path.startsWith("/manual/")) {
            sendManual(exchange, path.substring("/manual/".length()));
            return;
        }
        byte[] file = path.startsWith("/app-") ? apkFile(path) : pictures.picture(path);
        if (file != null) {
            System.out.println("[http] -> 200 " + file.length + " bytes");
            boolean jpeg = file.length > 1 && file[0] == (byte) 0xFF && file[1] == (byte) 0xD8;
            send(exchange, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : jpeg ? "image/jpeg" : "image/png", file);
            return;
        }
        int code = 200;
        JSONObject body = new JSONObject();
        try {
            String call = path.substring(path.lastIndexOf('/') + 1);
            JSONObject musicAnswer = music.answer(call, params);
            JSONObject pictureAnswer = pictures.answer(call, params, files, base);
            JSONObject danaleAnswer = path.contains("/danale/") ? danale.answer(call, params) : null;
            if (musicAnswer != null) {
                body = musicAnswer;
            } else if (danaleAnswer != null) {
                body = danaleAnswer;
            } else if (pictureAnswer != null) {
                body = pictureAnswer;
            } else if (path.endsWith("/queryNotice")) {
                body = notice(params.get("userId"), params.get("language"));
            } else if (path.endsWith("/getDeviceDesc")) {
                body = deviceDesc(params.get("source"), params.get("lastUpdateTime"));
            } else if (path.endsWith("/getHost")) {
                body.put("errorCode", 0);
                body.put("ip", serverHost);
            } else if (path.endsWith("/getAppUpgradeInfo")) {
                body.put("status", 0);
                body.put("message", "success");
                body.put("data", upgradeInfo(exchange));
            } else if (path.endsWith("/getAdvInfo")) {
                body = adInfo(params.get("userId"));
            } else if (path.endsWith("/uploadLocation")) {
                body = uploadLocation(params);
            } else if (path.endsWith("/uploadAdvClick")) {
                body = advClick(params.get("userId"), params.get("advId"), params.get("viewId"), params.get("clickTime"));
            } else if (path.endsWith("/getAppInfo")) {
                // GetAppInfo reads the lists from the body itself.
                body = appInfo(params.get("source"), base);
                body.put("status", 0);
                body.put("message", "success");
            } else {
                code = 404;
                body.put("status", 1);
                body.put("message", "not served by the stand-in: " + path);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        System.out.println("[http] -> " + code + " " + body);
        send(exchange, code, "application/json; charset=utf-8", body.toString().getBytes("UTF-8"));
    }

    /** The manual page of a product of the catalogue (manual/<productTypeId>): its name; 404 for another. */
    private void sendManual(HttpExchange exchange, String productTypeId) throws IOException {
        JSONArray products = data.getAppInfo().optJSONArray("appProductTypeList");
        for (int i = 0; products != null && i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            if (productTypeId.equals(product.optString("productTypeId"))) {
                System.out.println("[http] -> 200 manual of " + product.optString("customName"));
                send(exchange, 200, "text/html; charset=utf-8", ("<html><body><h1>" + product.optString("customName")
                        + "</h1></body></html>").getBytes("UTF-8"));
                return;
            }
        }
        System.out.println("[http] -> 404 no manual " + productTypeId);
        send(exchange, 404, "text/html; charset=utf-8", new byte[0]);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * The app version on offer. Without standin.appUpgrade.version: none newer than any installed
     * one (version 0, status 0). With it: that version to be compared (status 1), with
     * standin.appUpgrade.content (the dialog's text), standin.appUpgrade.remindType (0 a reminder,
     * 1 a forced update; default 0), standin.appUpgrade.minVersion (0), standin.appUpgrade.url
     * (default: this server's app-&lt;version&gt;.apk, see apkFile) and standin.appUpgrade.md5
     * (default, for that file: its MD5); id is "standin-&lt;version&gt;".
     */
    private JSONObject upgradeInfo(HttpExchange exchange) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("os", "Android");
        String version = settings.getProperty("standin.appUpgrade.version", "").trim();
        if (version.length() == 0) {
            info.put("version", 0);
            info.put("status", 0);
            return info;
        }
        info.put("version", Integer.parseInt(version));
        info.put("status", 1);
        info.put("id", "standin-" + version);
        info.put("content", settings.getProperty("standin.appUpgrade.content", ""));
        info.put("remindType", Integer.parseInt(settings.getProperty("standin.appUpgrade.remindType", "0").trim()));
        info.put("minVersion", Integer.parseInt(settings.getProperty("standin.appUpgrade.minVersion", "0").trim()));
        InetSocketAddress local = exchange.getLocalAddress();
        info.put("url", settings.getProperty("standin.appUpgrade.url",
                "http://" + local.getHostString() + ":" + local.getPort() + "/app-" + version + ".apk"));
        if (settings.getProperty("standin.appUpgrade.md5") != null) {
            info.put("md5", settings.getProperty("standin.appUpgrade.md5"));
        } else if (settings.getProperty("standin.appUpgrade.url") == null) {
            info.put("md5", md5(apkFile("/app-" + version + ".apk")));
        }
        return info;
    }

    /**
     * The app file of the offered version (/app-&lt;standin.appUpgrade.version&gt;.apk): 16 KiB
     * that name the version (no installable app); null for any other path.
     */
    private byte[] apkFile(String path) {
        String version = settings.getProperty("standin.appUpgrade.version", "").trim();
        if (version.length() == 0 || !path.equals("/app-" + version + ".apk")) {
            return null;
        }
        byte[] line = ("stand-in app, version " + version + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] file = new byte[16 * 1024];
        for (int i = 0; i < file.length; i++) {
            file[i] = line[i % line.length];
        }
        return file;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The system notice for a user: status 0 with the seed's notice in the user's language (else
     * in English) as data, without data when there is none; status 26 for an unknown user.
     */
    private JSONObject notice(String userId, String language) throws JSONException {
        JSONObject body = new JSONObject();
        if (data.findAccountById(userId) == null) {
            body.put("status", 26);
            body.put("message", "unknown user");
            return body;
        }
        body.put("status", 0);
        body.put("message", "success");
        JSONArray notices = data.getNotices();
        JSONObject chosen = null;
        for (int i = 0; i < notices.length(); i++) {
            JSONObject notice = notices.getJSONObject(i);
            String noticeLanguage = notice.optString("language");
            if (noticeLanguage.equals(language) || (chosen == null && noticeLanguage.equals("en"))) {
                chosen = notice;
            }
        }
        if (chosen != null) {
            JSONObject notice = new JSONObject();
            notice.put("id", chosen.optString("id"));
            notice.put("content", chosen.optString("content"));
            notice.put("expireTime", chosen.optLong("expireTime"));
            body.put("data", notice);
        }
        return body;
    }

    /**
     * The seed's device description lists, each with the rows for the source (rows whose source
     * is empty serve every source) changed after lastUpdateTime (seconds; rows without an
     * updateTime always count as changed).
     */
    private JSONObject deviceDesc(String source, String lastUpdateTime) throws JSONException {
        long since = 0;
        try {
            since = Long.parseLong(lastUpdateTime);
        } catch (NumberFormatException e) {
            // no or no numeric lastUpdateTime: every row
        }
        JSONObject body = new JSONObject();
        body.put("errorCode", 0);
        body.put("errorMessage", "success");
        JSONObject lists = data.getDeviceDesc();
        Iterator<String> names = lists.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONArray rows = lists.getJSONArray(name);
            JSONArray kept = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                String rowSource = row.optString("source");
                long updated = Long.MAX_VALUE;
                try {
                    if (row.has("updateTime")) {
                        updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(row.getString("updateTime")).getTime() / 1000;
                    }
                } catch (ParseException e) {
                    // an unreadable time counts as changed
                }
                if ((rowSource.length() == 0 || rowSource.equals(source)) && updated > since) {
                    kept.put(row);
                }
            }
            body.put(name, kept);
        }
        return body;
    }

    /**
     * The launch advertisement for a user: errorCode 0 and the ad CloudData holds (image, url,
     * showAdv, target, updateTime; showAdv false, target false and updateTime 0 when it holds none);
     * errorCode 26 for a user the stand-in does not know.
     */
    /**
     * The app info tables of the seed: each list, with the rows that name a factory kept only for
     * the app's source; a product's manual (manualUrl, a path here) is named at this server.
     */
    private JSONObject appInfo(String source, String base) throws JSONException {
        JSONObject tables = data.getAppInfo();
        JSONObject info = new JSONObject();
        Iterator<String> names = tables.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONArray rows = tables.getJSONArray(name);
            JSONArray kept = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (!row.has("factoryId") || row.getString("factoryId").equals(source)) {
                    if (row.has("manualUrl") && !row.getString("manualUrl").startsWith("http")) {
                        row = new JSONObject(row.toString()).put("manualUrl", base + row.getString("manualUrl"));
                    }
                    kept.put(row);
                }
            }
            info.put(name, kept);
        }
        return info;
    }

    private JSONObject adInfo(String userId) throws JSONException {
        JSONObject body = new JSONObject();
        if (data.findAccountById(userId) == null) {
            body.put("errorCode", 26);
            return body;
        }
        JSONObject ad = data.getAd();
        body.put("errorCode", 0);
        for (String key : new String[]{"image", "url"}) {
            if (ad.has(key)) {
                body.put(key, ad.getString(key));
            }
        }
        body.put("showAdv", ad.optBoolean("showAdv"));
        body.put("target", ad.optBoolean("target"));
        body.put("updateTime", ad.optLong("updateTime"));
        return body;
    }

    /**
     * A user's click on an ad in a view of the app: status 0 with the ad, the view, the click's
     * time and the clicks counted so far for that ad in that view; status 26 for an unknown user.
     */
    private synchronized JSONObject advClick(String userId, String advId, String viewId, String clickTime)
            throws JSONException {
        JSONObject body = new JSONObject();
        if (data.findAccountById(userId) == null) {
            body.put("status", 26);
            body.put("message", "unknown user");
            return body;
        }
        String key = advId + "/" + viewId;
        Integer before = advClicks.get(key);
        int clicks = (before != null ? before : 0) + 1;
        advClicks.put(key, clicks);
        JSONObject click = new JSONObject();
        click.put("advId", advId);
        click.put("viewId", viewId);
        click.put("clickTime", clickTime);
        click.put("clicks", clicks);
        body.put("status", 0);
        body.put("message", "success");
        body.put("data", click);
        return body;
    }

    /**
     * The phone's location for an account (userName: its name, e-mail or phone): longitude,
     * latitude (sent as "latotide"), country, state, city, timeOffset and zoneOffset, kept on the
     * account as sent; errorCode 0, or 26 for an account the stand-in does not know.
     */
    private JSONObject uploadLocation(Map<String, String> params) throws JSONException {
        JSONObject body = new JSONObject();
        JSONObject account = data.findAccount(params.get("userName"));
        if (account == null) {
            body.put("errorCode", 26);
            body.put("errorMessage", "unknown user");
            return body;
        }
        JSONObject location = new JSONObject();
        String[][] names = {{"longitude", "longitude"}, {"latotide", "latitude"}, {"country", "country"},
                {"state", "state"}, {"city", "city"}, {"timeOffset", "timeOffset"}, {"zoneOffset", "zoneOffset"}};
        for (String[] name : names) {
            if (params.containsKey(name[0])) {
                location.put(name[1], params.get(name[0]));
            }
        }
        data.updateAccount(account.getString("userId"), location);
        body.put("errorCode", 0);
        body.put("errorMessage", "success");
        return body;
    }

    /** Adds the name=value pairs of a query string or form body. */
    private static void readParams(String encoded, Map<String, String> params) throws IOException {
        if (encoded == null || encoded.length() == 0) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, "UTF-8");
            String value = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : "";
            if (name.length() > 0) {
                params.put(name, value);
            }
        }
    }

    /**
     * Adds the fields of a multipart/form-data body: a part with a file name to files (its bytes),
     * any other to params (its text).
     */
    private static void readMultipart(byte[] body, String boundary, Map<String, String> params,
                                      Map<String, byte[]> files) throws IOException {
        byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        // The first boundary has no line break before it: start as if it had.
        byte[] text = new byte[body.length + 2];
        text[0] = '\r';
        text[1] = '\n';
        System.arraycopy(body, 0, text, 2, body.length);
        int at = indexOf(text, delimiter, 0);
        while (at >= 0) {
            int start = indexOf(text, "\r\n".getBytes("ISO-8859-1"), at + delimiter.length);
            int next = start < 0 ? -1 : indexOf(text, delimiter, start);
            if (next < 0) {
                return;
            }
            int headersEnd = indexOf(text, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            String headers = new String(text, start, Math.max(0, headersEnd - start), "UTF-8");
            int nameAt = headers.indexOf("name=\"");
            if (headersEnd >= 0 && headersEnd < next && nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] content = new byte[next - headersEnd - 4];
                System.arraycopy(text, headersEnd + 4, content, 0, content.length);
                if (headers.contains("filename=")) {
                    files.put(name, content);
                } else {
                    params.put(name, new String(content, "UTF-8"));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
