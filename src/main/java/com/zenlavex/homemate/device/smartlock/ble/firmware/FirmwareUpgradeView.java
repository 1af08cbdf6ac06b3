/*
 * Drives the firmware version and upgrade status area for one device inside a given
 * RelativeLayout. The constructor registers this object as listener on BleUpgradeHelper,
 * FirmwareVersionChecker and HubUpgradeManager, so version checks, query results, upgrade progress
 * and failures all arrive here as callbacks. The status lines below the version are rewritten
 * through Messages posted to a Handler on the main looper, so those changes run on the main
 * thread. Two lists steer the flow: mUpgradeInfos comes from the caller, while mNewUpgradeInfos
 * holds the latest query result and decides whether a tap opens the upgrade dialog or starts a
 * forced query.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.ble.device.BleDeviceHelper;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.hub.UpgradeListener;
import com.zenlavex.homemate.device.hub.HubUpgradeManager;
import com.zenlavex.homemate.device.hub.UpdateBean;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 升级显示任务
 */
public class FirmwareUpgradeView implements View.OnClickListener, UpgradeListener,
        FirmwareUpgradeContract.UpgradeListener, FirmwareVersionChecker.VersionCheckListener {
    private static final int MSG_TYPE_TIP = 1; //显示提示信息
    private static final int MSG_PROGRESS = 2; //升级进度
    /**
     * Used for every single-line status text, including the success texts, not only for errors.
     */
    private static final int MSG_ERROR = 3;    //状态提示

    private HubUpgradeManager mDeviceManager;      //设备协议管理器
    private FirmwareVersionChecker mScanner;           //版本获取处理器


    /**
     * Compared with the duration from a version query, and also stored in msg.arg2 by
     * onUpgradeFailed, where the handler reads 1 as "clear the list and allow a new query on tap".
     */
    private static final int UPGRADE_REQUIRED = 1;     //需要升级
    private Device mDevice;
    private RelativeLayout mRootLayout;
    private TextView mNowVersionText;
    private TextView mShowVersionText;
    private TextView mVersionText;
    private TextView mUpdateTipText;
    private TextView mUpdateStepText;
    private TextView mUpdateText;
    private LinearLayout mTopLayout;
    private LinearLayout mBottomLayout;
    private List<FirmwareUpGrateInfo> mUpgradeInfos; //本地保存一份升级列表（界面传递信息）
    private List<FirmwareUpGrateInfo> mNewUpgradeInfos; //查询的最新升级列表
    private BaseActivity mActivity; //依附的Activity
    private DialogFragmentTwoButton mTwoButtonDialog;//更新提示弹框
    private BleUpgradeHelper mBleHelper;   //Ble升级的辅助类
    private int mUpdateMode;               //升级模式
    private int mTextColor;               //文本颜色


    /**
     * 更新当前版本的显示
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int currentVersionTextColor;
            boolean queryUpdate;//是否查询更新
            switch (msg.what) {
                // A new Message has arg1 = 0, so senders that leave it unset get mTextColor; for
                // example the "new version" text uses the theme colour, while the "newest" and
                // "failed" texts pass gray_deep. The two progress lines are blanked and hidden,
                // and the single line goes to mUpdateStepText.
                case MSG_ERROR:     //MSG_ERROR
                    //显示状态信息
                    currentVersionTextColor = msg.arg1 != 0 ? msg.arg1 : mTextColor;
                    queryUpdate = msg.arg2 == 1;
                    String errorMsg = (String) msg.obj;
                    mUpdateText.setText("");
                    mUpdateTipText.setText("");
                    mUpdateTipText.setVisibility(View.GONE);
                    mUpdateText.setVisibility(View.GONE);
                    mUpdateStepText.setVisibility(View.VISIBLE);
                    mUpdateStepText.setTextColor(currentVersionTextColor);
                    mUpdateStepText.setText(errorMsg);
                    // Only onUpgradeFailed sets arg2 to 1. Emptying the list makes the next tap in
                    // showUpgradeDialog run a forced query instead of reopening the dialog with
                    // the old entries.
                    if (queryUpdate) {
                        //清空升级列表，点击后重新查询
                        if (mNewUpgradeInfos != null) {
                            mNewUpgradeInfos.clear();
                        }
                        mRootLayout.setOnClickListener(FirmwareUpgradeView.this);
                    }
                    break;
                case MSG_PROGRESS:
                    //升级进度更新
                    Object obj = msg.obj;
                    // Expects the two strings built in onUpgradeProgress, the percentage line and
                    // the keep-powered line; any other object is ignored.
                    if (obj != null && obj instanceof String[]) {
                        String[] textArray = (String[]) obj;
                        mUpdateStepText.setVisibility(View.GONE);
                        LinearLayout.LayoutParams topLayoutParams =
                                (LinearLayout.LayoutParams) mTopLayout.getLayoutParams();
                        LinearLayout.LayoutParams bottomLayoutParams =
                                (LinearLayout.LayoutParams) mBottomLayout.getLayoutParams();
                        // Stretches both rows to full width before the two progress lines are
                        // shown; the single step line is hidden because the progress lines replace
                        // it.
                        topLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        bottomLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        mTopLayout.setLayoutParams(topLayoutParams);
                        mBottomLayout.setLayoutParams(bottomLayoutParams);
                        mUpdateText.setVisibility(View.VISIBLE);
                        mUpdateText.setText(textArray[0]);
                        mUpdateText.setTextColor(mTextColor);
                        mUpdateTipText.setVisibility(View.VISIBLE);
                        mUpdateTipText.setText(textArray[1]);
                    }
                    break;
            }
        }
    };

    public FirmwareUpgradeView(BaseActivity activity, Device device, RelativeLayout layout) {
        this.mActivity = activity;
        this.mDevice = device;
        this.mRootLayout = layout;
        mNowVersionText = layout.findViewById(R.id.tvNowVersion);
        mUpdateText = layout.findViewById(R.id.tvUpdate);
        mUpdateTipText = layout.findViewById(R.id.tvUpdateTip);
        mUpdateStepText = layout.findViewById(R.id.tvUpdateStep);
        mShowVersionText = layout.findViewById(R.id.tvShowVersion);
        mVersionText = layout.findViewById(R.id.tvNowVersion);
        mTopLayout = layout.findViewById(R.id.layoutTop);
        mBottomLayout = layout.findViewById(R.id.layoutBottom);
        mTextColor = Color.parseColor(AppSettingUtil.getTopicColor());
        mRootLayout.setOnClickListener(this);
        mBleHelper = BleUpgradeHelper.getInstance();
        mBleHelper.setListener(this);
        // setListener must come first, otherwise the helper has no listener to call and the
        // current version would not be drawn here.
        mBleHelper.notifyShowVersion();
        mScanner = FirmwareVersionChecker.getInstance();
        mScanner.setVersionCheckListener(this);
        mRootLayout.setOnClickListener(FirmwareUpgradeView.this);
        mDeviceManager = HubUpgradeManager.getInstance();
        // Registered before resendProgress is called below, so this view is already the listener
        // when the manager reports progress for the device's uid.
        mDeviceManager.setUpgradeListener(this);
        //需要在这里请求接口查询进度，并显示在界面上
        mDeviceManager.resendProgress(mDevice.getUid());
    }

    /**
     * Entry point for an upgrade check. Without caller-supplied infos it runs an unforced query,
     * whose result comes back through onVersionQueried. With infos it shows them directly as a
     * successful result (retCode 0). Because mUpgradeInfos is then non-empty, onUpgradeQueried
     * does not pop up the dialog, so the user opens it by tapping the layout.
     */
    public void checkUpdate() {
        Logger2.getDebugLogger().logDebug("checkUpdate paramUpGrateInfos:" + mUpgradeInfos);
        if (CollectionUtils.isEmpty(mUpgradeInfos)) {
            //没有升级信息则查询升级信息
            queryVersion(false);
        } else {
            // Only the MCU mode gets the tip dialog first; UPDATE_TYPE_WIFI and the unset default
            // 0 skip it.
            if (mUpdateMode == FirmwareUpgradeContract.UPDATE_TYPE_MCU) {
                showUpdateTipDialog();//升级MCU版本前显示提示弹窗(只提示，没有任何操作)
            }
            onUpgradeQueried(0, false, mUpgradeInfos);
        }
    }

    public void setUpdateMode(int updateMode) {
        mUpdateMode = updateMode;
    }

    public void setUpgradeInfos(List<FirmwareUpGrateInfo> upgradeInfos) {
        mUpgradeInfos = upgradeInfos;
    }

    /**
     * forceUpdated goes to the checker and comes back in onVersionQueried; true marks a
     * user-triggered query, which lets onUpgradeQueried open the dialog when a new list arrives.
     */
    public void queryVersion(boolean forceUpdated) {
        if (mScanner != null) {
            if (mDevice != null) {
                mScanner.queryFirmwareVersion(mActivity, forceUpdated, mDevice.getUid(), mDevice.getDeviceId(), false);
            } else {
                Logger2.getInfoLogger().logInfo("查询版本信息的时候发现 mDevice is null");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps and taps made without network before opening the dialog, which
        // itself may start a forced query when no new list is known.
        if (ClickUtil.isFastClick()) {
            Logger2.getInfoLogger().logInfo("检测到了快速点击，直接返回");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showToast(mActivity.getString(R.string.network_canot_work));
            return;
        }
        showUpgradeDialog();
    }

    @Override
    public void onVersionQueried(BaseEvent event, boolean forceUpdated, int duration, List<FirmwareUpGrateInfo> infos) {
        if (mDevice == null) {
            Logger2.getCommLogger().logWarn("device is null");
        } else {
            // Results are ignored while the manager reports this device as updating, so a late
            // query result cannot replace the progress text.
            if (mDeviceManager.isDeviceUpdating(mDevice)) {
                return;
            }
            if (event.isSuccess()) {
                // A duration of 1 (UPGRADE_REQUIRED) means an upgrade is needed. The list is
                // filtered for this device by FirmwareUpgradeHelper, and if nothing remains,
                // neither the text nor the dialog changes.
                if (duration == UPGRADE_REQUIRED) {
                    //需要升级
                    Logger2.getInfoLogger().logInfo("查询升级回来了,需要升级");
                    List<FirmwareUpGrateInfo> upGrateInfos = FirmwareUpgradeHelper.filterUpgradeList(mDevice, infos);
                    if (CollectionUtils.isNotEmpty(upGrateInfos)) {
                        onUpgradeQueried(0, forceUpdated, upGrateInfos);
                    }
                } else {
                    //不需要升级
                    Logger2.getInfoLogger().logInfo("查询升级回来了,不需要升级");
                    // Refreshes the version line, then reports success with no list, which shows
                    // the grey "newest version" text.
                    onVersionChecked();
                    onUpgradeQueried(0, forceUpdated, null);
                }
            } else {
                //状态有误
                Logger2.getInfoLogger().logInfo("查询升级回来了,结果fail");
                Logger2.getCommLogger().logWarn("Fail to query firmware." + event);
                // retCode 1 takes the failure branch, which shows the "could not get the firmware
                // information" text in grey.
                onUpgradeQueried(1, forceUpdated, null);
            }
        }
    }

    /**
     * Reads the short version for the device's uid and adds the prefix only when the version is
     * not blank. Called by BleUpgradeHelper.notifyShowVersion, after a no-upgrade result, and
     * after a successful upgrade.
     */
    @Override
    public void onVersionChecked() {
        if (mDevice != null) {
            String version = BleDeviceHelper.getGatewayShortVersion(mDevice.getUid());
            if (!StringUtil.isBlank(version)) {
                version = getString(R.string.current_rom_version) + version;
            }
            mNowVersionText.setText(version);
        } else {
            Logger2.getInfoLogger().logInfo("显示版本信息的时候 设备为null");
        }
    }

    /**
     * @param retCode    0表示成功，其它失败
     * @param forceCheck 是否手动触发
     * @param infos      升级列表
     */
    @Override
    public void onUpgradeQueried(int retCode, boolean forceCheck, List<FirmwareUpGrateInfo> infos) {
        Logger2.getInfoLogger().logInfo("onFoundNewVersion ");
        if (retCode == 0) {
            // Stored even when null or empty, so a later tap with no entries starts a forced query
            // instead of opening the dialog.
            mNewUpgradeInfos = infos;
            if (!CollectionUtils.isEmpty(infos)) {
                Logger2.getInfoLogger().logInfo("onFoundNewVersion 有新版本");
                //成功，有新版本
                if (mRootLayout != null) {
                    Message msg = new Message();
                    msg.what = MSG_ERROR;
                    msg.obj = getString(R.string.find_new_rom_version);
                    mHandler.sendMessage(msg);
                    // Re-enables tapping the layout, which onUpgradeProgress disables during an
                    // upgrade.
                    mRootLayout.setOnClickListener(FirmwareUpgradeView.this);
                }
            } else {
                Logger2.getInfoLogger().logInfo("onFoundNewVersion 无新版本");
                //成功，无新版本
                //显示当前是最新版本
                if (mRootLayout != null) {
                    Message msg = new Message();
                    msg.what = MSG_ERROR;
                    msg.arg1 = mActivity.getResources().getColor(R.color.gray_deep);
                    msg.obj = getString(R.string.rom_version_is_newest);
                    mHandler.sendMessage(msg);
                }
            }
            //升级列表为空并且是手动出发时显示弹框
            if (CollectionUtils.isEmpty(mUpgradeInfos)) {
                if (forceCheck) {
                    if (!CollectionUtils.isEmpty(infos)) {
                        Logger2.getInfoLogger().logInfo("onFoundNewVersion显示弹窗");
                        showUpgradeDialog();
                    }
                }
            }
        } else {
            Logger2.getInfoLogger().logInfo("查询版本失败");
            //失败，显示拉取固件信息失败
            if (mRootLayout != null) {
                Message msg = new Message();
                msg.what = MSG_ERROR;
                msg.arg1 = mActivity.getResources().getColor(R.color.gray_deep);
                msg.obj = getString(R.string.pulling_version_fail);
                mHandler.sendMessage(msg);
            }
        }

    }

    /**
     * Single-button informational dialog that cannot be cancelled by back or an outside tap; its
     * button only closes it. Shown for MCU mode in checkUpdate, on a silent upgrade, and when
     * onUpgradeFailed gets error 8.
     */
    private void showUpdateTipDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(mActivity);
        dialog.setCancelable(false);
        dialog.setDialogTitleText(getString(R.string.tips));
        dialog.showSingleKnowBtnDialog(getString(R.string.c1_update_tip));
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示升级提示
     */
    private void showUpgradeDialog() {
        // With a known new list, builds and shows the confirm dialog; otherwise it starts a forced
        // query, whose result can lead back here through onUpgradeQueried.
        if (!CollectionUtils.isEmpty(mNewUpgradeInfos)) {
            String mcuDescription = "";
            String wifiDescription = "";
            // Keeps one description per group: entries typed "mcuVersion" fill the first text, and
            // every other type fills the second. A later non-empty description replaces an earlier
            // one. The two are joined with no separator, so "A" and "B" give "AB".
            for (FirmwareUpGrateInfo info : mNewUpgradeInfos) {
                if (!TextUtils.isEmpty(info.getDescription())) {
                    if (info.getType().equals("mcuVersion")) {
                        mcuDescription = info.getDescription();
                    } else {
                        wifiDescription = info.getDescription();
                    }
                }
            }
            String desc = mcuDescription + wifiDescription;
            //有最新升级列表（需要升级）
            String content = getString(R.string.default_update_tips);
            if (!StringUtil.isBlank(desc)) {
                content = getString(R.string.update_content) + "\n" + (StringUtil.isBlank(desc) ? "" : desc);
            }

            // The dialog fragment is created once and reused; the isAdded check below keeps it
            // from being shown again while it is still attached.
            if (mTwoButtonDialog == null) {
                mTwoButtonDialog = new DialogFragmentTwoButton();
            }
            mTwoButtonDialog.setTitle(getString(R.string.firmware_upgrade));
            mTwoButtonDialog.setContent(content);
            mTwoButtonDialog.setCancelable(true);

            mTwoButtonDialog.setLeftButtonText(getString(R.string.cancel));
            mTwoButtonDialog.setRightButtonText(getString(R.string.update));


            mTwoButtonDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                @Override
                public void onLeftButtonClick(View v) {
                    mTwoButtonDialog.dismiss();
                }

                @Override
                public void onRightButtonClick(View v) {
                    //请求升级
                    mTwoButtonDialog.dismiss();
                    DeviceNewVersionInfo deviceNewVersionInfo = new DeviceNewVersionInfo();
                    // Only the first entry's uid is sent as the upgrade target, whatever else the
                    // list holds.
                    deviceNewVersionInfo.setTarget(mNewUpgradeInfos.get(0).getUid());
                    mDeviceManager.requestUpgrade(deviceNewVersionInfo);
                }
            });
            if (!mTwoButtonDialog.isAdded()) {
                mTwoButtonDialog.show(mActivity.getFragmentManager(), null);
            } else {
                Logger2.getInfoLogger().logInfo("已存在versionUpdateTipDialog 弹窗");
            }
        } else {
            //无升级列表，重新查询升级信息
            queryVersion(true);
        }
    }

    /**
     * 获取资源
     */
    private String getString(int id) {
        // Returns an empty string when no activity is attached, so the texts built from it become
        // blank.
        if (mActivity != null) {
            return mActivity.getString(id);
        }
        return "";
    }

    /**
     * 静默升级
     */
    @Override
    public void onSilentUpgrade(UpdateBean updateBean) {
        showUpdateTipDialog();
    }

    /**
     * 升级状态更新
     */
    @Override
    public void onUpgradeNeeded(UpdateBean updateBean) {
        // Acts only when the bean targets this device's uid and isNew() is true.
        boolean isTarget = updateBean != null
                && updateBean.getTarget() != null
                && mDevice != null
                && mDevice.getUid().equals(updateBean.getTarget());
        if (isTarget && updateBean != null && updateBean.isNew()) {
            //升级成功后，需要重新刷新一下本地版本
            Logger2.getInfoLogger().logInfo("升级成功，重新显示本地版本号");
            // Re-reads the version so the line shows the newly installed firmware.
            onVersionChecked();
            // retCode 0 with no list shows the grey "newest version" text after a successful
            // upgrade.
            onUpgradeQueried(0, false, null);
        }
    }

    /**
     * 升级失败
     */
    @Override
    public void onUpgradeFailed(String uid, int errorCode, int error) {
        // Only failures for this device's uid are handled. Error 8 only shows the tip dialog and
        // posts no status text. For the other errors a tip string is chosen by error, and for 7
        // also by whether errorCode is 4.
        if (mDevice != null && mDevice.getUid().equals(uid)) {
            if (error == 8) {
                Logger2.getInfoLogger().logInfo("因为C1是常休眠状态， 离线认为正常，");
                showUpdateTipDialog();
            } else {
                String tip = "";
                if (error == 4) {
                    tip = getString(R.string.version_md5_error);
                } else if (error == 10322) {
                    tip = String.format(getString(R.string.please_retry), getString(R.string.update_fail));
                } else {
                    switch (error) {
                        case 7:
                            //升级镜像文件加载失败
                            if (errorCode == 4) {
                                tip = getString(R.string.c1_wifi_load_fail);
                            } else {
                                tip = getString(R.string.c1_mcu_load_fail);
                            }
                            break;
                        case 8:
                            //升级失败
                            if (errorCode == 4) {
                                tip = getString(R.string.c1_wifi_update_fail);
                            } else {
                                tip = getString(R.string.c1_mcu_update_fail);
                            }
                            break;
                        case 9:
                            tip = getString(R.string.version_md5_error);
                            break;
                    }
                }
                // An unmatched error leaves tip blank and posts nothing. A matched one is posted
                // with arg2 = 1, which clears the new list and re-enables tapping so the user can
                // query again.
                if (!StringUtil.isBlank(tip)) {
                    Message message = new Message();
                    message.what = MSG_ERROR;
                    message.arg2 = UPGRADE_REQUIRED;
                    message.obj = tip;
                    mHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * 升级进度
     *
     * @param uid      设备uuid
     * @param type     升级模块
     * @param progress 进度
     */
    @Override
    public void onUpgradeProgress(String uid, int type, float progress) {
        // Tapping the layout stays disabled during the upgrade until the "new version" result or a
        // failure message with arg2 = 1 sets the listener again.
        if (mDevice != null && mDevice.getUid().equals(uid) && mRootLayout != null) {
            //添加限制点击
            mRootLayout.setOnClickListener(null);
            // The float progress is truncated, not rounded, so 42.9 becomes 42 in the resource
            // format; a literal % is appended after formatting.
            String[] textArray = new String[]{
                    String.format(getString(R.string.c1_update_progress_tip), (int) progress) + "%",
                    getString(R.string.keep_the_power_on)};
            Message message = new Message();
            message.what = MSG_PROGRESS;
            message.obj = textArray;
            mHandler.sendMessage(message);
        }
    }

}
