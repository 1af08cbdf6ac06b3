/*
 * Unpacks fixed bit fields from integer action and device-status values, and maps numeric readings
 * to display colours. The bit helpers delegate to ValueConverter.getBits with a start and an end
 * bound. The action and device helpers apply them to value2 and return a fixed default when the
 * action, the device or its stored status is null. nextCycleMode steps a mode through MODE_ONE,
 * MODE_TWO and MODE_THREE in turn. The colour methods pick a hex colour string from fixed
 * thresholds, on a low scale (35 to 250) or a high scale (350 to 5000).
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;

import java.util.ArrayList;
import java.util.List;

public class SignalLevelUtil extends ResourceHelper {

    public static final int timeoutMillisShort = 1500;
    /**
     * Four times the short timeout: 1500 * 4 = 6000 ms.
     */
    public static final int timeoutMillisLong = 1500 * 4;
    public static final int FLAG31_CLEAR = 0;
    public static final int FLAG31_SET = 1;
    public static final int FLAG30_CLEAR = 0;
    public static final int FLAG30_SET = 1;
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    /**
     * Multiplier used by getScaledBits16To23, so a raw field of 5 becomes 500.
     */
    public static final int stepPercent = 100;

    /**
     * 取value的第31位
     */
    public static int getBit31(final int value) {
        return ValueConverter.getBits(31, 32, value);
    }

    public static int getActionBit31(Action action) {
        // A null action counts as having the flag set (FLAG31_SET), not as cleared.
        return action != null ? getBit31(action.getValue2()) : FLAG31_SET;
    }

    /**
     * 取value的第30位
     */
    public static int getBit30(final int value) {
        return ValueConverter.getBits(30, 31, value);
    }


    /**
     * 取value的第28~29位
     */
    public static int getBits28To29(final int value) {
        return ValueConverter.getBits(28, 30, value);
    }


    /**
     * 取value的第26~27位
     */
    public static int getBits26To27(final int value) {
        return ValueConverter.getBits(26, 28, value);
    }

    /**
     * 取value的第16~23位并乘以100
     */
    public static int getScaledBits16To23(final int value) {
        // The multiplication is applied to the extracted field, so a field value of 3 returns 300.
        return ValueConverter.getBits(16, 24, value) * stepPercent;
    }

    /**
     * 获取设备当前状态value2中第16~23位换算后的值
     */
    public static int getDeviceStatusValue(Device device) {
        // Returns 0 for a null device and also when DeviceStatusDao has no status for the device
        // id, so callers cannot tell these cases from a real zero field.
        if (device != null) {
            DeviceStatusDao dao = DeviceStatusDao.getInstance();
            DeviceStatus d = dao.getStatusById(device.getDeviceId());
            if (d != null) {
                return getScaledBits16To23(d.getValue2());
            }
        }
        return 0;
    }

    /**
     * 获取下一次循环模式
     */
    public static int nextCycleMode(int lastMode) {
        List<Integer> modeList = new ArrayList<>();
        modeList.add(MODE_ONE);
        modeList.add(MODE_TWO);
        modeList.add(MODE_THREE);
        // indexOf returns -1 for a mode not in the list, so any other value, such as MODE_ZERO,
        // gives index 0 and yields MODE_ONE.
        int nextIndex = modeList.indexOf(lastMode) + 1;
        // Wraps past the end: MODE_THREE sits at index 2, and 2 + 1 = 3 equals the size, so the
        // index becomes 0 and the result is MODE_ONE.
        nextIndex = nextIndex >= modeList.size() ? 0 : nextIndex;
        if (nextIndex >= 0 && nextIndex < modeList.size()) {
            return modeList.get(nextIndex);
        }
        return MODE_ONE;
    }

    public static int getActionBits(Action action) {
        // A null action yields MODE_ZERO instead of reading value2.
        return action != null ? getBits28To29(action.getValue2()) : MODE_ZERO;
    }


    public static int passThrough(int value) {
        return value;
    }

    /**
     * 六阶段模式
     */
    public static String getLevelColor(int value, boolean isPower) {
        // With isPower true the colour follows six bands with upper bounds 35, 75, 115, 150 and
        // 250. For example, 100 is above 75 and at most 115, so it returns "#E8D829". With isPower
        // false every value returns "#323232".
        if (isPower) {
            if (value <= 35) {
                return "#1BC52C";
            } else if (value > 35 && value <= 75) {
                return "#ABD500";
            } else if (value > 75 && value <= 115) {
                return "#E8D829";
            } else if (value > 115 && value <= 150) {
                return "#EC9923";
            } else if (value > 150 && value <= 250) {
                return "#E74300";
            } else if (value > 250) {
                return "#B61010";
            } else {
                return "#1BC52C";
            }
        } else {
            if (value <= 35) {
                return "#323232";
            } else if (value > 35 && value <= 75) {
                return "#323232";
            } else if (value > 75 && value <= 115) {
                return "#323232";
            } else if (value > 115 && value <= 150) {
                return "#323232";
            } else if (value > 150 && value <= 250) {
                return "#323232";
            } else if (value > 250) {
                return "#323232";
            } else {
                return "#323232";
            }
        }
    }

    public static String getLevelColorHigh(int value, boolean isPower) {
        // Powered bands have upper bounds 350, 450, 1000, 2000 and 5000, and the first two bands
        // share one colour. For example, 1500 returns "#EC9923".
        if (isPower) {
            if (value <= 350) {
                return "#1BC52C";
            } else if (value > 350 && value <= 450) {
                return "#1BC52C";
            } else if (value > 450 && value <= 1000) {
                return "#ABD500";
            } else if (value > 1000 && value <= 2000) {
                return "#EC9923";
            } else if (value > 2000 && value <= 5000) {
                return "#E74300";
            } else {
                return "#B61010";
            }
        } else {
            // Without power, all values up to 5000 share "#323232". Only values above 5000 switch,
            // to the same colour the powered branch uses for that band.
            if (value <= 350) {
                return "#323232";
            } else if (value > 350 && value <= 450) {
                return "#323232";
            } else if (value > 450 && value <= 1000) {
                return "#323232";
            } else if (value > 1000 && value <= 2000) {
                return "#323232";
            } else if (value > 2000 && value <= 5000) {
                return "#323232";
            } else {
                return "#B61010";
            }
        }
    }

    /**
     * 六阶段
     */
    public static String getLevelColorA(int value) {
        // Same bands and colours as the powered branch of getLevelColor, with no power flag.
        if (value <= 35) {
            return "#1BC52C";
        } else if (value > 35 && value <= 75) {
            return "#ABD500";
        } else if (value > 75 && value <= 115) {
            return "#E8D829";
        } else if (value > 115 && value <= 150) {
            return "#EC9923";
        } else if (value > 150 && value <= 250) {
            return "#E74300";
        } else if (value > 250) {
            return "#B61010";
        } else {
            return "#1BC52C";
        }
    }

    public static String getLevelColorB(int value) {
        // Same bands and colours as the powered branch of getLevelColorHigh, with no power flag.
        if (value <= 350) {
            return "#1BC52C";
        } else if (value > 350 && value <= 450) {
            return "#1BC52C";
        } else if (value > 450 && value <= 1000) {
            return "#ABD500";
        } else if (value > 1000 && value <= 2000) {
            return "#EC9923";
        } else if (value > 2000 && value <= 5000) {
            return "#E74300";
        } else {
            return "#B61010";
        }
    }
}
