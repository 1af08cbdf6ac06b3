/*
 * Sends a light-effect setting for a device as a JSON parameter object and waits for the reply
 * with command 271. On a zero result it copies themeType, angle, speed, variation and color from
 * the same parameters into the stored theme, found by device id and nameType. It then calls the
 * subclass and the optional listener. sendThemeSetting must run first, because the reply handler
 * reads the params and device it saves.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ThemeSettingEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 灯效设置
 */
public abstract class ThemeSettingRequest extends BaseRequest {
    /**
     * Kept so that the success handler writes to the store exactly the values that were sent.
     */
    private JSONObject params;
    private Theme theme;
    private Device device;

    /**
     * The device must be non-null, since its uid is read here and its device id is read again when
     * the reply arrives.
     */
    public void sendThemeSetting(String userId, Device device, JSONObject params) {
        this.params = params;
        this.device = device;
        doThemeRequest(userId, device.getUid(), params);
    }

    private void doThemeRequest(String userId, String deviceId, JSONObject params) {
        CommandRequest commandRequest = ServerRequestBuilder.buildThemeSetting(userId, deviceId, params);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(ThemeSettingEvent themeSettingEvent) {
        // Unlike the sibling requests, a serial mismatch here returns silently, and commands other
        // than 271 are ignored with no log.
        boolean isProcess = needProcess(themeSettingEvent.getSerial());
        if (!isProcess) {
            return;
        }
        switch (themeSettingEvent.getCmd()) {
            case 271:
                stopRequest(themeSettingEvent.getSerial());
                // When isUpdateData returns true for this serial and result, the handler returns
                // early: no store update, no subclass callback and no listener.
                if (isUpdateData(themeSettingEvent.getSerial(), themeSettingEvent.getResult())) {
                    return;
                }
                if (themeSettingEvent.getResult() == 0) {
                    // Missing keys fall back to 0 or "". For params {"nameType":2,"speed":50},
                    // theme 2 gets speed 50, themeType 0, angle 0, variation 0 and color "". A
                    // JSONException stops reading at the failing key, so later fields keep their
                    // defaults.
                    int themeType = 0;
                    int nameType = 0;
                    int angle = 0;
                    int speed = 0;
                    int variation = 0;
                    String color = "";

                    try {
                        if (params.has("themeType")) {
                            themeType = params.getInt("themeType");
                        }
                        if (params.has("nameType")) {
                            nameType = params.getInt("nameType");
                        }
                        if (params.has("angle")) {
                            angle = params.getInt("angle");
                        }
                        if (params.has("speed")) {
                            speed = params.getInt("speed");
                        }
                        if (params.has("variation")) {
                            variation = params.getInt("variation");
                        }
                        if (params.has("color")) {
                            color = params.getString("color");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Every one of the five fields is overwritten, including those absent from
                    // params.
                    theme = ThemeDao.getInstance().findByDeviceAndNameType(device.getDeviceId(), nameType);
                    theme.setThemeType(themeType);
                    theme.setAngle(angle);
                    theme.setSpeed(speed);
                    theme.setVariation(variation);
                    theme.setColor(color);
                    ThemeDao.getInstance().updateTheme(theme);
                }
                onThemeSettingResult(themeSettingEvent);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(themeSettingEvent);
                }
                break;
        }
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // errorCode becomes the event result, so a failed send reaches onThemeSettingResult
        // through the normal handler.
        ThemeSettingEvent themeSettingEvent = new ThemeSettingEvent(271, serial, errorCode);
        EventBus.getDefault().post(themeSettingEvent);
    }

    public abstract void onThemeSettingResult(BaseEvent baseEvent);
}
