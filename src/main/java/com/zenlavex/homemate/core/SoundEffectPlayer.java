/*
 * Plays short sound effects for scene changes, alarms and switch taps through one shared
 * SoundPool, which a lazily created singleton fills when it is built. The constructor loads each
 * clip into the pool and files the returned sample ids in three lookup maps keyed by small
 * integers. Each play method looks an id up, scales the volume to the current music stream level,
 * pauses whatever is playing and starts the clip. It keeps the new stream id in lastStreamId so
 * that stopSound can stop it. soundEnabled gates scene and alarm playback, while switch sounds
 * follow the stored voice setting instead.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zenlavex.config.RawResources;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.util.AlarmVibrateUtil;
import com.zenlavex.homemate.util.VibratorUtil;

import java.util.HashMap;

/**
 * 声音效果播放工具类
 */

public class SoundEffectPlayer {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;

    /**
     * Global mute for playSceneSound and playAlarm only; playSwitchSound ignores it and checks
     * AppSettingsPrefs.isVoiceEnabled instead.
     */
    public static boolean soundEnabled = true;
    /**
     * 最大同时播放的音效数量
     */
    private static final int MAX_STREAMS = 5;
    /**
     * Single shared player, created by getInstance and set back to null by release.
     */
    private static SoundEffectPlayer instance;
    public AudioManager audioManager;
    /**
     * Scene clips keyed by scene type, then by id; only type 2 is filled, with ids 0, 1 and 2, so
     * any other pair finds no sample id.
     */
    private HashMap<Integer, HashMap<Integer, Integer>> sceneSoundIds = new HashMap<Integer, HashMap<Integer, Integer>>();
    /**
     * Alarm clips keyed 2 to 7; there are no keys 0 or 1.
     */
    private HashMap<Integer, Integer> alarmSoundIds = new HashMap<Integer, Integer>();
    /**
     * Switch and control clips keyed 1 to 4; playSwitchSound can also vibrate for key 4.
     */
    private HashMap<Integer, Integer> switchSoundIds = new HashMap<Integer, Integer>();
    private SoundPool soundPool;
    private Context appContext;
    /**
     * Stream id from the latest play call of any of the three play methods; stopSound stops only
     * this stream.
     */
    private int lastStreamId;

    private SoundEffectPlayer(Context context) {
        appContext = context;
        // API 21 and later build the pool with media usage attributes, and older devices use the
        // older constructor on the music stream; both cap simultaneous streams at MAX_STREAMS.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(MAX_STREAMS)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        }

        //获取Service对象
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

        // SoundPool.load returns a sample id at once while decoding continues in the background,
        // so these maps hold ids that may not be playable until their load completes.
        HashMap<Integer, Integer> sceneTypeTwoSoundIds = new HashMap<Integer, Integer>();
        sceneTypeTwoSoundIds.put(1, soundPool.load(appContext, RawResources.raw.outhome, 1));
        sceneTypeTwoSoundIds.put(0, soundPool.load(appContext, RawResources.raw.inhome, 1));
        sceneTypeTwoSoundIds.put(2, soundPool.load(appContext, RawResources.raw.disarm, 1));
        sceneSoundIds.put(2, sceneTypeTwoSoundIds);

        alarmSoundIds.put(2, soundPool.load(appContext, RawResources.raw.alarm1, 1));
        alarmSoundIds.put(3, soundPool.load(appContext, RawResources.raw.alarm2, 1));
        alarmSoundIds.put(4, soundPool.load(appContext, RawResources.raw.alarm3, 1));
        alarmSoundIds.put(5, soundPool.load(appContext, RawResources.raw.alarm4, 1));
        alarmSoundIds.put(6, soundPool.load(appContext, RawResources.raw.alarm5, 1));
        alarmSoundIds.put(7, soundPool.load(appContext, RawResources.raw.alarm6, 1));

        switchSoundIds.put(1, soundPool.load(appContext, RawResources.raw.switch_on, 1));
        switchSoundIds.put(2, soundPool.load(appContext, RawResources.raw.switch_off, 1));
        switchSoundIds.put(3, soundPool.load(appContext, RawResources.raw.scene_scale, 1));
        switchSoundIds.put(4, soundPool.load(appContext, RawResources.raw.device_control, 1));

        // Only logs each finished load with its status; no play method waits on it.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Logger2.getSoundLogger().logDebug("音效加载完成。sampleId：" + sampleId + ",status:" + status);
            }
        });
    }

    /**
     * Builds the player with the application context on first use, checking instance again inside
     * the class lock so that two threads racing here construct only one pool.
     */
    public static SoundEffectPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundEffectPlayer.class) {
                if (instance == null) {
                    instance = new SoundEffectPlayer(ViHomeApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * 情景模式播放音效
     */
    public void playSceneSound(int type, int id) {
        // Does nothing when muted or when release has already set the pool to null.
        if (soundPool != null && soundEnabled) {
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            //获取最大音量
            float audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            //返回当前AudioManager对象的音量值
            float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Volume is the current music level divided by its maximum; e.g. level 6 of 15 gives
            // 0.4 for both channels.
            volumnCurrent /= audioMaxVolume;
            // autoPause pauses every active stream in the pool first, so only the new clip is
            // heard.
            soundPool.autoPause();
            try {
                // Priority 1, loop 0 (play once), rate 1f; a missing type or id makes the lookup
                // or the unboxing throw, the exception is dropped, and nothing plays.
                lastStreamId = soundPool.play(sceneSoundIds.get(type).get(id), volumnCurrent, volumnCurrent, 1, 0, 1f);
            } catch (Exception e) {

            }

        }
    }

    /**
     * The optional isLoop flag sets looping: a first element of true sets loop to -1, which
     * repeats until stopSound, while no flag or false plays the clip once.
     */
    public void playAlarm(int id, boolean... isLoop) {
        if (soundPool != null && soundEnabled) {
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            //获取最大音量
            float audioMaxVolumne = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            //返回当前AudioManager对象的音量值
            float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumnCurrent /= audioMaxVolumne;
            soundPool.autoPause();
            try {
                int c = 0;
                if (isLoop.length > 0 && isLoop[0]) {//是否循环播放
                    c = -1;
                }
                // An id outside 2 to 7 finds no sample id, so the unboxing throws; the exception
                // is logged and nothing plays.
                lastStreamId = soundPool.play(alarmSoundIds.get(id), volumnCurrent, volumnCurrent, 1, c, 1f);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * Sound and vibration follow two separate settings, so a type 4 tap can vibrate while the
     * voice setting is off.
     */
    public void playSwitchSound(int type) {
        if (AppSettingsPrefs.isVoiceEnabled()) {
            if (soundPool != null) {
                // Uses the cached audioManager; when it is null both values fall back to 1f, so
                // the ratio becomes full volume 1.0.
                float audioMaxVolumne = (audioManager != null) ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 1f;
                //返回当前AudioManager对象的音量值
                float volumnCurrent = (audioManager != null) ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 1f;
                volumnCurrent /= audioMaxVolumne;
                soundPool.autoPause();
                try {
                    lastStreamId = soundPool.play(switchSoundIds.get(type), volumnCurrent, volumnCurrent, 1, 0, 1f);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
            }
        } else {
            Logger2.getTouchLogger().logInfo("关闭了触摸提示音");
        }
        // Only type 4 can vibrate; every other type, like a type 4 call with vibration turned off,
        // goes to the logging branch.
        if (type == 4 && AppSettingsPrefs.isVibrateEnabled()) {
            VibratorUtil.vibrateShort(ViHomeApplication.getContext());
        } else {
            Logger2.getTouchLogger().logInfo("关闭了触摸震动");
        }
    }


    /**
     * 停止播放。为了中断声音，这个必须调用。
     */
    public void stopSound() {
        // Pauses all active streams, then stops the last one started, so a looping alarm from
        // playAlarm ends here; vibration is cancelled even after the pool has been released.
        if (soundPool != null) {
            soundPool.autoPause();
            soundPool.stop(lastStreamId);
        }
        AlarmVibrateUtil.cancelVibrator();
    }

    /**
     * Frees the pool and drops the singleton, so the next getInstance builds and loads a new
     * player. A reference still held to this one finds soundPool null, and its play methods skip
     * playback.
     */
    public void release() {
        if (sceneSoundIds != null) {
            sceneSoundIds.clear();
            sceneSoundIds = null;
        }
        if (alarmSoundIds != null) {
            alarmSoundIds.clear();
            alarmSoundIds = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        instance = null;
    }
}
