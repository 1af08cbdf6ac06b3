/*
 * Shows the temporary-password authorizations of one lock as a list, or an empty view when there
 * are none. createContentView inflates and binds once, then resolves the device from the
 * arguments, refreshes it from DeviceDao, registers for payload reports and loads the list.
 * loadPasswordList reads AuthUnlockDao and either creates the adapter or hands it new data. The
 * list reloads on resume, on view events touching the authorizedUnlock or doorUserBind tables, and
 * when a countdown ends. Payloads for this device start a full server load, and onDestroy removes
 * the listener and releases the adapter.
 */
package com.zenlavex.homemate.device.smartlock.ble.temporarypassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.PayloadListener;
import com.zenlavex.homemate.core.load.server.ServerDataLoader;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.smartlock.auth.AuthInfoFragment;
import com.zenlavex.homemate.device.smartlock.auth.AuthLockFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MyCountdownTextView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE临时密码列表页
 */
public class BleTemporaryPasswordFragment extends NewBaseFragment implements AdapterView.OnItemClickListener, PayloadListener, MyCountdownTextView.OnCountdownFinishedListener {

    /**
     * Filled by the ButterKnife binding when createContentView binds rootView.
     */
    @BindView(R.id.lv_temporary_password)
    ListView mListView;
    @BindView(R.id.empty_view)
    View mEmptyView;

    private TemporaryPasswordAdapter adapter;
    private LinearLayout rootView;

    @Override
    protected View createContentView() {
        // Keeping rootView means inflating, binding and registering the listener happen once per
        // fragment instance, even if the content view is requested again.
        if (rootView == null) {
            rootView = (LinearLayout) LayoutInflater.from(getBaseActivity()).inflate(R.layout.activity_temporarypassword, null);
            ButterKnife.bind(this, rootView);
            initDevice();
        }
        return rootView;
    }

    private void initDevice() {
        // The device from the arguments is replaced by the DAO's stored copy when one exists;
        // otherwise the argument is kept.
        selectedDevice = (Device) getArguments().getSerializable("device");
        if (selectedDevice != null) {
            Device device = DeviceDao.getInstance().getDeviceById(selectedDevice.getDeviceId());
            if (device != null) {
                selectedDevice = device;
            }
        }
        // Without a device the screen closes and no payload listener is registered, so onDestroy's
        // removal has nothing to undo.
        if (selectedDevice == null) {
            Logger2.getCommLogger().logError("device is null.");
            getBaseActivity().finishCurrent();
        } else {
            // 注册监听器
            PropertyReportManager propertyReportManager = PropertyReportManager.getInstance(context);
            propertyReportManager.addPayloadListener(this);
            loadPasswordList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment becomes visible again, so changes made in fragments
        // opened from here show on return.
        loadPasswordList();
    }

    // 处理导航栏右侧的点击事件，启动AuthLockFragment并传递选中的设备对象。
    @Override
    public void onBarRightClick(View barRightView) {
        // At most five authorizations per lock: with 4 existing ones the AuthLockFragment opens,
        // and with 5 or more error code 500 is shown instead.
        List<AuthUnlockData> authUnlockDatas = AuthUnlockDao.getInstance().loadAuthorizedUnlocks(null, selectedDevice.getDeviceId());
        if (authUnlockDatas.size() >= 5) {
            ToastUtil.showErrorCode(500);
        } else {
            AuthLockFragment authLockFragment = new AuthLockFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", selectedDevice);
            authLockFragment.setArguments(bundle);
            startFragment(authLockFragment);
        }

    }

    @Override
    public void onViewEvent(ViewEvent event) {
        super.onViewEvent(event);
        List<String> changes = event.tableNames;
        // Only changes to the authorization or user-binding tables cause a reload; other table
        // events are left to the base class.
        if (CollectionUtils.isNotEmpty(changes)) {
            if (changes.contains("authorizedUnlock") || changes.contains("doorUserBind")) {
                loadPasswordList();
            }
        }
    }

    /**
     * 临时密码的权限列表展示
     */
    private void loadPasswordList() {

        if (selectedDevice != null) {
            // This list goes to the DAO with the device id and then to the adapter with the
            // results, so both see the same list.
            List<DoorUserBind> doorUserBinds = new ArrayList<>();
            List<AuthUnlockData> authUnlockDatas = AuthUnlockDao.getInstance().loadAuthorizedUnlocks(doorUserBinds, selectedDevice.getDeviceId());
            if (CollectionUtils.isNotEmpty(authUnlockDatas)) {
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // The adapter and click listener are set up once; later loads only swap its data,
                // and an empty result just hides the list and keeps the adapter.
                if (adapter == null) {
                    adapter = new TemporaryPasswordAdapter(getBaseActivity(), authUnlockDatas, doorUserBinds, this);
                    mListView.setAdapter(adapter);
                    mListView.setOnItemClickListener(this);
                } else {
                    adapter.setData(authUnlockDatas,doorUserBinds);
                }
            } else {
                mListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            Logger2.getCommLogger().logWarn("device is null.");
        }
    }

    // 处理列表项的点击事件，启动AuthInfoFragment并传递相关数据。
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AuthUnlockData authUnlockData = adapter.getAuthUnlockData(position);
        DoorUserBind doorUserBind = adapter.getDoorUserBind(authUnlockData);
        Logger2.getCommLogger().logDebug("Click " + doorUserBind + "\n" + authUnlockData);
        Bundle bundle = new Bundle();
        bundle.putSerializable("authUnlockData", authUnlockData);
        bundle.putSerializable("device", selectedDevice);
        // Any non-null bind is passed under the key ble_door_user; a null bind falls to the
        // doorUserData key.
        if (doorUserBind instanceof DoorUserBind) {
            bundle.putSerializable("ble_door_user", doorUserBind);
        } else {
            bundle.putSerializable("doorUserData", doorUserBind);
        }
        AuthInfoFragment authInfoFragment = new AuthInfoFragment();
        authInfoFragment.setArguments(bundle);
        startFragment(authInfoFragment);
    }

    @Override
    public void onCountdownFinished() {
        // 跟新列表
        loadPasswordList();
    }

    @Override
    public void onPayload(String serial, String deviceId, int orderNum, int hasOrder, int sendType, int instructNum, int startIndex, int maxNumber, int ack, int packetIndex, PayloadData payloadData) {
        // deviceId must be non-null and is matched case-insensitively; payloads for other devices
        // or without data are ignored.
        if (selectedDevice != null && payloadData != null && deviceId.equalsIgnoreCase(selectedDevice.getDeviceId())) {
            //加载服务器数据
            ServerDataLoader.getInstance(context).loadAll();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initDevice, and the adapter is released only if a load
        // ever created it.
        super.onDestroy();
        // 获取设备属性上报管理器的实例，并移除监听器。
        PropertyReportManager propertyReportManager = PropertyReportManager.getInstance(context);
        propertyReportManager.removePayloadListener(this);
        if (adapter != null) {
            adapter.release();
        }
    }


}
