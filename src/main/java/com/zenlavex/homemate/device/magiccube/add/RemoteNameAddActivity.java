/*
 * Asks for a name for a new remote control and registers it as a device through HomeApi.addDevice.
 * Intent extras set up the screen: whether it is a custom remote (which only changes the title),
 * the device type, and, if present, the matched IrData and the brand's AlloneSaveData. After a
 * successful add, a matched remote has its IR data stored under the new device id and
 * RemoteControlActivity opens; without a match, RemoteLearnActivity opens. On either path an
 * ActivityFinishEvent is posted and this screen finishes.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.data.AlloneSaveData;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.ActivityFinishEvent;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

/**
 * 魔方遥控器名称添加
 */
public class RemoteNameAddActivity extends BaseControlActivity {

    private NavigationBar navigationBar;
    private EditTextWithCompound nameEditText;
    private Button saveButton;
    /**
     * 是否添加自定义遥控器。
     */
    private boolean isAddCustomRemote = true;
    /**
     * 遥控器类型
     */
    private int deviceType;
    /**
     * 匹配到的品牌遥控器（品牌列表传入），为空时为学习遥控器
     */
    private IrData irData;
    /**
     * From the "all_one_save_data" extra; null when the caller sends none.
     */
    private AlloneSaveData saveData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_nickname);
        isShouldFinish = true;
        initViews();
        setSaveClickListener();
    }


    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        nameEditText = (EditTextWithCompound) findViewById(R.id.userNicknameEditText);
        nameEditText.setNeedRestrict(false);
        isAddCustomRemote = getIntent().getBooleanExtra("is_add_custom_remote_control", true);
        nameEditText.setMaxLength(32);
        saveButton = (Button) findViewById(R.id.saveButton);

        if (isAddCustomRemote) {
            navigationBar.setCenterTitleText(getString(R.string.magiccube_custom_remote));
        } else {
            navigationBar.setCenterTitleText(getString(R.string.device_set_add_remote));
        }
        nameEditText.setHint(R.string.DEVICE_NAME_IR_NULL);

        saveButton.setText(R.string.next);
        deviceType = getIntent().getIntExtra("deviceType", -1);
        // Both are null when the caller sends no matched remote, which leads to the learning
        // screen after saving.
        irData = (IrData) getIntent().getSerializableExtra("all_one_data");
        saveData = (AlloneSaveData) getIntent().getSerializableExtra("all_one_save_data");

        // For uids where DeviceTypeHelper reports isWifiUidFlagOne, the name field's filter is
        // turned off.
        if (DeviceTypeHelper.getInstance().isWifiUidFlagOne(uid)) {
            nameEditText.isNeedFilter(false);
        }
    }

    private void setSaveClickListener() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first, so an offline tap shows a toast and sends
                // nothing, even with a valid name.
                if (!NetworkUtil.isNetworkConnected(RemoteNameAddActivity.this)) {
                    ToastUtil.showToastType(R.string.network_canot_work, Toast.LENGTH_SHORT);
                    return;
                }
                String userNickName = nameEditText.getText().toString();
                if (!StringUtil.isEmpty(userNickName)) {
                    // Position (the IR device id) is the matched remote's id, else the current time
                    // in whole seconds as a string, e.g. 123456789 ms becomes "123456". With no room
                    // the room id is "", and the extended type is the brand's save data, else "-1".
                    addRemote(uid, userName, userNickName, deviceType, room != null ? room.getRoomId() : "",
                            irData != null ? String.valueOf(irData.rid) : String.valueOf(System.currentTimeMillis() / 1000),
                            familyId, saveData != null ? saveData.toString() : "-1");
                } else {
                    // An empty name is not sent; a toast asks for one.
                    ToastUtil.showToastResId(R.string.device_set_input_devicename_hint);
                }
            }
        });
    }

    private void addRemote(String uid, String userName, String deviceName, int deviceType, String roomId, String position, String homeId, String extendedDeviceType) {
        // The dialog is dismissed first thing in the callback, before any result branch, so it
        // closes on both success and error.
        showDialog();
        HomeApi.addDevice(userName, uid, deviceType, deviceName, roomId, position, homeId, extendedDeviceType, false, new ExtendedResultListener.ObjectResultListener() {
            @Override
            public void onResult(BaseEvent baseEvent, Object object) { //Device device
                dismissDialog();
                // Result 0 is success; any other code is shown through ToastUtil.showErrorCode.
                if (baseEvent.getResult() == 0) {
                    int result = baseEvent.getResult();
                    if (result == 0) {
                        ToastUtil.showToast(getString(R.string.allone_device_add) + getString(R.string.SUCCESS));

                        // 跳到开始学习界面；匹配到的遥控器保存其红外数据并打开遥控器
                        Intent intent = new Intent(RemoteNameAddActivity.this, RemoteLearnActivity.class);
                        if (irData != null) {
                            // The IR data is keyed by the device id the add returns, so it can
                            // only be saved after success; the result object is cast to Device for
                            // this.
                            AllOneStore.saveIrData(irData, ((Device) object).getDeviceId());
                            intent.setClass(RemoteNameAddActivity.this, RemoteControlActivity.class);
                        }
                        intent.putExtra("device", (Device) object);
                        // is_start_learn is sent as true on both paths.
                        intent.putExtra("is_start_learn", true);
                        startActivity(intent);
                        EventBus.getDefault().post(new ActivityFinishEvent());
                        RemoteNameAddActivity.this.finish();
                    } else {
                        ToastUtil.showErrorCode(baseEvent.getResult());
                    }
                } else {
                    ToastUtil.showErrorCode(baseEvent.getResult());
                }
            }
        });

    }

}
