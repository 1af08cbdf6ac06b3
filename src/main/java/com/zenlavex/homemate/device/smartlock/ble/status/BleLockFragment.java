/*
 * Shows a BLE lock's status records in a list whose pulled foot opens the full record screen, and
 * prompts for firmware upgrades. BleLockRecordPresenter loads data and checks upgrades, and it
 * calls back showRecords and showUpgrade. The fragment also reads the first page of records
 * straight from StatusRecordDao whenever it is shown, resumed or told that tables changed. The
 * shared device field is reloaded from DeviceDao on resume and on view events, and the fragment
 * leaves if the device has been deleted. Both the navigation bar's right button and the upgrade
 * dialog open device settings.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.bluetooth.LockGuideHelper;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.IosListView;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class BleLockFragment extends NewBaseFragment implements LockStatusContract.RecordListView, LockStatusContract.FirmwareView, IosListView.OnShowIosFootViewListener {
    /**
     * 每页加载记录的条数
     */
    public static final int RECORD_PAGE_SIZE = 7;
    /**
     * showUpgrade acts only when needUpgrade equals this value; any other value shows nothing.
     */
    public static final int NEED_UPGRADE = 1;//需要升级
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.lv_record)
    IosListView mRecordListView;
    private DialogFragmentTwoButton versionDialog;

    private LockStatusAdapter recordAdapter;
    private BleLockRecordPresenter recordPresenter;
    /**
     * Set when the foot view opens the record activity and cleared at the end of the next
     * onResume, so only that one return scrolls the list to the top.
     */
    private boolean scrollOnResume = false;

    @Override
    protected View createContentView() {
        // The view is built only while contentView is null; the arguments must be set and carry
        // the "device" entry read below.
        if (contentView == null) {
            LinearLayout mainView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ble_lock_status_records, null);
            ButterKnife.bind(this, mainView);
            Bundle bundle = getArguments();
            device = (Device) bundle.getSerializable("device");
            if (device != null) {
                navigationBar.setCenterTitleText(device.getDeviceName());
            }
            //设置记录listView
            mRecordListView.setActivity(getBaseActivity());
            mRecordListView.setHeaderViewScrollEnable(false);
            mRecordListView.setFootViewScrollEnable(true);
            mRecordListView.setOnShowIosFootViewListener(this);
            int statusBarHeight = StatusBarHelper.getStatusBarHeight((Context) getBaseActivity());
            int screenHeight = DeviceUtils3.getScreenSize(getBaseActivity())[1];
            // Content height is screen height minus status bar minus the bar_height dimension.
            // Example: 1920 − 72 − 144 = 1704 px.
            mRecordListView.setAppContentHeightPX(screenHeight - statusBarHeight - (int) context.getResources().getDimension(R.dimen.bar_height));
            mRecordListView.setMinDistance(statusBarHeight);
            //加一个透明的footView
            View footView = new View(context);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footView.setLayoutParams(params);
            mRecordListView.addFooterView(footView);
            // The presenter serves as both record and firmware view and is given recentOnly false
            // before bindDevice hands it the device.
            recordPresenter = new BleLockRecordPresenter(getBaseActivity(), this);
            recordPresenter.setRecentOnly(false);
            recordPresenter.setFirmwareView(this);

            recordPresenter.bindDevice(device);
            return mainView;
        }
        return contentView;
    }

    @Override
    public void showRecords(LinkedHashMap<String, List<StatusRecord>> data) {
        //显示记录
        updateRecordList(data);
    }

    @Override
    public void showUpgrade(int needUpgrade, List<FirmwareUpGrateInfo> firmwareUpdateInfos) {
        Logger2.getUpgradeLogger().logInfo((Object) ("needUpgrade:" + needUpgrade + ",firmwareUpdateInfos:" + firmwareUpdateInfos));
        int isForce = 0;//是否强制升级
        Logger2.getUpgradeLogger().logInfo((Object) ("onQueryFirmwareVersion device:" + device));
        // A null device or any value other than NEED_UPGRADE skips the prompt entirely.
        if (needUpgrade == NEED_UPGRADE && device != null) {
            // isForce ends as 1 if any entry is 1, because the loop stops once it has read a 1;
            // otherwise it holds the last entry's value. Example: 0, 1, 0 gives 1, and 0, 2 gives
            // 2.
            for (FirmwareUpGrateInfo firmwareUpGrateInfo : firmwareUpdateInfos) {
                if (isForce == 1) {
                    break;
                }
                isForce = firmwareUpGrateInfo.isForce();
            }
            // A forced upgrade always prompts; otherwise the prompt appears only when
            // DateUtil.isLastShownOverDay reports true for this device id.
            if (isForce == 1 || DateUtil.isLastShownOverDay(device.getDeviceId())) {
                showUpgradeDialog(isForce, firmwareUpdateInfos);
            } else {
                Logger2.getUpgradeLogger().logWarn("前后相差不差过24小时，不显示");
            }
        }
    }

    private void showUpgradeDialog(final int isForce, final List<FirmwareUpGrateInfo> firmwareUpdateInfos) {
        if (device != null && !CollectionUtils.isEmpty(firmwareUpdateInfos)) {
            // The gateway is looked up by blue ext address here for every lock type, so its stored
            // versions fill in any type the offers leave out.
            Gateway currentGateway = GatewayDao.getInstance().getGateway(device.getBlueExtAddr());
            String softwareVersionNew = null;
            String mcuVersionNew = null;
            String description = "";
            // For each type the last offer wins, and descriptions are appended with no separator
            // between them.
            for (FirmwareUpGrateInfo firmwareUpdateInfo : firmwareUpdateInfos) {
                String type = firmwareUpdateInfo.getType();
                if ("softwareVersion".equals(type)) {
                    softwareVersionNew = firmwareUpdateInfo.getNewVersion();
                } else if ("systemVersion".equals(type)) {
                    mcuVersionNew = firmwareUpdateInfo.getNewVersion();
                }
                description += firmwareUpdateInfo.getDescription();
            }
            // New versions are preferred over stored ones and joined with underscores. Example:
            // offers with software 2.1 only and a stored system 1.5 and hardware H1 give
            // 1.5_2.1_H1.
            String version = (mcuVersionNew == null ? currentGateway.getSystemVersion() : mcuVersionNew)
                    + "_" + (softwareVersionNew == null ? currentGateway.getSoftwareVersion() : softwareVersionNew)
                    + "_" + currentGateway.getHardwareVersion();
            String content = getString(R.string.update_content) + "\n" + (StringUtil.isEmpty(description) ? "" : description);
            // One dialog is reused across prompts; its texts and click listener are replaced on
            // each call, so the buttons act on the latest isForce and offer list.
            if (versionDialog == null) {
                versionDialog = new DialogFragmentTwoButton();
            }
            versionDialog.setTitle(getString(R.string.firmware_upgrade));
            versionDialog.setContent(content);
            versionDialog.setLeftButtonText(getString(R.string.dialog_btn_later));
            versionDialog.setRightButtonText(getString(R.string.update));
            versionDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {

                @Override
                public void onLeftButtonClick(View v) {
                    versionDialog.dismiss();
                    // Both buttons pass the device id to AppSettingsPrefs.isNoticeDue after
                    // dismissing the dialog.
                    AppSettingsPrefs.isNoticeDue(device.getDeviceId());
                    // Declining a forced upgrade closes the hosting activity instead of leaving
                    // the lock screen usable.
                    if (isForce == 1) {
                        Logger2.getUpgradeLogger().logWarn("强制升级，关闭页面");
                        getActivity().finish();
                    }
                }

                @Override
                public void onRightButtonClick(View v) {
                    versionDialog.dismiss();
                    AppSettingsPrefs.isNoticeDue(device.getDeviceId());
                    openDeviceSettings(isForce, firmwareUpdateInfos);
                }
            });
            // isAdded keeps a second show call from adding the same dialog fragment while it is
            // still attached.
            if (!versionDialog.isAdded()) {
                versionDialog.show(getActivity().getFragmentManager(), null);
            } else {
                Logger2.getFirmwareLogger().logInfo((Object) "versionUpdateTipDialog is Added");
            }
        }
    }

    @Override
    public void setListState(PullListMaskController.ListViewState state) {

    }

    @Override
    public void showError(int resultType, boolean isPageEnd) {
        Logger2.getCommLogger().logWarn("result:" + resultType + ",isRefresh:" + isPageEnd);
        // Result type 30 closes every activity in the stack except MainActivity; other types are
        // only logged.
        if (resultType == 30) {
            Logger2.getCommLogger().logWarn("Finish other activity without MainActivity");
            ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
        }
    }

    /**
     * 查询记录
     */
    private synchronized void queryRecords() {
        Logger2.getCommLogger().logDebugHeader();
        if (device != null) {
            // Reads the first page, RECORD_PAGE_SIZE (7) entries at offset 0 grouped by day, for
            // the current family and device.
            LinkedHashMap<String, List<StatusRecord>> latestRecords = StatusRecordDao.getInstance().queryDeviceRecordsByDay(familyId, device, RECORD_PAGE_SIZE, 0);
            updateRecordList(latestRecords);
        }
    }

    /**
     * 更新记录列表.
     */
    private void updateRecordList(LinkedHashMap<String, List<StatusRecord>> latestRecords) {
        Logger2.getCommLogger().logDebug((Object) ("device:" + device));
        String emptyViewTipMsg = "HeaderView";
        // The adapter is created on the first update and reused afterwards, with its data and
        // navigation bar refreshed in place.
        if (recordAdapter == null) {
            recordAdapter = new LockStatusAdapter(latestRecords, getBaseActivity(), device, this, emptyViewTipMsg);
            recordAdapter.setNavigationBar(navigationBar);
            mRecordListView.setAdapter(recordAdapter);
        } else {
            recordAdapter.setNavigationBar(navigationBar);
            recordAdapter.updateData(device, latestRecords, emptyViewTipMsg);
            recordAdapter.notifyDataSetChanged();
        }
        // Posted to run after the list is laid out, and skipped once the activity is finishing,
        // because getScreenSize needs a live activity. Example: a 1920 px screen gives a minimum
        // distance of 480 px.
        mRecordListView.post(new Runnable() {
            @Override
            public void run() {
                BaseActivity activity = getBaseActivity();
                if (activity != null && !activity.isFinishingOrDestroyed()) {
                    int[] result = DeviceUtils3.getScreenSize(activity);
                    int screenHeight = result[1];
                    int minDistance = screenHeight / 4;
                    mRecordListView.setGotoRecordMinDistance(minDistance);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The right bar image shows only when the current user belongs to the family; otherwise it
        // is hidden but still takes up space.
        navigationBar.setRightImageVisibilityState(FamilyManager.isCurrentUserInFamily() ? View.VISIBLE : View.INVISIBLE);
        if (device != null && mRecordListView != null) {
            // The stored device is replaced with the database copy so that name and record changes
            // made elsewhere are shown; a missing row means the lock is gone and the fragment goes
            // back.
            Device tempDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            boolean loadData = false;
            if (tempDevice != null) {
                device = tempDevice;
                loadData = true;
            }
            if (loadData) {
                queryRecords();
                navigationBar.setCenterTitleText(device.getDeviceName());
                // The order is: local first page, title, optional scroll to top, then the
                // presenter calls to load latest records, read the lock, request a refresh and
                // check firmware.
                if (scrollOnResume) {
                    mRecordListView.setSelection(0);
                }
                recordPresenter.loadLatest();
                recordPresenter.readLockRecord();
                recordPresenter.requestRecordRefresh();
                recordPresenter.checkFirmwareUpgrade();
            } else {
                Logger2.getCommLogger().logWarn("device is null");
                goBack();
            }
        }
        scrollOnResume = false;
    }

    //打开临时密码页面
    private void openTemporaryPasswordPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        NewBaseFragment baseFragment = new BleTemporaryPasswordFragment();
        baseFragment.setArguments(bundle);
        startFragment(baseFragment);
    }

    @Override
    public void onShow() {
        super.onShow();
        queryRecords();
    }

    @Override
    public void onViewEvent(ViewEvent viewEvent) {
        super.onViewEvent(viewEvent);
        if (viewEvent != null) {
            List<String> tables = viewEvent.tableNames;
            Logger2.getCommLogger().logDebug((Object) (viewEvent + " tables data changed.\n" + device));
            // Events without table names, or those arriving before a device is known, are ignored.
            if (CollectionUtils.isEmpty(tables) || device == null) {
                return;
            }
            Device tempDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (tempDevice != null) {
                device = tempDevice;
            } else {
                Logger2.getCommLogger().logWarn("ble lock deleted.");
                goBack();
                return;
            }
            navigationBar.setCenterTitleText(device.getDeviceName());
            queryRecords();
            if (recordPresenter == null) {
                return;
            }
            // The presenter reloads only for statusRecord or device table changes, or for message
            // table changes whose uid matches this lock.
            if (tables.contains("statusRecord") || tables.contains("device") || (StringUtil.isEqual(device.getUid(), viewEvent.uid) && tables.contains("message"))) {
                recordPresenter.loadLatest();
            }
        }
    }

    /**
     * 当条目的某条数据被点击.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_empty_view_help_tip:
                LockGuideHelper.openLockHelp(getBaseActivity(), device);
                break;
        }
    }

    //底部视图显示时打开记录页面
    @Override
    public boolean onShowIosFootView() {
        Logger2.getCommLogger().logDebugHeader();
        // The record screen opens only if it is not already in the activity stack and the adapter
        // shows records rather than its empty view; recordAdapter must already exist.
        if (!ActivityStackManager.getInstance().hasActivityByName(BleLockRecordActivity.class.getName()) && !recordAdapter.hasEmptyView()) {
            Intent intent = new Intent(getBaseActivity(), BleLockRecordActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
            getBaseActivity().overridePendingTransition(R.anim.bottom_to_top_in_translate, 0);
            scrollOnResume = true;
        }
        // Always reports the gesture as handled, even when nothing is opened.
        return true;
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        // Zero and null mean no firmware extras are attached to the settings intent.
        openDeviceSettings(0, null);
    }

    protected void openDeviceSettings(int isForce, List<FirmwareUpGrateInfo> firmwareUpdateInfos) {
        Intent intent = new Intent(getActivity(), BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        // Upgrade extras are added only for a non-empty offer list, so settings opened from the
        // bar get the device alone.
        if (!CollectionUtils.isEmpty(firmwareUpdateInfos)) {
            intent.putExtra("is_force_update", isForce);
            intent.putExtra("firmware_versions", (Serializable) firmwareUpdateInfos);
        }
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 returning RESULT_OK opens the temporary password page.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            openTemporaryPasswordPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the base teardown; it is created in createContentView, so
        // this relies on that method having run.
        recordPresenter.release();
    }
}
