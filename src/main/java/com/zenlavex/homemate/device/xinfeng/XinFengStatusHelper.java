/*
 * Turns the packed status integers of this device type into display text: an off string or a
 * mode-plus-speed description, and band labels for PM and CO2 readings. value1 of 1 means off.
 * Otherwise bit 31 of value2 selects auto or manual, bit 30 the cycle mode and bits 28–29 the fan
 * speed, and device type flags change which strings are used. The panel fragment names its edited
 * action with getStatusDescription and labels its readouts with the concentration methods.
 * getStatusText wraps a stored status so it produces the same kind of text.
 */
package com.zenlavex.homemate.device.xinfeng;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.util.ResourceHelper;
import com.zenlavex.homemate.util.SignalLevelUtil;
import com.smarthome.gynoid.R;

public class XinFengStatusHelper extends ResourceHelper {

    /**
     * Looks the device up by the action's device id, so the text depends on the stored device; in
     * auto mode only Flag2 devices append a fan speed.
     */
    public static String getStatusDescription(Action action) {
        StringBuilder description = new StringBuilder();
        if (action == null) {
            return description.toString();
        }
        if (action.getValue1() == 1) {
            description.append(appContext.getString(R.string.device_off));
        } else {
            int operateMode = SignalLevelUtil.getBit31(action.getValue2());
            int cycleMode = SignalLevelUtil.getBit30(action.getValue2());
            int fanSpeed = SignalLevelUtil.getBits28To29(action.getValue2());
            String deviceId = action.getDeviceId();
            Device device = DeviceDao.getInstance().getDeviceById(deviceId);
            if (operateMode == 1) {
                if (DeviceTypeHelper.getInstance().isType108Flag2(device)) {
                    description.append(appContext.getString(R.string.xinfeng_period_mode));
                    description.append(" ");
                    description.append(getFanSpeedText(cycleMode, fanSpeed, device));
                } else {
                    description.append(appContext.getString(R.string.xinfeng_operate_mode_auto));
                }
            } else {
                description.append(getWorkModeText(cycleMode, device));
                description.append(" ");
                description.append(getFanSpeedText(cycleMode, fanSpeed, device));
            }
        }
        return description.toString();
    }

    /**
     * Like getStatusDescription, but takes the device directly, uses the closed string for off,
     * and appends the fan speed in auto mode for every device type.
     */
    public static String getStatusDescriptionForDevice(Action action, Device device) {
        StringBuilder description = new StringBuilder();
        if (action == null) {
            return description.toString();
        }
        if (action.getValue1() == 1) {
            description.append(appContext.getString(R.string.closed));
        } else {
            int operateMode = SignalLevelUtil.getBit31(action.getValue2());
            int cycleMode = SignalLevelUtil.getBit30(action.getValue2());
            int fanSpeed = SignalLevelUtil.getBits28To29(action.getValue2());
            if (operateMode == 1) {
                if (DeviceTypeHelper.getInstance().isType108Flag2(device)) {
                    description.append(appContext.getString(R.string.xinfeng_period_mode));
                    description.append(" ");
                    description.append(getFanSpeedText(cycleMode, fanSpeed, device));
                } else {
                    description.append(appContext.getString(R.string.xinfeng_operate_mode_auto));
                    description.append(" ");
                    description.append(getFanSpeedText(cycleMode, fanSpeed, device));
                }
            } else {
                description.append(getWorkModeText(cycleMode, device));
                description.append(" ");
                description.append(getFanSpeedText(cycleMode, fanSpeed, device));
            }
        }
        return description.toString();
    }

    /**
     * The home list's status line: the device's current status read like an action.
     */
    public static String getStatusText(DeviceStatus deviceStatus, Device device) {
        if (deviceStatus == null) {
            return "";
        }
        // Only value1 and value2 are read by getStatusDescriptionForDevice; value3 and value4 are
        // carried along.
        Action action = new Action(deviceStatus.getDeviceId(), "", deviceStatus.getValue1(), deviceStatus.getValue2(),
                deviceStatus.getValue3(), deviceStatus.getValue4(), "");
        return getStatusDescriptionForDevice(action, device);
    }

    /**
     * Values outside 0–3 fall back to speed 1. For a Flag0 device in cycleMode 0, a value of 2
     * reads as speed 3, since the panel encodes that device's high button as 2 there.
     */
    public static String getFanSpeedText(int cycleMode, int fanSpeed, Device device) {
        String fanSpeedText;
        switch (fanSpeed) {
            case 0:
                fanSpeedText = appContext.getString(R.string.cth_stop);
                break;
            case 1:
                fanSpeedText = appContext.getString(R.string.xinfeng_speed_1);
                break;
            case 2:
                if (cycleMode == 0 && DeviceTypeHelper.getInstance().isType108Flag0(device)) {
                    fanSpeedText = appContext.getString(R.string.xinfeng_speed_3);
                } else {
                    fanSpeedText = appContext.getString(R.string.xinfeng_speed_2);
                }
                break;
            case 3:
                fanSpeedText = appContext.getString(R.string.xinfeng_speed_3);
                break;
            default:
                fanSpeedText = appContext.getString(R.string.xinfeng_speed_1);
                break;
        }
        return fanSpeedText;
    }

    /**
     * Any cycleMode other than 1 is treated like 0: heat exchange text for Flag0 devices, manual
     * mode text for the rest.
     */
    public static String getWorkModeText(int cycleMode, Device device) {
        String workMode;
        switch (cycleMode) {
            case 0:
                if (DeviceTypeHelper.getInstance().isType108Flag0(device)) {
                    workMode = appContext.getString(R.string.xinfeng_heat_exchange);
                } else {
                    workMode = appContext.getString(R.string.xinfeng_manual_mode);
                }
                break;
            case 1:
                workMode = appContext.getString(R.string.xinfeng_air_emptiness);
                break;
            default:
                if (DeviceTypeHelper.getInstance().isType108Flag0(device)) {
                    workMode = appContext.getString(R.string.xinfeng_heat_exchange);
                } else {
                    workMode = appContext.getString(R.string.xinfeng_manual_mode);
                }
                break;
        }
        return workMode;
    }

    public static String getPmConcentrationText(int pmValue) {
        String pmConcentration1 = appContext.getResources().getString(R.string.xinfeng_pm_concentration_1);
        String pmConcentration2 = appContext.getResources().getString(R.string.xinfeng_pm_concentration_2);
        String pmConcentration3 = appContext.getResources().getString(R.string.xinfeng_pm_concentration_3);
        String pmConcentration4 = appContext.getResources().getString(R.string.xinfeng_pm_concentration_4);
        String pmConcentration5 = appContext.getResources().getString(R.string.xinfeng_pm_concentration_5);
        String pmConcentration6 = appContext.getResources().getString(R.string.xinfeng_pm_concentration_6);
        // Bands: up to 35, 36–75, 76–115, 116–150, 151–250, above 250; for example 80 gives the
        // third label, and 0 or negatives give the first.
        if (pmValue <= 35) {
            return pmConcentration1;
        } else if (pmValue > 35 && pmValue <= 75) {
            return pmConcentration2;
        } else if (pmValue > 75 && pmValue <= 115) {
            return pmConcentration3;
        } else if (pmValue > 115 && pmValue <= 150) {
            return pmConcentration4;
        } else if (pmValue > 150 && pmValue <= 250) {
            return pmConcentration5;
        } else if (pmValue > 250) {
            return pmConcentration6;
        }
        return pmConcentration1;
    }

    public static String getCo2ConcentrationText(int co2Value) {
        String co2Concentration1 = appContext.getResources().getString(R.string.xinfeng_co2_concentration_1);
        String co2Concentration2 = appContext.getResources().getString(R.string.xinfeng_co2_concentration_2);
        String co2Concentration3 = appContext.getResources().getString(R.string.xinfeng_co2_concentration_3);
        String co2Concentration4 = appContext.getResources().getString(R.string.xinfeng_co2_concentration_4);
        String co2Concentration5 = appContext.getResources().getString(R.string.xinfeng_co2_concentration_5);
        // Up to 450 (both the first and second tests) gives label 1, 451–1000 label 2, 1001–2000
        // label 3, 2001–5000 label 4, and anything higher label 5; for example 1200 gives label 3.
        if (co2Value <= 350) {
            return co2Concentration1;
        } else if (co2Value > 350 && co2Value <= 450) {
            return co2Concentration1;
        } else if (co2Value > 450 && co2Value <= 1000) {
            return co2Concentration2;
        } else if (co2Value > 1000 && co2Value <= 2000) {
            return co2Concentration3;
        } else if (co2Value > 2000 && co2Value <= 5000) {
            return co2Concentration4;
        }
        return co2Concentration5;
    }

}
