/*
 * Compile-time constants for the MixPad package: string keys and small integer codes, with no
 * behaviour of their own.
 */
package com.zenlavex.homemate.device.mixpad;

public class MixPadConstants {
    //语音通话功能介绍
    public static final String VOICE_CALL_INTRO_KEY = "mixpad_voice_call_function_introduction_key";
    public static final String VOICE_CALL_INTRO_VALUE = "mixpad_voice_call_function_introduction_value";
    //完成语音绑定
    public static final String VOICE_CALL_BIND_KEY = "mixpad_voice_call_bind_key";
    public static final String VOICE_CALL_BIND_VALUE = "mixpad_voice_call_bind_value";
    public static final String SELECT_MIXPAD_TYPE_KEY = "select_mixpad_type_key"; //选择MixPad类型
    /**
     * These values are named only by their digits. As static final ints they are copied into each
     * class that reads them when that class is compiled, so changing one here means recompiling
     * every user.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_SEVENTEEN = 17;

    public static final String ALLOW_CALL_DEVICE_IDS_KEY = "allow_call_mixpad_deviceIds";
    public static final String SELECT_ALLOW_CALL_MIXPAD_LIST_KEY = "select_allow_call_mixpad_list";

    public static final String MIXPAD_ROOMNAME_LIST_KEY = "mixpad_roomname_list";

    public static final int CODE_TWENTY_EIGHT = 28;
    public static final int CODE_TWENTY_NINE = 29;
    public static final int CODE_THIRTY = 30;

}
