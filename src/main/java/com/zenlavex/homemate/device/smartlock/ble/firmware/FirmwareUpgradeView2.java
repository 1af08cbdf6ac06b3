/*
 * Shows a smart lock's firmware version state inside a container layout and drives the firmware
 * upgrade dialogs for that lock. A version query goes to the shared FirmwareVersionChecker, and
 * its answer comes back through onVersionQueried and then showUpgradeInfo. The shared
 * FirmwareUpdateManager reports connection, download, upload and checking progress through the
 * UpgradeView callbacks. Each of those callbacks only reacts when the manager's current device has
 * the same id as this view's device, and it posts a Message to the handler, which updates the text
 * and layout views. Tapping the container opens the update dialog, then the begin-upgrade dialog,
 * which passes the new version list to the manager.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.ble.device.BleDeviceHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * Listens to container clicks, to upgrade manager callbacks and to version checker results, and
 * turns all three into dialogs or handler messages that change the layout.
 */
public class FirmwareUpgradeView2 implements View.OnClickListener, FirmwareUpgradeContract.UpgradeView,
        FirmwareVersionChecker.VersionCheckListener {

    /**
     * The activity forwards the result for this request code to onBluetoothEnableResult.
     */
    public static final int REQUEST_ENABLE_BLUETOOTH = 2;

    /**
     * The handler's switch sends every message whose what is 1 to the upload-progress branch,
     * including messages built with the other constants that also equal 1.
     */
    private static final int MSG_UPLOAD_PROGRESS = 1;

    private static final int MSG_CHECKING_VERSION = 1;

    private static final int MSG_VERSION_STATUS = 2;

    private static final int MSG_VERSION_TIP = 3;
    private static final int MSG_RESET_STATUS = 1;

    /**
     * 手机当前发现的新的子固件的版本
     */
    private List<FirmwareUpGrateInfo> newVersionInfos;

    /**
     * The lock this view shows; its id is compared with the upgrade manager's device before any
     * upgrade callback changes the views.
     */
    private Device device;
    private BaseActivity activity;
    private RelativeLayout container;
    private TextView nowVersionText;
    private TextView updateButton;
    private TextView updateTipText;
    /**
     * 升级步骤的文案
     */
    private TextView updateStepText;
    private TextView showVersionText;
    private TextView versionMeasureText;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    /**
     * Parsed from the app setting string, and used as the default colour for status text and the
     * upgrade button.
     */
    private int topicColor;
    /**
     * Both helpers are process-wide instances, and this view registers itself as their listener,
     * so a newer view takes over their callbacks.
     */
    private FirmwareVersionChecker versionChecker;
    private FirmwareUpdateManager upgradeManager;
    /**
     *  设备的升级类型，1 表示强制升级
     */
    private int upgradeType;

    /**
     * 外部传入的待升级固件信息列表
     */
    private List<FirmwareUpGrateInfo> upgradeInfos;

    /**
     * 固件升级的提示弹窗
     */
    private DialogFragmentTwoButton upgradeDialog;

    /**
     * Created with the default constructor, so messages run on the looper of the thread that
     * builds this view; all view changes are posted here instead of being made directly in the
     * callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 carries the percentage from showError; showUploadProgress turns it into a
                // second message of type MSG_VERSION_STATUS.
                case MSG_UPLOAD_PROGRESS:
                    int progress = msg.arg1;
                    showUploadProgress(progress);
                    break;
                // obj must be a String array of at least two items: index 0 goes on the upgrade
                // button and index 1 on the tip below it. The step text is hidden, and both rows
                // are widened to match the parent.
                case MSG_VERSION_STATUS:
                    Object tempObj = msg.obj;
                    if (tempObj != null && tempObj instanceof String[]) {
                        String[] status = (String[]) tempObj;
                        updateStepText.setVisibility(View.GONE);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
                        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        bottomParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        topLayout.setLayoutParams(params);
                        bottomLayout.setLayoutParams(bottomParams);
                        updateButton.setVisibility(View.VISIBLE);
                        updateButton.setText(status[0]);
                        updateButton.setTextColor(topicColor);
                        updateTipText.setVisibility(View.VISIBLE);
                        updateTipText.setText(status[1]);
                    }
                    break;
                // obj is the tip text, arg1 is an optional colour and arg2 equal to 1 marks a
                // final state.
                case MSG_VERSION_TIP:
                    // An arg1 of 0 means that no colour was passed, so the theme colour is used
                    // instead.
                    int color = 0;
                    if (msg.arg1 != 0) {
                        color = msg.arg1;
                    } else {
                        color = topicColor;
                    }
                    // A final state drops the found version list and reattaches the click
                    // listener, so a later tap has to query again.
                    boolean full = msg.arg2 == 1;
                    String tip = (String) msg.obj;
                    clearVersionTexts();
                    // Both fields look up the tvNowVersion id, so this compares the show-version
                    // text with the current-version text.
                    int width = Math.max(showVersionText.getWidth(), versionMeasureText.getWidth());
                    // Room left for the step text is the container width minus the wider version
                    // label and a 60dp margin. For example, a 1080px container, a 300px label and
                    // 60dp of 180px at density 3 leave 600px.
                    int width1 = container.getWidth() - width - DeviceUtils3.dpToPxInt(activity, 60.0F);
                    int textWidth = (int) updateStepText.getPaint().measureText(tip);
                    Logger2.getInfoLogger().logInfo("width1=" + width1 + "textWidth=" + textWidth);
                    // A tip wider than the room, such as 700px against 600px, is capped at 600px
                    // and wraps. A narrower one, such as 400px, is sized to its exact text width.
                    if (textWidth > width1) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) updateStepText.getLayoutParams();
                        layoutParams.width = width1;
                        updateStepText.setLayoutParams(layoutParams);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) updateStepText.getLayoutParams();
                        layoutParams.width = textWidth;
                        updateStepText.setLayoutParams(layoutParams);
                    }
                    updateStepText.setVisibility(View.VISIBLE);
                    updateStepText.setTextColor(color);
                    updateStepText.setText(tip);
                    if (full) {
                        if (newVersionInfos != null) {
                            newVersionInfos.clear();
                        }
                        container.setOnClickListener(FirmwareUpgradeView2.this);
                    }
                    break;
            }
        }
    };

    /**
     * 设配当前可更新的版本信息构造器
     *
     * @param activity activity
     * @param device   device
     * @param container container
     */
    public FirmwareUpgradeView2(BaseActivity activity, Device device, RelativeLayout container) {
        this.activity = activity;
        this.device = device;
        this.container = container;
        nowVersionText = container.findViewById(R.id.tvNowVersion);
        updateButton = container.findViewById(R.id.tvUpdate);
        updateTipText = container.findViewById(R.id.tvUpdateTip);
        updateStepText = container.findViewById(R.id.tvUpdateStep);
        showVersionText = container.findViewById(R.id.tvShowVersion);
        versionMeasureText = container.findViewById(R.id.tvNowVersion);
        topLayout = (LinearLayout) container.findViewById(R.id.layoutTop);
        bottomLayout = (LinearLayout) container.findViewById(R.id.layoutBottom);
        // The theme colour string must be in a format that Color.parseColor accepts, or
        // construction throws.
        topicColor = Color.parseColor(AppSettingUtil.getTopicColor());
        //版本检查器
        versionChecker = FirmwareVersionChecker.getInstance();
        versionChecker.setVersionCheckListener(this);
        //升级管理器
        upgradeManager = FirmwareUpdateManager.getInstance();
        // The manager keeps this activity and this listener until another view replaces them.
        upgradeManager.setActivity(activity);
        upgradeManager.setListener(this);
        upgradeManager.notifyReady();
        // The container is tappable from the start, and a tap leads to showUpdateDialog.
        FirmwareUpgradeView2.this.container.setOnClickListener(this);
    }

    /**
     * 设置设备升级类型，普通升级或者强制升级
     * @param upgradeType 升级类型
     */
    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    /**
     * 设置带升级的固件信息列表
     * @param paramUpGrateInfos 固件信息列表
     */
    public void setUpgradeInfos(List<FirmwareUpGrateInfo> paramUpGrateInfos) {
        this.upgradeInfos = paramUpGrateInfos;
    }

    /**
     * Starts the automatic check when the view is shown. A list passed in from outside takes
     * priority over querying the server.
     */
    public void checkUpdate() {
        Logger2.getTraceLogger().logDebug("checkUpdate paramUpGrateInfos:" + upgradeInfos);
        // With no list from outside, a query is made for a new lock. For the lock the manager
        // already holds, a query is made only when the manager reports that a retry is needed.
        if (CollectionUtils.isEmpty(upgradeInfos)) {
            Device bleUarDevice = upgradeManager.getDevice();
            String deviceId = device != null ? device.getDeviceId() : "";
            String bleUarDeviceId = bleUarDevice != null ? bleUarDevice.getDeviceId() : "";
            if (StringUtil.isSameId(deviceId, bleUarDeviceId)) {
                boolean needRetry = upgradeManager.checkRetryNeeded();
                if (needRetry) {
                    Logger2.getInfoLogger().logInfo("已经支持过升级流程的门锁开始自动查询新版本");
                    // Passes false, so the result only updates the text and opens no confirm
                    // dialog.
                    requestVersionInfo(false);
                }
            } else {
                Logger2.getInfoLogger().logInfo("新的门锁开始自动查询新版本");
                requestVersionInfo(false);
            }
        } else {
            // Uses the outside list as if a query had just succeeded. Because upgradeInfos is not
            // empty, showUpgradeInfo goes straight to the begin-upgrade dialog.
            showUpgradeInfo(0, false, upgradeInfos);
        }
    }

    /**
     * 设备当前版本信息字段置空，让文案不显示
     */
    private void clearVersionTexts() {
        updateButton.setText("");
        updateTipText.setText("");
        updateTipText.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);
    }

    /**
     * 发起请求，查询设备版本
     * @param needConfirmDialog 显示升级弹窗
     */
    public void requestVersionInfo(boolean needConfirmDialog) {
        // Sends an empty string and true along with the lock id. The answer comes back
        // asynchronously through onVersionQueried.
        if (versionChecker != null) {
            if (device != null) {
                versionChecker.queryFirmwareVersion(activity,needConfirmDialog,"",device.getDeviceId(),true);
            } else {
                Logger2.getInfoLogger().logInfo("查询版本信息的时候发现 mDevice is null");
            }
        }
    }

    @Override
    public void showLatestVersion() {
        String version = null;
        if (device != null) {
            version = BleDeviceHelper.getGatewayFullVersion(device.getBlueExtAddr());
            // The label prefix is added only when a version exists. An empty or null version is
            // still written to the view, which clears it.
            if (!StringUtil.isEmpty(version)) {
                version = getResString(R.string.current_rom_version) + version;
            }
            nowVersionText.setText(version);
        } else {
            Logger2.getInfoLogger().logInfo("显示版本信息的时候 设备为null");
        }
    }

    @Override
    public void showUpgradeInfo(int errorCode, boolean needConfirmDialog, List<FirmwareUpGrateInfo> upGrateInfos) {
        Logger2.getInfoLogger().logInfo("onFoundNewVersion ");
        // An errorCode of 0 means the query worked, and any other value shows the gray failure
        // tip.
        if (errorCode == 0) {
            // Stored even when null, because showUpdateDialog and showBeginUpgradeDialog read this
            // field later.
            newVersionInfos = upGrateInfos;
            if (!CollectionUtils.isEmpty(upGrateInfos)) {
                Logger2.getInfoLogger().logInfo("onFoundNewVersion 有新版本");
                // arg1 stays 0 and arg2 stays 0, so the tip uses the theme colour and keeps the
                // found list.
                if (container != null) {
                    Message message = new Message();
                    message.what = MSG_VERSION_TIP;
                    //有新的版本更新
                    message.obj = getResString(R.string.find_new_rom_version);
                    handler.sendMessage(message);
                    container.setOnClickListener(this);
                }
            } else {
                Logger2.getInfoLogger().logInfo("onFoundNewVersion 无新版本");
                if (container != null) {
                    Message message = new Message();
                    message.what = MSG_VERSION_TIP;
                    // The "already newest" tip is drawn in gray.
                    message.arg1 = activity.getResources().getColor(R.color.gray_deep);
                    message.obj = getResString(R.string.rom_version_is_newest);
                    handler.sendMessage(message);
                }
            }
            // A list from outside, as in a forced upgrade, skips the version-detail dialog and
            // asks at once to start the upgrade. Otherwise the dialog opens only when the user
            // asked for it and something new was found.
            if (!CollectionUtils.isEmpty(upgradeInfos)) {
                showBeginUpgradeDialog();
            } else if (needConfirmDialog && !CollectionUtils.isEmpty(upGrateInfos)) {
                //手动触发的版本更新
                Logger2.getInfoLogger().logInfo("onFoundNewVersion显示弹窗");
                showUpdateDialog();
            }
        } else {
            Logger2.getInfoLogger().logInfo("查询版本失败");
            if (container != null) {
                Message message = new Message();
                message.what = MSG_VERSION_TIP;
                message.arg1 = activity.getResources().getColor(R.color.gray_deep);
                message.obj = getResString(R.string.pulling_version_fail);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Despite its name, shows the "downloading version" tip and turns off container taps while the
     * download runs.
     */
    @Override
    public void showSuccess() {
        Logger2.getInfoLogger().logInfo("正在下载中");
        if (isUpgradingDevice(device) && container != null) {
            container.setOnClickListener(null);
            Message message = new Message();
            message.what = MSG_VERSION_TIP;
            //正在下载版本。。。
            message.obj = getResString(R.string.version_loading);
            handler.sendMessage(message);
        }
    }

    /**
     * Despite its name, reports a download failure: the value 1 selects the checksum-error text
     * and any other value selects the general download error. Both are final states.
     */
    @Override
    public void showProgress(int progress) {
        if (isUpgradingDevice(device) && container != null) {
            //正在下载版本，不能查看版本更新
            container.setOnClickListener(null);
            if (progress == 1) {//MD5校验错误
                Message message = new Message();
                message.what = MSG_VERSION_TIP;
                message.arg2 = 1;
                //升级固件包校验错误
                message.obj = getResString(R.string.version_md5_error);
                handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = MSG_VERSION_TIP;
                message.arg2 = 1;
                message.obj = getResString(R.string.loading_version_error);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Despite its name, reports upload progress. Pending progress messages are removed first, so
     * only the latest percentage waits in the queue.
     */
    @Override
    public void showError(int progress) {
        Logger2.getInfoLogger().logInfo("上传固件中。。。");
        if (isUpgradingDevice(device)) {
            handler.removeMessages(MSG_UPLOAD_PROGRESS);
            Message message = handler.obtainMessage();
            message.what = MSG_UPLOAD_PROGRESS;
            message.arg1 = progress;
            handler.sendMessage(message);
        }
    }

    /**
     * 显示升级进度
     * @param progress 当前进度
     */
    private void showUploadProgress(int progress) {
        // Taps stay off while uploading. The status pair is the percentage text, such as
        // "uploading 42%", followed by a keep-the-phone-close tip.
        if (isUpgradingDevice(device) && container != null) {
            //正在上传版本，不能查看版本更新
            container.setOnClickListener(null);
            String[] statuses = new String[]{
                    //正在上传。。。1/100%
                    getResString(R.string.version_uploading) + " " + progress + "%",
                    getResString(R.string.close_phone_tip)
            };
            Message message = new Message();
            message.what = MSG_VERSION_STATUS;
            message.obj = statuses;
            handler.sendMessage(message);
        }
    }

    /**
     * Fills the step number into the checking format string and pairs it with the do-not-power-off
     * tip.
     */
    @Override
    public void showUpgradeStep(int step) {
        if (isUpgradingDevice(device) && container != null) {
            //正在校验版本，不能查看版本更新
            container.setOnClickListener(null);
            String[] statuses = new String[]{String.format(getResString(R.string.version_checking), step),
                    //升级期间请不要断电
                    getResString(R.string.not_power_off)};
            Message message = new Message();
            message.what = MSG_VERSION_STATUS;
            message.obj = statuses;
            handler.sendMessage(message);
        }
    }

    /**
     * Shows the upload-failed tip as a final state, then shows a dialog when the activity is still
     * alive. If it is not, the handler posts a toast instead.
     */
    @Override
    public void showTip(int errorCode) {
        if (isUpgradingDevice(device)) {
            if (container != null) {
                Message message = new Message();
                message.what = MSG_VERSION_TIP;
                message.arg2 = 1;
                //上传版本失败
                message.obj = getResString(R.string.upload_version_error);
                handler.sendMessage(message);
            }
            if (activity != null && !activity.isFinishingOrDestroyed()) {
                new CustomizeDialog(activity).showSingleBtnDialog(getResString(R.string.connect_ble_fail));
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastResId(R.string.connect_ble_fail);
                    }
                });
            }
        }
    }

    /**
     * Despite its name, shows the "connect lock failed" tip as a final state.
     */
    @Override
    public void hideLoading() {
        //判断当前设备和正在升级的设备是否是同一个
        if (isUpgradingDevice(device) && container != null) {
            Message message = new Message();
            message.what = MSG_VERSION_TIP;
            message.arg2 = 1;
            message.obj = getResString(R.string.connect_lock_fail);
            handler.sendMessage(message);
        }
    }

    /**
     * Despite its name, shows the "pulling version" tip with the theme colour. It is not a final
     * state, so the found list is kept.
     */
    @Override
    public void onConnectFail() {
        //判断当前设备和正在升级的设备是否是同一个
        if (isUpgradingDevice(device) && container != null) {
            Message message = new Message();
            message.what = MSG_VERSION_TIP;
            message.obj = getResString(R.string.pulling_version);
            handler.sendMessage(message);
        }
    }

    /**
     * Despite its name, shows the "pulling version failed" tip as a final state.
     */
    @Override
    public void onUpgradeStart() {
        if (isUpgradingDevice(device) && container != null) {
            Message message = new Message();
            message.what = MSG_VERSION_TIP;
            message.arg2 = 1;
            message.obj = getResString(R.string.pulling_version_fail);
            handler.sendMessage(message);
        }
    }

    /**
     * Despite its name, shows the "upload version failed" tip as a final state.
     */
    @Override
    public void onUpgradeFinish() {
        if (isUpgradingDevice(device) && container != null) {
            Message message = new Message();
            message.what = MSG_VERSION_TIP;
            message.arg2 = 1;
            message.obj = getResString(R.string.upload_version_fail);
            handler.sendMessage(message);
        }
    }

    /**
     * 判断设备是否为正在升级的设备
     * @param device 设备信息
     * @return boolean
     */
    private boolean isUpgradingDevice(Device device) {
        // The match is made on device id only. If either side is null, the result is false, and
        // both devices are logged so mismatches can be traced.
        Device bleDevice = upgradeManager.getDevice();
        if (bleDevice != null && device != null
                && StringUtil.isSameId(bleDevice.getDeviceId(), device.getDeviceId())) {
            Logger2.getInfoLogger().logInfo("device 和正在升级的设备匹配成功");
            return true;
        } else {
            if (bleDevice != null) {
                Logger2.getInfoLogger().logInfo(bleDevice.toString());
            } else {
                Logger2.getInfoLogger().logInfo("null");
            }
            if (device != null) {
                Logger2.getInfoLogger().logInfo(device.toString());
            } else {
                Logger2.getInfoLogger().logInfo("null");
            }
            Logger2.getInfoLogger().logInfo("device 和正在升级的设备不匹配");
            return false;
        }
    }

    /**
     * 获取string资源
     * @param resid resid
     * @return String
     */
    private String getResString(int resid) {
        // Returns an empty string when there is no activity, so callers never get null text.
        String string = "";
        if (activity != null) {
            string = activity.getString(resid);
        }
        return string;
    }

    /**
     * 弹出版本更新内容弹窗
     */
    private void showUpdateDialog() {
        // With no cached new versions, a query runs with needConfirmDialog set to true, so a
        // positive answer comes back through showUpgradeInfo and opens this dialog.
        if (!CollectionUtils.isEmpty(newVersionInfos)) {
            // The gateway is looked up by the lock's Bluetooth address and gives the current
            // versions for any part that has no new entry.
            Gateway mGateway = GatewayDao.getInstance().getGateway(device.getBlueExtAddr());
            String description = "";
            String newSystemVersion = null;
            String newSoftwareVersion = null;
            // Only the types "softwareVersion" and "systemVersion" set new version numbers.
            // Descriptions from every entry are joined with no separator.
            for (FirmwareUpGrateInfo upGrateInfo : newVersionInfos) {
                String type = upGrateInfo.getType();
                if ("softwareVersion".equals(type)) {
                    newSoftwareVersion = upGrateInfo.getNewVersion();
                } else if ("systemVersion".equals(type)) {
                    newSystemVersion = upGrateInfo.getNewVersion();
                }
                if (!TextUtils.isEmpty(upGrateInfo.getDescription())) {
                    description += upGrateInfo.getDescription();
                }
            }
            // Built as system_software_hardware. For example, a new system "2.1", no software
            // entry, gateway software "1.0" and hardware "H1" give "2.1_1.0_H1".
            String versionDetail = (newSystemVersion == null ? mGateway.getSystemVersion() : newSystemVersion) +
                    "_" + (newSoftwareVersion == null ? mGateway.getSoftwareVersion() : newSoftwareVersion)
                    + "_" + mGateway.getHardwareVersion();
            String content = getResString(R.string.default_update_tips);
            // The "update content" header and the joined descriptions replace the default tips
            // only when at least one description exists.
            if (!StringUtil.isEmpty(description)) {
                //版本更新内容
                content = getResString(R.string.update_content) + "\n" + (StringUtil.isEmpty(description) ? "" : description);
            }
            // One dialog instance is reused, and its listener is set again on each call. The
            // isAdded check keeps it from being shown twice.
            if (upgradeDialog == null) {
                upgradeDialog = new DialogFragmentTwoButton();
            }
            upgradeDialog.setTitle(getResString(R.string.firmware_upgrade));
            upgradeDialog.setContent(content);
            upgradeDialog.setCancelable(true);
            upgradeDialog.setLeftButtonText(getResString(R.string.cancel));
            upgradeDialog.setRightButtonText(getResString(R.string.update));
            upgradeDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                @Override
                public void onLeftButtonClick(View view) {
                    upgradeDialog.dismiss();
                }

                @Override
                public void onRightButtonClick(View view) {
                    upgradeDialog.dismiss();
                    showBeginUpgradeDialog();
                }
            });
            if (!upgradeDialog.isAdded()) {
                upgradeDialog.show(activity.getFragmentManager(), null);
            } else {
                Logger2.getInfoLogger().logInfo("已存在versionUpdateTipDialog 弹窗");
            }
        } else {
            requestVersionInfo(true);
        }
    }

    /**
     * 显示开始升级的弹窗
     */
    private void showBeginUpgradeDialog() {
        // Needs the found version list, because the confirm button passes that list to the upgrade
        // manager.
        if (!CollectionUtils.isEmpty(newVersionInfos)) {
            if (upgradeDialog == null) {
                upgradeDialog = new DialogFragmentTwoButton();
            }
            if (upgradeDialog != null) {
                String content = getResString(R.string.connect_ble_tip);
                // A new tip dialog is built on every call, and only its listener acts on the
                // user's choice.
                DialogFragmentTwoButton tipDialog = new DialogFragmentTwoButton();
                tipDialog.setTitle(getResString(R.string.tip));
                tipDialog.setContent(content);
                tipDialog.setLeftButtonText(getResString(R.string.cancel));
                tipDialog.setRightButtonText(getResString(R.string.begin_upgrade));
                tipDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                    @Override
                    public void onLeftButtonClick(View view) {
                        tipDialog.dismiss();
                        // Cancelling a forced upgrade that came from outside closes every activity
                        // except MainActivity and also finishes this activity.
                        if (!CollectionUtils.isEmpty(upgradeInfos) && upgradeType == 1) {
                            Logger2.getTraceLogger().logWarn("点击了取消强制升级");
                            upgradeInfos = null;
                            //结束activity
                            ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
                            activity.finish();
                        }
                        // The outside list is cleared on any cancel, so a later check queries
                        // again and does not reuse it.
                        upgradeInfos = null;
                    }

                    @Override
                    public void onRightButtonClick(View view) {
                        tipDialog.dismiss();
                        upgradeInfos = null;
                        Device device = upgradeManager.getDevice();
                        Logger2.getInfoLogger().logInfo("已缓存的设备信息" + (device != null ? device.toString() : "device is null"));
                        Logger2.getInfoLogger().logInfo("传递进来的设备信息" + (FirmwareUpgradeView2.this.device != null ? FirmwareUpgradeView2.this.device.toString() : "mDevice is null"));
                        // When the manager is already holding a different lock, this upgrade is
                        // refused with a dialog. Otherwise this lock is bound to the manager.
                        if (device != null && !StringUtil.isSameId(FirmwareUpgradeView2.this.device.getDeviceId(), device != null ? device.getDeviceId() : "")) {
                            showOtherUpdatingDialog();
                        } else {
                            upgradeManager.setDevice(FirmwareUpgradeView2.this.device);
                            // setDevice has to come before the list is handed over, so the
                            // manager's callbacks match this view through isUpgradingDevice.
                            upgradeManager.onUpgradeInfoFound(newVersionInfos, true);
                        }
                    }
                });
                //当为强制升级的时候，不让取消升级包升级
                if (!CollectionUtils.isEmpty(upgradeInfos)
                        && upgradeType == 1) {
                    // A forced upgrade from outside cannot be dismissed with back or an outside
                    // touch, so only the two buttons close it.
                    tipDialog.setCancelable(false);
                } else {
                    tipDialog.setCancelable(true);
                }
                if (!tipDialog.isAdded()) {
                    tipDialog.show(activity.getFragmentManager(), null);
                } else {
                    Logger2.getInfoLogger().logInfo("bleConnectTipDialog is Added");
                }
            }
        }
    }

    /**
     * 显示其他设备升级弹窗
     */
    private void showOtherUpdatingDialog() {
        // The dialog is skipped when the activity is finishing or destroyed.
        if (activity != null && !activity.isFinishingOrDestroyed()) {
            new CustomizeDialog(activity).showSingleBtnDialog(getResString(R.string.other_updating));
        }
    }

    /**
     * A tap on the container is ignored when it comes too quickly after the last one or when there
     * is no network. Otherwise it opens the update dialog, which may query first.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {//检测是否是快速点击
            Logger2.getInfoLogger().logInfo("检测到了快速点击，直接返回");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity.getString(R.string.network_canot_work));
            return;
        }
        showUpdateDialog();
    }

    /**
     * 请求开启蓝牙后的回调处理
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    public void onBluetoothEnableResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            // Decides by the Bluetooth link to the lock's address, not by resultCode. If the lock
            // is connected, the manager checks the connection again after 1000 ms. If not, its
            // state is reset.
            if (BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                if (upgradeManager != null) {
                    upgradeManager.delayConnectCheck(1000L);
                }
            } else {
                if (upgradeManager != null) {
                    upgradeManager.resetState();
                    Logger2.getInfoLogger().logInfo("未连接蓝牙");
                }
            }
        }
    }

    /**
     * 查询固件版本状态的回调
     * @param event 返回事件
     * @param needConfirmDialog 是否需要显示弹窗
     * @param errorCode 错误码
     * @param upGrateInfoList 请求的固件信息
     */
    @Override
    public void onVersionQueried(BaseEvent event, boolean needConfirmDialog, int errorCode, List<FirmwareUpGrateInfo> upGrateInfoList) {
        Logger2.getInfoLogger().logInfo("查询升级回来了");

        // A result for a view with no device is logged and dropped, and no text changes.
        if (device != null) {
            // A successful event with errorCode 1 means an upgrade exists. The list is filtered
            // for this device, and nothing is shown when the filter leaves it empty.
            if (event.isSuccess() && errorCode == 1) {
                //需要升级
                Logger2.getInfoLogger().logInfo("查询升级回来了,需要升级");
                List<FirmwareUpGrateInfo> newUpGrateInfoList =
                        FirmwareUpgradeHelper.filterUpgradeList(device, upGrateInfoList);
                if (CollectionUtils.isNotEmpty(newUpGrateInfoList)) {
                    showUpgradeInfo(0, needConfirmDialog, newUpGrateInfoList);
                }
            } else if (event.isSuccess() && errorCode != 1) {
                //不需要升级
                Logger2.getInfoLogger().logInfo("查询升级回来了,不需要升级");
                // A successful event with any other code shows the "newest" tip by passing 0 with
                // no list.
                showUpgradeInfo(0, needConfirmDialog, null);
            } else {
                Logger2.getInfoLogger().logInfo("查询升级回来了,结果fail");
                Logger2.getCommLogger().logWarn("Fail to query firmware." + event);
                // A failed event passes code 1, so showUpgradeInfo shows the gray "pulling version
                // failed" tip.
                showUpgradeInfo(1, needConfirmDialog, null);
            }
        } else {
            Logger2.getCommLogger().logWarn("device is null");
        }
    }
}
