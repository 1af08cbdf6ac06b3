package com.zenlavex.homemate.data;

/**
 * 绑定默认动作的模式判断。
 * The control mode tells BindTool which default action to build: 2 (a scene) takes the
 * opposite of the device's current state, 3 (a linkage output) toggles it, and any other mode
 * keeps the plain on/off default.
 */
public class DataUtil {

    public static final int MODE_REVERSE = 2;
    public static final int MODE_TOGGLE = 3;

    public static boolean isReverseMode(int controlMode) {
        return controlMode == MODE_REVERSE;
    }

    public static boolean isToggleMode(int controlMode) {
        return controlMode == MODE_TOGGLE;
    }
}
