/*
 * Maps numeric device-type codes to display names, category ids, add-device intents and control
 * fragments. It also serves infrared remotes: key names, digit-key fids, remote ordering,
 * stored-code validity and country checks. The same type codes recur across methods; for example,
 * 58 is named by device_fan, opens FanControlFragment, has category 8 and is set by the fan menu
 * item. getDeviceCategoryId and getDeviceTypeFromCategory reverse each other for the eight types
 * they list, and both fall back to 5. Country decisions read the stored country code for a uid and
 * compare it with COUNTRY_CODE_CN.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.magiccube.add.DeviceBrandListActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteMatchOrCopyActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteNameAddActivity;
import com.zenlavex.homemate.device.magiccube.add.StbBrandListActivity;
import com.zenlavex.homemate.device.magiccube.fragment.FanControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.LightControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.ProjectorControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.STBControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.SpeakerBoxControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.TVControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.TvBoxControlFragment;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.dao.DeviceDao;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 设备类型相关工具类.
 */
public class DeviceTypeUtil {

    /**
     * This is read once, at class initialization, and used by every name lookup below.
     */
    private static Context appContext = ViHomeProApp.getSharedContext();

    public static final String COUNTRY_CODE_CN = "CN";

    /**
     * 根据设备类型返回设备类型名称
     *
     * @param deviceType 设备类型
     * @return 设备类型名称
     */
    public static String getDeviceTypeName(int deviceType) {
        // Unlisted types, including 33, return this empty string.
        String deviceTypeName = "";
        switch (deviceType) {
            case 34:
                deviceTypeName = appContext.getString(R.string.device_type_CURTAIN_8);
                break;
            case 5:
                deviceTypeName = appContext.getString(R.string.air_conditioner);
                break;
            case 32:
                deviceTypeName = appContext.getString(R.string.device_set_ir_repeater_tv_box);
                break;
            case 58:
                deviceTypeName = appContext.getString(R.string.device_fan);
                break;
            case 60:
                deviceTypeName = appContext.getString(R.string.device_projector);
                break;
            case 7:
                deviceTypeName = appContext.getString(R.string.device_speaker_box);
                break;
            case 6:
                deviceTypeName = appContext.getString(R.string.tv_zh);
                break;
            case 59:
                deviceTypeName = appContext.getString(R.string.device_tv_box);
                break;
            case 119:
                deviceTypeName = appContext.getString(R.string.light);
                break;
            case 52:
                deviceTypeName = appContext.getString(R.string.cth_default_name);
                break;
        }
        return deviceTypeName;
    }


    /**
     * 根据点击项设备类型创建添加设备的意图
     *
     * @param itemId
     * @param activity
     * @param device
     * @return
     */
    public static Intent createAddDeviceIntent(int itemId, Activity activity, Device device) {
        // The intent starts aimed at DeviceBrandListActivity, and only the TV, set-top-box and
        // self-remote items redirect it. An unknown itemId returns it with no deviceType extra.
        Intent intent = new Intent(activity, DeviceBrandListActivity.class);
        int remoteDeviceType = device.getDeviceType();
        switch (itemId) {
            case R.id.ll_add_device_tv:
                // Remote type 30 sends the TV item to RemoteMatchOrCopyActivity instead of the
                // brand list; the deviceType extra is 6 either way.
                if (remoteDeviceType == 30) {
                    intent.setClass(activity, RemoteMatchOrCopyActivity.class);
                }
                intent.putExtra("deviceType", 6);
                break;
            case R.id.ll_add_device_stb:
                if (remoteDeviceType == 30) {
                    intent.setClass(activity, RemoteMatchOrCopyActivity.class);
                } else {
                    intent.setClass(activity, StbBrandListActivity.class);
                    // When the stored code for the remote's uid is not CN, ignoring case, the
                    // set-top box goes back to the generic brand list with isGetRemoteSTB set
                    // true. A stored "CN" keeps StbBrandListActivity.
                    String countryCode = AllOneStore.getCountryCodeOrDefault(device.getUid());
                    if (!COUNTRY_CODE_CN.equalsIgnoreCase(countryCode)) {
                        Logger2.getRemoteLogger().logVerbose("change to DeviceBrandListActivity in not cn city");
                        intent.setClass(activity, DeviceBrandListActivity.class);
                        intent.putExtra("isGetRemoteSTB", true);
                    }
                }
                intent.putExtra("deviceType", 32);
                break;
            case R.id.ll_add_device_fan:
                intent.putExtra("deviceType", 58);
                break;
            case R.id.ll_add_device_light:
                intent.putExtra("deviceType", 119);
                break;
            case R.id.ll_add_device_projection:
                intent.putExtra("deviceType", 60);
                break;
            case R.id.ll_add_device_audio:
                intent.putExtra("deviceType", 7);
                break;
            case R.id.ll_add_device_tv_box:
                intent.putExtra("deviceType", 59);
                break;
            case R.id.ll_add_device_ac:
                intent.putExtra("deviceType", 5);
                break;
            // Self-defined remotes skip brand selection and go to RemoteNameAddActivity with type
            // 33.
            case R.id.ll_add_self_remote:
                intent.setClass(activity, RemoteNameAddActivity.class);
                intent.putExtra("deviceType", 33);
                break;
        }
        return intent;
    }

    /**
     * 如果设备支持遥控,则根据设备类型创建对应的Fragment
     *
     * @param deviceType
     * @param fragment
     * @return
     */
    public static Fragment createControlFragment(int deviceType, Fragment fragment) {
        // Types without a control fragment, such as 5 or 33, return the passed fragment unchanged,
        // so the caller's argument acts as the fallback.
        switch (deviceType) {
            case 6:
                fragment = new TVControlFragment();
                break;
            case 32:
                fragment = new STBControlFragment();
                break;
            case 59:
                fragment = new TvBoxControlFragment();
                break;
            case 58:
                fragment = new FanControlFragment();
                break;
            case 7:
                fragment = new SpeakerBoxControlFragment();
                break;
            case 60:
                fragment = new ProjectorControlFragment();
                break;
            case 119:
                fragment = new LightControlFragment();
                break;
        }
        return fragment;
    }

    /**
     * 獲取遥控器按键的名称
     *
     * @param fid
     * @return
     */
    public static String getRemoteKeyName(int fid) {
        // Fids not listed return an empty string.
        String fidName = "";
        switch (fid) {
            case -100:
                fidName = appContext.getString(R.string.allone_tv);
                break;
            case 48:
                fidName = appContext.getString(R.string.tv_left);
                break;
            case 49:
                fidName = appContext.getString(R.string.tv_right);
                break;
            case 46:
                fidName = appContext.getString(R.string.tv_up);
                break;
            case 47:
                fidName = appContext.getString(R.string.tv_down);
                break;
            case 50:
                fidName = appContext.getString(R.string.tv_volume_add);
                break;
            case 51:
                fidName = appContext.getString(R.string.tv_volume_minus);
                break;
            case 45:
                fidName = appContext.getString(R.string.allone_menu);
                break;
            case 43:
                fidName = appContext.getString(R.string.allone_channle_up);
                break;
            case 44:
                fidName = appContext.getString(R.string.allone_channle_down);
                break;
            case 106:
                fidName = appContext.getString(R.string.tv_silence);
                break;
            case 116:
                fidName = appContext.getString(R.string.tv_back);
                break;
            case 2807:
                fidName = appContext.getString(R.string.zoom_up);
                break;
            case 2812:
                fidName = appContext.getString(R.string.zoom_down);
                break;
            case 136:
                fidName = appContext.getString(R.string.tv_home);
                break;
            case 201:
                fidName = appContext.getString(R.string.change_music_previous);
                break;
            case 206:
                fidName = appContext.getString(R.string.change_music_next);
                break;

            case 2207:
                fidName = appContext.getString(R.string.magic_light_brightness_down);
                break;
            case 2202:
                fidName = appContext.getString(R.string.magic_light_brightness_up);
                break;
        }
        return fidName;
    }

    /**
     * 根据传过来的遥控码获取对应按键的id
     *
     * @param code
     * @return
     */
    public static int getKeyFidForCode(String code) {
        // Null or empty code gives -1. Otherwise the parsed value 0 to 9 maps to fid 56 plus five
        // times that value, e.g. "3" gives 71, and any other value gives -1. These fids are the
        // digit entries of IrKeyUtil.commonKeyIds.
        if (TextUtils.isEmpty(code)) {
            return -1;
        }
        int keyFid = -1;
        switch (ObjectParser.integerOrZero(code)) {
            case 0:
                keyFid = 56;
                break;
            case 1:
                keyFid = 61;
                break;
            case 2:
                keyFid = 66;
                break;
            case 3:
                keyFid = 71;
                break;
            case 4:
                keyFid = 76;
                break;
            case 5:
                keyFid = 81;
                break;
            case 6:
                keyFid = 86;
                break;
            case 7:
                keyFid = 91;
                break;
            case 8:
                keyFid = 96;
                break;
            case 9:
                keyFid = 101;
                break;
        }
        return keyFid;
    }

    /**
     * 判断红外码对象是否合法(主要处理伴正1的按钮表)
     *
     * @param
     * @return
     */
    public static boolean isIrValidForDevice(KKIr kkIr) {
        // Null yields false before any database lookup of the bound device.
        if (kkIr == null) {
            return false;
        }
        String pulse = kkIr.getPluse();
        DeviceDao deviceDao = DeviceDao.getInstance();
        Device device = deviceDao.getDeviceById(kkIr.getBindDeviceId());
        if (DeviceTypeHelper.isCompanyMinusOneDevice(device)) {//只有伴正1设备判断
            return !TextUtils.isEmpty(pulse);//有pulse的才是能用的按钮
        } else {//其他都是能用的按钮
            return true;
        }

    }

    /**
     * 处理返回的事件
     *
     * @param event
     */
    public static boolean handleResultEvent(BaseEvent event) {
        // The event must not be null. Result 10368 returns false without resetting ClickUtil or
        // showing a toast; any other result resets click state, shows the error code on failure
        // and returns true.
        if (event.getResult() == 10368) {
            return false;
        } else {
            ClickUtil.reset();
            if (!event.isSuccess()) {
                ToastUtil.showErrorCode(event.getResult());
            }
            return true;
        }
    }


    /**
     * 根据国家码判断是否为中国大陆(CN)
     *
     * @param uid
     * @return
     */
    public static boolean isInChina(String uid) {
        // Case-sensitive match of the stored country code for uid against "CN".
        return COUNTRY_CODE_CN.equals(AllOneStore.getCountryCodeOrDefault(uid));
    }

    /**
     * 根据云端设备支持遥控器顺序排序
     *
     * @param remoteIds 空调遥控顺序
     * @param remotes   遥控器列表
     * @return remotelist 云端遥控器顺序
     */
    public static List<IrData> sortIrDataByOrder(String remoteIds, List<IrData> remotes) {
        // Null or empty remotes give a new empty list. A blank id string returns the input list
        // itself, not a copy.
        if (remotes == null || remotes.size() <= 0) {
            return new ArrayList<>(0);
        }
        if (TextUtils.isEmpty(remoteIds)) {
            return remotes;
        }
        // For each id in order, the first remote with a matching rid is moved into the result and
        // removed from remotes, so remotes must allow removal and the caller's list is changed. A
        // repeated id finds nothing the second time. Unmatched remotes are appended in their
        // remaining order: ids "7,3" with rids [3,5,7] give [7,3,5] and leave remotes as [5].
        String[] remoteIdArrays = remoteIds.split(",");
        IrData irdata;
        List<IrData> remotelist = new ArrayList<>();
        for (String rid : remoteIdArrays) {
            Iterator<IrData> iterator = remotes.iterator();
            while (iterator.hasNext()) {
                irdata = iterator.next();
                int iRid = ObjectParser.integerOrZero(rid);
                if (iRid == irdata.rid) {
                    remotelist.add(irdata);
                    iterator.remove();
                    break;
                }
            }
        }
        if (remotes.size() > 0) {
            remotelist.addAll(remotes);
        }
        return remotelist;
    }

    /**
     * 根据国家编码得到国家名称
     *
     * @return
     */
    public static String getCountryName(String countryCode) {
        // The code-to-name map is rebuilt from two parallel resource arrays on every call, pairing
        // entries by index, so country_code needs at least as many entries as country. An unknown
        // code returns null, unlike the empty string returned for an empty code.
        if (TextUtils.isEmpty(countryCode)) {
            return "";
        }
        HashMap<String, String> map = new HashMap<>();
        Resources resources = ViHomeProApp.getSharedContext().getResources();
        String[] countryName = resources.getStringArray(R.array.country);
        String[] countryCodes = resources.getStringArray(R.array.country_code);
        for (int i = 0; i < countryName.length; i++) {
            map.put(countryCodes[i], countryName[i]);
        }
        return map.get(countryCode);
    }

    public static int getDeviceCategoryId(int deviceType) {
        // Unlisted types fall back to category 5, which is also the category of type 5.
        int categoryType = 5;
        switch (deviceType) {
            case 58:
                categoryType = 8;
                break;
            case 7:
                categoryType = 7;
                break;
            case 6:
                categoryType = 2;
                break;
            case 59:
                categoryType = 3;
                break;
            case 5:
                categoryType = 5;
                break;
            case 119:
                categoryType = 10;
                break;
            case 60:
                categoryType = 6;
                break;
            case 32:
                categoryType = 1;
                break;
        }
        return categoryType;
    }

    public static int getDeviceTypeFromCategory(int deviceCategoryType) {
        // Unlisted categories, including 5, give type 5. For the eight types handled by
        // getDeviceCategoryId this reverses that mapping, e.g. category 10 gives 119.
        int deviceType = 5;
        switch (deviceCategoryType) {
            case 7:
                deviceType = 7;
                break;
            case 8:
                deviceType = 58;
                break;
            case 10:
                deviceType = 119;
                break;
            case 6:
                deviceType = 60;
                break;
            case 1:
                deviceType = 32;
                break;
            case 2:
                deviceType = 6;
                break;
            case 3:
                deviceType = 59;
                break;
        }
        return deviceType;
    }

    /**
     * 是否能支持遥控器控制
     *
     * @param deviceType
     * @return
     */
    public static boolean isRemoteControllable(int deviceType) {
        return deviceType == 58 ||//风扇
                deviceType == 5 ||
                deviceType == 6 ||//电视
                deviceType == 7 ||
                deviceType == 33 ||
                deviceType == 119;

    }
}
