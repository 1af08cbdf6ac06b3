package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.client.android.RobotActivity;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.device.HopeMusic.AddMusicActivity;
import com.zenlavex.homemate.device.ap.ApConfig1Activity;
import com.zenlavex.homemate.device.danale.DanaleMatchActivity;
import com.zenlavex.homemate.device.danale.secondstage.DanaleAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.manage.add.AddVicenterTipActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeDeviceAddActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceConfig1Activity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.webview.WebViewActivity;
import com.smarthome.gynoid.R;

public class DeviceModelHelper {

    /**
     * Model strings used as switch cases in createAddDeviceIntent and as equals targets in
     * isWifiModel; each is a category and a model joined by a slash, and they are matched exactly
     * and case-sensitively, so the values must match the incoming strings character for character.
     */
    public static final String SOCKET_COCO = "socket/coco";

    public static final String SOCKET_S30 = "socket/s30";

    public static final String SOCKET_S20C = "socket/s20c";

    public static final String SOCKET_YIDONG = "socket/yidong";

    public static final String SOCKET_YIDONG_WFG3 = "socket/yidong_wfg3";

    public static final String SOCKET_BOTON = "socket/boton";

    public static final String SOCKET_LINCOLN = "socket/lincoln";

    public static final String SOCKET_XIAOE = "socket/xiaoe";

    public static final String SOCKET_ZFC_STRIP = "socket/zfcstrip";

    public static final String SOCKET_B25_AUS = "socket/b25_aus";

    public static final String SOCKET_B25_EU = "socket/b25_eu";

    public static final String SOCKET_B25_UK = "socket/b25_uk";

    public static final String SOCKET_S25_US = "socket/s25_us";

    public static final String SOCKET_S31_US = "socket/s31_us";

    public static final String REMOTE_CONTROL = "remote/remotecontrol";

    public static final String REMOTE_ZIGBEE_ALL_ONE = "remote/zigbeeallone";

    public static final String REMOTE_XIAOFANG = "remote/xiaofang";

    public static final String REMOTE_RF_ALL_ONE = "remote/rfallone";

    public static final String REMOTE_ALL_ONE_3 = "remote/allone3";

    public static final String SENSOR_DOOR = "sensor/doorsensor";

    public static final String SENSOR_DOOR_2 = "sensor/doorsensor2";

    public static final String SENSOR_MOTION = "sensor/motionsensor";

    public static final String SENSOR_MOTION_2 = "sensor/motionsensor2";

    public static final String SENSOR_MOTION_LIGHT = "sensor/motionlight";

    public static final String SENSOR_CO = "sensor/co";

    public static final String SENSOR_HCHO = "sensor/hcho";

    public static final String SENSOR_AIR_MONITOR = "sensor/airmonitor";

    public static final String SENSOR_HM_SMOKE = "sensor/hmsmoke";

    public static final String SENSOR_HM_SMOKE_2 = "sensor/hmsmoke2";

    public static final String SENSOR_HM_CO = "sensor/hmco";

    public static final String SENSOR_HM_WATER = "sensor/hmwater";

    public static final String SENSOR_HM_WATER_2 = "sensor/hmwater2";

    public static final String SENSOR_HM_TEMP = "sensor/hmtemp";

    public static final String SENSOR_HM_TEMP_2 = "sensor/hmtemp2";

    public static final String SENSOR_HM_BUTTON = "sensor/hmbutton";

    public static final String SENSOR_HM_BUTTON_2 = "sensor/hmbutton2";

    public static final String SENSOR_HM_BURN = "sensor/hmburn";

    public static final String SENSOR_HM_BURN_2 = "sensor/hmburn2";

    public static final String SENSOR_MODULE = "sensor/sensormodule";

    public static final String CAMERA_XIAOOU = "camera/xiaoou";

    public static final String CAMERA_SC11 = "camera/sc11";

    public static final String CAMERA_YINGSHI = "camera/yingshi";

    public static final String CAMERA_P2P = "camera/p2p";

    public static final String CAMERA_YUNTAI = "camera/yuntai";

    public static final String CAMERA_SC30PT = "camera/sc30pt";

    public static final String CAMERA_SC31PT = "camera/sc31pt";

    public static final String CAMERA_SC12 = "camera/sc12";

    public static final String CAMERA_SC32PT = "camera/sc32pt";

    public static final String CURTAIN_MOTOR_WIFI = "curtainmotor/wifi";

    public static final String CURTAIN_MOTOR_ZIGBEE = "curtainmotor/zigebee";

    public static final String HANGER_ZICHENG = "hanger/zicheng";

    public static final String HANGER_AOKE = "hanger/aoke";

    public static final String HANGER_LIANGBA = "hanger/liangba";

    public static final String HANGER_MAIRUN = "hanger/mairun";

    public static final String HANGER_BANGHE = "hanger/banghe";

    public static final String HANGER_YUSHUN = "hanger/yushun";

    public static final String HANGER_ZENLAVEX = "hanger/zenlavex";

    public static final String HANGER_ZENLAVEX_LY20W = "hanger/zenlavex_ly20w";

    public static final String HANGER_ZENLAVEX_LY30W = "hanger/zenlavex_ly30w";

    public static final String HANGER_ZENLAVEX_A20 = "hanger/zenlavex_a20";

    public static final String WATER_PURIFICATION = "water/water_purification";

    public static final String SWITCH_PLATIUM_SERIES = "switch/platium_series_switch";

    public static final String SWITCH_GEEKRAV_SERIES = "switch/geekrav_series_switch";

    public static final String SWITCH_AURORA_SERIES = "switch/aurora_series_switch";

    public static final String SWITCH_BLISS_SERIES = "switch/bliss_series_switch";

    public static final String SWITCH_INSERT_MODULE_RELAY = "switch/insert_module_relay";

    public static final String SWITCH_MIX = "switch/mixswitch";

    public static final String SWITCH_R21W2Z = "switch/r21w2z";

    public static final String SWITCH_R30W3Z = "switch/r30w3z";

    public static final String LIGHT_WIFI_LED = "light/wifiledlight";

    public static final String LIGHT_DOWNLIGHT = "light/downlight";

    public static final String SOUND_AISPEAKER = "sound/soundAispeaker";

    public static final String SMARTLOCK_T1 = "smartlock/t1";

    public static final String SMARTLOCK_H1 = "smartlock/h1";

    public static final String SMARTLOCK_C1 = "smartlock/c1";

    public static final String SWITCH_STICKER = "switch/sticker";

    public static final String LIGHT_DIMMER_MODEL = "light/dimmer_model";

    public static final String HVAC_AIR_MASTER = "hvac/AirMaster";

    public static final String HVAC_AIR_MASTER_PRO = "hvac/AirMaster_pro";

    public static final String HVAC_TS20W5LZ = "hvac/ts20w5lz";

    public static final String HVAC_T10W1 = "hvac/t10w1";

    public static final String ADD_DEVICE_URL_PREFIX = "homemate://addDevice/";

    public static final String ADD_HOST_IMAGE = "add_host.png";

    public static final String MINI_HOST = "mini_host";

    public static final String MIXPAD_DEFAULT = "mixpad/mixpadDefault";

    public static final String HOST_DEFAULT = "host/hostDefault";

    public static final String HOST_ALARM = "host/alarmHost";

    public static final String SWITCH_DEFAULT = "switch/switchDefault";

    public static final String SWITCH_DIMMER_EU = "switch/dimmer_switch_eu";

    public static final String SWITCH_DIMMER_US = "switch/dimmer_switch_us";

    public static final String SWITCH_SCENE_US = "switch/scene_switch_us";

    public static final String SWITCH_SMART_OUTLET_US = "switch/smart_oulet_us";

    public static final String SWITCH_SMART_OUTLET_METER_US = "switch/smart_outlet_meter_us";

    public static final String SWITCH_SMART_EU = "switch/smart_switch_eu";

    public static final String SWITCH_SMART_US = "switch/smart_switch_us";

    public static final String LIGHT_DEFAULT = "light/lightDefault";

    public static final String SMARTLOCK_DEFAULT = "smartlock/lockDefault";

    public static final String SOUND_DEFAULT = "sound/soundDefault";

    public static final String DISTBOX_DEFAULT = "distbox/distboxDefault";

    public static final String CONTROLBOX_DEFAULT = "controlbox/controlboxDefault";

    public static final String ROBOT_DEFAULT = "robot/robotDefault";

    public static final String OTHER_OUTLET = "socket/otheroutlet";

    /**
     * Created once when the class loads and shared by every call: getProductManualUrl uses it for
     * the English fallback and showManualLink uses it for the lookup by view URL.
     */
    private static AppProductTypeDao manualUrlResolver = new AppProductTypeDao();

    /**
     * 添加设备跳转
     *
     * @param context 上下文
     * @param url     设备型号拼接字符串
     */
    public static Intent createAddDeviceIntent(Context context, String url) {
        // A null or empty url skips the switch and returns null, as does any model with no case,
        // so callers must check for a null Intent before starting it.
        if (!TextUtils.isEmpty(url)) {
            // Only surrounding whitespace is removed, so " socket/s30 " matches SOCKET_S30 while
            // "Socket/S30" falls through to default; a String switch compares with equals, so case
            // still matters.
            switch (url.trim()) {
                case SOCKET_COCO:
                case SOCKET_S30:
                case SOCKET_S20C:
                case SOCKET_YIDONG:
                case SOCKET_YIDONG_WFG3:
                case SOCKET_LINCOLN:
                case SOCKET_XIAOE:
                case SOCKET_ZFC_STRIP:
                case SOCKET_B25_AUS:
                case SOCKET_B25_EU:
                case SOCKET_B25_UK:
                case SOCKET_S25_US:
                case SOCKET_S31_US:
                case REMOTE_XIAOFANG:
                case REMOTE_ALL_ONE_3:
                case REMOTE_RF_ALL_ONE:
                case SENSOR_CO:
                case SENSOR_HCHO:
                case HANGER_LIANGBA:
                case HANGER_ZICHENG:
                case HANGER_AOKE:
                case HANGER_MAIRUN:
                case HANGER_BANGHE:
                case CURTAIN_MOTOR_WIFI:
                case WATER_PURIFICATION:
                case HANGER_YUSHUN:
                case HANGER_ZENLAVEX:
                case HANGER_ZENLAVEX_LY20W:
                case HANGER_ZENLAVEX_LY30W:
                case HANGER_ZENLAVEX_A20:
                case LIGHT_WIFI_LED:
                case SMARTLOCK_C1:
                case SENSOR_AIR_MONITOR:
                case HOST_ALARM:
                    // isWifiModel returns true for every model in this group except SOCKET_LINCOLN
                    // and HOST_ALARM, which open this activity but are not reported as Wi-Fi
                    // models; a new model has to be added in both places to be treated as Wi-Fi by
                    // both.
                    return new Intent(context, ApConfig1Activity.class);//wifi设备
                case CAMERA_XIAOOU:
                case CAMERA_SC11:
                case CAMERA_SC31PT:
                case CAMERA_SC12:
                    // These four camera models start at the first-level add page, while the three
                    // in the next Danale group go straight to DanaleMatchActivity.
                    return new Intent(context, DanaleAddFirstLevelPageActivity.class);
                case CAMERA_YINGSHI:
                    return new Intent(context, YsAdd1Activity.class);//萤石摄像头
                case CAMERA_YUNTAI:
                case CAMERA_SC30PT:
                case CAMERA_SC32PT:
                    return new Intent(context, DanaleMatchActivity.class);//摄像头云台版
                case HOST_DEFAULT:
                    // Only the default host model opens the tip page; HOST_ALARM takes the Wi-Fi
                    // route above.
                    return new Intent(context, AddVicenterTipActivity.class);
                case SWITCH_DEFAULT:
                case SWITCH_DIMMER_EU:
                case SWITCH_DIMMER_US:
                case SWITCH_SCENE_US:
                case SWITCH_SMART_OUTLET_US:
                case SWITCH_SMART_OUTLET_METER_US:
                case SWITCH_SMART_EU:
                case SWITCH_SMART_US:
                case LIGHT_DEFAULT:
                case SMARTLOCK_DEFAULT:
                case DISTBOX_DEFAULT:
                case CONTROLBOX_DEFAULT:
                case OTHER_OUTLET:
                case SENSOR_DOOR:
                case SENSOR_MOTION:
                case SENSOR_MOTION_LIGHT:
                case SENSOR_MODULE:
                case REMOTE_ZIGBEE_ALL_ONE:
                case REMOTE_CONTROL:
                case CAMERA_P2P:
                case CURTAIN_MOTOR_ZIGBEE:
                case SWITCH_GEEKRAV_SERIES:
                case SWITCH_AURORA_SERIES:
                case SWITCH_BLISS_SERIES:
                case SWITCH_PLATIUM_SERIES:
                case SWITCH_INSERT_MODULE_RELAY:
                case SOCKET_BOTON:
                case MIXPAD_DEFAULT:
                case HVAC_AIR_MASTER:
                case HVAC_AIR_MASTER_PRO:
                case HVAC_TS20W5LZ:
                case HVAC_T10W1:
                case LIGHT_DIMMER_MODEL:
                case SWITCH_STICKER:
                case SMARTLOCK_H1:
                case SWITCH_R21W2Z:
                case SWITCH_R30W3Z:
                case LIGHT_DOWNLIGHT:
                case SENSOR_HM_BURN:
                case SWITCH_MIX:
                    // This group also holds CAMERA_P2P and SOCKET_BOTON, so those two open the
                    // ZigBee flow rather than a camera or Wi-Fi page.
                    return new Intent(context, ZigBeeDeviceAddActivity.class);//zigbee设备
                // Gives the same result as the group above. The "_2" variants (SENSOR_HM_SMOKE_2,
                // SENSOR_HM_WATER_2, SENSOR_HM_TEMP_2, SENSOR_HM_BUTTON_2, SENSOR_HM_BURN_2) and
                // SENSOR_DOOR_2, SENSOR_MOTION_2 and SENSOR_HM_CO have no case of their own…
                // except SENSOR_HM_CO here; the others fall to default and return null.
                case SENSOR_HM_SMOKE:
                case SENSOR_HM_CO:
                case SENSOR_HM_WATER:
                case SENSOR_HM_TEMP:
                case SENSOR_HM_BUTTON:
                    // ZigBeeDeviceAddActivity holds the tips and pictures of these sensors too.
                    return new Intent(context, ZigBeeDeviceAddActivity.class);
                case SOUND_DEFAULT:
                case SOUND_AISPEAKER:
                    // Both sound models, the default and the AI speaker, share the music add flow.
                    return new Intent(context, AddMusicActivity.class);
                case ROBOT_DEFAULT:
                    return new Intent(context, RobotActivity.class);
                case SMARTLOCK_T1:
                    // SMARTLOCK_T1 is the only lock that opens the BLE flow; SMARTLOCK_C1 takes
                    // the Wi-Fi route and SMARTLOCK_H1 and SMARTLOCK_DEFAULT take the ZigBee
                    // route.
                    return new Intent(context, BleDeviceConfig1Activity.class);
                // Any other non-empty string, including MINI_HOST and ADD_HOST_IMAGE, returns null
                // here.
                default:
                    return null;
            }
        }
        return null;
    }

    public static String buildAddDeviceUrl(String url) {
        return ADD_DEVICE_URL_PREFIX + url;
    }

    /**
     * 返回型号url
     *
     * @param url 添加设备的url
     * @return 型号
     */
    public static String stripAddDevicePrefix(String url) {
        if (!TextUtils.isEmpty(url) && url.contains(ADD_DEVICE_URL_PREFIX)) {
            return url.replaceAll(ADD_DEVICE_URL_PREFIX, "");
        }
        return "";
    }

    /**
     * 判断是否是wifi设备型号
     *
     * @param model 型号url
     * @return true  wifi型号
     */
    public static boolean isWifiModel(String model) {
        // Uses exact equals with no trim, unlike createAddDeviceIntent, so " socket/s30" returns
        // false here even though the switch there accepts it.
        return !TextUtils.isEmpty(model) && (model.equals(CURTAIN_MOTOR_WIFI) || model.equals(SOCKET_COCO) || model.equals(SOCKET_S30)
                || model.equals(SOCKET_S20C) || model.equals(SOCKET_XIAOE) || model.equals(SOCKET_ZFC_STRIP)
                || model.equals(SOCKET_B25_AUS) || model.equals(SOCKET_B25_EU) || model.equals(SOCKET_B25_UK)
                || model.equals(SOCKET_S25_US) || model.equals(SOCKET_S31_US) || model.equals(REMOTE_XIAOFANG)
                || model.equals(REMOTE_RF_ALL_ONE) || model.equals(SENSOR_CO) || model.equals(SENSOR_HCHO)
                || model.equals(HANGER_LIANGBA) || model.equals(HANGER_ZICHENG) || model.equals(HANGER_AOKE)
                || model.equals(HANGER_MAIRUN) || model.equals(HANGER_BANGHE) || model.equals(WATER_PURIFICATION)
                || model.equals(HANGER_YUSHUN) || model.equals(SOCKET_YIDONG) || model.equals(SOCKET_YIDONG_WFG3)
                || model.equals(HANGER_ZENLAVEX) || model.equals(HANGER_ZENLAVEX_LY20W) || model.equals(HANGER_ZENLAVEX_LY30W)
                || model.equals(HANGER_ZENLAVEX_A20) || model.equals(LIGHT_WIFI_LED) || model.equals(REMOTE_ALL_ONE_3)
                || model.equals(SENSOR_AIR_MONITOR) || model.equals(SMARTLOCK_C1));
    }

    /**
     * 获取产品使用手册url，当前语言没有手册时，非英文环境下回退查询英文手册
     */
    public static String getProductManualUrl(AppProductType appProductType) {
        // A null product type logs a warning and returns null, which showManualLink relies on when
        // it falls back to its view URL.
        if (appProductType != null) {
            String url = null;
            // A manual URL stored for the current language is returned as is, with no locale
            // check.
            if (!TextUtils.isEmpty(appProductType.getManualUrl())) {
                url = appProductType.getManualUrl();
            } else {
                Logger2.getCommLogger().logDebug((Object) ("Not found product manual url on " + appProductType.getLanguage() +
                        " language,use default language manual."));
                // The English fallback is queried by product name id only when the locale is not
                // English; in an English locale url stays null, because asking for "en" again
                // would repeat the lookup that just came back empty.
                if (!DeviceUtils3.isEnLocale()) {
                    url = manualUrlResolver.queryManualUrl(appProductType.getProductNameId(), "en");
                }
            }
            return url;
        } else {
            Logger2.getCommLogger().logWarn("appProductType is null,fail to get product manual url.");
            return null;
        }
    }

    /**
     * 显示使用手册
     *
     * @param activity       activity
     * @param appProductType device
     * @param viewUrl        appProductType为空时(from qr code)根据url获取使用手册
     */
    public static void showManualLink(final BaseActivity activity, AppProductType appProductType, String viewUrl) {
        // Each guard below returns before the bar is touched, so an earlier right-text label and
        // listener stay as they were.
        if (activity == null) {
            Logger2.getCommLogger().logWarn("activity is null,fail to set manual view.");
            return;
        }
        // Stops the method from changing views of an activity that is closing.
        if (activity.isFinishingOrDestroyed()) {
            Logger2.getCommLogger().logWarn("Activity isFinishing Or destroyed。" + activity);
            return;
        }
        NavigationBar navigationBar = activity.findViewById(R.id.navigationBar);
        if (navigationBar == null) {
            Logger2.getCommLogger().logWarn("Could not found tv_manual view from " + activity);
            return;
        }
        // Called even when appProductType is null; it then only logs and returns null, and the
        // branch below supplies the URL. When appProductType is non-null, viewUrl is ignored.
        String manualUrl = getProductManualUrl(appProductType);
        if (appProductType == null && !TextUtils.isEmpty(viewUrl)) {
            //添加设备的时候从扫一扫跳转过来，并未添加到数据库，所以添加使用手册的时候查询appProductType查询不到，需要通过url判断下
            Logger2.getCommLogger().logDebug((Object) ("Add device from scan qrcode,find product manual url by view url" + viewUrl));
            manualUrl = manualUrlResolver.queryManualUrlByViewUrl(activity.getApplicationContext(), DeviceModelHelper.buildAddDeviceUrl(viewUrl));
        }
        if (!TextUtils.isEmpty(manualUrl)) {
            // Label and color come from resources, so the text follows the app language.
            navigationBar.setRightText(activity.getResources().getString(R.string.add_device_look_manual),
                    activity.getResources().getColor(R.color.scene_board_text_color));
            navigationBar.setRightTextClickable(true);
            // manualUrl is reassigned above and so is not effectively final; the anonymous
            // listener needs this final copy to capture it.
            final String finalUrl = manualUrl;
            navigationBar.setBarRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    // These extra keys and values must match what WebViewActivity reads; the title
                    // is a single space and the page URL is passed under "webURL".
                    intent.putExtra("isTitleFromH5", true);
                    intent.putExtra("webURL", finalUrl);
                    intent.putExtra("webTitle", " ");
                    activity.startActivity(intent);
                }
            });
        } else {
            // Only the label is cleared; the clickable flag and any listener from an earlier call
            // are not reset in this branch.
            navigationBar.setRightText("");
        }
    }
}
