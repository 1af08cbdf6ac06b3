package com.zenlavex.homemate.data;

import com.zenlavex.homemate.bo.Device;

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

    /**
     * A control mode was given (0 is none).
     */
    public static boolean isValidMode(int controlMode) {
        return controlMode > 0;
    }

    public static boolean isValid(String familyId) {
        return familyId != null && familyId.length() > 0;
    }

    /**
     * No device to build an action for.
     */
    public static boolean hasNoAction(Device device) {
        return device == null;
    }
}
