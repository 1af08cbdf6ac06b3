/*
 * Hosts the control panel for an RF device. Depending on device type it either hands curtain types
 * off to CurtainCommonActivity or places a matching RfBaseFragment in fragment_container, with
 * this activity as its click listener. Clicks on tagged views are sent as numeric RF commands
 * through HomeApi.controlDevice. A progress bar shows during the request, and for the clothes-rack
 * panel the background is updated once the reply arrives. The bar's right action opens a menu with
 * timing and, for family members, settings.
 */
package com.zenlavex.homemate.device.rfhub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.smarthome.gynoid.R;

public class RfControlActivity extends BaseControlActivity {


    /**
     * Null when the device type has no panel; sendRfCommand checks for that before using it.
     */
    private RfBaseFragment currentFragment;
    protected NavigationBar navigationBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rf_control);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        initFragment();
    }

    protected void initFragment() {
        Bundle extras = new Bundle();
        extras.putSerializable("device",device);
        // Types 34, 42, 70, 73–76, 105, 106, 126 and 127 are redirected and this activity
        // finishes. Types 52, 77 and 78 get a panel, and any other type leaves the container
        // empty.
        switch (device.getDeviceType()) {
            case 34:
            case 42:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 105:
            case 106:
            case 126:
            case 127:
                Intent intent = new Intent(this, CurtainCommonActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                finish();
                return;
            case 52:
                currentFragment = new RfClotheShorseFragment();
                break;
            case 77:
                currentFragment = new RfStatusSwitchFragment();
                break;
            case 78:
                currentFragment = new RfNoStatusSwitchFragment();
                break;
        }
      if (currentFragment != null) {
            // After recreation the fragment manager has already restored the panel into
            // fragment_container. The restored panel is reused instead of adding a second one, and
            // its click listener, a plain field not kept with the fragment, is set again.
            if (getFragmentManager().findFragmentById(R.id.fragment_container) instanceof RfBaseFragment) {
                currentFragment = (RfBaseFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
                currentFragment.setClickListener(this);
                return;
            }
            currentFragment.setArguments(extras);
            currentFragment.setClickListener(this);
            // commitAllowingStateLoss lets the commit go through even if the activity state was
            // already saved.
            getFragmentManager().beginTransaction().add(R.id.fragment_container, currentFragment).commitAllowingStateLoss();
        }

    }

    @Override
    public void onClick(View v) {
        // Untagged views go to the base class. A tag must hold a decimal integer, since
        // Integer.parseInt throws on anything else.
        if (v.getTag() == null) {
            super.onClick(v);
        } else {
            sendRfCommand(Integer.parseInt(v.getTag().toString()));
        }
    }

    @Override
    public void onBarRightClick(View v) {
        showSelectPopupMenu(v);
    }

    public void showSelectPopupMenu(View view) {
        SelectMenuPopup menuPopup = new SelectMenuPopup(this);
        menuPopup.addAction(new SelectMenu(getString(R.string.timing)));
        if (FamilyManager.isCurrentUserInFamily()) {
            menuPopup.addAction(new SelectMenu(getString(R.string.setting)));
        }

        menuPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu item, int position) {
                // Timing is always item 0. Settings is item 1 and exists only for family members,
                // so the else branch is reached only then.
                if (position == 0) {
                    //定时
                   Intent intent = new Intent(RfControlActivity.this, TimingCountdownActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(RfControlActivity.this, BaseDeviceSettingActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            }

        });
        menuPopup.show(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is refreshed from deviceName on every resume.
        navigationBar.setCenterTitleText(deviceName);
    }

    private void sendRfCommand(final int cmd) {
        navigationBar.showLoadProgressBar();
        if (deviceType == 52) {
            // Type 52 plays switch sound 4 before sending.
            SoundEffectPlayer.getInstance().playSwitchSound(4);
        }
        HomeApi.controlDevice(userName, uid, deviceId, "rf control", cmd, 0, 0,
                0, 0, new ExtendedResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent result) {
                        // Replies that arrive after the activity is finishing or destroyed are
                        // only logged; the progress bar and panel are left untouched.
                        if (isFinishingOrDestroyed()) {
                            //已致销毁,不关注回调结果
                            Logger2.getCommLogger().logError(result);
                            return;
                        }
                        navigationBar.cancelLoadProgressBar();
                        DeviceTypeUtil.handleResultEvent(result);
                        // The clothes-rack background updates after DeviceTypeUtil handles the
                        // result, whether or not the command succeeded.
                        if (currentFragment != null && currentFragment instanceof RfClotheShorseFragment) {
                            ((RfClotheShorseFragment) currentFragment).handleCommand(cmd);
                        }
                    }
                });
    }

}
