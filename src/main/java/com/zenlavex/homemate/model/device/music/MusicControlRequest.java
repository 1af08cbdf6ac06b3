/*
 * Builds JSON control commands for a music device and sends them through DefaultRequest under
 * command 289, which the constructor sets. Most public methods put the device uid at the top level
 * and the control fields (type, order, value1, value2 and sometimes custom) in a nested data
 * object. Three methods use buildControlJson instead, which places everything at the top level.
 * Every method passes its object to buildRequest, which attaches a RequestConfig for the uid, and
 * then calls request. A JSONException is logged and reported as callbackFail(1). Success and
 * failure both end in the overridable onControlResult. On success, a reply whose data has type 2
 * first has its result replaced by the reported state.
 */
package com.zenlavex.homemate.model.device.music;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.json.GsonParser;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DefaultRequest;
import com.zenlavex.homemate.model.base.RequestConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicControlRequest extends DefaultRequest {

    /**
     * Written only by playThirdParty, at the top level of the payload rather than inside data.
     */
    public static final String THIRD_ID_KEY = "thirdId";

    public static final String DATA_KEY = "data";
    public static final String TYPE_KEY = "type";
    public static final String ORDER_KEY = "order";

    /**
     * value2 source codes written by setPlaylist, playThirdParty and playByTag. playLocal and
     * playFavorite send the literal 3, which equals SOURCE_FAVORITE.
     */
    public static final int SOURCE_DEFAULT = 0;
    public static final int SOURCE_ONLINE = 1;
    public static final int SOURCE_LOCAL = 2;
    public static final int SOURCE_FAVORITE = 3;
    public static final int SOURCE_PLAYLIST = 4;

    public MusicControlRequest() {
        cmd = 289;
    }

    /**
     * Looks up a RequestConfig for the uid through the inherited mContext and combines it with the
     * payload via getCommand. Each call builds a fresh config.
     */
    private CommandRequest buildRequest(String uid, JSONObject data) {
        final RequestConfig config = RequestConfig.getAllRequestStateConfig(mContext, uid);
        return getCommand(data, config);
    }

    /**
     * Sends value1 1 with value2 2 and carries no custom or position. playMusicAtPosition sends
     * value2 0 instead.
     */
    public void play(String uid) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject dataJson = new JSONObject();
            dataJson.put(TYPE_KEY, 2);
            dataJson.put(ORDER_KEY, "song control");
            dataJson.put("value1", 1);
            dataJson.put("value2", 2);

            json.put(DATA_KEY, dataJson);
            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    public void playMusic(String uid, String deviceId, Music music) {
        // Delegates with position 0, so value3 is always 0 on this path.
        playMusicAtPosition(uid, deviceId, music, 0);
    }

    public void playMusicAtPosition(String uid, String deviceId, Music music, int position) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject dataJson = new JSONObject();
            dataJson.put(TYPE_KEY, 2);
            dataJson.put(ORDER_KEY, "song control");
            dataJson.put("value1", 1);
            dataJson.put("value2", 0);
            dataJson.put("value3", position);
            // custom is a Gson-produced string here, or an empty string when music is null.
            // setPlaylist and playLocal send custom as a JSON object instead.
            String customStr = music != null ? new GsonParser().toJson2(music) : "";
            dataJson.put("custom", customStr);
            json.put(DATA_KEY, dataJson);
            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    /**
     * curMusic must not be null. Its getters are called directly, and the resulting
     * NullPointerException is not caught by the JSONException handler. musicArr is embedded as
     * given, beside a five-field summary of curMusic.
     */
    public void setPlaylist(String uid, Music curMusic, JSONArray musicArr) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject dataJson = new JSONObject();
            dataJson.put(TYPE_KEY, 2);
            dataJson.put(ORDER_KEY, "song control");
            dataJson.put("value1", 1);
            dataJson.put("value2", SOURCE_PLAYLIST);

            JSONObject music = new JSONObject();
            music.put("musicId", curMusic.getMusicId());
            music.put("title", curMusic.getTitle());
            music.put("singer", curMusic.getSinger());
            music.put("albums", curMusic.getAlbums());
            music.put("imageUrl", curMusic.getImageUrl());

            JSONObject customStr = new JSONObject();

            customStr.put("curMusic", music);
            customStr.put("musicArr", musicArr);
            dataJson.put("custom", customStr);
            json.put(DATA_KEY, dataJson);
            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    /**
     * playLocal and playFavorite send the same type, value1 and value2 (2, 1, 3) and differ only
     * in the musicTag string inside custom. playByTag does the same with a caller-chosen tag and
     * also adds delayTime 0.
     */
    public void playLocal(String uid) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject dataJson = new JSONObject();
            dataJson.put(TYPE_KEY, 2);
            dataJson.put(ORDER_KEY, "song control");
            dataJson.put("value1", 1);
            dataJson.put("value2", 3);
            JSONObject customJson = new JSONObject();
            customJson.put("musicTag", "local");
            dataJson.put("custom", customJson);

            json.put(DATA_KEY, dataJson);
            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }


    public void playFavorite(String uid) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject dataJson = new JSONObject();
            dataJson.put(TYPE_KEY, 2);
            dataJson.put(ORDER_KEY, "song control");
            dataJson.put("value1", 1);
            dataJson.put("value2", 3);
            JSONObject customJson = new JSONObject();
            customJson.put("musicTag", "favorite");
            dataJson.put("custom", customJson);

            json.put(DATA_KEY, dataJson);
            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    /**
     * Uses only uid. deviceId and music are ignored, so the call is the same as play(uid).
     */
    public void playMusicDefault(String uid, String deviceId, Music music) {
        play(uid);
    }

    public void playThirdParty(String uid, String deviceId, String thirdId) {
        try {
            // Unlike the nested methods, value1, value2 and thirdId go at the top level next to
            // the buildControlJson fields, with no data object.
            JSONObject json = buildControlJson(uid, deviceId);
            json.put("value1", 1);
            json.put("value2", SOURCE_ONLINE);
            json.put(THIRD_ID_KEY, thirdId);

            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    /**
     * Sends value1 0 with no value2. deviceId is accepted but not sent, and the same holds for
     * every nested-data method here that takes it.
     */
    public void pause(String uid, String deviceId) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject dataJson = new JSONObject();
            dataJson.put(ORDER_KEY, "song control");
            dataJson.put(TYPE_KEY, 2);
            dataJson.put("value1", 0);

            json.put(DATA_KEY, dataJson);
            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    public void stopPlayback(String uid, String deviceId) {
        try {
            // Uses the top-level layout from buildControlJson with only value1 8 added. previous
            // follows the same pattern with value1 4.
            JSONObject json = buildControlJson(uid, deviceId);
            json.put("value1", 8);

            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    /**
     * volume goes into value2 as given; no range is enforced here.
     */
    public void setVolume(String uid, String deviceId, int volume) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject dataJson = new JSONObject();
            dataJson.put(TYPE_KEY, 2);
            dataJson.put(ORDER_KEY, "song control");
            dataJson.put("value1", 2);
            dataJson.put("value2", volume);

            json.put(DATA_KEY, dataJson);

            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    public void next(String uid, String deviceId) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject dataJson = new JSONObject();
            dataJson.put(TYPE_KEY, 2);
            dataJson.put(ORDER_KEY, "song control");
            dataJson.put("value1", 3);
            json.put(DATA_KEY, dataJson);

            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    public void previous(String uid, String deviceId) {
        try {
            JSONObject json = buildControlJson(uid, deviceId);
            json.put("value1", 4);

            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }


    /**
     * Sends an int position under value1 5 without clamping. seekTo sends a long under value1 11
     * and clamps negatives to 0.
     */
    public void setProgress(String uid, String deviceId, int progress) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject dataJson = new JSONObject();
            dataJson.put(ORDER_KEY, "song control");
            dataJson.put("delayTime", 0);
            dataJson.put(TYPE_KEY, 2);
            dataJson.put("value1", 5);
            dataJson.put("value2", progress);

            json.put(DATA_KEY, dataJson);
            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    /**
     * toggleShuffle and toggleRepeat differ only in value1 (7 and 6), and neither carries a target
     * value in value2.
     */
    public void toggleShuffle(String uid, String deviceId) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject dataJson = new JSONObject();
            dataJson.put(TYPE_KEY, 2);
            dataJson.put(ORDER_KEY, "song control");
            dataJson.put("delayTime", 0);
            dataJson.put("value1", 7);

            json.put(DATA_KEY, dataJson);

            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }


    public void toggleRepeat(String uid, String deviceId) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject dataJson = new JSONObject();
            dataJson.put(TYPE_KEY, 2);
            dataJson.put(ORDER_KEY, "song control");
            dataJson.put("delayTime", 0);
            dataJson.put("value1", 6);

            json.put(DATA_KEY, dataJson);

            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    /**
     * 查询音乐列表
     *
     * @param uid
     * @param limit     最大查询条数
     * @param pageIndex 查询页码
     */
    public void queryMusicList(String uid, int limit, int pageIndex) {
        // Sends type 4 with paging fields instead of value codes. limit and pageIndex are passed
        // through unchecked.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject dataJson = new JSONObject();
            dataJson.put(TYPE_KEY, 4);
            dataJson.put(ORDER_KEY, "song control");
            dataJson.put("delayTime", 0);
            dataJson.put("limit", limit);
            dataJson.put("pageIndex", pageIndex);

            json.put(DATA_KEY, dataJson);

            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }


    public void seekTo(String uid, String deviceId, long progress) {
        try {
            // Negative positions are clamped, e.g. -1500 is sent as value2 0. Positive values pass
            // unchanged.
            if (progress < 0) {
                progress = 0;
            }
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject dataJson = new JSONObject();
            dataJson.put(TYPE_KEY, 2);
            dataJson.put(ORDER_KEY, "song control");
            dataJson.put("delayTime", 0);
            dataJson.put("value1", 11);
            dataJson.put("value2", progress);

            json.put(DATA_KEY, dataJson);
            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    /**
     * 按照标签播放
     */
    public void playByTag(String uid, String tag) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject dataJson = new JSONObject();
            JSONObject customJson = new JSONObject();
            customJson.put("musicTag", tag);
            dataJson.put(TYPE_KEY, 2);
            dataJson.put(ORDER_KEY, "song control");
            dataJson.put("delayTime", 0);
            dataJson.put("value1", 1);
            dataJson.put("value2", SOURCE_FAVORITE);
            dataJson.put("custom", customJson);

            json.put(DATA_KEY, dataJson);
            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }


    public void removeMusics(String uid, List<String> musicIdList) {
        try {

            // The id list becomes a JSON array that is then sent as its text form, so ids a and b
            // go out under musicIds as the string ["a","b"], not as an array value.
            JSONArray musicIdArr = new JSONArray(musicIdList);
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject dataJson = new JSONObject();
            dataJson.put(TYPE_KEY, 5);
            dataJson.put("musicIds", musicIdArr.toString());
            json.put(DATA_KEY, dataJson);
            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    /**
     * Sends type 13 with the property string as given, and no order field.
     */
    public void setProperty(final String uid, String property) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);

            JSONObject dataJson = new JSONObject();
            dataJson.put(TYPE_KEY, 13);
            dataJson.put("property", property);
            json.put(DATA_KEY, dataJson);
            CommandRequest request = buildRequest(uid, json);
            request(request);
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    /**
     * Flat payload used by playThirdParty, stopPlayback and previous. It holds uid, deviceId,
     * order and fixed service fields at the top level, with no data object and no type. Callers
     * add value1 and any other fields directly.
     */
    private JSONObject buildControlJson(String uid, String deviceId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("deviceId", deviceId);
        json.put(ORDER_KEY, "song control");

        json.put("delayTime", 0);
        json.put("qualityOfService", 1);
        json.put("defaultResponse", 0);
        json.put("propertyResponse", 0);

        return json;
    }

    /**
     * Final, so subclasses react through onControlResult instead.
     */
    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        //取出 state 组合到 result 中，让上级回调方法再重新得到处理
        JSONObject json = event.getPayloadJson();
        if (json != null) {
            JSONObject dataJson = json.optJSONObject(DATA_KEY);
            if (dataJson != null) {
                if (dataJson.optInt(TYPE_KEY) == 2) {
                    int state = dataJson.optInt("state", -1);
                    if (state != -1) {
                        event.setResult(state);
                    }
                }
            }
        }
        onControlResult(event);
    }

    /**
     * Empty hook for subclasses. On success it is called after the state substitution; on failure
     * it is called directly.
     */
    public void onControlResult(BaseEvent event) {
    }


    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        onControlResult(event);
    }


}
