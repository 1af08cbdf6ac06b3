/*
 * Drives a colour light control screen. It holds the selected device, an optional action, the page
 * index and the screen kind. From these it works out the four light values to show, taking them
 * from the live status, per-device saved colour arrays or the action, and sends RGBW,
 * colour-temperature or theme commands through a DeviceController built on first use.
 * controlDevice must be called before the other control methods, because it sets the device and
 * builds the controller. Status pushes reach onDeviceStatusChanged and are replayed through the
 * handler, either at once or after refreshDelay depending on needRefresh, which most command
 * methods clear.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.data.DataUtil;
import com.zenlavex.homemate.device.light.SingleLightActivity;
import com.zenlavex.homemate.device.light.action.ColorfulLightActionActivity;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.prefs.DevicePrefs;
import com.zenlavex.homemate.service.MusicService;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;

public class ColorfulLightPresenter implements DeviceStatusListener, ColorfulLightContract.ColorfulLightPresenter {

    private final int modeColor = 1;
    private final int modeTemperature = 2;
    /**
     * View that receives resolved values through onColorChanged and results through onStatus;
     * release sets it to null so later results skip the view.
     */
    private ColorfulLightContract.ColorfulLightView callback;
    private Device device;
    private Action action;
    private Activity activity;
    private Context context;
    private DeviceStatus deviceStatus;
    private DeviceController deviceControl;
    private DeviceStatusDao statusManager;
    /**
     * Checked by DataUtil.isValidMode in start; only setMode assigns it.
     */
    private int mode;
    /**
     * 0 selects the colour branch of updateStatus, 1 the colour-temperature branch, and any other
     * value the alarm-type branch.
     */
    private int modeIndex;//判断当前活动的位置
    /**
     * Milliseconds a pushed status waits before the what-1 refresh runs while needRefresh is
     * false.
     */
    private final int refreshDelay = 2000;
    /**
     * Milliseconds before the what-2 message shows a delayed error toast; each new error within
     * this window pushes it back.
     */
    private final int errorDelay = 2000;
    /**
     * Built without an explicit looper, so it runs on the thread that built the presenter; what 1
     * replays status, what 2 shows an error code.
     */
    private Handler handler;
    /**
     * True lets a status push refresh the view at once; setLevel, sendCommand, queryState and
     * sendColorCommand (when not sending forever) set it false.
     */
    private boolean needRefresh = true;
    /**
     * Chooses which activity type the activity field is cast to and which value sources
     * updateStatus consults; the casts need ColorfulLightActionActivity when true and
     * SingleLightActivity when false.
     */
    private boolean isColorfulLight = false;//是否彩灯这个界面
    /**
     * Holds the last object built by readDeviceStatus.
     */
    private DeviceStatus readStatus;

    public ColorfulLightPresenter(ColorfulLightContract.ColorfulLightView callback, Activity activity) {
        this.callback = callback;
        // Application context is used for preference and theme storage lookups, while the activity
        // is kept for the loading-indicator casts.
        this.context = activity.getApplicationContext();
        this.activity = activity;
        statusManager = DeviceStatusDao.getInstance();
        initHandler();
    }

    /**
     * The handler must exist before any status push or control result arrives, so the constructor
     * builds it.
     */
    private void initHandler() {
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // A delayed or immediate refresh re-reads status without sending anything, with
                // isInside true so the view knows it came from a push.
                if (msg.what == 1) {
                    updateStatus(false, true);
                } else if (msg.what == 2) {
                    ToastUtil.showErrorCode(msg.arg1);
                }
                // Returning false lets the Handler also run its own handleMessage, which by
                // default does nothing.
                return false;
            }
        });

    }

    /**
     * 更新状态
     */
    private void updateStatus(boolean isOperation, boolean isInside) {
        // Re-reads the device status, resolves value1 to value4 for the current page, sends them
        // when isOperation is true, then passes them to the view; isInside is true only for
        // handler refreshes.
        deviceStatus = statusManager.getStatus(device);
        // Sets alarm type to 0 on this status object whenever value3 is non-zero, so the alarm
        // checks below see 0 in that case.
        if (deviceStatus != null && deviceStatus.getValue3() != 0) {
            deviceStatus.setAlarmType(0);
        }
        Logger2.getSmagretLogger().logDebug("deviceStatus:" + deviceStatus);
        // With no status or no device nothing is sent and the view is not updated.
        if (deviceStatus != null && device != null) {
            int value1 = 0;
            int value2 = 0;
            int value3 = 0;
            int value4 = 0;
            int alarmType = 0;

            if (modeIndex == 0) {//判断当前活动的位置
                // Colourful screen order of sources: stored theme colour array, then an action
                // whose command is "color control", then the live status.
                if (isColorfulLight) {
                    int[] costomColorValue = ColorfulThemeUtils.loadThemeColorValues(context, device.getDeviceId());
                    // Only indices 2 and 3 of the stored array are read; brightness comes from
                    // preferences instead of the array.
                    if (costomColorValue != null && costomColorValue.length > 0) {
                        value2 = DevicePrefs.getValue2(context, device.getDeviceId());
                        Logger2.getSmagretLogger().logDebug("1111111111mPosition:" + modeIndex + " value2:" + value2);
                        value3 = costomColorValue[2];
                        value4 = costomColorValue[3];
                    } else if (action != null && !StringUtil.isEmpty(action.getCommand())
                            && action.getCommand().equals("color control")) {
                        value2 = DevicePrefs.getValue2(context, device.getDeviceId());
                        Logger2.getSmagretLogger().logDebug("222222222222mPosition:" + modeIndex + " value2:" + value2);
                        value3 = action.getValue3();
                        value4 = action.getValue4();
                    } else {
                        int[] customColorValue;
                        // A value3 above 100 or a non-zero alarm type is not used as a colour;
                        // saved colour values replace it, and if none are stored value3 and value4
                        // stay 0. Example: value3 150 gives saved values, while value3 40 with
                        // alarm 0 is used as is.
                        if ((deviceStatus.getValue3() > 100 || deviceStatus.getAlarmType() != 0)) {
                            customColorValue = ColorfulThemeUtils.loadSavedColorValues(context, device.getDeviceId());
                            if (customColorValue != null && customColorValue.length > 0) {
                                value3 = customColorValue[2];
                                value4 = customColorValue[3];
                            }
                        } else {
                            value3 = deviceStatus.getValue3();
                            value4 = deviceStatus.getValue4();
                        }
                        value2 = deviceStatus.getValue2();
                        // Stores the live brightness so the theme and action branches, which read
                        // it from preferences, see the latest level.
                        DevicePrefs.setValue2(context, device.getDeviceId(), value2);
                        Logger2.getSmagretLogger().logDebug("33333333333mPosition:" + modeIndex + " value2:" + value2);
                    }
                } else {
                    int[] costomColorValue;
                    // A handler refresh ignores alarm type: only value3 above 100 triggers the
                    // saved values, and with none saved both values fall to 0.
                    if (isInside) {
                        value3 = deviceStatus.getValue3();
                        value4 = deviceStatus.getValue4();
                        if (value3 > 100) {
                            costomColorValue = ColorfulThemeUtils.loadSavedColorValues(context, device.getDeviceId());
                            if (costomColorValue != null && costomColorValue.length > 0) {
                                value3 = costomColorValue[2];
                                value4 = costomColorValue[3];
                            } else {
                                value3 = 0;
                                value4 = 0;
                            }
                        }
                    } else {
                        // When not from a push, the live values are used only if value3 is at most
                        // 100 and alarm type is 0.
                        if (deviceStatus.getValue3() <= 100 && deviceStatus.getAlarmType() == 0) {
                            value3 = deviceStatus.getValue3();
                            value4 = deviceStatus.getValue4();
                        } else {
                            costomColorValue = ColorfulThemeUtils.loadSavedColorValues(context, device.getDeviceId());
                            if (costomColorValue != null && costomColorValue.length > 0) {
                                value3 = costomColorValue[2];
                                value4 = costomColorValue[3];
                            }
                        }
                    }
                    // value1 is filled only on the single-light screen; on the colourful screen it
                    // stays 0.
                    value1 = deviceStatus.getValue1();
                    value2 = deviceStatus.getValue2();
                    Logger2.getSmagretLogger().logDebug("444444444444mPosition:" + modeIndex + " value2:" + value2);
                }
                // Only onResume passes isOperation true, so resuming re-sends the resolved colour
                // as "color control".
                if (isOperation) {//判断是否需要发送指令给服务器进行操作
                    sendRgbwCommand(device.getUid(), device.getDeviceId(), "color control", value1, value2, value3, value4, 0, 0);
                }
                if (callback != null) {
                    Logger2.getSmagretLogger().logDebug("Position:" + modeIndex + " value1:" + value1 + " value2:" + value2 + " value3:" + value3 + " value4:" + value4);
                    callback.onColorChanged(value1, value2, value3, value4, 0, isInside);
                }
            } else if (modeIndex == 1) {
                // 色温默认值
                value3 = 7000;
                // value3 keeps the 7000 default when no source overrides it. Example: live value3
                // 50 with no cached array leaves 7000, which is then shown.
                if (isColorfulLight) {
                    // Colourful screen order here: stored device colour array, then an action
                    // whose command is "color temperature", then the live status.
                    int[] colorValue = ColorfulThemeUtils.loadDeviceColorValues(context, device.getDeviceId());
                    if (colorValue != null && colorValue.length > 0) {
                        value2 = DevicePrefs.getValue2(context, device.getDeviceId());
                        Logger2.getSmagretLogger().logDebug("55555555555555mPosition:" + modeIndex + " value2:" + value2);
                        value3 = colorValue[2];
                        value4 = colorValue[3];
                    } else if (action != null && !StringUtil.isEmpty(action.getCommand()) && action.getCommand().equals("color temperature")) {
                        value2 = DevicePrefs.getValue2(context, device.getDeviceId());
                        Logger2.getSmagretLogger().logDebug("66666666666mPosition:" + modeIndex + " value2:" + value2);
                        value3 = action.getValue3();
                        value4 = action.getValue4();
                    } else {
                        int[] customColorValue;
                        // Mirror of the colour page: a value3 of at most 100, or an alarm, is not
                        // taken as a temperature, so cached values are used if present.
                        if (deviceStatus.getValue3() <= 100 || deviceStatus.getAlarmType() != 0) {
                            customColorValue = ColorfulThemeUtils.loadCachedColorValues(context, device.getDeviceId());
                            if (customColorValue != null && customColorValue.length > 0) {
                                value3 = customColorValue[2];
                                value4 = customColorValue[3];
                            }
                        } else {
                            value3 = deviceStatus.getValue3();
                            value4 = deviceStatus.getValue4();
                        }
                        value2 = deviceStatus.getValue2();
                        DevicePrefs.setValue2(context, device.getDeviceId(), value2);
                        Logger2.getSmagretLogger().logDebug("7777777777777777mPosition:" + modeIndex + " value2:" + value2);
                    }
                } else {
                    int[] customColorValue;
                    if (isInside) {
                        // A handler refresh ignores alarm type and checks only the value3
                        // threshold.
                        if (deviceStatus.getValue3() <= 100) {
                            customColorValue = ColorfulThemeUtils.loadCachedColorValues(context, device.getDeviceId());
                            if (customColorValue != null && customColorValue.length > 0) {
                                value3 = customColorValue[2];
                                value4 = customColorValue[3];
                            }
                        } else {
                            value3 = deviceStatus.getValue3();
                            value4 = deviceStatus.getValue4();
                        }
                    } else {
                        if (deviceStatus.getValue3() <= 100 || deviceStatus.getAlarmType() != 0) {
                            customColorValue = ColorfulThemeUtils.loadCachedColorValues(context, device.getDeviceId());
                            if (customColorValue != null && customColorValue.length > 0) {
                                value3 = customColorValue[2];
                                value4 = customColorValue[3];
                            }
                        } else {
                            value3 = deviceStatus.getValue3();
                            value4 = deviceStatus.getValue4();
                        }
                    }
                    value1 = deviceStatus.getValue1();
                    value2 = deviceStatus.getValue2();
                    Logger2.getSmagretLogger().logDebug("8888888888888888888mPosition:" + modeIndex + " value2:" + value2);
                }
                // The temperature page always re-sends through the colour-temperature path, not
                // the RGBW one.
                if (isOperation) {
                    sendTemperatureCommand(device.getUid(), device.getDeviceId(), "color temperature", value1, value2, value3, value4, 0, 0);
                }
                if (callback != null) {
                    callback.onColorChanged(value1, value2, value3, value4, 0, isInside);
                }
            } else {
                // Other pages show only alarm type and brightness; with an action set, brightness
                // stays 0 and alarm type comes from the action.
                if (action != null) {
                    alarmType = action.getAlarmType();
                } else {
                    alarmType = deviceStatus.getAlarmType();
                    value2 = deviceStatus.getValue2();
                }
                if (callback != null) {
                    callback.onColorChanged(0, value2, 0, 0, alarmType, isInside);
                }
            }
        }
    }

    /**
     * Marks light control active for MusicService before re-sending the resolved state; start
     * clears the flag.
     */
    public void onResume() {
        MusicService.lightControlActive = true;
        updateStatus(true, false);
    }

    /**
     * Builds a new status from the stored five-value array, in the order value1, value2, value3,
     * value4, alarm type; if the array is missing or not of length 5, the returned object keeps
     * whatever a new DeviceStatus holds.
     */
    public DeviceStatus readDeviceStatus() {
        readStatus = new DeviceStatus();
        if (device != null) {
            int[] costomColorValue = ColorfulThemeUtils.loadStoredColorValues(context, device.getDeviceId());
            if (costomColorValue != null && costomColorValue.length == 5) {
                readStatus.setValue1(costomColorValue[0]);
                readStatus.setValue2(costomColorValue[1]);
                readStatus.setValue3(costomColorValue[2]);
                readStatus.setValue4(costomColorValue[3]);
                readStatus.setAlarmType(costomColorValue[4]);
            }
        } else {
            Logger2.getSmagretLogger().logError("Device is null");
        }
        return readStatus;
    }

    /**
     * Must run before the other control methods; initController builds the controller only once,
     * so later calls reuse it with the newly stored device and action.
     */
    @Override
    public void controlDevice(Device device, Action action, int mPosition, boolean isColorfulLight) {
        this.device = device;
        this.action = action;
        this.isColorfulLight = isColorfulLight;
        this.modeIndex = mPosition;
        initController();
        deviceStatus = statusManager.getStatus(device);
        updateStatus(false, false);
    }

    /**
     * Sends "move to level" with the level in the value2 slot and zeros elsewhere, cancels any
     * pending refresh and delays the next one. On the colourful screen the level is saved as the
     * brightness that the theme and action branches read.
     */
    @Override
    public void setLevel(int level, int lastValue) {
        deviceStatus = statusManager.getStatus(device);
        sendRgbwCommand(device.getUid(), device.getDeviceId(), "move to level", 0, level, 0, 0, 0, lastValue);
        handler.removeMessages(1);
        needRefresh = false;
        if (isColorfulLight) {
            DevicePrefs.setValue2(context, device.getDeviceId(), level);
        }
    }

    @Override
    public void sendCommand(String command, int dutyChange, int lastValue) {
        Logger2.getSmagretLogger().logDebug("控制占空比" + deviceStatus + " dutyCycle:" + dutyChange + " propertyResponse:" + lastValue);
        deviceStatus = statusManager.getStatus(device);
        sendRgbwCommand(device.getUid(), device.getDeviceId(), command, 0, deviceStatus.getValue2(), dutyChange, deviceStatus.getValue4(), 0, lastValue);
        handler.removeMessages(1);
        needRefresh = false;
    }

    /**
     * Sends hue in the value4 slot alongside the current value3, which is first set to 0 on the
     * status object when above 100. Example: value3 3000 is sent as 0.
     */
    @Override
    public void queryState(String command, int hue, int lastValue) {
        Logger2.getSmagretLogger().logDebug("deviceStatus:" + deviceStatus + " hue:" + hue + " propertyResponse:" + lastValue);
        deviceStatus = statusManager.getStatus(device);
        if (deviceStatus.getValue3() > 100) {
            deviceStatus.setValue3(0);
        }
        sendRgbwCommand(device.getUid(), device.getDeviceId(), command, 0, deviceStatus.getValue2(),
                deviceStatus.getValue3(), hue, 0, lastValue);
        handler.removeMessages(1);
        needRefresh = false;
    }

    @Override
    public void sendCommandWithValue(String command, int value4, int value3, int lastValue) {
        deviceStatus = statusManager.getStatus(device);
        sendRgbwCommand(device.getUid(), device.getDeviceId(), command, 0, deviceStatus.getValue2(), value3, value4, 0, lastValue);
        needRefresh = true;
    }

    @Override
    public void sendColorCommand(String command, int temperature, int bright, int soft, int lastValue, boolean isSendForever) {
        deviceStatus = statusManager.getStatus(device);
        sendTemperatureCommand(device.getUid(), device.getDeviceId(), command, 0, temperature, bright, soft, 0, lastValue);
        if (!isSendForever) {
            handler.removeMessages(1);
            needRefresh = false;
        } else {
            needRefresh = true;
        }
    }

    /**
     * 发送RGBW控制命令
     */
    private void sendRgbwCommand(String uid, String deviceId, String command, int value1, int value2, int value3, int value4, int alarmType, int lastValue) {

        // After dispatch, shows loading on the matching activity; on the single-light screen it
        // also marks this device's music rhythm as paused.
        deviceControl.controlRgbw(uid, deviceId, command, value1, value2, value3, value4, alarmType, lastValue);

        if (isColorfulLight) {
            ((ColorfulLightActionActivity)activity).showLoading();
        } else {
            ((SingleLightActivity) activity).showLoading();
            pauseMusicRhythm();
        }

    }


    /**
     * 彩温控制，包括白色，也即彩色控制，也通过彩温指令控制
     */
    private void sendTemperatureCommand(String uid, String deviceId, String command, int value1, int value2, int value3, int value4, int alarmType, int lastValue) {
        // Same follow-up as the RGBW path, but the request goes through controlTemperature.
        deviceControl.controlTemperature(uid, deviceId, command, value1, value2, value3, value4, alarmType, lastValue);
        if (isColorfulLight) {
            ((ColorfulLightActionActivity)activity).showLoading();
        } else {
            ((SingleLightActivity) activity).showLoading();
            pauseMusicRhythm();
        }
    }

    /**
     * Only the single-light screen acts: it re-sends the current on/off state with the stored
     * values and lets the next push refresh at once.
     */
    @Override
    public void stop() {
        if (!isColorfulLight) {
            deviceStatus = statusManager.getStatus(device);
            int value1 = deviceStatus.getValue1();
            String command = value1 == 0 ? "off" : "on";
            // value1的值为0，则是关;value1的值为1，则是开;
            deviceControl.controlRgbw(device.getUid(), device.getDeviceId(), command, value1,
                    deviceStatus.getValue2(), deviceStatus.getValue3(), deviceStatus.getValue4(), 0, 0);
            needRefresh = true;
            ((SingleLightActivity) activity).showLoading();
            pauseMusicRhythm();
        }
    }

    private void initController() {
        if (deviceControl == null) {
            // Result listener: notifies the view, hides loading, and for non-zero results shows
            // the error code.
            deviceControl = new DeviceController() {

                @Override
                public void onControlDeviceResult(String uid, String deviceId, int result) {
                    if (callback != null) {
                        callback.onStatus(result);
                    }
                    updateActivityUi();
                    // The first error shows a toast at once and queues another after errorDelay;
                    // an error arriving while one is queued replaces it, so a burst ends in a
                    // single delayed toast.
                    if (result != 0 && handler != null) {
                        if (!handler.hasMessages(2)) {
                            ToastUtil.showErrorCode(result);
                        } else {
                            handler.removeMessages(2);
                        }
                        Message message = Message.obtain();
                        message.what = 2;
                        message.arg1 = result;
                        handler.sendMessageDelayed(message, errorDelay);
                    }
                }
            };
        }
    }

    /**
     * 更新界面上的状态显示
     */
    private void updateActivityUi() {
        // Counterpart of the showLoading calls, run on every control result whether it succeeded
        // or failed.
        if (isColorfulLight) {
            ((ColorfulLightActionActivity)activity).hideLoading();
        } else {
            ((SingleLightActivity) activity).hideLoading();
        }
    }

    /**
     * Needs the device set by controlDevice.
     */
    public List<Theme> getThemes() {
        return ThemeDao.getInstance().listByDeviceId(device.getDeviceId());
    }

    /**
     * Stores the pushed status, but the refresh re-reads it from the DAO; posting through the
     * handler moves the update onto the handler's thread.
     */
    @Override
    public void onDeviceStatusChanged(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        this.deviceStatus = deviceStatus;
        Logger2.getSmagretLogger().logDebug("mPosition:" + modeIndex + "deviceStatus:" + deviceStatus + " needRefresh:" + needRefresh);
        if (needRefresh) {
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessageDelayed(1, refreshDelay);
        }
    }

    @Override
    public void sendJson(JSONObject groupcolors) {
        // Sends the theme JSON under "theme control" and shows loading just as the other send
        // paths do.
        deviceControl.controlTheme(device.getUid(), device.getDeviceId(), "theme control", groupcolors);
        if (isColorfulLight) {
            ((ColorfulLightActionActivity)activity).showLoading();
        } else {
            ((SingleLightActivity) activity).showLoading();
            pauseMusicRhythm();
        }
    }

    /**
     * 暂停音乐律动
     */
    private void pauseMusicRhythm() {
        // Stores false for this device in MusicService.rhythmStates; nothing happens before a
        // device is set.
        if (device != null) {
            Logger2.getSmagretLogger().logDebug("存储中断音乐律动");
            MusicService.rhythmStates.put(device.getDeviceId(), false);
        }
    }

    @Override
    public void start() {
        // Does nothing unless mode is valid; otherwise it clears the light-control flag and
        // restores the stored state.
        if (!DataUtil.isValidMode(mode)) {
            return;
        }
        MusicService.lightControlActive = false;
        DeviceStatus deviceStatus = readDeviceStatus();
        // Only a stored alarm type of 0 is restored.
        if (deviceStatus.getAlarmType() == 0) {
            //正常的状态，要恢复设备的
            if (deviceStatus.getValue1() == 1) {
                sendRgbwCommand(device.getUid(), device.getDeviceId(), "off", 1,
                        deviceStatus.getValue2(), deviceStatus.getValue3(), deviceStatus.getValue4(), 0, 0);
            } else {
                // Stored value3 above 100 is restored as colour temperature, otherwise as colour.
                // Example: stored value3 4000 sends "color temperature".
                if (deviceStatus.getValue3() > 100) {
                    sendTemperatureCommand(device.getUid(), device.getDeviceId(), "color temperature",
                            0, deviceStatus.getValue2(), deviceStatus.getValue3(), deviceStatus.getValue4(), 0, 0);

                } else {
                    sendTemperatureCommand(device.getUid(), device.getDeviceId(), "color control",
                            0, deviceStatus.getValue2(), deviceStatus.getValue3(), deviceStatus.getValue4(), 0, 0);

                }
            }
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * start checks this value, so it must be set beforehand.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 资源释放
     */
    public void release() {
        // Stops requests tied to the controller and drops the view, so later results no longer
        // reach it.
        BaseRequest.stopRequests(deviceControl);
        callback = null;
    }

}
