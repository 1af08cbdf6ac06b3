/*
 * Finds the server IP for a user and reports it once through the abstract onServerHostObtained. It
 * first sends an HTTP GET to a host-lookup URL on a background thread. If that fails, or the
 * 5-second host timer fires, it falls back to a DNS lookup of a fixed domain. A 10-second IP timer
 * bounds the whole attempt, and the two timers on a main-looper Handler are what decide which
 * result counts: a result is used only while its timer is still pending. A found IP is saved
 * through UserHostRegistry before the callback, and failures report a null IP with a code of 1 or
 * 10322.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.UrlConfig;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.UserHostRegistry;
import com.zenlavex.homemate.socket.DnsLookup;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServerHostFetcher implements DnsLookup.DnsCallback {

    /**
     * When true, every found IP is replaced with AppConstants.SERVER_IP before it is saved and
     * reported.
     */
    public static boolean debugMode = false;
    private static final String TAG = "ObtainServerHost";
    private static final int MSG_IP_TIMEOUT = 1;
    private static final int MSG_HOST_TIMEOUT = 2;
    /**
     * This has the same value, 2, as MSG_HOST_TIMEOUT, so checks with this constant test whether
     * the host timer is still pending.
     */
    private static final int MSG_HOST_TIMEOUT_ALT = 2;
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 5000;
    /**
     * Covers the HTTP stage and the DNS fallback together. For example, if the host timer fires at
     * 5 s and DNS is given 5 s more, the IP timer at 10 s reports 10322 if DNS has not answered.
     */
    private static final int IP_TIMEOUT_MS = 10000;

    /**
     * The fields below hold the values from the latest requestServerHost call, and the timer and
     * DNS paths read them later.
     */
    private Context context;
    private Handler handler;

    private String userName;
    private int idc;
    private String country;
    private String state;
    private String city;

    /**
     * 请求服务器地址
     */
    public void fetchServerHost(Context context, String username) {
        if (!TextUtils.isEmpty(username)) {
            Account account = AccountDao.getInstance().findByAccount(username);
            if (account == null) {
                requestServerHost(context, username, 0, null, null, null, false);
            } else {
                requestServerHost(context, username, account.getIdc(), account.getCountry(),
                        account.getState(), account.getCity(), false);
            }
        } else {
            requestServerHost(context, username, 0, null, null, null, false);
        }
    }

    /**
     * Same as fetchServerHost but passes isLogged on, and also logs the account found.
     */
    public void fetchServerHostLogged(Context context, String username, boolean isLogged) {
        if (!TextUtils.isEmpty(username)) {
            Account account = AccountDao.getInstance().findByAccount(username);
            Logger2.getCommDebugLogger().logDebug("account:" + account + ",userName:" + username);
            if (account == null) {
                requestServerHost(context, username, 0, null, null, null, isLogged);
            } else {
                requestServerHost(context, username, account.getIdc(), account.getCountry(),
                        account.getState(), account.getCity(), isLogged);
            }
        } else {
            requestServerHost(context, username, 0, null, null, null, isLogged);
        }
    }

    /**
     * Order matters here: the handler must exist before the timers start, and both timers must be
     * pending before the request thread begins. The response check treats a missing host timer as
     * a timeout that has already fired.
     */
    public void requestServerHost(Context context, String userName, int idc, String country, String state, String city, boolean isLogged) {
        this.context = context;
        initHandler();
        this.userName = userName;
        this.idc = idc;
        this.country = country;
        this.state = state;
        this.city = city;
        String userHost = UrlConfig.buildHostUrl(AppUtils.getAppName(context), idc, country, state, city, userName);
        if (!TextUtils.isEmpty(userHost)) {
            // Spaces in location values are encoded as %20, for example "New York" becomes
            // "New%20York". The URL would not be valid with a raw space.
            userHost = userHost.replaceAll(" ", "%20");
        }
        Logger2.getCommDebugLogger().logDebug("Start to obtain server ip from url:" + userHost);
        startHostTimeout();
        startIpTimeout();
        startHostRequest(userName, userHost);
    }

    /**
     * 请求服务器地址
     *
     * @param userName  用户名
     * @param userHost  查询服务器地址的URL
     */
    private void startHostRequest(String userName, String userHost) {
        // The network call runs on its own thread because Android does not allow network access on
        // the main thread. The outcome is posted back to the main-looper handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ip = null;
                // Starts as a failure. Only a parsed reply containing errorCode 0 changes this.
                int errorCode = 1;
                StringBuilder json = new StringBuilder();
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(userHost);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                    connection.setReadTimeout(READ_TIMEOUT_MS);
                    InputStream is = connection.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while ((line = br.readLine()) != null) {
                        json.append(line);
                    }
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                } finally {
                    if (connection != null) {
                        try {
                            connection.disconnect();
                        } catch (Exception e) {
                            Logger2.getCommDebugLogger().logException(e);
                        }
                    }

                    Logger2.getCommLogger().logDebug("Finish to get server host." + json.toString());
                    try {
                        // Parsing happens in finally, so it runs even after a connection error. In
                        // that case json is empty and the outcome is a failure.
                        if (json.length() > 0) {
                            JSONObject jsonObject = new JSONObject(json.toString());
                            errorCode = jsonObject.optInt("errorCode", 1);
                            if (errorCode == 0) {
                                ip = jsonObject.optString("ip");
                                if (debugMode) {
                                    ip = AppConstants.SERVER_IP;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Logger2.getCommDebugLogger().logException(e);
                    }
                    final String hostIp = ip;
                    // Success needs both errorCode 0 and a non-empty ip. For example,
                    // {"errorCode":0} without an ip counts as a failure and leads to the DNS
                    // fallback.
                    final boolean found = errorCode == 0 && !TextUtils.isEmpty(ip);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (found) {
                                // If the host timer has already fired, DNS fallback has already
                                // started, so this late reply is dropped.
                                if (!hasPendingMessage(MSG_HOST_TIMEOUT_ALT)) {
                                    Logger2.getCommDebugLogger().logError("Has been timout.");
                                    return;
                                }
                                removeHostTimeout();
                                saveServerHost(hostIp);
                                // This call runs on the main thread, as the timers do, so the
                                // check and removal above are not interleaved with the host timer.
                                onServerHostObtained(userName, hostIp, 0);
                                // The IP timer is removed only after the callback returns. On
                                // success it no longer needs to fire.
                                removeIpTimeout();
                            } else {
                                if (!hasPendingMessage(MSG_HOST_TIMEOUT_ALT)) {
                                    Logger2.getCommDebugLogger().logError("Has been timout.");
                                    return;
                                }
                                // The host timer is cancelled so it does not start a second DNS
                                // lookup. The IP timer keeps running to limit the time DNS can
                                // take.
                                removeHostTimeout();
                                queryDns("server.example");
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Created once and reused by later requests. Because it uses the main looper, timer messages
     * and posted HTTP results are handled one at a time on the main thread.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_HOST_TIMEOUT) {
                        Logger2.getCommDebugLogger().logError("Obtain server host timeout,try dns.");
                        // The callback is detached before the new lookup re-attaches it, so it is
                        // not added twice.
                        DnsLookup.getInstance().removeCallback(ServerHostFetcher.this);
                        queryDns("server.example");
                    } else if (msg.what == MSG_IP_TIMEOUT) {
                        Logger2.getCommDebugLogger().logError("Obtain server ip timeout.");
                        DnsLookup.getInstance().removeCallback(ServerHostFetcher.this);
                        // Reports failure with code 10322 and no IP. After this, onResolved finds
                        // no IP timer pending and ignores late DNS answers.
                        onServerHostObtained(userName, null, 10322);
                    }
                }
            };
        }
    }

    private void queryDns(String domainName) {
        boolean isNetworkConnected = NetworkUtil.isNetworkConnected(context);
        // Without a network both timers are cancelled and the failure, code 1, is reported at
        // once, so no timer can produce a second report.
        if (!isNetworkConnected) {
            removeIpTimeout();
            removeHostTimeout();
            onServerHostObtained(userName, null, 1);
        } else {
            DnsLookup.getInstance().addCallback(this);
            // The lookup gets the same 5000 ms limit as the HTTP connect timeout.
            DnsLookup.getInstance().lookupDomain(domainName, CONNECT_TIMEOUT_MS);
        }
    }

    @Override
    public void onResolved(String[] ipv4, String[] ipv6) {
        String ip = null;
        // A pending IP timer means this attempt has not yet been reported. If the timer has fired,
        // a failure was already delivered, so this answer is ignored.
        if (!hasPendingMessage(MSG_IP_TIMEOUT)) {
            Logger2.getCommDebugLogger().logError("Has been timout.");
            return;
        }
        removeIpTimeout();
        DnsLookup.getInstance().removeCallback(this);
        // The first IPv4 address is used first. The first IPv6 address is used only when no IPv4
        // address came back.
        if (ipv4 != null && ipv4.length > 0) {
            ip = ipv4[0];
        } else if (ipv6 != null && ipv6.length > 0) {
            ip = ipv6[0];
        }
        if (debugMode) {
            ip = AppConstants.SERVER_IP;
        }
        // Both arrays empty or null (and debugMode off) leads to failure code 1.
        if (TextUtils.isEmpty(ip)) {
            onServerHostObtained(userName, null, 1);
        } else {
            Logger2.getCommLogger().logInfo("Obtain server ip[" + ip + "] by DNS");
            saveServerHost(ip);
            onServerHostObtained(userName, ip, 0);
        }
    }

    private void saveServerHost(String ip) {
        // Empty IPs are not saved. A non-empty IP is stored for the current userName and then
        // passed to setCurrentUser.
        if (!TextUtils.isEmpty(ip)) {
            UserHostRegistry.saveHost2(context, userName, ip);
            UserHostRegistry.setCurrentUser(ip);
        }
    }

    private boolean hasPendingMessage(int what) {
        // Returns false when no request has created the handler yet, so the result checks treat
        // the timer as no longer pending.
        return handler != null && handler.hasMessages(what);
    }

    /**
     * Called once per attempt with either an IP and state 0, or a null IP and state 1 or 10322.
     */
    public abstract void onServerHostObtained(String userName, String ip, int connectionState);

    private void removeIpTimeout() {
        if (handler != null) {
            handler.removeMessages(MSG_IP_TIMEOUT);
        }
    }

    private void removeHostTimeout() {
        if (handler != null) {
            handler.removeMessages(MSG_HOST_TIMEOUT);
        }
    }

    private void startHostTimeout() {
        // Clearing the old message first means a repeated request leaves only one host timer
        // queued.
        removeHostTimeout();
        handler.sendEmptyMessageDelayed(MSG_HOST_TIMEOUT, CONNECT_TIMEOUT_MS);
    }

    private void startIpTimeout() {
        removeIpTimeout();
        handler.sendEmptyMessageDelayed(MSG_IP_TIMEOUT, IP_TIMEOUT_MS);
    }
}
