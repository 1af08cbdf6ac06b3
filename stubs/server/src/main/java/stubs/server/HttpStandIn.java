/*
 * Stand-in for the HTTP side of the vendor's cloud server, for the calls the app makes in its
 * jobs: the server address look-up (UrlConfig.buildHostUrl -> GET getHost, read by
 * ServerHostFetcher as {"errorCode":0,"ip":...}), the app upgrade check (UpgradeApi ->
 * GET getAppUpgradeInfo) and the app info download (GetAppInfo -> GET getAppInfo), the last two in
 * the {"status","message","data"} shape of the app's HttpResult. Anything else gets 404.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class HttpStandIn {

    private final String serverHost;
    private HttpServer server;

    /**
     * @param serverHost the address getHost hands out for the socket server (this machine)
     */
    public HttpStandIn(String serverHost) {
        this.serverHost = serverHost;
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
        System.out.println("[http] <- " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        int code = 200;
        JSONObject body = new JSONObject();
        try {
            if (path.endsWith("/getHost")) {
                body.put("errorCode", 0);
                body.put("ip", serverHost);
            } else if (path.endsWith("/getAppUpgradeInfo")) {
                // No newer version than any installed one.
                JSONObject info = new JSONObject();
                info.put("version", 0);
                info.put("os", "Android");
                info.put("status", 0);
                body.put("status", 0);
                body.put("message", "success");
                body.put("data", info);
            } else if (path.endsWith("/getAppInfo")) {
                // Every list of the app info is optional; none is sent.
                body.put("status", 0);
                body.put("message", "success");
                body.put("data", new JSONObject());
            } else {
                code = 404;
                body.put("status", 1);
                body.put("message", "not served by the stand-in: " + path);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
