/*
 * Posts the status query and reads the body twice. MusicServiceStatus supplies the error code and
 * the cached list, and HttpResult<List<MusicStatus>> is what the callback receives. A successful
 * answer is stored through MusicStatusCache.saveAllStatus before the callback runs, and failures
 * never touch the cache. One constructor signs with the current session and user, while the other
 * takes a userId and an access token and leaves sessionId null. Typical use is new
 * MusicServiceStatusQueryRequest(uid).setHttpCallBack(cb).request().
 */
package com.zenlavex.homemate.model.music;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.GsonProvider;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.homemate.prefs.UserAccountStore;

import java.util.List;

/**
 * Asks the music service state of the music devices of a host (MixPad) uid. The answer is a
 * {@link MusicServiceStatus}, {"errorCode", "errorMessage", "data": [MusicStatus...]}: errorCode 0
 * hands the list on as the result's data (and keeps it in {@link MusicStatusCache}); any other
 * errorCode, or an answer that is not one, goes to onFail.
 */
@RestMethodUrl("https://service.vendor.example/")
@RestMethodExtUrlParam("queryMusicServiceStatus")
@HttpMethod("POST")
public class MusicServiceStatusQueryRequest extends HMHttpRequest<String> {

    @OptionalParam("sessionId")
    private String sessionId;
    @OptionalParam("uid")
    private String uid;
    @OptionalParam("userId")
    private String userId;
    /**
     * Only the three-argument constructor sets this, so on the session path it stays null.
     */
    @OptionalParam("accessToken")
    private String accessToken;

    /**
     * This is optional. While it is null, the cache is still updated on success, but nobody is
     * told.
     */
    private HttpCallBack<List<MusicStatus>> httpCallBack;

    /**
     * Asks with the session of the signed-in user.
     */
    public MusicServiceStatusQueryRequest(String uid) {
        // The session id and the current user id are both read from the application context once,
        // when the object is built.
        this.sessionId = SessionIdStore.getServerSessionId(ViHomeApplication.getContext());
        this.uid = uid;
        this.userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
    }

    /**
     * Asks with an access token of the channel service.
     */
    public MusicServiceStatusQueryRequest(String uid, String userId, String accessToken) {
        // sessionId is not assigned on this path and stays null.
        this.uid = uid;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    /**
     * Returns this so the call can be chained before request().
     */
    public MusicServiceStatusQueryRequest setHttpCallBack(HttpCallBack<List<MusicStatus>> httpCallBack) {
        this.httpCallBack = httpCallBack;
        return this;
    }

    public void request() {
        request(new HttpCallBack<String>() {
            @Override
            public void onSuccess(HttpResult<String> result) {
                String rawData = result != null ? result.getRawData() : null;
                MusicServiceStatus serviceStatus;
                HttpResult<List<MusicStatus>> statusResult;
                try {
                    // Both parses share one try, so an exception in either leaves both null and
                    // ends in onFail(-1, rawData).
                    serviceStatus = GsonProvider.getInstance().getGson().fromJson(rawData, MusicServiceStatus.class);
                    statusResult = GsonProvider.getInstance().getGson().fromJson(rawData,
                            new TypeToken<HttpResult<List<MusicStatus>>>() {
                            }.getType());
                } catch (JsonParseException e) {
                    Logger2.getHttpLogger().logException(e);
                    serviceStatus = null;
                    statusResult = null;
                }
                if (serviceStatus == null || statusResult == null) {
                    onFail(-1, rawData);
                    return;
                }
                // An answer without errorCode leaves it at 0 and is taken as success.
                if (serviceStatus.getErrorCode() != 0) {
                    onFail(serviceStatus.getErrorCode(), serviceStatus.getErrorMessage());
                    return;
                }
                // The cache is written before the raw body is set and before the callback runs.
                MusicStatusCache.saveAllStatus(serviceStatus);
                statusResult.setRawData(rawData);
                if (httpCallBack != null) {
                    httpCallBack.onSuccess(statusResult);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (httpCallBack != null) {
                    httpCallBack.onFail(errorCode, message);
                }
            }
        });
    }
}
