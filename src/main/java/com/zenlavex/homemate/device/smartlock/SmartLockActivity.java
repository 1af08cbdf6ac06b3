/*
 * Hosts the smart-lock screens as a stack of fragments, starting with BleLockFragmentNew for the
 * Device passed under the "device" extra. It reloads that Device from DeviceDao on resume, on a
 * new intent and on view events that report the device table as loaded, and it forwards view
 * events to the top fragment. ResultEvent codes drive navigation, either popping the stack or
 * pushing the temporary-password fragment. Device-deletion callbacks close or reset the screen,
 * and back presses go to the top fragment first. The event and deletion registrations made in
 * onCreate are undone in onDestroy.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.event.ResultEvent;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.control.listener.StringPairListener;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.smartlock.auth.AuthInfoFragment;
import com.zenlavex.homemate.device.smartlock.auth.AuthLockFragment;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockFragmentNew;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.device.DeviceDeletedManager;
import com.zenlavex.homemate.prefs.SmartLockStore;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

/**
 * 智能门锁的主界面活动
 */
public class SmartLockActivity extends BaseFragmentActivity implements StringPairListener {

    /**
     * Current lock. It is replaced only by non-null DAO lookups, so a failed lookup keeps the last
     * known value.
     */
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvent(this);
        device = (Device) getIntent().getSerializableExtra("device");
        // The root fragment is added only on a fresh start; after recreation the fragment manager
        // restores the stack, and adding again would put a second root fragment on it.
        if (savedInstanceState == null) {
            final NewBaseFragment fragment = new BleLockFragmentNew();
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction()
                    .add(getContainerId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        }
        // Paired with removeListener in onDestroy.
        DeviceDeletedManager.getInstance().addListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This local shadows the field. The field is updated only after the DAO reload returns a
        // device.
        Device device = (Device) intent.getSerializableExtra("device");
        if (device != null) {
            // Reloads the device by id so the stored record, not the serialized copy in the
            // intent, is used. If the lookup yields null, the current screen is left as is.
            device = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
        }
        Logger2.getCommLogger().logDebug((Object) ("device is " + device));
        if (device != null) {
            this.device = device;
            // Unwinds the stack back to the lock status fragment, which then shows the new device.
            popFragmentTo(BleLockFragmentNew.class);
        }
    }

    public Device getDevice(){
        return device;
    }

    @Override
    protected int getContainerId() {
        return R.id.hm_activity_ble_lock_view;
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // The device is not reloaded once the activity is finishing, but the event is still
        // forwarded below.
        if (!isFinishingOrDestroyed()) {
            if (isLoadedTables(event, "device")) {
                refreshDevice();
            }
        }
        // With no fragment left there is nothing to show, so the activity finishes.
        NewBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onViewEvent(event);
        } else {
            finish();
        }
    }

    private void refreshDevice() {
        if (device != null) {
            Device tmpDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            Logger2.getDeviceLogger().logDebug((Object) ("current device is:" + tmpDevice));
            if (tmpDevice != null) {
                this.device = tmpDevice;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NewBaseFragment fragment = getCurrentFragment();
        refreshDevice();
        Logger2.getCommLogger().logDebug(fragment);
        if (fragment != null) {

            // When the lock password has expired and the top fragment is an authorization,
            // auth-info or temporary-password fragment, GestureActivity is started for
            // verification. Other fragments are not guarded.
            if (SmartLockStore.isLockPasswordExpired()){
                if (fragment instanceof AuthLockFragment || fragment instanceof BleTemporaryPasswordFragment || fragment instanceof AuthInfoFragment) {

                    //AuthLockFragment的权限验证成功后，不需要进行二次验证
                    if (fragment instanceof AuthLockFragment) {
                        if (!((AuthLockFragment) fragment).isResultOk()){
                            IntentUtil.startDeviceActivity(this, GestureActivity.class, device);
                        }
                    } else {
                        IntentUtil.startDeviceActivity(this, GestureActivity.class, device);
                    }

                }
            }



        } else {
            finish();
        }
    }


    /**
     * Codes 0 and 1 pop back through popFragmentTo(NewBaseFragment.class). Code 3 pushes
     * BleTemporaryPasswordFragment only when the status fragment is on top, so the same event
     * arriving on another page does nothing. All other codes are ignored.
     */
    public void onEventMainThread(ResultEvent resultEvent) {
        // 锁的操作完成后执行pop操作
        if (resultEvent.getCode() == 0 || resultEvent.getCode() == 1) {
            popFragmentTo(NewBaseFragment.class);
        } else if (resultEvent.getCode() == 3) {
            Logger2.getCommLogger().logDebug((Object) "设置密码成功，跳转到下一个页面");
            NewBaseFragment currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                if (currentFragment instanceof BleLockFragmentNew) {
                    final NewBaseFragment fragment = new BleTemporaryPasswordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    fragment.setArguments(bundle);
                    startFragment(fragment);
                }
            }
        }
    }


    @Override
    public void onDeviceDeleted(String uid, String deviceId) {
        Logger2.getCommLogger().logDebug((Object) ("Device deleted.uid:" + uid + ",deviceId:" + deviceId));
        // Reacts only when the deleted uid matches this device's uid. An empty deviceId means the
        // hub itself was removed; any non-empty deviceId under that uid finishes the activity,
        // even if it is not this lock's id.
        if (device != null && StringUtil.isSameId(uid, device.getUid())) {
            if (TextUtils.isEmpty(deviceId)) {// 删除的是hub
                NewBaseFragment newBaseFragment = getCurrentFragment();
                Logger2.getCommLogger().logWarn("Hub is deleted.newBaseFragment:" + newBaseFragment);
                // The status fragment handles hub loss itself. If any other fragment is on top,
                // the stack is only popped back to the status fragment.
                if (newBaseFragment != null && newBaseFragment instanceof BleLockFragmentNew) {
                    newBaseFragment.handleHubDeleted();
                } else {
                    popFragmentTo(BleLockFragmentNew.class);
                }
            } else {
                Logger2.getCommLogger().logWarn("Device is delete,off view.");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only logged; no request code is acted on here.
        Logger2.getCommLogger().logDebug((Object) ("requestCode:" + requestCode + ",resultCode:" + resultCode));
    }


    /**
     * 当调用finish()方法的时候会走这里
     **/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the deletion listener and event registration made in onCreate.
        DeviceDeletedManager.getInstance().removeListener(this);
        unregisterEvent(this);
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    /**
     * The top fragment gets the first chance through interceptBackPressed. If it does not consume
     * the press, the root status fragment or an empty stack leads back to MainActivity:
     * finishCurrent runs if MainActivity is already in the activity stack, otherwise MainActivity
     * is started. Any other fragment is closed through finishCurrent.
     */
    private void handleBackPressed() {
        NewBaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            boolean consumed = currentFragment.interceptBackPressed();
            if (!consumed) {
                if (currentFragment instanceof BleLockFragmentNew) {
                    //如果是BleLockFragmentNew,判断MainActivity是否在栈中.有直接返回
                    if (ActivityStackManager.getInstance().hasActivityByName(MainActivity.class.getName())) {
                        finishCurrent();
                    } else {
                        // Starts MainActivity without finishing this activity.
                        startActivity(new Intent(this, MainActivity.class));
                    }
                } else {
                    finishCurrent();
                }
            }
        } else {
            if (ActivityStackManager.getInstance().hasActivityByName(MainActivity.class.getName())) {
                finishCurrent();
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
        }
    }
}
