package com.zenlavex.homemate.device;

/**
 * 音频类相关的字段名
 */

public class MusicConstants {

    /**
     * volume，音量
     */
    public static final String VOLUME = "volume";

    /**
     * mute，静音
     */
    public static final String MUTE = "mute";

    /**
     * music_play_mode，播放模式
     */
    public static final String PLAY_MODE = "music_play_mode";

    /**
     * music_play_status，播放状态
     */
    public static final String PLAY_STATUS = "music_play_status";

    /**
     * music_current_song，当前歌曲
     */
    public static final String CURRENT_SONG = "music_current_song";

    /**
     * music_audio_source，音源
     */
    public static final String AUDIO_SOURCE = "music_audio_source";


    /**
     * music_audio_effect，音效
     */
    public static final String AUDIO_EFFECT = "music_audio_effect";


}
