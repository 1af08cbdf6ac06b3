/*
 * Stand-in for the HTTP side of the vendor's cloud server, for the calls the app makes in its
 * jobs: the server address look-up (UrlConfig.buildHostUrl -> GET getHost, read by
 * ServerHostFetcher as {"errorCode":0,"ip":...}), the app upgrade check (UpgradeApi ->
 * GET getAppUpgradeInfo; a newer version when standin.appUpgrade.version is set) and the app info
 * download (GetAppInfo -> GET getAppInfo: the seed's navigation tabs and product types for the
 * app's source, as lists beside "status"), the upgrade in the
 * {"status","message","data"} shape of the app's HttpResult; the launch advertisement
 * (AdManager.requestAd -> GET getAdvInfo, the {"errorCode", image, url, showAdv, target,
 * updateTime} that ADInfo parses); and the music calls of
 * model/music, model/channel and device/HopeMusic, answered by MusicCloud from what it holds; and
 * the Danale camera cloud's calls of the Danale SDK stand-in (danale/cameras, danale/device,
 * danale/addDevice), answered by DanaleCloud.
 * Parameters are read from the query string and from a form body. Anything else gets 404.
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
        readParams(exchange.getRequestURI().getRawQuery(), params);
        readParams(readBody(exchange.getRequestBody()), params);
        System.out.println("[http] <- " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + params);
        int code = 200;
        JSONObject body = new JSONObject();
        try {
            JSONObject musicAnswer = music.answer(path.substring(path.lastIndexOf('/') + 1), params);
            JSONObject danaleAnswer = path.contains("/danale/")
                    ? danale.answer(path.substring(path.lastIndexOf('/') + 1), params) : null;
            if (musicAnswer != null) {
                body = musicAnswer;
            } else if (danaleAnswer != null) {
                body = danaleAnswer;
            } else if (path.endsWith("/getHost")) {
                body.put("errorCode", 0);
                body.put("ip", serverHost);
            } else if (path.endsWith("/getAppUpgradeInfo")) {
                body.put("status", 0);
                body.put("message", "success");
                body.put("data", upgradeInfo(exchange));
            } else if (path.endsWith("/getAdvInfo")) {
                body = adInfo(params.get("userId"));
            } else if (path.endsWith("/getAppInfo")) {
                // GetAppInfo reads the lists from the body itself.
                body = appInfo(params.get("source"));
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
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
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
     * (default: this server's app-&lt;version&gt;.apk, which it does not serve) and
     * standin.appUpgrade.md5; id is "standin-&lt;version&gt;".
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
        }
        return info;
    }

    /**
     * The launch advertisement for a user: errorCode 0 and the ad CloudData holds (image, url,
     * showAdv, target, updateTime; showAdv false, target false and updateTime 0 when it holds none);
     * errorCode 26 for a user the stand-in does not know.
     */
    /**
     * The app info tables of the seed: each list, with the rows that name a factory kept only for
     * the app's source.
     */
    private JSONObject appInfo(String source) throws JSONException {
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

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }
}
