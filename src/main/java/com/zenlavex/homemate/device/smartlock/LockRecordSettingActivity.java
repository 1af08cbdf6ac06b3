/*
 * Hosts the lock record settings screen and picks its settings fragment by device type. Type 107
 * and type 130 devices get BleLockRecordSettingFragment, and isSpecialAnyDevice devices get
 * SmartLockRecordSettingFragment. The fragment is added with its class's simple name as its tag.
 * The navigation bar's right button calls its save, and showLoading and hideLoading toggle the
 * bar's progress indicator.
 */
package com.zenlavex.homemate.device.smartlock;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.smartlock.ble.BleLockRecordSettingFragment;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * 门锁记录设置界面
 */

public class LockRecordSettingActivity extends BaseActivity {
    private Device device;
    private NavigationBar navBar;
    private BaseLockRecordSettingFragment settingFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_record_setting);
        navBar = (NavigationBar) findViewById(R.id.nbTitle);
        device = (Device) getIntent().getSerializableExtra("device");
        // The type 107 and 130 checks come first, so a device that matches both groups gets the
        // BLE fragment.
        if (DeviceTypeHelper.isType107Device(device)||DeviceTypeHelper.isType130Device(device)) {
            settingFragment = new BleLockRecordSettingFragment();
        } else if(DeviceTypeHelper.isSpecialAnyDevice(device)){
            settingFragment = new SmartLockRecordSettingFragment();
        }
        FragmentManager fm = getFragmentManager();
        // After recreation, a fragment is already restored under the same tag. Reusing it prevents
        // adding a second copy, and it already carries its arguments.
        Fragment restored = fm.findFragmentByTag(settingFragment.getClass().getSimpleName());
        if (restored != null) {
            settingFragment = (BaseLockRecordSettingFragment) restored;
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        settingFragment.setArguments(args);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_container,settingFragment,settingFragment.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        // Saving is delegated to whichever settings fragment is currently shown.
        settingFragment.save();
    }

    public void showLoading() {
        if (navBar != null) {
            navBar.showLoadProgressBar();
        }
    }

    public void hideLoading() {
        if (navBar != null) {
            navBar.cancelLoadProgressBar(true);
        }
    }

}
