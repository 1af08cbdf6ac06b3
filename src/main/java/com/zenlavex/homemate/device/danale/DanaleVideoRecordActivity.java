/*
 * Shows a device's recordings in two tabs, cloud (0) and SD card (1), each a fragment in one
 * container, swapped by hiding one and showing the other. switchTab pauses or suspends the
 * outgoing tab's playback and creates the incoming fragment on first use. It then sets the
 * title-bar settings icon for that tab and swaps which fragment's surface is shown. The chosen tab
 * is stored per device uid in onDestroy and read back in initViews to preselect the tab; for one
 * OEM build the tab strip is hidden and only the SD card tab is opened. The settings icon,
 * landscape back handling and the public getters all act on currentTab.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danale.control.VideoDataType;
import com.zenlavex.homemate.camera.danale.DanaleSharePreference;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.view.custom.TimingCountdownTabView;
import com.smarthome.gynoid.R;

public class DanaleVideoRecordActivity extends DanaleBaseActivity implements TimingCountdownTabView.OnTabSelectedListener {
    private static final String TAG = DanaleVideoRecordActivity.class.getSimpleName();
    private TimingCountdownTabView tabView;
    private DanaleServerVideoRecordFragment serverFragment;
    private DanaleSDCardVideoRecordFragment sdCardFragment;
    private ImageView confirmImageView;
    private TextView titleText;
    private RelativeLayout titleBar;
    private ImageView settingImageView;
    /**
     * 0 for the cloud tab, 1 for the SD card tab. switchTab sets it and onDestroy persists it.
     */
    private int currentTab = 0;
    /**
     * Only updated in onConfigurationChanged; onBackPressed uses it to leave full screen instead
     * of closing.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    //标记上一次点击的tab
    private int savedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timing_countdown_container);
        initViews();
        initListeners();
    }


    private void initViews() {
        titleText= (TextView) findViewById(R.id.title_text);
        titleBar = (RelativeLayout) findViewById(R.id.bar_rl);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        confirmImageView = (ImageView) findViewById(R.id.confirmImageView);
        confirmImageView.setVisibility(View.GONE);
        settingImageView= (ImageView) findViewById(R.id.iv_setting);
        tabView = (TimingCountdownTabView) findViewById(R.id.topTimingCountdownTabView);
        tabView.setOnTabSelectedListener(this);
        // For this OEM the tab strip is hidden and switchTab(1) opens the SD card tab directly.
        if (AppConstants.CURRENT_OEM.equals("OEM_HOMENTO")) {
            titleText.setText(getResources().getString(R.string.sdcard_video_record));
            tabView.setVisibility(View.GONE);
            switchTab(1);
        } else {
            // Any stored value other than 0 selects the second tab, e.g. a stored 1 gives position
            // 1.
            savedTab = DanaleSharePreference.getRecordFragmentTab(this, device.getUid());
            if (savedTab == 0) {
                tabView.setSelectedPosition(0);
            } else {
                tabView.setSelectedPosition(1);
            }
            tabView.initName(getResources().getString(R.string.server_video_record), getResources().getString(R.string.sdcard_video_record));
            tabView.setArmView(true);
        }
    }

    @Override
    public void onTabSelected(int i) {
        // Drops tab events while the activity is finishing or destroyed, so no fragment
        // transaction is built for an activity that is going away.
        if (isFinishingOrDestroyed()) {
            return;
        }
        switchTab(i);
    }

    /**
     * Each case returns early when the target fragment already exists and is the current tab, so
     * reselecting a tab does not restart its playback. Otherwise it hides and pauses the other
     * fragment, resumes or creates the target, updates the settings icon, records currentTab, and
     * adds or shows the target. It then swaps the video surfaces, and one commit at the end
     * applies the hide and show.
     */
    private void switchTab(int i) {
        if (tabView != null) {
            tabView.setTabSelectedView(i);
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        switch (i) {
            case 0:
                Logger2.getInfoLogger().logInfo("点击云录像");
                if (serverFragment != null && currentTab == 0) {
                    return;
                }
                hideFragment(ft, sdCardFragment);
                if (sdCardFragment != null) {
                    sdCardFragment.suspendPlayback();
                }
                if (serverFragment != null) {
                    serverFragment.resumePlay();
                }
                // Created on first use with the device and the CLOUD data type. initData receives
                // the same bundle immediately, before the commit below attaches the fragment, and
                // isCloudOpened is then queried on it.
                if (serverFragment == null) {
                    serverFragment = new DanaleServerVideoRecordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    bundle.putSerializable("data_type", VideoDataType.CLOUD);
                    serverFragment.setArguments(bundle);
                    serverFragment.initData(bundle);
                }
                // On this tab the icon opens the cloud service and is shown only when
                // isCloudOpened returns true.
                if (serverFragment.isCloudOpened()) {
                    settingImageView.setVisibility(View.VISIBLE);
                    settingImageView.setImageResource(R.drawable.nav_storage_cloud_black);
                } else {
                    settingImageView.setVisibility(View.GONE);
                }
                currentTab = 0;
                showFragment3(ft, serverFragment);
                if (serverFragment != null) {
                    serverFragment.showSurfaceView();
                }
                if (sdCardFragment != null) {
                    sdCardFragment.hideSurface();
                }
                break;
            case 1:
                Logger2.getInfoLogger().logInfo("点击SD卡录像");
                if (sdCardFragment != null && currentTab == 1) {
                    return;
                }
                hideFragment(ft, serverFragment);
                if (serverFragment != null) {
                    serverFragment.pauseVideo();
                }
                if (sdCardFragment != null) {
                    sdCardFragment.resumePlay2();
                }
                // Created on first use with the device and the DISK data type; initData gets the
                // same bundle before hasSdcard is queried and before the commit attaches it.
                if (sdCardFragment == null) {
                    sdCardFragment = new DanaleSDCardVideoRecordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    bundle.putSerializable("data_type", VideoDataType.DISK);
                    sdCardFragment.setArguments(bundle);
                    sdCardFragment.initData(bundle);
                }
                // On this tab the icon leads to the record plan settings and is shown only when
                // hasSdcard returns true.
                if (sdCardFragment.hasSdcard()) {
                    settingImageView.setVisibility(View.VISIBLE);
                    settingImageView.setImageResource(R.drawable.btn_navbar_setting_black);
                } else {
                    settingImageView.setVisibility(View.GONE);
                }
                currentTab = 1;
                showFragment3(ft, sdCardFragment);
                if (sdCardFragment != null) {
                    sdCardFragment.showSurface();
                }
                if (serverFragment != null) {
                    serverFragment.hideSurfaceView();
                }
                break;
        }
        // State loss is allowed, so a switch that happens after state has been saved still
        // commits.
        ft.commitAllowingStateLoss();
    }

    private void hideFragment(FragmentTransaction ft, Fragment fragment) {
        if (fragment != null) {
            ft.hide(fragment);
        }
    }

    /**
     * Adds the fragment on first use and otherwise shows the already-attached instance, so no
     * fragment is added twice.
     */
    private synchronized void showFragment3(FragmentTransaction mFragmentTransaction, Fragment baseFragment) {
        boolean added = baseFragment.isAdded();
        Logger2.getCommDebugLogger().logDebug("showFragment()-baseFragment:" + baseFragment + ",isAdded:" + added);
        if (!added) {
            mFragmentTransaction.add(com.danale.cloud.R.id.container, baseFragment);
        } else {
            mFragmentTransaction.show(baseFragment);
        }
    }


    /**
     * Restored fragments that the framework re-attaches are bound to the still-null fields, so
     * switchTab reuses them instead of creating duplicates.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment != null) {
            if (serverFragment == null && fragment instanceof DanaleServerVideoRecordFragment) {
                serverFragment = (DanaleServerVideoRecordFragment) fragment;
            } else if (sdCardFragment == null && fragment instanceof DanaleSDCardVideoRecordFragment) {
                sdCardFragment = (DanaleSDCardVideoRecordFragment) fragment;
            }
        }
        super.onAttachFragment(fragment);
    }

    private void initListeners() {
        settingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 0 asks the cloud fragment to open the cloud service. Tab 1 opens
                // DanaleSettingActivity on the record plan page, which that activity matches by
                // this simple class name.
                switch (currentTab) {
                    case 0:
                        if (serverFragment != null) {
                            serverFragment.openCloudService();
                        }
                        break;
                    case 1:
                        Intent intent = new Intent();
                        intent.putExtra("fragment_name", DanaleVideoRecordPlanFragment.class.getSimpleName());
                        intent.putExtra("device", device);
                        IntentUtil.startActivityWithIntent(DanaleVideoRecordActivity.this, DanaleSettingActivity.class, intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        orientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back toggles the current tab's full screen mode instead of leaving the
        // activity.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (currentTab == 0 && serverFragment != null) {
                serverFragment.triggerFullScreen();
            } else if (currentTab == 1 && sdCardFragment!=null) {
                sdCardFragment.clickFullScreen();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Persists the last tab per device uid so initViews can preselect it next time.
        DanaleSharePreference.setRecordFragmentTab(this, device.getUid(), currentTab);
        super.onDestroy();
    }

    /**
     * Returns the title bar settings icon view whose visibility and image switchTab sets.
     */
    public ImageView loadDevice() {
        return settingImageView;
    }

    public RelativeLayout getTitleBar() {
        return titleBar;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public DanaleSDCardVideoRecordFragment getSdCardFragment() {
        return sdCardFragment;
    }

    public DanaleServerVideoRecordFragment getServerFragment() {
        return serverFragment;
    }
}
