/*
 * Shows a lock's history records in two tabs, all and abnormal, each backed by a
 * BleLockRecordFragment built on first selection with the device and a type of 0 or 1. A tab
 * selection hides the other fragment, adds or shows the chosen one, and records tabIndex.
 * Data-change events on the statusRecord or family tables refresh the helper icon and go only to
 * the fragment of the current tab. The helper icon is re-evaluated on each resume and on those
 * events.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.smartlock.bluetooth.LockGuideHelper;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.TimingCountdownTabView;
import com.smarthome.gynoid.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 履历记录页面
 */
public class BleLockRecordActivity extends BaseActivity implements TimingCountdownTabView.OnTabSelectedListener {
    /**
     * Bound by ButterKnife in onCreate, so it is only usable after setContentView and bind have
     * run.
     */
    @BindView(R.id.topTimingCountdownTabView)
    TimingCountdownTabView mTimingCountdownTabView;
    @BindView(R.id.iv_lock_record_helper)
    ImageView iv_lock_record_helper;
    /**
     * Starts as the "device" intent extra and is replaced by the database copy whenever
     * refreshHelperView finds one.
     */
    private Device device;

    private BleLockRecordFragment allRecordFragment;//所有履历
    private BleLockRecordFragment abnormalRecordFragment;//异常履历

    /**
     * Last selected position, starting at 0; onRefresh uses it to choose which fragment gets the
     * event.
     */
    private int tabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_lock_record_list);
        // Must follow setContentView, because the bound views only exist once the layout is set.
        ButterKnife.bind(this);
        device = (Device) getIntent().getSerializableExtra("device");
        initTabs();
    }

    private void initTabs() {
        mTimingCountdownTabView.setOnTabSelectedListener(this);
        mTimingCountdownTabView.initName(getResources().getString(R.string.lock_record_all), getResources().getString(R.string.lock_record_abnormal));
        mTimingCountdownTabView.setArmView(true);
        // Starts on the all-records tab.
        mTimingCountdownTabView.setSelectedPosition(0);
    }

    /**
     * 刷新帮助图标的显示
     */
    private synchronized void refreshHelperView() {
        if (device != null) {
            boolean isShowHelper = false;
            Device device1 = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            LinkedHashMap<String, List<StatusRecord>> records = StatusRecordDao.getInstance().queryDeviceRecordsByDay(familyId, device, -1, 0);
            if (device1 != null) {
                device = device1;
                if (!DeviceTypeHelper.isHubDevice(this, device1.getUid()) && !DeviceTypeHelper.getInstance().isWifiDeviceUid(device1.getUid())) {
                    //有履历记录时显示帮助图标
                    if (!CollectionUtils.isEmpty(records)) {
                        isShowHelper = true;
                    }
                }
                if (isShowHelper) {
                    iv_lock_record_helper.setVisibility(View.VISIBLE);
                    iv_lock_record_helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the field when tapped, so the help opens for the latest
                            // database copy of the device.
                            LockGuideHelper.openLockHelp(BleLockRecordActivity.this, device);
                        }
                    });
                } else {
                    iv_lock_record_helper.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshHelperView();
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        if (viewEvent != null) {
            List<String> tableNames = viewEvent.tableNames;
            Logger2.getCommLogger().logDebug(tableNames + " tables data changed");
            if (CollectionUtils.isEmpty(tableNames)) {
                return;
            }
            if (device != null) {//设备为空时直接不增加履历
                if (tableNames.contains("statusRecord") || tableNames.contains("family")) {
                    refreshHelperView();
                    // Only the fragment of the visible tab is notified; the hidden one gets
                    // nothing.
                    if (tabIndex == 0) {
                        if (allRecordFragment != null) {
                            allRecordFragment.onViewEvent(viewEvent);
                        }
                    } else if (tabIndex == 1) {
                        if (abnormalRecordFragment != null) {
                            abnormalRecordFragment.onViewEvent(viewEvent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onTabSelected(int position) {
        Logger2.getCommDebugLogger().logDebug("onTabSelected()-position:" + position);
        if (isFinishingOrDestroyed()) {
            return;
        }
        selectTab(position);
    }

    /**
     * 选择Tab
     */
    private void selectTab(int position) {
        TimingCountdownTabView topTimingCountdownTabView = mTimingCountdownTabView;
        if (topTimingCountdownTabView != null) {
            topTimingCountdownTabView.setTabSelectedView(position);
        }
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (position) {
            case 0:
                hideFragment(fragmentTransaction, abnormalRecordFragment);
                if (allRecordFragment == null) {
                    allRecordFragment = new BleLockRecordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    bundle.putInt("type", 0);
                    allRecordFragment.setArguments(bundle);
                }
                showFragment6(fragmentTransaction, allRecordFragment);
                break;
            case 1:
                hideFragment(fragmentTransaction, allRecordFragment);
                if (abnormalRecordFragment == null) {
                    abnormalRecordFragment = new BleLockRecordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    bundle.putInt("type", 1);
                    abnormalRecordFragment.setArguments(bundle);
                }
                showFragment6(fragmentTransaction, abnormalRecordFragment);
                break;
        }
        // tabIndex is updated before the commit, so an event arriving later goes to the newly
        // chosen tab.
        tabIndex = position;
        // commitAllowingStateLoss lets the switch go through even after state was saved, at the
        // cost of that transaction being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragment(FragmentTransaction fragmentTransaction, BaseFragment baseFragment) {
        // The other tab's fragment is null until that tab has been opened once, so there is
        // nothing to hide.
        if (baseFragment == null) {
            return;
        }
        fragmentTransaction.hide(baseFragment);
    }

    /**
     * 显示Fragment
     */
    private synchronized void showFragment6(FragmentTransaction fragmentTransaction, BaseFragment baseFragment) {
        // Adds the fragment to the container on first show and shows it on later ones. refresh is
        // called every time, before selectTab commits. Any exception is logged so a failed switch
        // does not crash the screen.
        try {
            boolean hasAdded = baseFragment.isAdded();
            Logger2.getCommDebugLogger().logDebug("showFragment()-baseFragment:" + baseFragment + ",isAdded:" + hasAdded);
            if (!hasAdded) {
                fragmentTransaction.add(com.danale.cloud.R.id.container, baseFragment);
            } else {
                fragmentTransaction.show(baseFragment);
            }
            baseFragment.refresh();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

}
