/*
 * Binds one music device to a player screen. User actions arriving through the view callbacks
 * become MusicControlRequest calls, and device replies and pushed property reports become view
 * updates. Both inbound paths end in refreshMusicStatus, which parses a property key and its
 * string value and calls the matching view method. It also keeps the last parsed current song,
 * which the favourite methods read later. Control replies of type 13 are saved through
 * DevicePropertyStatusDao before they are shown, and initDeviceStatus replays saved values so the
 * screen fills before any new report arrives. The constructor registers with
 * DevicePropertyStatusManager, so release or unregisterListener must be called to stop the
 * reports.
 */
package com.zenlavex.homemate.device.music;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.device.status.DevicePropertyStatusListener;
import com.zenlavex.homemate.model.device.status.DevicePropertyStatusManager;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.device.music.MusicControlRequest;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicControlPresenter implements MusicCallbacks.MusicPlayCallback, MusicCallbacks.PlayerControlCallback,
        DevicePropertyStatusListener {

    private Context context;
    private MusicFavoriteManager queryModel;
    private Device device;
    private MusicCallbacks.MusicEventCallback view;
    /**
     * Last song parsed from a music_current_song value. Until a value parses it stays null, and
     * while it is null addCurrentToFavorite and the add branch of onFavoriteQueried do nothing.
     */
    private CurrentSongValue currentSong;
    /**
     * Built once by initMusicControl from the constructor and not reassigned afterwards. Every
     * reply to a request sent through it arrives in its onControlResult.
     */
    private MusicControlRequest musicControl;
    private MusicCallbacks.EventCallback listener;

    public MusicControlPresenter(Context context, Device device, MusicCallbacks.MusicEventCallback view, MusicCallbacks.EventCallback listener) {
        this.context = context;
        this.device = device;
        this.view = view;
        this.listener = listener;

        queryModel = new MusicFavoriteManager(view);
        // From here on, property reports reach onDevicePropertyStatusReport, which filters them by
        // uid. release or unregisterListener removes this registration.
        DevicePropertyStatusManager.getInstance().init(this.context.getApplicationContext()).addListener(this);

        initMusicControl();
    }

    private void initMusicControl() {
        musicControl = new MusicControlRequest() {

            @Override
            public void onControlResult(BaseEvent event) {
                Logger2.device().d((Object) ("Receive music control result." + event));
                // The external listener sees the raw reply before the presenter parses it.
                if (listener != null) {
                    listener.onEvent(event);
                }
                handleControlResult(event);
            }
        };
    }

    /**
     * Only successful replies are parsed, and the type field inside data picks the branch; other
     * types are ignored. A reply with no data object throws JSONException, which is caught, so
     * that reply is dropped.
     */
    private void handleControlResult(BaseEvent event) {
        if (event.isSuccess()) {

            String deviceIdTemp;//设备Id
            String property;//属性
            String value;//属性值

            JSONObject json = event.getPayloadJson();
            if (json != null) {
                try {
                    JSONObject jsonObject = json.getJSONObject("data");
                    if (jsonObject != null) {
                        int type = jsonObject.optInt("type");
                        switch (type) {
                            // Type 5 carries musicIds, a JSON array of id strings. For example,
                            // ["a1","b2"] becomes a two-item list passed to the view.
                            case 5: // 歌曲ID列表
                                JSONArray musicIdArray;

                                musicIdArray = jsonObject.optJSONArray("musicIds");
                                if (view != null && musicIdArray != null) {
                                    List<String> tagIdList;
                                    tagIdList = new Gson().fromJson(musicIdArray.toString(), new TypeToken<List<String>>() {
                                    }.getType());
                                    view.onListUpdated(tagIdList);
                                }

                                break;
                            case 13: // 属性状态列表
                                JSONArray jsonArray = jsonObject.optJSONArray("statusList");
                                String uid = jsonObject.optString("uid");
                                // A missing or empty uid in the reply falls back to this
                                // presenter's device uid before the statuses are saved.
                                if (TextUtils.isEmpty(uid) && device != null) {
                                    uid = device.getUid();
                                }
                                if (jsonArray != null) {
                                    JSONObject jsonObject_;
                                    int size = jsonArray.length();
                                    for (int i = 0; i < size; i++) {
                                        jsonObject_ = jsonArray.getJSONObject(i);
                                        deviceIdTemp = jsonObject_.optString("deviceId");
                                        property = jsonObject_.optString("property");
                                        value = jsonObject_.optString("value");

                                        DevicePropertyStatus status = new DevicePropertyStatus();
                                        status.setDeviceId(deviceIdTemp);
                                        status.setProperty(property);
                                        status.setValue(value);
                                        status.setUid(uid);

                                        // Each status is saved in its own one-element list and
                                        // shown at once. If a JSONException hits a later entry,
                                        // the earlier entries stay saved and displayed.
                                        List<DevicePropertyStatus> statusList = new ArrayList<>();
                                        statusList.add(status);
                                        DevicePropertyStatusDao.getInstance().saveAllByDeviceId(statusList);

                                        refreshMusicStatus(property, value);
                                    }
                                }
                                break;
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            // A failed control reply resets the view's selection to 0.
            if (view != null) {
                view.onSelected(0);
            }
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        musicControl.playMusic(device.getUid(), device.getDeviceId(), music);
    }

    @Override
    public void onMusicError(Music music, int errorCode) {
        // An error on one song removes only that song's id from the device's list.
        musicControl.removeMusics(device.getUid(), java.util.Collections.singletonList(music.getMusicId()));
    }

    @Override
    public void onReady() {
        musicControl.pause(device.getUid(), device.getDeviceId());
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDurationChanged(long current) {
        musicControl.seekTo(device.getUid(), device.getDeviceId(), current);
    }

    @Override
    public void onVolumeChanged(int value) {
        musicControl.setVolume(device.getUid(), device.getDeviceId(), value);
    }

    @Override
    public void onSeek(int value) {
    }

    @Override
    public void onPlay() {
        musicControl.next(device.getUid(), device.getDeviceId());
    }

    @Override
    public void onPause() {
        musicControl.previous(device.getUid(), device.getDeviceId());
    }

    @Override
    public void onModeChanged(int currentMode) {
        musicControl.setProgress(device.getUid(), device.getDeviceId(), currentMode);
    }

    @Override
    public void onStop() {
        musicControl.toggleShuffle(device.getUid(), device.getDeviceId());
    }

    @Override
    public void onNext() {
        musicControl.toggleRepeat(device.getUid(), device.getDeviceId());
    }

    @Override
    public void onPowerChanged(int powerStatus) {

    }

    public void playTag(String tag) {
        if (musicControl != null) {
            // Sends only the uid and the tag, with no device id.
            musicControl.playByTag(device.getUid(), tag);
        }
    }

    public void removeSongs(List<String> songs) {
        if (musicControl != null) {
            musicControl.removeMusics(device.getUid(), songs);
        }
    }

    /**
     * 初始化获取状态
     * 1.当前歌曲
     * 2.播放模式
     * 3.播放状态
     * 4.音效
     * 5.音量
     */
    public void initDeviceStatus(Device device) {
        Logger2.device().d((Object) ("Start to init device status." + device));
        // The uid and deviceId come from the parameter, not the field. Values are read from the
        // local DAO, not from the device, and each one is replayed through refreshMusicStatus in
        // list order.
        if (device != null) {
            List<String> properties = new ArrayList<>();
            properties.add(MusicPropertyKeys.KEY_CURRENT_SONG); // 当前歌曲信息
            properties.add(MusicPropertyKeys.KEY_PLAY_STATUS); // 播放状态
            properties.add(MusicPropertyKeys.KEY_PLAY_MODE); // 播放模式
            properties.add(MusicPropertyKeys.KEY_AUDIO_EFFECT); // 音效
            properties.add(MusicPropertyKeys.KEY_VOLUME); // 音量

            List<DevicePropertyStatus> statusList = DevicePropertyStatusDao.getInstance().listByDeviceAndProperties(device.getUid(), device.getDeviceId(), properties);
            if (CollectionUtils.isNotEmpty(statusList)) {
                for (DevicePropertyStatus status : statusList) {
                    refreshMusicStatus(status.getProperty(), status.getValue());
                }
            }
        }
    }

    /**
     * 设置设备列表歌曲的事件
     */
    public void refreshSongStatus() {
        if (musicControl != null) {
            // Sends the keys as one comma-joined string:
            // music_current_song,music_play_status,music_play_mode,volume. Unlike
            // initDeviceStatus, the audio effect is not requested.
            musicControl.setProperty(device.getUid(), MusicPropertyKeys.KEY_CURRENT_SONG + "," + MusicPropertyKeys.KEY_PLAY_STATUS +
                    "," + MusicPropertyKeys.KEY_PLAY_MODE + "," + MusicPropertyKeys.KEY_VOLUME);
        }
    }

    public void refreshVolumeStatus() {
        if (device != null) {
            // Volume and mute are read from saved statuses of the latest device of type 114 under
            // the same uid, not from this device.
            final Device deviceTemp = DeviceDao.getInstance().findLatestDeviceByType(device.getUid(), 114);
            if (deviceTemp != null) {
                List<String> properties = new ArrayList<>(2);
                properties.add(MusicPropertyKeys.KEY_VOLUME);
                properties.add(MusicPropertyKeys.KEY_MUTE);
                List<DevicePropertyStatus> statusList = DevicePropertyStatusDao.getInstance().listByDeviceAndProperties(deviceTemp.getUid(), deviceTemp.getDeviceId(), properties);
                if (CollectionUtils.isNotEmpty(statusList)) {
                    for (DevicePropertyStatus status : statusList) {
                        refreshMusicStatus(status.getProperty(), status.getValue());
                    }
                }
            }
        }
    }

    @Override
    public void onDevicePropertyStatusReport(String uid, String deviceId, List<DevicePropertyStatus> statusLis) {
        // Reports are matched on uid only and deviceId is not compared, so any device under the
        // same uid reaches refreshMusicStatus.
        if (device != null && StringUtil.isEqual(uid, device.getUid())) {
            Logger2.device().i((Object) ("收到" + device.getDeviceName() + "设备的属性状态。" + statusLis));
            if (statusLis != null) {
                for (DevicePropertyStatus status : statusLis) {
                    // While the view is detached, each status is skipped.
                    if (status != null && view != null) {
                        String value = status.getValue();
                        refreshMusicStatus(status.getProperty(), value);
                    }
                }
            }
        }
    }

    /**
     * 音乐属性状态改变
     *
     * @param property
     * @param value
     */
    private void refreshMusicStatus(String property, String value) {
        Logger2.device().d((Object) ("Refresh music status." + "property:" + property + ",value:" + value));
        // Any exception inside this block ends the update with no view call. Examples are a
        // NumberFormatException from a non-numeric value, or a NullPointerException from switching
        // on a null property.
        try {
            switch (property) {
                case MusicPropertyKeys.KEY_CURRENT_SONG://当前歌曲
                    if (value != null) {
                        String jsonValue;
                        // Values may arrive wrapped in double quotes, so a quoted JSON object
                        // loses its outer quotes before parsing. A value that is a single quote
                        // character makes substring throw, and the catch absorbs it.
                        if (value.startsWith(QUOTE) && value.endsWith(QUOTE)) {
                            jsonValue = value.substring(1, value.length() - 1);
                        } else {
                            jsonValue = value;
                        }
                        currentSong = JsonParser2.getInstance().fromJson2(jsonValue, CurrentSongValue.class);
                        // currentSong is replaced even when parsing yields null, and the favourite
                        // methods then see no current song.
                        if (currentSong != null) {
                            view.onProgress(currentSong.getMusic(), currentSong.getPosition());
                        }
                    }
                    break;
                case MusicPropertyKeys.KEY_AUDIO_EFFECT://音效
                    //音效
                    int effect = Integer.parseInt(value);
                    if (view != null) {
                        view.onStatusChanged(effect);
                    }
                    break;
                case MusicPropertyKeys.KEY_AUDIO_SOURCE://音源
                    int sourceType = Integer.parseInt(value);
                    if (view != null) {
                        view.onCountChanged(sourceType);
                    }
                    break;
                case MusicPropertyKeys.KEY_VOLUME://声音
                    int volume = Integer.parseInt(value);
                    if (view != null) {
                        view.onFavoriteStateChanged(false, volume);
                    }
                    break;
                case MusicPropertyKeys.KEY_MUTE:

                    boolean mute = Integer.parseInt(value) == 0;
                    if (view != null) {
                        view.onFavoriteStateChanged(mute, 0);
                    }
                    break;
                case MusicPropertyKeys.KEY_PLAY_MODE://播放模式
                    int error = Integer.parseInt(value);
                    if (view != null) {
                        view.onError(error);
                    }
                    break;
                case MusicPropertyKeys.KEY_PLAY_STATUS://播放状态

                    int playStatus = Integer.parseInt(value);
                    view.onSelected(playStatus);

                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置歌曲的当前位置
     *
     * @param position
     */
    public void setMusicPosition(final long position) {
        // The DAO update runs on the executor thread, and device is read when the task runs, not
        // when it is submitted.
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                if (device != null) {
                    // The position is stored under the gateway device id looked up from this
                    // device's id.
                    String deviceId = DeviceDao.getInstance().getGatewayDeviceId(device.getDeviceId());
                    DevicePropertyStatusDao.getInstance().updatePosition(deviceId, position);
                } else {
                    Logger2.device().w("musicDevice is null");
                }
            }
        });
    }

    /**
     * Removes the status listener and stops pending requests sent through musicControl.
     * unregisterListener only does the first of these.
     */
    public void release() {
        DevicePropertyStatusManager.getInstance().removeListener(this);
        BaseRequest.stopRequests(musicControl);
    }

    public void onFavoriteQueried(QueryFavorite favorite) {
        boolean isFavorite;
        // Works as a toggle. A non-empty favoriteMusicId means the song is already a favourite, so
        // it is deleted. A null favourite or an empty id adds the current song instead.
        if (favorite == null || StringUtil.isEmpty(favorite.getFavoriteMusicId())) {
            isFavorite = false;
        } else {
            isFavorite = true;
        }
        if (isFavorite) {
            if (queryModel != null && favorite != null) {
                queryModel.deleteFavorite(favorite.getMusicId(), favorite.getFavoriteMusicId());
            }
        } else {
            if (queryModel != null && currentSong != null) {
                queryModel.addFavorite(device.getUid(), currentSong.getMusic());
            }
        }
    }

    /**
     * 歌曲收藏添加
     */
    public void addCurrentToFavorite() {
        if (queryModel != null && currentSong != null) {
            queryModel.addFavorite(device.getUid(), currentSong.getMusic());
        }
    }

    public void unregisterListener() {
        if (context != null) {
            // init runs again here before removeListener; unlike release, this does not stop
            // pending requests.
            DevicePropertyStatusManager.getInstance().init(context.getApplicationContext()).removeListener(this);
        }
    }

    public void detachView() {
        // Afterwards, onDevicePropertyStatusReport skips every status, so later reports no longer
        // reach the screen.
        this.view = null;
    }

    /**
     * Used by refreshMusicStatus to unwrap current-song values that arrive quoted.
     */
    public static final String QUOTE = "\"";
}
