/*
 * Pages through a device's local music list with requests of data type 7. getMusic sends the
 * current mPageIndex and ignores calls while a request is still in flight. The reply handler
 * parses the music array and stores the first page as local music. It then moves the page index
 * forward or resets it, and reports through onGetResult. resetPageIndex restarts paging from page
 * 0.
 */
package com.zenlavex.homemate.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.MusicDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.InitialUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicListRequest extends DefaultRequest {

    /**
     * A page size offered to callers; getMusic itself uses whatever limit it is given.
     */
    public static final int LIMIT = 20;
    private boolean mHasMoreData = true;
    private int mPageIndex = 0;
    private String mUid;
    /**
     * Set in getMusic and cleared by both result handlers, so at most one page request runs at a
     * time.
     */
    private boolean isRequesting = false;

    public void resetPageIndex() {
        mPageIndex = 0;
    }

    public void getMusic(String uid, int limit) {
        Logger2.getMusicLogger().logDebug("isRequesting:" + isRequesting);
        // A second call while a request is waiting is dropped, not queued.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        mUid = uid;
        synchronized (this) {
            try {
                JSONObject json = new JSONObject();
                json.put("uid", uid);
                JSONObject dataJson = new JSONObject();
                dataJson.put("type", 7);
                dataJson.put("limit", limit);
                // mPageIndex is read at send time, so which page comes next depends on how the
                // reply handler updates it.
                dataJson.put("pageIndex", mPageIndex);
                json.put("data", dataJson);
                request(getCommand(json));
            } catch (JSONException e) {
                Logger2.getCommLogger().logException(e);
                callbackFail(1);
            }
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        isRequesting = false;
        List<Music> musicList = null;
        int result = event.getResult();
        if (result == 0) {
            JSONObject payloadJson = event.getPayloadJson();
            if (payloadJson != null) {
                try {
                    JSONObject dataJson = payloadJson.getJSONObject("data");
                    int totalCount = dataJson.optInt("totalCount");
                    int limit = dataJson.optInt("limit");
                    int pageIndex = dataJson.optInt("pageIndex");
                    JSONArray jsonArray = dataJson.optJSONArray("data");
                    if (jsonArray != null) {
                        Gson gson = new Gson();
                        String mediaArray = jsonArray.toString();
                        musicList = gson.fromJson(mediaArray, new TypeToken<List<Music>>() {
                        }.getType());
                    }
                    // Only page 0 is passed to MusicDao.replaceLocal, even when the list is null.
                    // Later pages reach onGetResult but are not stored here.
                    if (mPageIndex == 0) {
                        if (CollectionUtils.isNotEmpty(musicList)) {
                            for (Music music : musicList) {
                                music.setMusicType("local");
                                music.setUid(mUid);
                                // Each item is tagged local and bound to the uid, and gets an
                                // initial from its title, or from "#" when the title is null.
                                music.setInitial(InitialUtil.getInitial(music.getTitle() == null ? "#" : music.getTitle()));
                            }
                        }
                        MusicDao.getInstance().replaceLocal(mUid, musicList);
                    }
                    // Uses the server's echoed pageIndex and limit. With limit 20, pageIndex 1 and
                    // totalCount 50, 2*20=40 is less than 50, so there is another page and
                    // mPageIndex goes up by one. With totalCount 40 the test fails, so paging
                    // resets to 0 and hasMoreData is false.
                    if ((pageIndex + 1) * limit < totalCount) {
                        mPageIndex++;
                        mHasMoreData = true;
                    } else {
                        mPageIndex = 0;
                        mHasMoreData = false;
                    }
                    onGetResult(event.getResult(), totalCount, mHasMoreData, musicList);
                } catch (JSONException e) {
                    // With no data object, isRequesting is already cleared but onGetResult is not
                    // called.
                    e.printStackTrace();
                }
            }
        } else {
            // A non-zero result stops paging but keeps mPageIndex, so the next getMusic asks for
            // the same page again.
            mHasMoreData = false;
            onGetResult(event.getResult(), 0, mHasMoreData, musicList);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        isRequesting = false;
        List<Music> musicList = null;
        // A failed request reports a zero count, no more data and a null list; mPageIndex is left
        // as it was.
        onGetResult(event.getResult(), 0, false, musicList);
    }

    public void onGetResult(int result, int totalCount, boolean hasMoreData, List<Music> musicList) {

    }
}
