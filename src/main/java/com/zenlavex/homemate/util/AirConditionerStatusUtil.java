/*
 * Turns a raw air conditioner status into display text for its power state, mode and set
 * temperature. Each method copies the four status values of the given DeviceStatus into the
 * Acpanel from getInstance, then reads power, mode and temperature back from it. Those reads
 * therefore reflect the status passed to the latest call. Labels come from the Resources of the
 * inherited appContext, and both text methods return action_off for a unit that is off.
 */
package com.zenlavex.homemate.util;

import android.content.res.Resources;

import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.smarthome.gynoid.R;

/**
 * 空调状态工具类
 * <p>模式：0:自动 1:制冷 2:除湿 3:送风 4:制暖
 */
public class AirConditionerStatusUtil extends ResourceHelper {

    /**
     * Returns true only when the on/off value decoded from the four status values equals 1; any
     * other value counts as off.
     */
    public static boolean isAcPowerOn(DeviceStatus deviceStatus) {
        Acpanel acpanel = Acpanel.getInstance();
        acpanel.setValue1(deviceStatus.getValue1());
        acpanel.setValue2(deviceStatus.getValue2());
        acpanel.setValue3(deviceStatus.getValue3());
        acpanel.setValue4(deviceStatus.getValue4());
        int mode = acpanel.getModel();
        return acpanel.getOnoff() == 1;
    }

    /**
     * 获取空调状态为"模式"描述
     *
     * @return
     */
    public static String getModeText(DeviceStatus deviceStatus) {
        // Stays empty when the unit is on but reports a mode outside 0 to 4, so callers can
        // receive an empty string instead of a label.
        String text = "";
        Resources resources = appContext.getResources();
        Acpanel acpanel = Acpanel.getInstance();
        acpanel.setValue1(deviceStatus.getValue1());
        acpanel.setValue2(deviceStatus.getValue2());
        acpanel.setValue3(deviceStatus.getValue3());
        acpanel.setValue4(deviceStatus.getValue4());
        int mode = acpanel.getModel();
        if (acpanel.getOnoff() == 1) {
            if (mode == 0) {
                text = resources.getString(R.string.conditioner_auto);
            } else if (mode == 2) {
                text = resources.getString(R.string.conditioner_dehumidifier);
            } else if (mode == 3) {
                text = resources.getString(R.string.conditioner_wind);
            } else if (mode == 1) {
                text = resources.getString(R.string.conditioner_cold);
            } else if (mode == 4) {
                text = resources.getString(R.string.conditioner_hot);
            }
        } else {
            text = resources.getString(R.string.action_off);
        }
        return text;
    }

    /**
     * 获取空调状态为"温度"描述
     *
     * @return
     */
    public static String getTemperatureText(DeviceStatus deviceStatus) {
        String text = "";
        Resources resources = appContext.getResources();
        Acpanel acpanel = Acpanel.getInstance();
        acpanel.setValue1(deviceStatus.getValue1());
        acpanel.setValue2(deviceStatus.getValue2());
        acpanel.setValue3(deviceStatus.getValue3());
        acpanel.setValue4(deviceStatus.getValue4());

        int mode = acpanel.getModel();
        int temperature = acpanel.getTemperature();
        if (acpanel.getOnoff() == 1) {
            // The temperature is shown only for the five known modes, as the number followed by
            // the unit string; an unknown mode while on leaves the text empty.
            if (mode == 0 || mode == 2
                    || mode == 3 || mode == 1
                    || mode == 4) {
                text = temperature + resources.getString(R.string.conditioner_temperature_unit);
            }
        } else {
            text = resources.getString(R.string.action_off);
        }
        return text;
    }
}
