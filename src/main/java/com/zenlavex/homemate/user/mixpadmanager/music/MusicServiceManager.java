/*
 * Decides which music screen to open for a device, and offers a static check of whether the
 * device's music service can be used. start stores the activity, fragment manager and device, then
 * asks the server for the device's music status. The first status entry decides between the music
 * manager screen, the service screen, or, for a device not yet activated, a bluetooth address
 * lookup and an activation query that may show a not-activated dialog. checkMusicEnabled answers
 * from the local status cache and stored oauth code when it can; otherwise it fetches a channel
 * token and queries the status over the network.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.model.BlueExtAddrQueryRequest;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.music.MusicServiceActiviteQueryRequest;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.model.music.bo.MusicServiceActiviteResult;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.prefs.OauthCodePrefs;
import com.zenlavex.homemate.prefs.OnlineStatusStore;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 音乐相关逻辑集合
 */

public class MusicServiceManager {

    private static final String TAG_MUSIC_DIALOG = "MUSIC";

    private Activity activity;
    private Device device;
    private FragmentManager fragmentManager;
    private MusicNotActiveDialog notActiveDialog;
    /**
     * Intent extra keys, also used by MusicExpireBar when it builds its intent; the device itself
     * travels under the literal key "device".
     */
    public static final String EXTRA_MUSIC_STATUS = "MUSIC_STATUS";
    public static final String EXTRA_MUSIC_EXPIRE_TIME = "MUSIC_EXPIRE_TIME";

    /**
     * Codes compared against MusicStatus.getStatus(); handleMusicStatus acts only on 0, 1 and 2.
     */
    public static final int STATUS_NOT_ACTIVATED = 0;
    public static final int STATUS_ACTIVATED = 1;
    private static final int STATUS_EXPIRED = 2;
    private static final int STATUS_TRIAL = 3;
    private static final int STATUS_UNUSED = 4;
    private static final int STATUS_ACTIVE = 1;

    /**
     * Must come before any result is handled: handleMusicStatus needs device to be non-null and
     * uses activity and fragmentManager, all of which are set only here. Calling queryMusicStatus
     * alone leaves device null, so its result opens nothing.
     */
    public void start(Activity activity, FragmentManager fragmentManager, Device device) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.device = device;
        queryMusicStatus(device.getUid());
    }


    /**
     * Runs asynchronously and uses only the first entry of the returned list; a null result or an
     * empty or null list opens nothing. A transport failure logs the error and shows the
     * disconnect toast.
     */
    public void queryMusicStatus(String uid) {
        new MusicServiceStatusQueryRequest(uid).setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
            @Override
            public void onSuccess(HttpResult<List<MusicStatus>> httpResult) {
                if (httpResult != null) {
                    // The error code and message are read from a MusicServiceStatus that wraps the
                    // list; a non-zero code is only logged.
                    MusicServiceStatus musicServiceStatus = new MusicServiceStatus();
                    musicServiceStatus.setData(httpResult.getData());
                    int errorCode = musicServiceStatus.getErrorCode();
                    if (errorCode == 0) {
                        List<MusicStatus> musicStatusList = musicServiceStatus.getData();
                        if (musicStatusList != null && musicStatusList.size() > 0) {
                            MusicStatus musicStatus = musicStatusList.get(0);
                            Logger2.getHttpLogger().logDebug("musicStatus:" + musicStatus);
                            int status = musicStatus.getStatus();
                            long endTimeSec = musicStatus.getEndTimeSec();
                            handleMusicStatus(status, endTimeSec);
                        }
                    } else {
                        String errorMessage = musicServiceStatus.getErrorMessage();
                        Logger2.getHttpLogger().logError("errorMessage:" + errorMessage);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                Logger2.getHttpLogger().logError("errorCode:" + errorCode + " msg:" + msg);
                ToastUtil.showToastResId(R.string.SOCKET_DISCONNECT);
            }
        }).request();
    }

    /**
     * 进入 MusicServiceActivity或者MusicManagerActivity
     */
    private boolean handleMusicStatus(int musicStatus, long expireTimeSec) {
        if (device != null) {
            Context context = ViHomeProApp.getSharedContext();
            // Online state comes from the stored DeviceStatus, falling back to OnlineStatusStore
            // only when no status row exists for the device.
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().queryStatus(device);
            boolean isOnline;
            if (deviceStatus != null) {
                isOnline = deviceStatus.isOnline();
            } else {
                isOnline = OnlineStatusStore.isOnline(context, device.getUid());
            }
            switch (musicStatus) {
                case STATUS_NOT_ACTIVATED://未开通
                    // For a device that is not activated, an online device first has its bluetooth
                    // address queried, which can lead on to the activation check; an offline
                    // device goes straight to the service screen with status 0.
                    if (isOnline) {
                        //在线再查询蓝牙地址
                        BlueExtAddrQueryRequest blueExtAddrQueryRequest = new BlueExtAddrQueryRequest() {

                            @Override
                            public void onQueryResult(int result, int type, int state, final String blueExtAddr) {
                                // The request is stopped before its result is handled. Only result
                                // 0 with state 1 and a non-empty address leads on to
                                // queryActivation. Result 0 in any other case opens the service
                                // screen, and any other result shows its error code.
                                stopRequest();
                                Logger2.getDeviceLogger().logInfo("result=" + result + "type=" + type + "state=" + state + "blueExtAddr=" + blueExtAddr);
                                if (result == 0) {
                                    if (state == 1 && !IdValidator.isEmpty(blueExtAddr)) {//蓝牙状态为开，并且地址不为空
                                        Logger2.getDeviceLogger().logInfo("blueExtAddr=" + blueExtAddr);
                                        queryActivation(device.getUid(), blueExtAddr);
                                    } else {
                                        startMusicServiceActivity(0, expireTimeSec);
                                    }
                                } else {
                                    ToastUtil.showErrorCode(result);
                                }

                            }
                        };
                        blueExtAddrQueryRequest.queryBlueExtAddr(this.device.getUid());
                    } else {
                        //离线进入服务界面
                        startMusicServiceActivity(0, expireTimeSec);
                    }
                    break;
                case STATUS_ACTIVATED://已开通
                    // Holds now minus expiry, both in milliseconds; a negative value means the
                    // expiry is still ahead. Example: an expiry of 2,000,000,000 s is
                    // 2,000,000,000,000 ms, so at 1,700,000,000,000 ms the value is negative and
                    // the manager screen opens. Zero or more sends the user to the service screen
                    // with STATUS_EXPIRED.
                    long nowTimeSec = System.currentTimeMillis() - 1000L * expireTimeSec;
                    if (nowTimeSec < 0) {
                        startMusicManagerActivity(musicStatus, expireTimeSec);
                    } else {
                        Logger2.getDeviceLogger().logInfo("虽然已开通，但是超过有效时间认为过期");
                        startMusicServiceActivity(STATUS_EXPIRED, expireTimeSec);
                    }
                    break;
                // The server's expired status and an expiry detected locally lead to the same
                // screen.
                case STATUS_EXPIRED://已过期
                    startMusicServiceActivity(STATUS_EXPIRED, expireTimeSec);
                    break;
                // STATUS_TRIAL, STATUS_UNUSED and any other code open nothing.
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Both start methods send the same three extras and differ only in the target activity; both
     * rely on start having set activity.
     */
    private void startMusicServiceActivity(int status, long expireTimeSec) {
        Intent intent = new Intent();
        intent.setClass(ViHomeProApp.getSharedContext(), MusicServiceActivity.class);
        intent.putExtra("device", device);
        intent.putExtra(EXTRA_MUSIC_STATUS, status);
        intent.putExtra(EXTRA_MUSIC_EXPIRE_TIME, expireTimeSec);
        activity.startActivity(intent);
    }

    private void startMusicManagerActivity(int status, long expireTimeSec) {
        Intent intent = new Intent();
        intent.setClass(ViHomeProApp.getSharedContext(), MusicManagerActivity.class);
        intent.putExtra("device", device);
        intent.putExtra(EXTRA_MUSIC_STATUS, status);
        intent.putExtra(EXTRA_MUSIC_EXPIRE_TIME, expireTimeSec);
        activity.startActivity(intent);
    }

    private void queryActivation(String uid, final String blueExtAddr) {
        // Queries with the bluetooth address and the uid; the response is parsed from its raw JSON
        // rather than from typed data.
        new MusicServiceActiviteQueryRequest(blueExtAddr, uid) {

            @Override
            protected void onCallbackResponse(HttpResult<MusicServiceActiviteResult> httpResult) {
                if (httpResult != null) {
                    String rawData = httpResult.getRawData();
                    try {
                        MusicServiceActiviteResult activiteResult = JsonParser2.getInstance().fromJson2(rawData, MusicServiceActiviteResult.class);
                        // Both flags default to 0, so a null parse result takes the else branch:
                        // the service screen with status 0 and expiry 0.
                        int isCanAct = 0;
                        int isZenlavex = 0;
                        if (activiteResult != null) {
                            isCanAct = activiteResult.getIsCanAct();
                            isZenlavex = activiteResult.getIsZenlavex();
                        }
                        // The not-activated dialog is shown instead of a screen only when both
                        // flags equal 1.
                        if (1 == isZenlavex && 1 == isCanAct) {
                            showNotActiveDialog(fragmentManager, blueExtAddr);
                        } else {
                            startMusicServiceActivity(0, 0);
                        }
                    } catch (RuntimeException e) {
                        // A parse failure is only printed; no screen or dialog opens.
                        e.printStackTrace();
                    }

                }
            }
        }.request();
    }

    private void showNotActiveDialog(FragmentManager fragmentManager, String blueExtAddr) {
        // The dialog is created once and reused. The isAdded check keeps it from being shown again
        // while it is already attached, and its data is refreshed on each show.
        if (null == notActiveDialog) {
            notActiveDialog = new MusicNotActiveDialog();
        }
        if (notActiveDialog != null && !notActiveDialog.isAdded()) {
            notActiveDialog.setData(this.device, this.device.getUid(), UserAccountStore.getCurrentUserId(activity), blueExtAddr);
            notActiveDialog.show(fragmentManager, TAG_MUSIC_DIALOG);
        }
    }

    /**
     * 检查是否能使用音乐服务，本地状态不可用时通过网络查询
     *
     * @param tagSelectListener 能够使用音乐:回调true,不能使用音乐:回调false
     */
    public static void checkMusicEnabled(Device device, TagSelectListener tagSelectListener) {

        // Local path: the cached status must be active and an oauth code must exist for the
        // device's uid. When both hold, the listener gets true at once, on the calling thread.
        MusicStatus musicStatus = MusicStatusCache.getStatus(device.getUid());
        String oauthCode = OauthCodePrefs.getOauthCode(device.getUid());
        //如果返回状态是已开通，授权码存在，为激活状态
        if (MusicStatusCache.isStatusActive(musicStatus) && !IdValidator.isEmpty(oauthCode)) {
            Logger2.getCommLogger().logInfo("Music service is enable." + musicStatus);
            if (tagSelectListener != null) {
                tagSelectListener.onSelectChanged(true);
            }
        } else {
            final Context context = ViHomeProApp.getSharedContext();
            final String userId = UserAccountStore.getCurrentUserId(context);
            String sessionId = SessionIdStore.getServerSessionId(ViHomeApplication.getContext());
            // Without a server session id nothing is requested and the listener is never called.
            if (!IdValidator.isEmpty(sessionId)) {
                ChannelTokenRequest channelTokenRequest = new ChannelTokenRequest(sessionId);
                // Two chained requests: the channel token supplies an access token for the status
                // query, whose first entry decides the callback value.
                channelTokenRequest.request(new HttpCallBack<MagicToken>() {
                    @Override
                    public void onSuccess(HttpResult<MagicToken> httpResult) {
                        if (httpResult != null) {
                            MagicToken magicToken = httpResult.getData();
                            if (magicToken != null) {
                                String accessToken = magicToken.getAccess_token();
                                new MusicServiceStatusQueryRequest(device.getUid(), userId, accessToken).
                                        setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
                                            @Override
                                            public void onSuccess(HttpResult<List<MusicStatus>> httpResult) {
                                                if (httpResult != null) {
                                                    MusicServiceStatus musicServiceStatus = new MusicServiceStatus();
                                                    musicServiceStatus.setData(httpResult.getData());
                                                    int errorCode = musicServiceStatus.getErrorCode();
                                                    if (errorCode == 0) {
                                                        List<MusicStatus> musicStatusList = musicServiceStatus.getData();
                                                        // An empty list calls neither branch of the
                                                        // listener; only a non-empty list reports true or
                                                        // false, from isStatusActive on its first entry.
                                                        if (CollectionUtils.isNotEmpty(musicStatusList)) {
                                                            MusicStatus musicStatus = musicStatusList.get(0);
                                                            if (tagSelectListener != null) {
                                                                tagSelectListener.onSelectChanged(MusicStatusCache.isStatusActive(musicStatus));
                                                            }
                                                        }
                                                    } else {
                                                        // Server error codes and request failures show a
                                                        // toast but never call the listener, so a caller
                                                        // waiting on it gets no answer.
                                                        String errorMessage = musicServiceStatus.getErrorMessage();
                                                        Logger2.getServiceLogger().logError("errorMessage:" + errorMessage);
                                                        ToastUtil.showErrorCode(errorCode);
                                                    }
                                                } else {
                                                    Logger2.getServiceLogger().logWarn("httpResult is null");
                                                }
                                            }

                                            @Override
                                            public void onFail(int errorCode, String msg) {

                                                Logger2.getServiceLogger().logWarn("查询MixPad音乐服务状态失败，errorCode = " + errorCode + ";msg = " + msg);
                                                ToastUtil.showErrorCode(errorCode);
                                            }
                                        }).request();

                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        // A token failure likewise leaves the listener uncalled.
                        Logger2.getHttpLogger().logError("getToken fail");
                        ToastUtil.showErrorCode(errorCode);
                    }
                });
            }
        }
    }
}
