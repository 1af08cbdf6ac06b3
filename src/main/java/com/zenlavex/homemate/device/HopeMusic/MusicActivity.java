/*
 * Hosts the music screen for one device, with a list fragment and a play fragment sharing the
 * container fl_main and baseFragment tracking which one is showing. Commands from either fragment
 * go through onCmdSendListener to the shared MusicContext. The context's callbacks for login, song
 * loading, server status and playback come back here, and most are forwarded to the current
 * fragment only. On every resume the device is reloaded from the database, handed to the context,
 * and a server login is started. A successful login and binding check then lets the fragment reset
 * and triggers a playback status query.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

/**
 * 主界面
 */
public class MusicActivity extends BaseActivity implements HopeMusicHelper.OnControlListener, MusicContext.ILoadSongListener, MusicContext.IServerStatusListener {

    /**
     * Whichever fragment is currently shown; playback, login and song-list callbacks go only to
     * it, so switchFragment must keep it in step.
     */
    private BaseFragment baseFragment;
    private SongListFragment songListFragment;
    private SongPlayFragment songPlayFragment;
    private MusicContext mMusicContext;
    private Device device;

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        // May be null when the extra is absent; onResume reloads it from the database only when it
        // is non-null.
        device = (Device) getIntent().getSerializableExtra("device");

        // The context is a shared singleton. This activity registers as all three of its
        // listeners, and onDestroy clears all three.
        mMusicContext = MusicContext.getInstance();
        mMusicContext.setOnloadSongListener(this);
        mMusicContext.setServerStatusListener(this);
        mMusicContext.setOnControlListener(this);
        songListFragment = new SongListFragment();
        songPlayFragment = new SongPlayFragment();
        // Both fragments get the same bundle holding the device, and both send commands through
        // the single listener below.
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        songListFragment.setArguments(bundle);
        songPlayFragment.setArguments(bundle);
        songListFragment.setOnCmdSendListener(onCmdSendListener);
        songPlayFragment.setOnCmdSendListener(onCmdSendListener);
        // Only the list is added now; the play fragment is added the first time switchFragment
        // shows it.
        getFragmentManager().beginTransaction()
                .add(R.id.fl_main, songListFragment)
                .commit();
        baseFragment = songListFragment;

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            // Reloading by id gives the context a fresh copy before login, because the login chain
            // and later requests use the id the context derives from it.
            device = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
        }
        mMusicContext.setDevice(device);
        // Runs on every resume; the outcome arrives later through loginCheckSuccess, netError or
        // deviceNoExist.
        mMusicContext.loginHopeServer();
    }

    /**
     * 前往播放界面
     */
    public void goToPlayFragment() {
        if (songPlayFragment != null) {
            // Status is refreshed before the switch so the play page shows current data as it
            // appears.
            songPlayFragment.refreshMusicStatus();
            switchFragment(songListFragment, songPlayFragment);
        }
    }

    /**
     * 前往播放列表
     */
    public void geToListFragment() {
        if (songListFragment != null) {
            switchFragment(songPlayFragment, songListFragment);
            songListFragment.refreshStatusBar();
            songListFragment.refreshMusicStatus();
        }
    }

    /**
     * 前往基础设置
     */
    public void goToSetDeviceActivity() {
        Intent intent = new Intent();
        intent.setClassName(mAppContext, BaseDeviceSettingActivity.class.getName());
        intent.putExtra("device", device);
        intent.putExtra("is_home_click", false);
        startActivity(intent);
    }

    /**
     * Checks connectivity first so the user gets a toast without reaching the context, which
     * repeats its own network check inside sendCmd.
     */
    private OnCmdSendListener onCmdSendListener = new OnCmdSendListener() {
        @Override
        public void sendCmd(HopeCmd hopeCmd) {
            if (!NetworkUtil.isNetworkAvailable(MusicActivity.this)) {
                ToastUtil.showToast(mContext.getString(R.string.net_not_connect));
                return;
            }
            if (mMusicContext != null) {
                mMusicContext.sendCmd(hopeCmd);
            }
        }
    };

    /**
     * 切换页面
     *
     * @param from
     * @param to
     */
    public void switchFragment(BaseFragment from, BaseFragment to) {
        if (from == null || to == null)
            return;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // A fragment is added once and afterwards only shown or hidden, so both keep their views
        // and state across switches; from is always hidden.
        if (!to.isAdded()) {
            transaction.hide(from).
                    add(R.id.fl_main, to)
                    .commit();
        } else {
            transaction
                    .hide(from)
                    .show(to)
                    .commit();
        }
        // Set at once even though commit runs later, so callbacks arriving next already go to the
        // new fragment.
        baseFragment = to;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the current fragment and super is not called, so the activity's default
        // back handling does not run and the fragment's onBack alone decides what back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (baseFragment != null) {
                baseFragment.onBack();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The singleton outlives this activity, so leaving listeners set would keep callbacks
        // pointing at a destroyed screen.
        if (mMusicContext != null) {
            mMusicContext.setServerStatusListener(null);
            mMusicContext.setOnloadSongListener(null);
            mMusicContext.setOnControlListener(null);
        }
    }

    /**
     * 服务器登陆成功，重新查询
     *
     * @param deviceId
     */
    @Override
    public void loginCheckSuccess(long deviceId) {
        // Reached only after login and the binding check both pass; the fragment resets, then
        // playback status is requested and comes back through musicStatus.
        baseFragment.onLoginSuccess();
        MusicContext.getInstance().queryMusicStatus();
    }

    /**
     * 设备已被删除
     *
     * @param uid
     */
    @Override
    public void deviceNoExist(String uid) {
        ToastUtil.showToast(mContext.getResources().getString(R.string.device_no_bind));
        // The context has already deleted the local device record before this is called, so the
        // screen just closes.
        finish();
    }

    /**
     * 网络错误
     */
    @Override
    public void netError() {
        // Fragments are told only when the phone itself has no network; a server error with a
        // working connection is ignored here.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            if (songListFragment != null) {
                songListFragment.netError();
            }
            if (songPlayFragment != null) {
                songPlayFragment.netError();
            }
        }
    }

    @Override
    public void onDeviceStateChange(DeviceSongBean deviceSongBean) {
        // Song-list updates matter only to the list page, so they are dropped while the play page
        // is shown.
        if (baseFragment instanceof SongListFragment) {
            ((SongListFragment) baseFragment).onDeviceStateChange(deviceSongBean);
        }
    }

    @Override
    public void onLoadSongError(String message) {
        if (baseFragment instanceof SongListFragment) {
            ((SongListFragment) baseFragment).onLoadSongError();
        }
    }

    /**
     * 播放状态返回
     *
     * @param musicStatus
     */
    @Override
    public void musicStatus(MusicStatus musicStatus) {
        // Playback callbacks reach only the visible fragment; the hidden one catches up through
        // refreshMusicStatus when it is switched to.
        baseFragment.musicStatus(musicStatus);
    }

    @Override
    public void start() {
        baseFragment.start();
    }

    @Override
    public void pause() {
        baseFragment.pause();
    }

    /**
     * 播放某首歌
     *
     * @param songId
     */
    @Override
    public void play(int songId) {
        baseFragment.play(songId);
    }

    @Override
    public void pre() {
        baseFragment.pre();
    }

    @Override
    public void next() {
        baseFragment.next();
    }

    @Override
    public void progress(long progress) {
        baseFragment.progress(progress);
    }

    @Override
    public void volumnInc() {
        baseFragment.volumnInc();
    }

    @Override
    public void volumnDesc() {
        baseFragment.volumnDesc();
    }

    @Override
    public void mute(boolean ismute) {
        baseFragment.mute(ismute);
    }

    @Override
    public void setvol(int vol) {
        baseFragment.setvol(vol);
    }

    @Override
    public void source(int source) {
        baseFragment.source(source);
    }

    @Override
    public void effect(int effect) {
        baseFragment.effect(effect);
    }

    @Override
    public void model(int model) {
        baseFragment.model(model);
    }

    @Override
    public void locale(int locale) {
        baseFragment.locale(locale);
    }

    /**
     * 设备离线
     *
     * @param deviceId
     */
    @Override
    public void deviceOffline(String deviceId) {
        // Offline is pushed to both fragments, shown or hidden, so either page is already marked
        // offline when it next appears.
        if(songListFragment != null){
            songListFragment.offline();
        }
        if(songPlayFragment != null){
            songPlayFragment.offline();
        }
    }


}
