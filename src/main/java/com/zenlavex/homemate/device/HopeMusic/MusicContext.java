/*
 * Holds one process-wide session with the music server for the current device: it logs in, checks
 * that the device is still bound to the account, loads songs and status, and turns HopeCmd objects
 * from the UI into TCP requests sent by the helper. Login state lives in two flags, and sendCmd
 * refuses commands while a login has started but not yet succeeded. After loginSuccess the binding
 * check either reports loginCheckSuccess or deletes the local device and, once that delete
 * succeeds, reports deviceNoExist. Toasts are posted through a handler, and exitLogin tears down
 * the helper and the singleton so the next getInstance starts fresh.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.Bean.MediaSource;
import com.zenlavex.homemate.device.HopeMusic.Bean.SoundEffect;
import com.zenlavex.homemate.device.HopeMusic.factory.TcpRequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

public class MusicContext implements ResultListener, HopeMusicHelper.LoginHopeServerListener, HopeMusicHelper.OnSongListListener {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile MusicContext instance;
    private Context mContext;

    private Device mDevice;
    /**
     * Id used in every request to the helper; parsed from the device's IR id and 0 until a
     * parsable one has been set.
     */
    private long mDeviceId;
    private HopeMusicHelper mHopeMusicHelper;
    private DeleteDeviceRequest mDeleteDevice;
    private HopeMusicHelper.OnControlListener onControlListener;
    private ILoadSongListener onloadSongListener;
    private IServerStatusListener serverStatusListener;

    //是否登陆成功
    private boolean isLoginSuccess;
    //是否开始登陆
    private boolean isStartLoging;

    private final static int TOAST_WHAT = 1;


    /**
     * Bound to the looper of whichever thread first builds the singleton; each toast is posted as
     * a TOAST_WHAT message whose obj is the text, and any other message or non-String obj is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TOAST_WHAT) {
                if (msg.obj != null && msg.obj instanceof String) {
                    ToastUtil.showToast((String) msg.obj);
                }
            }
        }
    };


    /**
     * Built with the application context, and subscribes at once to the helper's login and
     * song-list callbacks and to the delete request's result.
     */
    private MusicContext(Context context) {
        mContext = context;

        mHopeMusicHelper = HopeMusicHelper.getInstance();
        mDeleteDevice = new DeleteDeviceRequest(context);
        mDeleteDevice.setEventDataListener(this);
        if (mHopeMusicHelper != null) {
            mHopeMusicHelper.setLoginHopeServerListener(this);
            mHopeMusicHelper.registerListener(this);
        }

    }

    /**
     * 此类是单例，所以必须调用exitLogin()方法将单例置空
     */
    public static MusicContext getInstance() {
        if (instance == null) {
            synchronized (MusicContext.class) {
                if (instance == null) {
                    // The application context is used for every instance, so no caller's context
                    // is held.
                    instance = new MusicContext(ViHomeApplication.getContext());
                }
            }
        }
        return instance;
    }


    public void setDevice(Device device) {
        this.mDevice = device;
        // When the IR id is empty or not a number, the previous mDeviceId stays in use; for
        // example "12345" becomes 12345L.
        String irDeviceId = mDevice.getIrDeviceId();
        if (!StringUtil.isEmpty(irDeviceId)) {
            try {
                mDeviceId = Long.parseLong(irDeviceId);
            } catch (NumberFormatException e) {
            }
        }

    }

    public void setOnloadSongListener(ILoadSongListener onloadSongListener) {
        this.onloadSongListener = onloadSongListener;
    }

    public void setServerStatusListener(IServerStatusListener serverStatusListener) {
        this.serverStatusListener = serverStatusListener;
    }

    public void setOnControlListener(HopeMusicHelper.OnControlListener onControlListener) {
        this.onControlListener = onControlListener;
        // The helper delivers playback callbacks to this listener; loginHopeServer re-applies it
        // because the helper may have been fetched again.
        if (mHopeMusicHelper != null) {
            mHopeMusicHelper.setOnControlListener(onControlListener);
        } else {
            Logger2.getTraceLogger().logInfo("mHopeMusicHelper is null");
        }
    }


    /**
     * 退出登陆，清空资源
     */
    public void exitLogin() {
        if (mHopeMusicHelper != null) {
            // The helper is released before release() drops the reference to it, and only then is
            // the singleton cleared so a later getInstance builds a new context that fetches the
            // helper again.
            mHopeMusicHelper.release();
        }
        release();
        instance = null;
    }

    /**
     * 命令的综合下发处
     */
    public boolean sendCmd(HopeCmd hopeCmd) {
        // Returns false with a toast when offline, false with a toast while a login is pending,
        // false when the command or helper is null, and true otherwise, even when the name matches
        // no case or building the request throws.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            if (mHandler != null) {
                Message message = mHandler.obtainMessage(TOAST_WHAT);
                message.obj = mContext.getResources().getString(R.string.network_canot_work);
                mHandler.sendMessage(message);
            }
            return false;
        }
        if (hopeCmd != null && mHopeMusicHelper != null) {
            // A login that has started but not yet succeeded blocks commands; loginFail clears
            // isStartLoging, so after a failure commands are attempted again.
            if (isStartLoging && !isLoginSuccess) {
                Logger2.getTraceLogger().logInfo("正在登陆服务器，还没有回来结果");
                Message message = mHandler.obtainMessage(TOAST_WHAT);
                message.obj = mContext.getResources().getString(R.string.connect_server_out);
                mHandler.sendMessage(message);
                return false;
            }
            try {
                // Names are matched exactly and payloads differ: playex, volumeset and changeMode
                // take an Integer, changeSource and soundEffect a numeric String, and
                // music_play_position a Long.
                switch (hopeCmd.getCmd()) {
                    case "playex":
                        Object object = hopeCmd.getObject();
                        if (object instanceof Integer) {
                            mHopeMusicHelper.commondSend(TcpRequestFactory.playWithIdRequest(mDeviceId, (int) object));
                        }
                        break;
                    case "play":
                        mHopeMusicHelper.commondSend(TcpRequestFactory.playRequest(mDeviceId));
                        break;
                    case "pause":
                        mHopeMusicHelper.commondSend(TcpRequestFactory.pauseRequest(mDeviceId));
                        break;
                    case "prev":
                        mHopeMusicHelper.commondSend(TcpRequestFactory.prevRequest(mDeviceId));
                        break;
                    case "next":
                        mHopeMusicHelper.commondSend(TcpRequestFactory.nextRequest(mDeviceId));
                        break;
                    case "volumeset":
                        Object object1 = hopeCmd.getObject();
                        if (object1 instanceof Integer) {
                            mHopeMusicHelper.commondSend(TcpRequestFactory.setVolRequest(mDeviceId, (int) object1));
                        }
                        break;
                    case "changeSource":
                        Object object2 = hopeCmd.getObject();
                        if (object2 != null) {
                            // The string is parsed and mapped through MediaSource.code, so "2" is
                            // sent as MediaSource.code(2); a non-numeric string throws and is
                            // caught below.
                            int source = Integer.parseInt((String) object2);
                            mHopeMusicHelper.commondSend(TcpRequestFactory.setSourceRequest(mDeviceId, MediaSource.code(source)));
                        }
                        break;
                    case "changeMode":
                        Object object3 = hopeCmd.getObject();
                        if (object3 != null) {

                            int mode = (int) object3;
                            mHopeMusicHelper.commondSend(TcpRequestFactory.setPlayModeRequest(mDeviceId, mode));
                        }
                        break;
                    case "soundEffect":
                        Object object4 = hopeCmd.getObject();
                        if (object4 != null) {
                            int effect = Integer.parseInt((String) object4);
                            mHopeMusicHelper.commondSend(TcpRequestFactory.setSoundEffectRequest(mDeviceId, SoundEffect.code(effect)));
                        }
                        break;
                    case "music_play_position":
                        Object object5 = hopeCmd.getObject();
                        if (object5 instanceof Object) {

                            mHopeMusicHelper.commondSend(TcpRequestFactory.skinProgressRequest(mDeviceId, (long)object5));
                        }
                        break;
                    case "volumeInc":
                        mHopeMusicHelper.commondSend(TcpRequestFactory.inVolRequest(mDeviceId));
                        break;
                    case "setMute":
                        mHopeMusicHelper.commondSend(TcpRequestFactory.setMuteRequest(mDeviceId, true));
                        break;
                }
            } catch (Exception e) {
                // Parse, cast or send failures are only printed, and the method still returns
                // true.
                e.printStackTrace();
            }
            return true;
        }
        // Reached only when the command or the helper is null.
        Logger2.getTraceLogger().logInfo("cmd=" + hopeCmd + ";mHopeMusicHelper=" + mHopeMusicHelper);
        return false;
    }

    /**
     * 查询设备当前状态
     */
    public void queryMusicStatus() {
        if (mHopeMusicHelper == null) {
            Logger2.getCommLogger().logWarn("mHopeMusicHelper is null");
            return;
        }
        // The reply comes back through the helper's control listener, which the activity
        // implements as musicStatus.
        mHopeMusicHelper.queryMusicStatus(mDeviceId);
    }

    public void getSong(int start, int end) {
        if (mHopeMusicHelper == null) {
            Logger2.getCommLogger().logWarn("mHopeMusicHelper is null");
            return;
        }
        mHopeMusicHelper.loadSongList(mDeviceId, start, end);
    }

    /**
     * 判断设备是否绑定在此账号上
     */
    private void judgeIsHaveDevcie() {
        Logger2.getTraceLogger().logInfo("judgeIsHaveDevcie mDeviceId="+mDeviceId);
        if (mHopeMusicHelper == null) {
            Logger2.getCommLogger().logWarn("mHopeMusicHelper is null");
            return;
        }
        // The id goes out as a decimal string; if the server reports the device as not bound, the
        // local record is deleted for the last logged-in user and the outcome arrives in
        // onResultReturn.
        mHopeMusicHelper.judgeIsHaveDevice("" + mDeviceId, new HopeMusicHelper.JudgeIsHaveListener() {
            @Override
            public void isHave(boolean isHave) {
                if (!isHave) {//删除设备
                    Logger2.getTraceLogger().logInfo("isHave is false");
                    String username = UserAccountStore.getLastLoginUserName(mContext);
                    mDeleteDevice.deleteDevice(mDevice.getUid(), username);
                } else {
                    if (serverStatusListener != null) {
                        Logger2.getTraceLogger().logInfo("isHave is " + isHave);
                        serverStatusListener.loginCheckSuccess(mDeviceId);
                    } else {
                        Logger2.getTraceLogger().logInfo("serverStatusListener is null");
                    }
                }
            }

            @Override
            public void error(String message) {
                // A failed check is reported as a network error, which the activity acts on only
                // when the phone is offline.
                Logger2.getTraceLogger().logInfo("向往异常：" + message);
                if (serverStatusListener != null) {
                    serverStatusListener.netError();
                }
            }
        });
    }


    /**
     * 登陆向往服务器
     */
    public void loginHopeServer() {
        // A helper dropped by release is fetched again here, and all listeners are re-attached
        // each time because the helper may be a different object.
        if (mHopeMusicHelper != null) {
            Logger2.getTraceLogger().logInfo("直接登陆");
        } else {
            mHopeMusicHelper = HopeMusicHelper.getInstance();
            Logger2.getTraceLogger().logInfo("重新初始化");
        }
        // Set before the request so sendCmd blocks commands until loginSuccess or loginFail;
        // isLoginSuccess is not cleared here, so a success from an earlier login still counts.
        isStartLoging = true;
        mHopeMusicHelper.setLoginHopeServerListener(this);
        mHopeMusicHelper.registerListener(this);
        mHopeMusicHelper.setOnControlListener(onControlListener);
        mHopeMusicHelper.loginHopeServer();
    }

    @Override
    public void loginSuccess() {
        // Login alone is not enough for the UI: the binding check must pass before
        // loginCheckSuccess is sent.
        isLoginSuccess = true;
        judgeIsHaveDevcie();
    }

    @Override
    public void loginFail(String success) {
        // Clearing both flags means sendCmd no longer treats a login as pending.
        isStartLoging = false;
        isLoginSuccess = false;
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(TOAST_WHAT);
            message.obj = mContext.getResources().getString(R.string.network_canot_work);
            mHandler.sendMessage(message);
        }
    }

    /**
     * 向往网络错误，
     */
    @Override
    public void netError() {
        if (serverStatusListener != null) {
            serverStatusListener.netError();
        }
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // Only the delete request reports here, so success means the unbound device was removed
        // and the screen is told to close; failure only shows a toast.
        if (baseEvent.isSuccess()) {
            String uid = baseEvent.getUid();
            if (serverStatusListener != null) {
                serverStatusListener.deviceNoExist(uid);
            }
        } else {
            if (mHandler != null) {
                Message message = mHandler.obtainMessage(TOAST_WHAT);
                message.obj = mContext.getResources().getString(R.string.device_delete_failure);
                mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onDeviceStateChange(DeviceSongBean deviceSongBean) {
        if (onloadSongListener != null) {
            onloadSongListener.onDeviceStateChange(deviceSongBean);
        }
    }

    @Override
    public void loadError(String error) {
        if (onloadSongListener != null) {
            onloadSongListener.onLoadSongError(error);
        }
    }

    public void release() {
        // The control listener stays set; only the song and server-status listeners and the helper
        // reference are dropped.
        onloadSongListener = null;
        serverStatusListener = null;
        mHopeMusicHelper = null;
    }

    /**
     * Receives song-list updates and load errors forwarded from the helper.
     */
    public interface ILoadSongListener {
        void onDeviceStateChange(DeviceSongBean deviceSongBean);

        void onLoadSongError(String message);
    }

    /**
     * Outcomes of login and the binding check: loginCheckSuccess when bound, deviceNoExist after
     * the local device is deleted, netError when the check fails.
     */
    public interface IServerStatusListener {
        void loginCheckSuccess(long deviceId);

        void deviceNoExist(String uid);

        void netError();
    }

}
