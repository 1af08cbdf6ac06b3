/*
 * Posts a favorite-state query and forwards the answer or failure, unchanged, to the callback. It
 * can be built from ready values or from a list of songs. The second constructor takes the session
 * id from SessionIdStore, sets the batch type and turns the songs into a JSON array of their ids.
 */
package com.zenlavex.homemate.model.music;

import com.google.gson.Gson;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.prefs.SessionIdStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks whether songs of one source are favorites of the user. musicIds is a JSON array of
 * musicId strings; the answer is a {@link com.zenlavex.homemate.model.music.bo.QueryFavoriteResult}.
 */
@RestMethodUrl("https://service.vendor.example/")
@RestMethodExtUrlParam("getMusicFavoriteState")
@HttpMethod("POST")
public class GetMusicFavoriteState extends HMHttpRequest<String> {
    /**
     * The type of the batch query, which asks about a whole list of songs.
     */
    private static final int TYPE_BATCH = 1;

    @OptionalParam("sessionId")
    private String sessionId;
    @OptionalParam("source")
    private int source;
    @OptionalParam("userId")
    private String userId;
    @OptionalParam("type")
    private int type;
    @OptionalParam("musicIds")
    private String musicIds;

    /**
     * Raw HttpCallBack; with none set, the answer is dropped.
     */
    private HttpCallBack httpCallBack;

    public GetMusicFavoriteState(String sessionId, int source, String userId, int type, String musicIds) {
        this.sessionId = sessionId;
        this.source = source;
        this.userId = userId;
        this.type = type;
        this.musicIds = musicIds;
    }

    /**
     * Asks about every song of the list, with the session of the signed-in user.
     */
    public GetMusicFavoriteState(String userId, int source, List<Music> musicList) {
        // The this(...) call must come first, so the ids are built by the static toMusicIds and
        // the session id is fetched inline. For example, songs with ids "a" and "b" give musicIds
        // ["a","b"].
        this(SessionIdStore.getServerSessionId(ViHomeApplication.getContext()), source, userId, TYPE_BATCH,
                new Gson().toJson(toMusicIds(musicList)));
    }

    /**
     * Skips null entries and returns an empty list for a null list, which Gson writes as []. For
     * example, [song a, null, song b] yields the ids a and b.
     */
    private static List<String> toMusicIds(List<Music> musicList) {
        List<String> ids = new ArrayList<>();
        if (musicList != null) {
            for (Music music : musicList) {
                if (music != null) {
                    ids.add(music.getMusicId());
                }
            }
        }
        return ids;
    }

    public void setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
    }

    public void request() {
        // Both results go to the callback as they arrive, with no parsing here.
        request(new HttpCallBack<String>() {
            @Override
            public void onSuccess(HttpResult<String> result) {
                if (httpCallBack != null) {
                    httpCallBack.onSuccess(result);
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
