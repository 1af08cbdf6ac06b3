package com.zenlavex.homemate.device.HopeMusic.factory;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import okhttp3.HttpUrl;

/**
 * HTTP calls to the music cloud. Its base URL is the system property homemate.hope.baseUrl, else
 * homemate.http.baseUrl (the app's server setting), else the cloud's public address. The calls
 * block, so they run off the main thread.
 */
public final class HttpRequestFactory {
    private static final String DEFAULT_BASE_URL = "https://api.example/";

    private HttpRequestFactory() {
    }

    /**
     * Binds a panel to the music account of the token.
     *
     * @return the cloud's answer (JSON), or null when it could not be reached
     */
    public static String deviceBinding(String token, String comName, String deviceSN, String deviceCata,
                                       String deviceName, String playerType, long parentId) {
        String url = HttpUrl.get(baseUrl() + "deviceBinding").newBuilder()
                .addQueryParameter("token", token)
                .addQueryParameter("comName", comName)
                .addQueryParameter("deviceSN", deviceSN)
                .addQueryParameter("deviceCata", deviceCata)
                .addQueryParameter("deviceName", deviceName)
                .addQueryParameter("playerType", playerType)
                .addQueryParameter("parentId", String.valueOf(parentId))
                .build().toString();
        try {
            return new HMHttpRequest<String>().get(url).getRawData();
        } catch (Exception e) {
            Logger2.getHttpLogger().logException(e);
            return null;
        }
    }

    public static String baseUrl() {
        String baseUrl = System.getProperty("homemate.hope.baseUrl",
                System.getProperty("homemate.http.baseUrl", DEFAULT_BASE_URL));
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }
}
