package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.device.HopeMusic.widget.BindSongListActivity;
import com.zenlavex.homemate.device.action.ActionLightActivity;
import com.zenlavex.homemate.device.action.ActionSwitchActivity;
import com.zenlavex.homemate.device.action.AlarmHostActionActivity;
import com.zenlavex.homemate.device.action.FloorHeatActionActivity;
import com.zenlavex.homemate.device.action.SceneSetActionActivity;
import com.zenlavex.homemate.device.action.XinFengActionActivity;
import com.zenlavex.homemate.device.hub.HubUpdateActivity;
import com.zenlavex.homemate.device.infrared.DeviceSetSelfRemoteActivity;
import com.zenlavex.homemate.device.infrared.irlearn.STBIrLearnActivity;
import com.zenlavex.homemate.device.infrared.irlearn.TVIrLearnActivity;
import com.zenlavex.homemate.device.light.action.ColorfulPopActionActivity;
import com.zenlavex.homemate.device.light.action.SingleActionLightActivity;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.device.midea.MideaAirControlActivity;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.AuthLockResultActivity;
import com.zenlavex.homemate.device.smartlock.UnlockActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.user.LoginActivity;

/**
 * Screen state checks and the screens opened from several places.
 *
 * Device routing: which screen a device
 * opens for control, for choosing an action, for learning IR keys and for authorizing its lock.
 * Control screens take the device under "device"; action screens also take "action" and
 * "bindActionType" and answer with the chosen action under "action".
 */
public class ActivityUtil {

    /**
     * The activity exists and is neither finishing nor destroyed.
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return isActivityValid(activity);
    }

    /**
     * The app is in the foreground.
     */
    public static boolean isForeground() {
        return AppUtils.isAppOnForeground(ViHomeApplication.getContext());
    }

    /**
     * The app is in the foreground and the activity is the top one.
     */
    public static boolean isActivityForeground(Activity activity) {
        return isActivityValid(activity) && AppUtils.isAppOnForeground(activity)
                && ActivityStackManager.getInstance().getTopActivity() == activity;
    }

    /**
     * No hub upgrade screen is open yet.
     */
    public static boolean canShowHubUpdate() {
        return ActivityStackManager.getInstance().countActivitiesByName(HubUpdateActivity.class.getName()) == 0;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Opens the system settings page of this app, where its permissions are granted.
     */
    public static void toPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Opens the login screen for the account; errorCode is shown there (12: wrong password,
     * which clears the stored one).
     */
    public static void gotoLoginActivity(Activity activity, String account, String toMainSource, int errorCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("toMainSource", toMainSource);
        intent.putExtra("errorCode", errorCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Opens the settings screen of the device.
     */
    public static void openDeviceSetting(Context context, Device device) {
        Intent intent = new Intent(context, BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A device tapped in the home page's frequently used row: its control screen, else its
     * settings. A group device without members opens its settings for family members, who can add
     * them there.
     */
    public static void handleDeviceClick(Activity activity, Device device) {
        if (activity == null || device == null) {
            Logger2.getCommLogger().logWarn("handleDeviceClick() activity or device is null.");
            return;
        }
        if (DeviceTypeHelper.getInstance().isSubDevice4(device)
                && GroupMemberDao.getInstance().isGroupEmpty(device.getDeviceId())) {
            if (FamilyManager.isCurrentUserInFamily()) {
                openDeviceSetting(activity, device);
            }
            return;
        }
        String className = DeviceIconUtil.getDeviceViewClassName(device);
        if (TextUtils.isEmpty(className)) {
            openDeviceSetting(activity, device);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        intent.putExtra("device", device);
        intent.putExtra("is_home_click", true);
        activity.startActivity(intent);
    }

    /**
     * The control screen of a device; for a lock, remote unlocking.
     */
    public static void openDeviceControl(Activity activity, Device device) {
        if (activity == null || device == null) {
            return;
        }
        int deviceType = device.getDeviceType();
        if (deviceType == 21 || deviceType == 107 || deviceType == 125 || deviceType == 130) {
            Intent intent = new Intent(activity, UnlockActivity.class);
            intent.putExtra("device", device);
            activity.startActivity(intent);
        } else {
            handleDeviceClick(activity, device);
        }
    }

    /**
     * The screen that chooses what the device does, for a timing, scene, linkage or binding; the
     * chosen action comes back under "action" to onActivityResult with requestCode.
     *
     * @param bindActionType what the action is for, as the action screens read it
     * @param action         the action being edited, or null
     */
    public static void startSelectAction(Activity activity, int requestCode, int bindActionType, Device device, Action action) {
        if (activity == null || device == null) {
            Logger2.getCommLogger().logWarn("startSelectAction() activity or device is null.");
            return;
        }
        Class<?> cls = getActionActivity(device);
        Intent intent = new Intent(activity, cls);
        intent.putExtra("device", device);
        intent.putExtra("action", action);
        intent.putExtra("bindActionType", bindActionType);
        if (cls == RemoteControlActivity.class || cls == MideaAirControlActivity.class) {
            intent.putExtra("is_action", true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private static Class<?> getActionActivity(Device device) {
        int deviceType = device.getDeviceType();
        switch (deviceType) {
            case 115:
                return AlarmHostActionActivity.class;
            case 0:
            case 38:
                return SingleActionLightActivity.class;
            case 116:
                return ColorfulPopActionActivity.class;
            case 19:
                return SceneSetActionActivity.class;
            case 119:
                return ActionLightActivity.class;
            case 108:
                return XinFengActionActivity.class;
            case 112:
                return FloorHeatActionActivity.class;
            case 57:
                return BindSongListActivity.class;
            case 19999002:
                return MideaAirControlActivity.class;
            case 5:
            case 6:
            case 7:
            case 32:
            case 58:
            case 59:
            case 60:
                return RemoteControlActivity.class;
            default:
                break;
        }
        if (DeviceTypeHelper.isCameraChildDevice(device) || deviceType == 36 || deviceType == 52
                || DeviceIconUtil.isCurtainType(deviceType)) {
            return SelectActionActivity.class;
        }
        return ActionSwitchActivity.class;
    }

    /**
     * The lock's authorization: what is authorized now when there is a usable authorization,
     * else a new one.
     */
    public static void openAuthUnlock(Activity activity, AuthUnlockData data, Device device) {
        if (activity == null) {
            return;
        }
        activity.startActivity(buildAuthUnlockIntent(activity, data, device));
    }

    /**
     * As openAuthUnlock; RESULT_OK comes back to requestCode once the lock is authorized.
     */
    public static void openAuthUnlockForResult(Activity activity, AuthUnlockData data, Device device, int requestCode) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(buildAuthUnlockIntent(activity, data, device), requestCode);
    }

    private static Intent buildAuthUnlockIntent(Activity activity, AuthUnlockData data, Device device) {
        Intent intent = new Intent(activity, AuthLockResultActivity.class);
        intent.putExtra("device", device);
        if (data != null) {
            intent.putExtra("authUnlockData", data);
        }
        intent.putExtra("intentSourcce", activity.getClass().getName());
        return intent;
    }

    /**
     * The remote screen that learns the IR keys of a device: the set-top box remote for boxes,
     * the key list for self-defined remotes, else the TV remote.
     */
    public static void startIrLearn(Activity activity, int requestCode, Device device) {
        if (activity == null || device == null) {
            return;
        }
        Class<?> cls;
        switch (device.getDeviceType()) {
            case 32:
            case 59:
                cls = STBIrLearnActivity.class;
                break;
            case 118:
                cls = DeviceSetSelfRemoteActivity.class;
                break;
            default:
                cls = TVIrLearnActivity.class;
                break;
        }
        Intent intent = new Intent(activity, cls);
        intent.putExtra("device", device);
        activity.startActivityForResult(intent, requestCode);
    }
}
