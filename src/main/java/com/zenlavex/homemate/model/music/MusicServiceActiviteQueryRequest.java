/*
 * Posts the query and reads the body as a generic JsonObject instead of the typed result, looking
 * only at errorCode and errorMessage, with a missing errorCode counted as 0. A non-zero code or an
 * unreadable body goes to onFail, which only logs, so callers hear about success alone. On success
 * the original HttpResult goes unchanged to onCallbackResponse, an empty hook that subclasses
 * override to use the answer.
 */
package com.zenlavex.homemate.model.music;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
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
import com.zenlavex.homemate.model.music.bo.MusicServiceActiviteResult;
import com.zenlavex.homemate.prefs.SessionIdStore;

/**
 * Asks whether the music service of a MixPad (uid, with the Bluetooth address blueExtAddr) can be
 * activated. The answer is a {@link MusicServiceActiviteResult}, {"errorCode", "errorMessage",
 * "isCanAct", "isZenlavex"}: errorCode 0 hands the result, with the body as raw data, to
 * {@link #onCallbackResponse}; any other errorCode or a failed call is only logged.
 */
@RestMethodUrl("https://service.vendor.example/")
@RestMethodExtUrlParam("queryMusicServiceActivite")
@HttpMethod("POST")
public class MusicServiceActiviteQueryRequest extends HMHttpRequest<MusicServiceActiviteResult> {

    @OptionalParam("sessionId")
    private String sessionId;
    @OptionalParam("blueExtAddr")
    private String blueExtAddr;
    @OptionalParam("uid")
    private String uid;

    /**
     * The argument order here is (blueExtAddr, uid), the reverse of the activate request's (uid,
     * userId, blueExtAddr).
     */
    public MusicServiceActiviteQueryRequest(String blueExtAddr, String uid) {
        this.sessionId = SessionIdStore.getServerSessionId(ViHomeApplication.getContext());
        this.blueExtAddr = blueExtAddr;
        this.uid = uid;
    }

    public void request() {
        request(new HttpCallBack<MusicServiceActiviteResult>() {
            @Override
            public void onSuccess(HttpResult<MusicServiceActiviteResult> result) {
                String rawData = result != null ? result.getRawData() : null;
                int errorCode;
                String errorMessage = null;
                try {
                    // A body that is a JSON array or a bare value makes this throw a
                    // JsonParseException. Null or empty text returns null and is caught by the
                    // check below.
                    JsonObject body = GsonProvider.getInstance().getGson().fromJson(rawData, JsonObject.class);
                    if (body == null) {
                        errorCode = -1;
                    } else {
                        // Given {"isCanAct":1}, this reads 0 and the query succeeds. Given
                        // {"errorCode":null}, has() is true but getAsInt() throws
                        // UnsupportedOperationException, which the catch turns into -1.
                        errorCode = body.has("errorCode") ? body.get("errorCode").getAsInt() : 0;
                        errorMessage = body.has("errorMessage") ? body.get("errorMessage").getAsString() : null;
                    }
                } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
                    Logger2.getHttpLogger().logException(e);
                    errorCode = -1;
                }
                if (errorCode != 0) {
                    // When the server sends no errorMessage, the raw body goes into the log line
                    // in its place.
                    onFail(errorCode, errorMessage != null ? errorMessage : rawData);
                    return;
                }
                // The whole HttpResult is handed on as received, without being read again.
                onCallbackResponse(result);
            }

            @Override
            public void onFail(int errorCode, String message) {
                // No caller callback is involved, so a failed query leaves the hook uncalled and
                // nothing else happens.
                Logger2.getHttpLogger().logError("queryMusicServiceActivite fail, errorCode=" + errorCode + " msg=" + message);
            }
        });
    }

    /**
     * The answer of a successful query; its raw data is the body.
     */
    protected void onCallbackResponse(HttpResult<MusicServiceActiviteResult> httpResult) {
    }
}
