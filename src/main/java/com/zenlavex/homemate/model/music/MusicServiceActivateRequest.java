/*
 * Sends the activation POST and reads the raw body twice with the shared Gson: once into
 * ActivateAnswer for the error fields and once into MusicServiceActivite for the oauth code.
 * Success needs both parses to be non-null and errorCode to be 0. A parse exception is logged and
 * handled like an empty parse, so the caller sees code -1 with the raw body as the message.
 * Transport failures and answer failures both reach the caller's ActivateCallBack.onFail through
 * the inner callback's onFail.
 */
package com.zenlavex.homemate.model.music;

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
import com.zenlavex.homemate.model.music.bo.MusicServiceActivite;
import com.zenlavex.homemate.prefs.SessionIdStore;

/**
 * Activates the music service of a MixPad (uid, Bluetooth address blueExtAddr) that
 * {@link MusicServiceActiviteQueryRequest} found activatable. The answer is {"errorCode",
 * "errorMessage", "oauthCode", "endTimeSec"}: errorCode 0 hands the {@link MusicServiceActivite}
 * on; any other errorCode, or an answer that is not one, goes to onFail.
 */
@RestMethodUrl("https://service.vendor.example/")
@RestMethodExtUrlParam("activateMusicService")
@HttpMethod("POST")
public class MusicServiceActivateRequest extends HMHttpRequest<String> {

    @OptionalParam("sessionId")
    private String sessionId;
    @OptionalParam("uid")
    private String uid;
    @OptionalParam("userId")
    private String userId;
    @OptionalParam("blueExtAddr")
    private String blueExtAddr;

    public MusicServiceActivateRequest(String uid, String userId, String blueExtAddr) {
        // The session id is read once, here, so a request object built before the session changes
        // still sends the old id.
        this.sessionId = SessionIdStore.getServerSessionId(ViHomeApplication.getContext());
        this.uid = uid;
        this.userId = userId;
        this.blueExtAddr = blueExtAddr;
    }

    public interface ActivateCallBack {
        void onActivated(MusicServiceActivite activite);

        void onFail(int errorCode, String message);
    }

    public void request(final ActivateCallBack callBack) {
        request(new HttpCallBack<String>() {
            @Override
            public void onSuccess(HttpResult<String> result) {
                // A null result gives null rawData, and Gson returns null for null or empty text,
                // so that case ends in onFail(-1, rawData).
                String rawData = result != null ? result.getRawData() : null;
                ActivateAnswer answer;
                MusicServiceActivite activite;
                try {
                    answer = GsonProvider.getInstance().getGson().fromJson(rawData, ActivateAnswer.class);
                    // The second pass reads the same text, and Gson skips fields that
                    // MusicServiceActivite does not declare, such as errorCode.
                    activite = GsonProvider.getInstance().getGson().fromJson(rawData, MusicServiceActivite.class);
                } catch (JsonParseException e) {
                    Logger2.getHttpLogger().logException(e);
                    answer = null;
                    activite = null;
                }
                if (answer == null || activite == null) {
                    // This is the anonymous callback's own onFail, which forwards to the caller,
                    // so parse failures and server errors share one path.
                    onFail(-1, rawData);
                    return;
                }
                // An answer without errorCode leaves the int at 0, so
                // {"oauthCode":"x","endTimeSec":100} counts as success and reaches onActivated.
                if (answer.errorCode != 0) {
                    onFail(answer.errorCode, answer.errorMessage);
                    return;
                }
                callBack.onActivated(activite);
            }

            @Override
            public void onFail(int errorCode, String message) {
                callBack.onFail(errorCode, message);
            }
        });
    }

    /**
     * The error fields of the answer.
     */
    private static class ActivateAnswer {
        /**
         * This is 0 when the field is absent.
         */
        private int errorCode;
        private String errorMessage;
    }
}
