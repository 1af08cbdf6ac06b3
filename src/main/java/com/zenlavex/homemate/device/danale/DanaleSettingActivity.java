/*
 * Hosts one Danale camera settings page in a single container, chosen by the "fragment_name"
 * extra. On a fresh start, openFragment turns the intent extras into arguments for that page and
 * adds it. After recreation the framework restores the page, and onCreate only looks it up again.
 * currentFragment records the shown page, so back and title-bar-left presses on the record plan
 * page call its save() instead of the default handling. onAttachFragment fills the typed fields
 * for some page types when the framework re-attaches them.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.common.log.Logger2;
import com.smarthome.gynoid.R;

import java.io.Serializable;

public class DanaleSettingActivity extends DanaleBaseActivity {
    private static final String TAG = DanaleSettingActivity.class.getSimpleName();
    private DanaleSettingFragment settingFragment;
    private DanalePictureRotationFragment pictureRotationFragment;
    private DanalePictureFrameFragment pictureFrameFragment;
    private DanaleDetectFragment detectFragment;
    private DanaleVideoRecordPlanFragment videoRecordPlanFragment;
    private DanalePowerFrequencyFragment powerFrequencyFragment;
    private DanaleSetTimeFragment setTimeFragment;
    private DanaleTimeZoneListFragment timeZoneListFragment;
    /**
     * Page currently in the container. openFragment sets it, or after recreation it is read from
     * the container, and onBackPressed and onBarLeftClick compare against it.
     */
    private DanaleBaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danale_setting);

        // Every extra is read even though each page uses only some of them. Values absent from the
        // intent arrive as null, false, or the default below.
        String fragmentName = getIntent().getStringExtra("fragment_name");
        String rotationValue = getIntent().getStringExtra("picture_rotation_key");
        String frameValue = getIntent().getStringExtra("picture_frame_key");
        String detectType = getIntent().getStringExtra("detect_type_key");
        // Defaults to the current time in whole seconds since the epoch, e.g. 1,700,000,000,123 ms
        // becomes 1,700,000,000 because integer division drops the milliseconds.
        long time = getIntent().getLongExtra("danale_time_key", System.currentTimeMillis() / 1000);
        Serializable alarmInfo = getIntent().getSerializableExtra("danale_alarminfo_key");
        boolean needShowFromTouch = getIntent().getBooleanExtra("start_danaleSettingActivity_longclick", false);
        // Only a fresh start creates a page. On recreation the fragment manager has already
        // restored the previous one, and adding another would stack a second page in the
        // container.
        if (savedInstanceState == null) {
            openFragment(fragmentName, rotationValue, frameValue, detectType, time, alarmInfo, needShowFromTouch);
        } else {
            // Looks up the restored page by container id so the back handlers still have a current
            // page to compare against.
            currentFragment = (DanaleBaseFragment) getFragmentManager().findFragmentById(com.danale.cloud.R.id.container);
        }
    }

    /**
     * Builds one transaction that adds the page whose simple class name equals fragmentName,
     * passes it the device plus the extras that page reads, and records it as current. A name that
     * matches no branch commits an empty transaction and leaves currentFragment unset.
     */
    private void openFragment(String fragmentName, String rotationValue, String frameValue, String detectType, long time, Serializable alarmInfo, boolean needShowFromTouch) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // device comes from the base activity and goes to every page under the "device" key.
        bundle.putSerializable("device", device);
        if (fragmentName.equals(DanaleSettingFragment.class.getSimpleName())) {
            settingFragment = new DanaleSettingFragment();
            bundle.putBoolean("start_danaleSettingActivity_longclick", needShowFromTouch);
            settingFragment.setArguments(bundle);
            showFragment2(ft, settingFragment);
            currentFragment = settingFragment;
        } else if (fragmentName.equals(DanalePictureRotationFragment.class.getSimpleName())) {
            pictureRotationFragment = new DanalePictureRotationFragment();
            bundle.putString("picture_rotation_key", rotationValue);
            pictureRotationFragment.setArguments(bundle);
            showFragment2(ft, pictureRotationFragment);
            currentFragment = pictureRotationFragment;
        } else if (fragmentName.equals(DanalePictureFrameFragment.class.getSimpleName())) {
            pictureFrameFragment = new DanalePictureFrameFragment();
            bundle.putString("picture_frame_key", frameValue);
            pictureFrameFragment.setArguments(bundle);
            showFragment2(ft, pictureFrameFragment);
            currentFragment = pictureFrameFragment;
        } else if (fragmentName.equals(DanaleDetectFragment.class.getSimpleName())) {
            detectFragment = new DanaleDetectFragment();
            bundle.putString("detect_type_key", detectType);
            bundle.putSerializable("danale_alarminfo_key", alarmInfo);
            detectFragment.setArguments(bundle);
            showFragment2(ft, detectFragment);
            currentFragment = detectFragment;
        } else if (fragmentName.equals(DanaleVideoRecordPlanFragment.class.getSimpleName())) {
            videoRecordPlanFragment = new DanaleVideoRecordPlanFragment();
            videoRecordPlanFragment.setArguments(bundle);
            showFragment2(ft, videoRecordPlanFragment);
            currentFragment = videoRecordPlanFragment;
        } else if (fragmentName.equals(DanalePowerFrequencyFragment.class.getSimpleName())) {
            powerFrequencyFragment = new DanalePowerFrequencyFragment();
            bundle.putSerializable("danale_alarminfo_key", alarmInfo);
            powerFrequencyFragment.setArguments(bundle);
            showFragment2(ft, powerFrequencyFragment);
            currentFragment = powerFrequencyFragment;
        } else if (fragmentName.equals(DanaleSetTimeFragment.class.getSimpleName())) {
            setTimeFragment = new DanaleSetTimeFragment();
            bundle.putSerializable("danale_alarminfo_key", alarmInfo);
            setTimeFragment.setArguments(bundle);
            showFragment2(ft, setTimeFragment);
            currentFragment = setTimeFragment;
        } else if (fragmentName.equals(DanaleTimeZoneListFragment.class.getSimpleName())) {
            timeZoneListFragment = new DanaleTimeZoneListFragment();
            bundle.putSerializable("danale_alarminfo_key", alarmInfo);
            // The seconds value from onCreate is boxed and stored as a Serializable. The time zone
            // page reads it back with getLong under the same key.
            bundle.putSerializable("danale_time_key", time);
            timeZoneListFragment.setArguments(bundle);
            showFragment2(ft, timeZoneListFragment);
            currentFragment = timeZoneListFragment;
        }

        // Allowing state loss lets the commit go through even after state has been saved, but then
        // the change may not survive a later restore.
        ft.commitAllowingStateLoss();
    }

    private void hideFragment(FragmentTransaction ft, Fragment fragment) {
        if (fragment != null) {
            ft.hide(fragment);
        }
    }

    /**
     * Adds the fragment to the container the first time and only shows it when it is already
     * attached, so the same instance is never added twice.
     */
    private synchronized void showFragment2(FragmentTransaction mFragmentTransaction, Fragment baseFragment) {
        boolean added = baseFragment.isAdded();
        Logger2.getCommDebugLogger().logDebug("showFragment()-baseFragment:" + baseFragment + ",isAdded:" + added);
        if (!added) {
            mFragmentTransaction.add(com.danale.cloud.R.id.container, baseFragment);
        } else {
            mFragmentTransaction.show(baseFragment);
        }
    }

    /**
     * When the framework re-attaches restored pages, each matching field that is still null is
     * pointed at the restored instance. This covers the settings, detect, picture rotation, record
     * plan and picture frame pages.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment != null) {
            if (settingFragment == null && fragment instanceof DanaleSettingFragment) {
                settingFragment = (DanaleSettingFragment) fragment;
            } else if (detectFragment == null && fragment instanceof DanaleDetectFragment) {
                detectFragment = (DanaleDetectFragment) fragment;
            } else if (pictureRotationFragment == null && fragment instanceof DanalePictureRotationFragment) {
                pictureRotationFragment = (DanalePictureRotationFragment) fragment;
            } else if (videoRecordPlanFragment == null && fragment instanceof DanaleVideoRecordPlanFragment) {
                videoRecordPlanFragment = (DanaleVideoRecordPlanFragment) fragment;
            } else if (pictureFrameFragment == null && fragment instanceof DanalePictureFrameFragment) {
                pictureFrameFragment = (DanalePictureFrameFragment) fragment;
            }
        }
        super.onAttachFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // With the record plan page showing, back calls its save() and skips the default handling.
        // Any other page gets the normal back behaviour.
        if (currentFragment.equals(videoRecordPlanFragment)) {
            ((DanaleVideoRecordPlanFragment) currentFragment).save();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        // Same routing as onBackPressed, for the title bar's left button.
        if (currentFragment.equals(videoRecordPlanFragment)) {
            ((DanaleVideoRecordPlanFragment) currentFragment).save();
        } else {
            super.onBarLeftClick(view);
        }
    }
}
