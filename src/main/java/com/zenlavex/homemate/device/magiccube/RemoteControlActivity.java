package com.zenlavex.homemate.device.magiccube;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.magiccube.fragment.ACComplexControlFragment;
import com.zenlavex.homemate.event.ActionEvent;
import com.zenlavex.homemate.model.ModifyDeviceRequest;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * Smart remote of one virtual remote device, under a title bar with the remote's name (its right
 * item opens the remote's settings): hosts the control fragment of its type (the air conditioner
 * remote for type 5, the others from DeviceTypeUtil), which gets this screen's extras ("device",
 * "is_home_click", "action", ...) and the stored IR data ("all_one_data") as its arguments. When
 * changing the remote ("is_change_remote", from RemoteSettingFragment), "all_one_data" is the
 * brand's remotes: previous and next try each in turn (its keys send that remote's codes), and the
 * bar's Save keeps the one shown as the device's remote (irDeviceId, cmd 73) with its IR data. A
 * type without a remote closes the screen.
 */
public class RemoteControlActivity extends BaseRemoteControlActivity {

    private static final String KEY_REMOTE_INDEX = "remote_index";

    private List<IrData> remotes;// 更换遥控器时品牌的遥控器
    private int remoteIndex;
    private TextView remoteIndexText;
    private ModifyDeviceRequest modifyDeviceRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(deviceName);
        navigationBar.setViewCircleVisibility(View.VISIBLE);
        Serializable candidates = getIntent().getSerializableExtra("all_one_data");
        if (getIntent().getBooleanExtra("is_change_remote", false) && candidates instanceof List
                && !((List<?>) candidates).isEmpty()) {
            remotes = (List<IrData>) candidates;
            remoteIndex = savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_REMOTE_INDEX);
            mainIrData = remotes.get(remoteIndex);
            navigationBar.setRightText(getString(R.string.save));
            findViewById(R.id.ll_change_remote).setVisibility(View.VISIBLE);
            remoteIndexText = (TextView) findViewById(R.id.tv_remote_index);
            findViewById(R.id.btn_previous_remote).setOnClickListener(this);
            findViewById(R.id.btn_next_remote).setOnClickListener(this);
            showRemoteIndex();
        } else if (!isAction) {
            navigationBar.setRightImage(R.drawable.btn_navbar_more_black);
        }
        if (savedInstanceState == null && !showRemote()) {
            Logger2.getCommLogger().logWarn("No remote for device type " + deviceType);
            finish();
        }
    }

    /**
     * Puts the control fragment of the type in the container, for mainIrData; false when the type
     * has none.
     */
    private boolean showRemote() {
        Fragment fragment = deviceType == 5 ? new ACComplexControlFragment()
                : DeviceTypeUtil.createControlFragment(deviceType, null);
        if (fragment == null) {
            return false;
        }
        Bundle arguments = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        arguments.putSerializable("all_one_data", mainIrData);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        return true;
    }

    private void showRemoteIndex() {
        remoteIndexText.setText((remoteIndex + 1) + "/" + remotes.size());
        findViewById(R.id.btn_previous_remote).setEnabled(remoteIndex > 0);
        findViewById(R.id.btn_next_remote).setEnabled(remoteIndex < remotes.size() - 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_previous_remote || id == R.id.btn_next_remote) {
            remoteIndex += id == R.id.btn_next_remote ? 1 : -1;
            mainIrData = remotes.get(remoteIndex);
            showRemoteIndex();
            showRemote();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_REMOTE_INDEX, remoteIndex);
    }

    @Override
    public void onBarRightClick(View v) {
        if (remotes == null) {
            super.onBarRightClick(v);
            return;
        }
        // 保存更换的遥控器
        final IrData irData = mainIrData;
        showDialog();
        modifyDeviceRequest = new ModifyDeviceRequest(mAppContext) {
            @Override
            public void onModifyDeviceResult(String uid, long serial, int result) {
                dismissDialog();
                if (result == 0) {
                    AllOneStore.saveIrData(irData, deviceId);
                    finish();
                    // the remote screen under the settings takes the kept remote's codes
                    EventBus.getDefault().post(new ActionEvent(irData));
                } else {
                    ToastUtil.showErrorCode(result);
                }
            }
        };
        modifyDeviceRequest.modifyDevice(uid, userName, deviceName, deviceType, device.getRoomId(),
                String.valueOf(irData.rid), deviceId, null);
    }
}
