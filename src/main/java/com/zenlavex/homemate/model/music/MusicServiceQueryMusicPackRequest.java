/*
 * Posts the pack query and reads the raw body twice. PackAnswer decides between success and
 * failure, and a second parse into HttpResult<List<Item>> builds what the caller receives. The
 * outcome goes to the callback set through setHttpCallBack, and without one it is dropped. A parse
 * exception or a null parse ends in onFail(-1, rawData), and a non-zero errorCode ends in onFail
 * with the server's message.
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
import com.zenlavex.homemate.model.music.bo.Item;
import com.zenlavex.homemate.prefs.SessionIdStore;

import java.util.List;

/**
 * Asks the music service packs on sale (type 0: all of them). The answer is {"errorCode",
 * "errorMessage", "data": [Item...]}: errorCode 0 hands the list on as the result's data; any
 * other errorCode, or an answer that is not one, goes to onFail.
 */
@RestMethodUrl("https://service.vendor.example/")
@RestMethodExtUrlParam("queryMusicPack")
@HttpMethod("POST")
public class MusicServiceQueryMusicPackRequest extends HMHttpRequest<String> {

    @OptionalParam("sessionId")
    private String sessionId;
    /**
     * Because this is an int it always holds a value, 0 when the constructor is given 0.
     */
    @OptionalParam("type")
    private int type;

    /**
     * This is optional. While it is null, both success and failure are discarded.
     */
    private HttpCallBack<List<Item>> httpCallBack;

    public MusicServiceQueryMusicPackRequest(int type) {
        this.sessionId = SessionIdStore.getServerSessionId(ViHomeApplication.getContext());
        this.type = type;
    }

    /**
     * The field is read only when the answer arrives, so setting it any time before then takes
     * effect.
     */
    public void setHttpCallBack(HttpCallBack<List<Item>> httpCallBack) {
        this.httpCallBack = httpCallBack;
    }

    public void request() {
        request(new HttpCallBack<String>() {
            @Override
            public void onSuccess(HttpResult<String> result) {
                String rawData = result != null ? result.getRawData() : null;
                PackAnswer answer;
                try {
                    // Null or empty rawData parses to null and is reported as -1 below.
                    answer = GsonProvider.getInstance().getGson().fromJson(rawData, PackAnswer.class);
                } catch (JsonParseException e) {
                    Logger2.getHttpLogger().logException(e);
                    answer = null;
                }
                if (answer == null) {
                    onFail(-1, rawData);
                    return;
                }
                if (answer.errorCode != 0) {
                    onFail(answer.errorCode, answer.errorMessage);
                    return;
                }
                // The TypeToken keeps the generic List<Item> type through erasure, so the "data"
                // array becomes a list of Item instead of untyped maps.
                HttpResult<List<Item>> packResult = GsonProvider.getInstance().getGson().fromJson(rawData,
                        new TypeToken<HttpResult<List<Item>>>() {
                        }.getType());
                // The raw body is put back on the result so the callback can still read the
                // original text.
                packResult.setRawData(rawData);
                if (httpCallBack != null) {
                    httpCallBack.onSuccess(packResult);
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

    /**
     * The error fields of the answer.
     */
    private static class PackAnswer {
        private int errorCode;
        private String errorMessage;
    }
}
