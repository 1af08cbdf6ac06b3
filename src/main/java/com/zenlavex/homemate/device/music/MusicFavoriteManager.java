/*
 * Keeps the server-side favorite state of songs in step with the local music database and reports
 * it to listeners. Each public method builds a request by serializing ids or Favorite objects with
 * Gson, attaches the server session id for most calls, and sends it with request(). The
 * asynchronous HttpCallBack parses the response and passes the outcome to one of four private
 * dispatch methods. Those methods notify whichever listener the chosen constructor set. They also
 * write the returned favoriteMusicId into the matching Music row in MusicDao, or clear it from
 * that row.
 */
package com.zenlavex.homemate.device.music;

import com.google.gson.Gson;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.MusicDao;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.AddBatchFavoritesRequest;
import com.zenlavex.homemate.model.music.DeleteFavoriteRequest;
import com.zenlavex.homemate.model.music.GetMusicFavoriteState;
import com.zenlavex.homemate.model.music.bo.Favorite;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.model.music.bo.QueryFavoriteResult;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐收藏管理器，负责处理所有与收藏相关的逻辑。
 * 包括：查询收藏状态、添加收藏、取消收藏。
 */
public class MusicFavoriteManager {

    /**
     * Set only by the first constructor. It receives onFavoriteChanged from the single-song query,
     * add and delete dispatches, and never from the batch ones.
     */
    private MusicCallbacks.MusicEventCallback eventListener;
    /**
     * Set only by the second constructor. It is the only listener that hears batch query and batch
     * add results.
     */
    private MusicCallbacks.FavoriteCallback callback;

    /**
     * An instance created here has a null callback, so batch results are written to the database
     * but reported to nobody.
     */
    public MusicFavoriteManager(MusicCallbacks.MusicEventCallback eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * An instance created here has a null eventListener, and every dispatch still updates the
     * database.
     */
    public MusicFavoriteManager(MusicCallbacks.FavoriteCallback callback) {
        this.callback = callback;
    }

    /**
     * 查询收藏状态
     */
    public void queryFavoriteState(String userId, Music music) {
        // A null song returns before any request is made, so no callback fires.
        if (music == null) return;
        List<String> musicIds = new ArrayList<>();
        musicIds.add(music.getMusicId());
        // The server takes a JSON array of music ids even for a single song, so the one id is
        // wrapped in a one-element list.
        String json = new Gson().toJson(musicIds);
        String sessionId = SessionIdStore.getServerSessionId(ViHomeApplication.getContext());
        GetMusicFavoriteState request = new GetMusicFavoriteState(sessionId, music.getSource(), userId, 3, json);
        request.setHttpCallBack(new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult != null) {
                    int status = httpResult.getStatus();
                    // The else branch below covers both a non-zero status and an empty body. It
                    // reports not favorited with a null QueryFavorite, so dispatchQueryResult
                    // skips the database step.
                    if (status == 0 && !StringUtil.isEmpty(httpResult.getRawData())) {
                        String data = httpResult.getRawData();
                        if (data != null) {
                            QueryFavoriteResult favoriteResult = JsonParser2.getInstance().fromJson2(data, QueryFavoriteResult.class);
                            // If the body parses to null or to an empty musicArr, no result is
                            // dispatched.
                            if (favoriteResult != null) {
                                List<QueryFavorite> favorites = favoriteResult.getMusicArr();
                                if (CollectionUtils.isNotEmpty(favorites)) {
                                    //仅取第一个匹配结果
                                    final int size = favorites.size();
                                    for (int i = 0; i < size; i++) {
                                        QueryFavorite queryFavorite = favorites.get(i);
                                        // An entry whose musicId equals the requested one marks
                                        // the song as favorited and carries the server's
                                        // favoriteMusicId. The return then stops the loop at that
                                        // entry.
                                        if (queryFavorite.getMusicId() != null && queryFavorite.getMusicId().equals(music.getMusicId())) {
                                            dispatchQueryResult(status, queryFavorite, true);
                                            return;
                                        } else {
                                            QueryFavorite q = new QueryFavorite(music.getMusicId(), null);
                                            dispatchQueryResult(status, q, false);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        dispatchQueryResult(status, null, false);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                // A failed request passes the error code as the status with a null QueryFavorite.
                // Listeners hear not favorited and the database is left as it is.
                dispatchQueryResult(errorCode, null, false);
            }
        });
        request.request();
    }

    /**
     * 批量查询收藏状态
     */
    public void queryFavoriteStates(String userId, List<Music> musicList) {
        // A null or empty list sends nothing. The source of the first song is used for the whole
        // request, and this constructor takes the user id and the Music list directly rather than
        // a session id.
        if (CollectionUtils.isNotEmpty(musicList)) {
            GetMusicFavoriteState request = new GetMusicFavoriteState(userId, musicList.get(0).getSource(), musicList);
            request.setHttpCallBack(new HttpCallBack() {
                @Override
                public void onSuccess(HttpResult httpResult) {
                    // A null result is only logged, and no listener is notified.
                    if (httpResult == null) {
                        Logger2.getQueryLogger().logError("httpResult is null");
                        return;
                    }

                    int status = httpResult.getStatus();
                    if (status == 0) {
                        String json = httpResult.getRawData();
                        // From here on, every failure path still dispatches a null list, so the
                        // batch callback hears back in every case except a null httpResult.
                        if (StringUtil.isEmpty(json)) {
                            dispatchQueryBatchResult(status, null);
                            Logger2.getQueryLogger().logError("rawData is null");
                            return;
                        }

                        QueryFavoriteResult queryFavoriteResult = JsonParser2.getInstance().fromJson2(json, QueryFavoriteResult.class);
                        if (queryFavoriteResult != null) {
                            List<QueryFavorite> queryFavorites = queryFavoriteResult.getMusicArr();
                            dispatchQueryBatchResult(status, queryFavorites);
                        } else {
                            dispatchQueryBatchResult(status, null);
                            Logger2.getQueryLogger().logError("queryFavoriteResult is null");
                        }
                    } else {
                        dispatchQueryBatchResult(status, null);
                        Logger2.getQueryLogger().logError("status is :" + status);
                    }
                }

                @Override
                public void onFail(int errorCode, String message) {
                    Logger2.getQueryLogger().logError("errorCode" + errorCode);
                    dispatchQueryBatchResult(errorCode, null);
                }
            });
            request.request();
        }
    }

    /**
     * 添加收藏
     */
    public void addFavorite(String userId, Music music) {
        if (music == null) return;
        // MusicUtils.toFavorite may return null, and in that case no request is sent.
        Favorite favoriteBo = MusicUtils.toFavorite(userId, music);
        if (favoriteBo == null) return;
        String sessionId = SessionIdStore.getServerSessionId(ViHomeApplication.getContext());
        List<Favorite> favorites = new ArrayList<>();
        favorites.add(favoriteBo);

        // The single favorite is sent through the batch endpoint as a one-element JSON array, so
        // the response has the same success and fail detail shape that addFavorites parses.
        String favoritesJson = new Gson().toJson(favorites);
        AddBatchFavoritesRequest request = new AddBatchFavoritesRequest(sessionId, favoritesJson);
        request.setHttpCallBack(new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult != null) {
                    Logger2.getCollectLogger().logInfo("onSuccess=" + httpResult.getStatus());
                    int status = httpResult.getStatus();
                    if (status == 0) {
                        String rawData = httpResult.getRawData();
                        if (rawData != null) {
                            FavoritesResult favoritesResult = JsonParser2.getInstance().fromJson2(rawData, FavoritesResult.class);
                            if (favoritesResult != null) {
                                FavoriteData data = favoritesResult.getData();
                                // Only the detail whose musicId matches this song is used. For
                                // example, adding song A dispatches true with the favoriteMusicId
                                // from A's success detail, and the loop stops there.
                                if (data != null && data.getSuccessNum() > 0) {
                                    List<FavoriteDetail> successDetails = data.getSuccessDetails();
                                    if (CollectionUtils.isNotEmpty(successDetails)) {
                                        for (FavoriteDetail favoriteDetail : successDetails) {
                                            final String musicId = favoriteDetail.getData().getMusicId();
                                            if (musicId != null && musicId.equals(music.getMusicId())) {
                                                final String favoriteMusicId = favoriteDetail.getData().getFavoriteMusicId();
                                                QueryFavorite queryFavorite = new QueryFavorite(musicId, favoriteMusicId);
                                                dispatchCollectResult(status, queryFavorite, true);
                                                break;
                                            }
                                        }
                                    }
                                } else if (data != null && data.getFailNum() > 0) {
                                    List<FavoriteDetail> failDetails = data.getFailDetails();
                                    if (CollectionUtils.isNotEmpty(failDetails)) {
                                        for (FavoriteDetail favoriteDetail : failDetails) {
                                            if (favoriteDetail.getErrorCode() == 606 && favoriteDetail.getData() != null) {
                                                final String musicId = favoriteDetail.getData().getMusicId();
                                                if (musicId.equals(music.getMusicId())) {
                                                    final String favoriteMusicId = favoriteDetail.getData().getFavoriteMusicId();
                                                    QueryFavorite queryFavorite = new QueryFavorite(musicId, favoriteMusicId);
                                                    dispatchCollectResult(status, queryFavorite, true);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // An unparsable body reports not favorited with a null
                                // QueryFavorite, which leaves the database unchanged.
                                dispatchCollectResult(status, null, false);

                            }
                        } else {
                            // A null body is handled the same way as an unparsable one.
                            dispatchCollectResult(status, null, false);
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                Logger2.getCollectLogger().logError("errorCode=" + errorCode);
                // Error 74 shows the collect_overflow message instead of the generic error-code
                // toast. In both cases listeners then get the code as the status, with favorite
                // set to false.
                if (errorCode == 74) {
                    ToastUtil.showToastResId(R.string.collect_overflow);
                } else {
                    ToastUtil.showErrorCode(errorCode);
                }
                dispatchCollectResult(errorCode, null, false);
            }
        });
        request.request();
    }

    /**
     * 批量添加收藏
     */
    public void addFavorites(String userId, List<Music> musicList) {

        if (CollectionUtils.isNotEmpty(musicList)) {
            String sessionId = SessionIdStore.getServerSessionId(ViHomeApplication.getContext());
            // Each Music becomes a Favorite for this user, and the whole list goes out in one
            // request.
            List<Favorite> favorits = MusicUtils.toFavorites(userId, musicList);

            String json = new Gson().toJson(favorits);
            AddBatchFavoritesRequest request = new AddBatchFavoritesRequest(sessionId, json);
            request.setHttpCallBack(new HttpCallBack() {

                @Override
                public void onSuccess(HttpResult httpResult) {
                    if (httpResult == null) {
                        // Status 1 is used for every unreadable response. A parsed response is
                        // dispatched below with 0, whatever status the server reported.
                        dispatchBatchResult(1, null, null);
                        return;
                    }
                    Logger2.getCollectLogger().logInfo("onSuccess=" + httpResult.getStatus());
                    String json = httpResult.getRawData();
                    if (json != null) {
                        FavoritesResult favoritesResult = JsonParser2.getInstance().fromJson2(json, FavoritesResult.class);
                        if (favoritesResult != null) {
                            FavoriteData data = favoritesResult.getData();

                            // Both lists start out empty and are replaced only when the matching
                            // count is positive. A parsed response with zero successes or
                            // failures, or with null data, therefore reaches the callback with
                            // empty lists.
                            List<FavoriteDetail> successList = new ArrayList();
                            List<FavoriteDetail> failedList = new ArrayList();
                            if (data != null && data.getSuccessNum() > 0) {
                                successList = data.getSuccessDetails();
                            }
                            if (data != null && data.getFailNum() > 0) {
                                failedList = data.getFailDetails();
                            }

                            dispatchBatchResult(0, successList, failedList);
                        } else {
                            dispatchBatchResult(1, null, null);
                        }
                    } else {
                        dispatchBatchResult(1, null, null);
                    }

                }

                @Override
                public void onFail(int errorCode, String message) {
                    Logger2.getCollectLogger().logError("errorCode=" + errorCode);
                    if (errorCode == 74) {
                        ToastUtil.showToastResId(R.string.collect_overflow);
                    } else {
                        ToastUtil.showErrorCode(errorCode);
                    }
                }
            });
            request.request();
        }
    }

    /**
     * 取消收藏
     */
    public void deleteFavorite(String musicId, String favoriteMusicId) {
        // Only favoriteMusicId is sent to the server. musicId is kept just to build the
        // QueryFavorite that finds the local row.
        String sessionId = SessionIdStore.getServerSessionId(ViHomeApplication.getContext());
        List<String> ids = new ArrayList<>();
        ids.add(favoriteMusicId);
        String json = new Gson().toJson(ids);
        DeleteFavoriteRequest request = new DeleteFavoriteRequest(sessionId, json);
        request.setHttpCallBack(new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult value) {
                Logger2.getCommLogger().logDebug("Delete favorite success.favoriteMusicId:" + favoriteMusicId);
                QueryFavorite queryFavorite = new QueryFavorite(musicId, favoriteMusicId);
                // Reports favorite false with the server's status, so dispatchCollectResult clears
                // favoriteMusicId on the row found by musicId.
                dispatchCollectResult(value.getStatus(), queryFavorite, false);
            }

            @Override
            public void onFail(int errorCode, String message) {
                Logger2.getCommLogger().logDebug("Delete favorite failed.favoriteMusicId:" + favoriteMusicId + ",errorCode:" + errorCode + ",msg:" + message);
                // A failure passes a null QueryFavorite, so the local row keeps its
                // favoriteMusicId.
                dispatchCollectResult(errorCode, null, false);
            }
        });
        request.request();
    }

    /**
     * Notifies both listeners before touching the database. It then stores the favoriteMusicId
     * when favorite is true and clears it otherwise. A null QueryFavorite skips the database step.
     */
    private void dispatchQueryResult(int status, QueryFavorite queryFavorite, boolean favorite) {
        if (eventListener != null) {
            eventListener.onFavoriteChanged(queryFavorite, favorite);
        }
        if (callback != null) {
            callback.queryCollectionResult(status, queryFavorite, favorite);
        }
        // 刷新本地数据库
        if (queryFavorite != null) {
            Music music = MusicDao.getInstance().findByMusicId(queryFavorite.getMusicId());
            if (music != null) {
                if (favorite) {
                    music.setFavoriteMusicId(queryFavorite.getFavoriteMusicId());
                } else {
                    music.setFavoriteMusicId(null);
                }
            }
            MusicDao.getInstance().insertOrUpdateMusic(music);
        }
    }

    /**
     * Unlike the single-song path, the callback fires first here. Each returned entry's
     * favoriteMusicId is copied as it is, so a null value from the server clears the stored one.
     * Entries whose musicId has no local row are skipped.
     */
    private void dispatchQueryBatchResult(int status, List<QueryFavorite> queryFavorites) {
        if (callback != null)
            callback.queryCollectionBatchResult(status, queryFavorites);
        if (CollectionUtils.isNotEmpty(queryFavorites)) {

            for (QueryFavorite queryFavorite : queryFavorites) {
                if (queryFavorite != null) {
                    // 刷新db中的数据
                    Music music = MusicDao.getInstance().findByMusicId(queryFavorite.getMusicId());
                    if (music != null) {
                        music.setFavoriteMusicId(queryFavorite.getFavoriteMusicId());
                        MusicDao.getInstance().insertOrUpdateMusic(music);
                    }
                }
            }
        }
    }

    /**
     * Shared by add and delete. Favorite true stores the returned favoriteMusicId and false clears
     * it. Only rows already present in MusicDao are updated, and a null QueryFavorite updates
     * nothing.
     */
    private void dispatchCollectResult(int status, QueryFavorite queryFavorite, boolean favorite) {
        if (eventListener != null) {
            eventListener.onFavoriteChanged(queryFavorite, favorite);
        }
        if (callback != null)
            callback.collectionResult(status, queryFavorite, favorite);
        // 刷新本地数据库
        if (queryFavorite != null) {
            Music music = MusicDao.getInstance().findByMusicId(queryFavorite.getMusicId());
            if (music != null) {
                if (favorite) {
                    music.setFavoriteMusicId(queryFavorite.getFavoriteMusicId());
                } else {
                    music.setFavoriteMusicId(null);
                }
                MusicDao.getInstance().insertOrUpdateMusic(music);
            }
        }
    }

    /**
     * Updates the database before notifying, so MusicDao already holds the new ids when
     * collectionBatchResult runs. Success entries count when their error code is 0 or 606, and
     * failure entries only when it is 606. Both store the favoriteMusicId from the entry's data,
     * and the eventListener is never notified from here.
     */
    private void dispatchBatchResult(int status, List<FavoriteDetail> successList, List<FavoriteDetail> failedList) {

        if (CollectionUtils.isNotEmpty(successList)) {
            for (FavoriteDetail favoriteDetail : successList) {
                if (favoriteDetail.getErrorCode() == 0 || favoriteDetail.getErrorCode() == 606) {
                    Favorite favorite = favoriteDetail.getData();
                    if (favorite != null) {

                        // 刷新db的数据
                        Music music = MusicDao.getInstance().findByMusicId(favorite.getMusicId());
                        if (music != null) {
                            music.setFavoriteMusicId(favorite.getFavoriteMusicId());
                            MusicDao.getInstance().insertOrUpdateMusic(music);
                        }
                    }
                }
            }
        }

        if (CollectionUtils.isNotEmpty(failedList)) {
            for (FavoriteDetail favoriteDetail : failedList) {
                // A failure with error code 606 still carries a favoriteMusicId, and the local row
                // takes it just as it would for a success.
                if (favoriteDetail.getErrorCode() == 606) {
                    Favorite favorite = favoriteDetail.getData();
                    if (favorite != null) {

                        // 刷新db的数据
                        Music music = MusicDao.getInstance().findByMusicId(favorite.getMusicId());
                        if (music != null) {
                            music.setFavoriteMusicId(favorite.getFavoriteMusicId());
                            MusicDao.getInstance().insertOrUpdateMusic(music);
                        }
                    }
                }
            }
        }

        if (callback != null) {
            callback.collectionBatchResult(status, successList, failedList);
        }

    }
}
