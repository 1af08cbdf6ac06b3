/*
 * Alarm video list screen for a camera that picks one of two list fragments from the device's
 * cloud recording state. onCreate builds a cloud-mode playback presenter and calls loadDevice,
 * which forwards to that presenter. Results come back through the CloudRecordView callbacks:
 * showCloudInfo and showCloudInfoError call showFragment4, which adds or reveals one fragment and
 * hides the other in a single transaction. The two fragment fields are shared state, filled either
 * by showFragment4 or by onAttachFragment when the fragment manager re-attaches existing
 * fragments. onResume reloads only while the local-video fragment reports its service flag as set.
 */
package com.zenlavex.homemate.device.danale.msg;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.danale.cloud.CloudDetailState;
import com.danale.cloud.CloudRecordInfo;
import com.danale.cloud.DeviceCloudInfo;
import com.danale.control.VideoDataType;
import com.danale.sdk.device.service.response.GetBaseInfoResponse;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.danale.DanaleBaseActivity;
import com.zenlavex.homemate.device.danale.DanaleCloudSecurityVideoListFragment;
import com.zenlavex.homemate.device.danale.DanaleSecurityVideoListFragment;
import com.zenlavex.homemate.device.danale.playback.DevicePresenter;
import com.zenlavex.homemate.device.danale.playback.PlaybackPresenter;
import com.zenlavex.homemate.device.danale.view.CloudRecordView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;

public class DanaleAlarmMsgListActivity extends DanaleBaseActivity implements CloudRecordView {
    private static final String TAG = DanaleAlarmMsgListActivity.class.getSimpleName();
    /**
     * Created in onCreate before any loadDevice call, since loadDevice dereferences it without a
     * null check.
     */
    private DevicePresenter presenter;
    /**
     * Null until the local list is first shown or an existing instance is re-attached; also read
     * by setRefreshing and hasSecurityVideo.
     */
    private DanaleSecurityVideoListFragment securityVideoFragment;
    /**
     * Null until the cloud list is first shown or an existing instance is re-attached.
     */
    private DanaleCloudSecurityVideoListFragment cloudVideoFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danale_alarm_msg_list);
        presenter = new PlaybackPresenter(this, VideoDataType.CLOUD);
        presenter.showError(uid);
        loadDevice();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets the new intent here instead of going through onCreate, so it
        // calls loadDevice again.
        loadDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.getMainLogger().logInfo(TAG + " onResume() ");
        // Before any fragment exists hasSecurityVideo is false, so the first resume after onCreate
        // does not call loadDevice a second time.
        if (hasSecurityVideo()) {
            loadDevice();
        }
    }

    /**
     * Creates the fragment for the key when it does not exist yet, shows it and hides the other one.
     * A key matching neither class commits an empty transaction.
     */
    private void showFragment4(String key) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Bundle arg = new Bundle();
        // The device is packed on every call, but only a newly created fragment receives it; an
        // existing fragment keeps the arguments it was built with.
        arg.putSerializable("device", device);
        if (key.equals(DanaleSecurityVideoListFragment.class.getSimpleName())) {
            // Hiding comes first in the same transaction; a null fragment is skipped inside
            // hideFragment2.
            hideFragment2(transaction, cloudVideoFragment);
            if (securityVideoFragment == null) {
                securityVideoFragment = new DanaleSecurityVideoListFragment();
                securityVideoFragment.setArguments(arg);
            }
            addOrShowFragment(transaction, securityVideoFragment);
        } else if (key.equals(DanaleCloudSecurityVideoListFragment.class.getSimpleName())) {
            hideFragment2(transaction, securityVideoFragment);
            if (cloudVideoFragment == null) {
                cloudVideoFragment = new DanaleCloudSecurityVideoListFragment();
                cloudVideoFragment.setArguments(arg);
            }
            addOrShowFragment(transaction, cloudVideoFragment);
        }
        // Allowing state loss means a callback that arrives after the activity saved its state
        // does not throw; the switch may then be lost on restore.
        transaction.commitAllowingStateLoss();
        Logger2.getMainLogger().logInfo(TAG + "initAddFragment() " + key);
    }


    /**
     * 隐藏无用fragment
     */
    private void hideFragment2(FragmentTransaction transaction, Fragment baseFragment) {
        Logger2.getMainLogger().logInfo(TAG + "hideFragment()-baseFragment:" + baseFragment);
        if (baseFragment != null) {
            transaction.hide(baseFragment);
        }
    }

    /**
     * 未添加则添加，已添加则显示
     */
    private synchronized void addOrShowFragment(FragmentTransaction transaction, Fragment baseFragment) {
        // Adding a fragment that is already added would throw, so an added fragment is only shown.
        boolean isAdded = baseFragment.isAdded();
        Logger2.getCommDebugLogger().logDebug("showFragment()-baseFragment:" + baseFragment + ",isAdded:" + isAdded);
        if (!isAdded) {
            // The container id comes from the cloud library's resources, not from this app's R.
            transaction.add(com.danale.cloud.R.id.container, baseFragment);
        } else {
            transaction.show(baseFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Restored fragments attach before showFragment4 runs; keeping them here stops a second
        // instance of the same class from being created and added. A field that is already set is
        // not overwritten.
        if (fragment != null) {
            if (securityVideoFragment == null && fragment instanceof DanaleSecurityVideoListFragment) {
                securityVideoFragment = (DanaleSecurityVideoListFragment) fragment;
            } else if (cloudVideoFragment == null && fragment instanceof DanaleCloudSecurityVideoListFragment) {
                cloudVideoFragment = (DanaleCloudSecurityVideoListFragment) fragment;
            }
        }
        super.onAttachFragment(fragment);
    }

    private void loadDevice() {
        presenter.hideLoading();
    }

    /**
     * Forwards the flag to the local-video fragment, and does nothing when that fragment does not
     * exist yet.
     */
    private void setRefreshing(boolean loading) {
        if (securityVideoFragment != null) {
            securityVideoFragment.setServiceOpened(loading);
        }
    }

    private boolean hasSecurityVideo() {
        if (securityVideoFragment != null) {
            return securityVideoFragment.isServiceOpened();
        }
        return false;
    }

    @Override
    public void showBaseInfo(GetBaseInfoResponse response) {

    }

    @Override
    public void showCloudInfo(DeviceCloudInfo info) {
        // Results can arrive after the activity has started finishing; returning early avoids
        // fragment transactions on a dying activity.
        if (isFinishingOrDestroyed()) {
            return;
        }
        setRefreshing(false);
        CloudDetailState state = info.getCloudState();
        // Example: OPENED_NORMAL or NEAR_EXPIRE shows the cloud list; every other state falls to
        // the default branch and shows the local list.
        switch (state) {
            case NEAR_EXPIRE:
            case OPENED_NORMAL:
                // device comes from the base activity and must be non-null by the time this
                // callback runs.
                Logger2.getMainLogger().logInfo(TAG + device.getUid() + " 开通了云录像");
                showFragment4(DanaleCloudSecurityVideoListFragment.class.getSimpleName());
                break;
            default:
                Logger2.getMainLogger().logInfo(TAG + device.getUid() + " 未开通云录像");
                showFragment4(DanaleSecurityVideoListFragment.class.getSimpleName());
                break;
        }
    }

    @Override
    public void showError(Throwable error) {

    }

    @Override
    public void showCloudRecords(ArrayList<CloudRecordInfo> records) {

    }

    @Override
    public void showTimestamp(long timestamp) {

    }

    @Override
    public void showCloudInfoError(Throwable error) {
        if (isFinishingOrDestroyed()){
            return;
        }
        Logger2.getMainLogger().logInfo(TAG + device.getUid() + " 获取云服务状态失败");
        setRefreshing(false);
        // A failed state query still shows the cloud list, not the local one.
        showFragment4(DanaleCloudSecurityVideoListFragment.class.getSimpleName());
    }
}
