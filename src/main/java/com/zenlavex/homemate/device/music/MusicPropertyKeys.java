/*
 * String keys naming a music device's property statuses. The presenter matches them in a switch,
 * which requires them to stay compile-time constants, and joins several of them with commas when
 * requesting properties from the device.
 */
package com.zenlavex.homemate.device.music;

public class MusicPropertyKeys {

    /**
     * 当前歌曲
     */
    public static final String KEY_CURRENT_SONG = "music_current_song";
    /**
     * 播放状态
     */
    public static final String KEY_PLAY_STATUS = "music_play_status";
    /**
     * 播放模式
     */
    public static final String KEY_PLAY_MODE = "music_play_mode";
    /**
     * 音效
     */
    public static final String KEY_AUDIO_EFFECT = "music_audio_effect";
    /**
     * 音源
     */
    public static final String KEY_AUDIO_SOURCE = "music_audio_source";
    /**
     * 音量
     */
    public static final String KEY_VOLUME = "volume";

    /**
     * 静音
     */
    public static final String KEY_MUTE = "mute";

    public static final String KEY_ONLINE = "online";
}
