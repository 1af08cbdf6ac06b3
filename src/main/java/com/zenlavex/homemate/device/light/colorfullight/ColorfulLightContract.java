/*
 * Declares the view and presenter pair for the colour light screen. The view receives the device
 * status and colour changes. The presenter starts and stops, queries device state, and sends
 * level, colour, power and raw JSON commands.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import com.zenlavex.homemate.base.Marker;
import com.zenlavex.homemate.base.ValueListener;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;

import org.json.JSONObject;

public interface ColorfulLightContract {
    interface ColorfulLightView extends ValueListener{
        void onStatus(int status);
        /**
         * Reports one colour state change with three levels, a power value, a temperature and a
         * mode flag.
         */
        void onColorChanged(int temperature, int level,int level2,int power, int temp, boolean mode);
    }
    interface ColorfulLightPresenter extends Marker{
        void start();
        void stop();
        void setLevel(int value, int type);
        void queryState(String deviceId,int subDeviceNo,int deviceType);
        /**
         * isQuery tells whether the action is a state query rather than a control command.
         */
        void controlDevice(Device device, Action action, int type, boolean isQuery);
        void sendCommand(String deviceId,int subDeviceNo,int temperature);
        void sendCommandWithValue(String deviceId, int subDeviceNo, int temperature, int isPower);
        /**
         * Unlike sendCommandWithValue, which takes power as an int, this method takes power as a
         * boolean together with a mode.
         */
        void sendColorCommand(String deviceId,int subDeviceNo,int mode,int temperature,int level,boolean isPower);
        void sendJson(JSONObject json);
    }
}
