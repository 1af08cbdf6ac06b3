/*
 * Decides whether a device's gateway firmware is new enough for a feature, and shows a themed
 * dialog when a system version is low. Device checks look up the Gateway by the device uid through
 * GatewayDao and take the version text after the first underscore of its software version, then
 * compare it with a fixed minimum. Devices that isMixpadSEDevice accepts skip that lookup, and
 * either pass outright or are judged by a numeric code. LowSystemVersionDialog carries its content
 * in fragment arguments and sizes itself from the screen width and the image's aspect ratio.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.prefs.DeviceStatusPrefs;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Version checks for gateways and MixPad devices, plus the dialog shown when a system version is
 * too low. Minimum versions are compared part by part as numbers; the low system version check
 * uses String.compareTo, character by character.
 */
public class LowSystemVersionUtil {
    // 系统版本号不高于这个版本号时识别为低版本
    private static final String minSystemVersion = "4.4.2.20190402";

    // mixpadSE 版本后缀去掉点后需大于此值
    public static final int minVersionCode = 422300;
    /**
     * 网关至少要>=3.9.0.200版本
     */
    private static final String minSoftwareVersion390 = "3.9.0.200";

    // 要求版本不低于 4.0.0.200
    private static final String minSoftwareVersion400 = "4.0.0.200";

    // 要求版本不低于 4.2.0.300
    private static final String minSoftwareVersion420 = "4.2.0.300";

    /**
     * Treats a null device, or one whose uid has no Gateway, as low and returns true. Otherwise
     * the gateway's system version goes through the same string comparison as
     * isCurrentSystemVersionLow.
     */
    public static boolean isLowSystemVersion(Device device) {
        if (device != null) {
            Gateway gateway = GatewayDao.getInstance().getGateway(device.getUid());
            if (gateway != null) {
                final String systemVersion = gateway.getSystemVersion();
                return isSystemVersionAtMost(systemVersion);
            }
        }
        return true;
    }

    /**
     * mixpadSE 设备直接返回true，其余设备比较网关软件版本
     *
     * @param device
     * @return
     */
    public static boolean supportsSoftwareVersion390(Device device) {
        if (device != null) {

            if (DeviceTypeHelper.getInstance().isMixpadSEDevice(device)) {
                return true;
            }

            Gateway gateway = GatewayDao.getInstance().getGateway(device.getUid());
            if (gateway != null) {
                String softwareVersion = gateway.getSoftwareVersion();
                if (!StringUtil.isEmpty(softwareVersion)) {
                    if (softwareVersion.contains("_")) {
                        final String s = softwareVersion.split("_")[1];
                        if (!StringUtil.isEmpty(s)) {
                            return isVersionAtLeast(s, minSoftwareVersion390);
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean supportsSoftwareVersion400(Device device) {
        if (device != null) {

            if (DeviceTypeHelper.getInstance().isMixpadSEDevice(device)) {
                return true;
            }

            Gateway gateway = GatewayDao.getInstance().getGateway(device.getUid());
            if (gateway != null) {
                String softwareVersion = gateway.getSoftwareVersion();
                if (!StringUtil.isEmpty(softwareVersion)) {
                    if (softwareVersion.contains("_")) {
                        final String s = softwareVersion.split("_")[1];
                        if (!StringUtil.isEmpty(s)) {
                            return isVersionAtLeast(s, minSoftwareVersion400);
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean supportsSoftwareVersion420(Device device) {
        if (device != null) {

            if (DeviceTypeHelper.getInstance().isMixpadSEDevice(device)) {
                return true;
            }

            Gateway gateway = GatewayDao.getInstance().getGateway(device.getUid());
            if (gateway != null) {
                String softwareVersion = gateway.getSoftwareVersion();
                if (!StringUtil.isEmpty(softwareVersion)) {
                    if (softwareVersion.contains("_")) {
                        final String s = softwareVersion.split("_")[1];
                        if (!StringUtil.isEmpty(s)) {
                            return isVersionAtLeast(s, minSoftwareVersion420);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 检测 mixpad 主机设备的软件版本是否不低于 4.0.0.200
     *
     * @param device
     * @return
     */
    public static boolean supportsModelSoftwareVersion400(Device device) {

        if (DeviceTypeHelper.getInstance().isMixpadSEDevice(device)) {
            return true;
        }

        boolean supported = false;
        if (device != null && DeviceTypeHelper.isMixpadHostModel(device.getModel())) {
            Gateway gateway = GatewayDao.getInstance().getGateway(device.getUid());
            if (gateway != null) {
                String softwareVersion = gateway.getSoftwareVersion();
                if (softwareVersion.contains("_")) {
                    String[] versionParts = softwareVersion.split("_");
                    String versionNumStr = versionParts[1];
                    if (!TextUtils.isEmpty(versionNumStr)) {
                        supported = isVersionAtLeast(versionNumStr, minSoftwareVersion400);
                    }
                }
            }
        }
        return supported;
    }

    /**
     * 设备是否支持的flag
     *
     * @param device
     * @param deviceFlags
     * @return
     */
    public static boolean isDeviceFlagAllowed(Device device, int[] deviceFlags) {
        // Missing input means no restriction, so the device is allowed.
        if (device == null || deviceFlags == null) {
            return true;
        }
        DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device, device.getModel());
        // A missing DeviceDesc or a flag of 0 also means no restriction. Otherwise the desc's flag
        // must appear in deviceFlags; for example, flags {1, 2} with a desc flag of 3 return
        // false.
        if (deviceDesc != null && deviceDesc.getDeviceFlag() != 0) {
            List<Integer> arrays = new ArrayList<>();
            for (int deviceFlag : deviceFlags) {
                arrays.add(deviceFlag);
            }
            if (!arrays.contains(deviceDesc.getDeviceFlag())) {
                Logger2.getDeviceLogger().logInfo("不包括这个设备的deviceFlag");
                return false;
            }
        }
        return true;
    }

    /**
     * 判断当前的mixpad版本信息是不是可以识别为低版本。
     *
     * @return true if the current mixpad is low version. otherwise, false.
     */
    public static boolean isCurrentSystemVersionLow() {
        // Uses the gateway version stored in DeviceStatusPrefs instead of a Gateway record, so it
        // needs no device; a null stored value counts as low.
        String currentMixPadVersion = DeviceStatusPrefs.getGatewayVersion();
        return isSystemVersionAtMost(currentMixPadVersion);
    }

    public static boolean isSupportedVersion(Device device) {
        //判断是否是 mixpadSE 设备版本
        if (DeviceTypeHelper.getInstance().isMixpadSEDevice(device)) {
            // 版本后缀去掉点后需大于 minVersionCode
            String lastVersionSuffix = LowSystemVersionUtil.getVersionSuffix(device).replace(".", "").trim();
            return parseVersionCode(lastVersionSuffix) > minVersionCode;
        }

        // mixpad 主机版本判断
        boolean supported = false;
        // Host models follow the same rule as supportsModelSoftwareVersion400. The two methods
        // differ only for SE devices, which this one judges by version code instead of passing
        // outright.
        if (device != null && DeviceTypeHelper.isMixpadHostModel(device.getModel())) {
            Gateway gateway = GatewayDao.getInstance().getGateway(device.getUid());
            if (gateway != null) {
                String softwareVersion = gateway.getSoftwareVersion();
                if (softwareVersion.contains("_")) {
                    String[] versionParts = softwareVersion.split("_");
                    String versionNumStr = versionParts[1];
                    if (!TextUtils.isEmpty(versionNumStr)) {
                        supported = isVersionAtLeast(versionNumStr, minSoftwareVersion400);
                    }
                }
            }
        }
        return supported;
    }

    public static String getVersionSuffix(Device device) {
        String lastSoftVersionSuffix = "";
        Gateway gateway = GatewayDao.getInstance().getGateway(device.getUid());
        if (gateway != null) {
            String softwareVersion = gateway.getSoftwareVersion();
            if (softwareVersion.contains("_")) {
                String[] versionParts = softwareVersion.split("_");
                if (versionParts.length > 0) {
                    if (versionParts.length > 1) {
                        lastSoftVersionSuffix = versionParts[1];
                    }
                }
            }
        }
        return lastSoftVersionSuffix;
    }

    /**
     * Text that is non-numeric, empty or beyond the int range prints a stack trace and returns 0,
     * which isSupportedVersion rejects because 0 is not above minVersionCode.
     */
    public static int parseVersionCode(String suffix4) {
        try {
            return Integer.parseInt(suffix4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 版本号是否不高于 minSystemVersion，比较出错时也视为低版本
     *
     * @param versionNumStr
     * @return
     */
    private static boolean isSystemVersionAtMost(String versionNumStr) {
        Logger2.getSystemLogger().logInfo("最低版本号：" + minSystemVersion + " , mixpad当前版本号: " + versionNumStr);
        boolean isVersionAtMost = false;
        try {
            isVersionAtMost = versionNumStr.compareTo(minSystemVersion) <= 0;
        } catch (Exception e) {
            e.printStackTrace();
            // A null version throws from compareTo and is caught here, so an unknown version is
            // treated as low.
            isVersionAtMost = true;
        }
        return isVersionAtMost;
    }

    /**
     * 版本号是否不低于 referVersionNum
     *
     * @param versionNumStr
     * @return
     */
    private static boolean isVersionAtLeast(String versionNumStr, String referVersionNum) {
        Logger2.getVersionLogger().logInfo("最低版本号：" + referVersionNum + " , mixpad当前版本号: " + versionNumStr);
        boolean isVersionAtLeast = false;
        try {
            // Any exception from the comparison leaves the result false, so a malformed version
            // counts as not supported.
            isVersionAtLeast = StringUtil.isVersionAtLeast(versionNumStr, referVersionNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isVersionAtLeast;
    }

    /**
     * 低版本提示弹框
     *
     * @param activity
     */
    public static void showLowSystemVersionDialog(Activity activity) {
        // The title is a single space, the image is the upgrade tip drawable, and the message is
        // low_system_version_dialog_msg formatted with the mixpad string.
        LowSystemVersionDialog dialog = LowSystemVersionDialog.newInstance(" ",
                R.drawable.mixpad_system_upgrade_tip, activity.getString(R.string.low_system_version_dialog_msg, activity.getString(R.string.mixpad)), activity.getString(R.string.know));
        // The confirm button only closes the dialog; the listener is held on this instance and is
        // not saved in the arguments.
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(activity.getFragmentManager(), null);
    }

    /**
     * Content passes through setArguments, so it is still available if the system re-creates the
     * fragment. The size fields and the confirm listener are plain fields that take effect only if
     * set before onCreateDialog runs.
     */
    public static class LowSystemVersionDialog extends DialogFragment {

        private static final String TITLE_KEY = "title";
        private static final String IMG_RES_ID_KEY = "imgResId";
        private static final String DESC_KEY = "desc";
        private static final String BTN_TEXT_KEY = "btnText";

        private int widthPercent = 70;//dialog占屏幕宽度的百分比
        /**
         * Values outside 1 to 100, including the default 0, size the image from its aspect ratio;
         * 1 to 100 takes that share of the screen height.
         */
        private int heightPercent;

        private View.OnClickListener onConfirmListener;

        public static LowSystemVersionDialog newInstance(String title, int imgResId, String desc, String btnText) {
            LowSystemVersionDialog dialog = new LowSystemVersionDialog();
            Bundle bundle = new Bundle();
            bundle.putString(TITLE_KEY, title);
            bundle.putInt(IMG_RES_ID_KEY, imgResId);
            bundle.putString(DESC_KEY, desc);
            bundle.putString(BTN_TEXT_KEY, btnText);
            dialog.setArguments(bundle);
            return dialog;
        }

        public void setOnConfirmListener(View.OnClickListener onConfirmListener) {
            this.onConfirmListener = onConfirmListener;
        }

        /**
         * Non-positive values are ignored, keeping the previous width share.
         */
        public void setWidthPercent(int widthPercent) {
            if (widthPercent > 0) {
                this.widthPercent = widthPercent;
            }
        }

        public void setHeightPercent(int heightPercent) {
            this.heightPercent = heightPercent;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_low_system_version, null);
            Dialog d = new Dialog(getActivity(), R.style.MyDialog);
            d.setContentView(v);
            d.setCanceledOnTouchOutside(true);
            Window window = d.getWindow();
            DisplayMetrics dm = getResources().getDisplayMetrics();

            Bundle bundle = getArguments();
            // Without arguments, the dialog is returned with the bare layout and no explicit
            // window size.
            if (bundle != null) {
                String title = bundle.getString(TITLE_KEY);
                int imgResId = bundle.getInt(IMG_RES_ID_KEY);
                String desc = bundle.getString(DESC_KEY);
                String btnText = bundle.getString(BTN_TEXT_KEY);

                ImageView imageView = v.findViewById(R.id.iv_image);
                // A non-positive resource id leaves the image empty and is logged as a warning.
                if (imgResId > 0) {
                    imageView.setImageResource(imgResId);
                } else {
                    Logger2.getCommLogger().logWarn("图片资源不正确，imgResId:" + imgResId);
                }
                TextView descText = v.findViewById(R.id.tv_content);
                descText.setText("" + desc);
                Button okButton = v.findViewById(R.id.okButton);
                // The button takes the theme drawable and text colors only when getTopicColor is
                // non-empty; otherwise the layout's own styling stays.
                if (!TextUtils.isEmpty(AppSettingUtil.getTopicColor())) {
                    okButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createButtonDrawable(getActivity()));
                    okButton.setTextColor(ThemeDrawableFactory.getInstance().getTextColorStateList(getActivity()));
                }

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onConfirmListener != null) {
                            onConfirmListener.onClick(v);
                        }
                    }
                });


                //固定图片宽高
                int[] imageSize = BitmapUtil.getImageSize(getActivity(), imgResId);
                int imageW = imageSize[0];
                int imageH = imageSize[1];

                // Width is a share of the screen width, and without a valid heightPercent the
                // image keeps its aspect ratio at that width. For example, a 1080 px screen at 70
                // percent gives 756, and a 600 by 400 image then gets 400 / 600 * 756 = 504 px of
                // height.
                int dialogWidth = dm.widthPixels * widthPercent / 100;
                int imageHeight;
                if (heightPercent > 0 && heightPercent <= 100) {
                    imageHeight = DeviceUtils3.getScreenSize(getActivity())[1] * heightPercent / 100;
                } else {
                    imageHeight = (int) ((float) imageH / (float) imageW * dialogWidth);
                }
                Logger2.getCommLogger().logDebug("dialogWidth:" + dialogWidth + ",imageHeight:" + imageHeight + ",imageW:" + imageW + ",imageH:" + imageH);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, imageHeight));
                // The window takes the computed width and wraps its content vertically, so the
                // image height set above feeds straight into the dialog height.
                window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return d;
        }
    }
}
