/*
 * Lists the current family's cameras that have Danale cloud-service info, so the user can see and
 * manage each camera's cloud service. Local devices are read first; if there are none, the empty
 * layout is shown and no login is attempted. Otherwise the Danale SDK is set up, a progress dialog
 * is shown and an access-token login starts. On login success the DeviceListPresenter loads the
 * Danale device list and hands it to the playback presenter, whose result returns through
 * showCloudInfoList. That callback fills the lists shared with the adapter, and each failure path
 * refreshes with whatever is held and closes the dialog.
 */
package com.zenlavex.homemate.device.danale.server;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.danale.cloud.DeviceCloudInfo;
import com.danale.control.VideoDataType;
import com.danale.device.GetDeviceModel;
import com.danale.device.GetDeviceModelImpl;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.CameraSdkInitializer;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.danale.DanaleNeedLoginBaseActivity;
import com.zenlavex.homemate.device.danale.playback.DevicePresenter;
import com.zenlavex.homemate.device.danale.playback.PlaybackPresenter;
import com.zenlavex.homemate.device.danale.view.CloudListView;
import com.zenlavex.homemate.device.danale.DeviceListPresenter;
import com.zenlavex.homemate.device.danale.DeviceListView;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取旗下摄像头信息的界面
 */

public class CameraServerActivity extends DanaleNeedLoginBaseActivity implements CloudListView, DeviceListView {

    private ListView listView;
    private RelativeLayout emptyLayout;

    private CloudCameraAdapter adapter;
    /**
     * Local cameras of the family, used as the pool that cloud info is matched against.
     */
    private List<Device> allDevices = new ArrayList<>();
    /**
     * Subset of allDevices that have cloud info; the adapter keeps this same list object, so it is
     * cleared and refilled in place.
     */
    private List<Device> cameraDevices = new ArrayList<>();
    /**
     * Keyed by DeviceCloudInfo.getDeviceId; the adapter looks rows up in it by Device.getUid, so
     * both ids must match as strings.
     */
    private Map<String, DeviceCloudInfo> cloudInfoMap = new HashMap<>();
    /**
     * The Danale controller.
     */
    private DeviceListPresenter danaleController;

    private GetDeviceModel deviceModel;

    private DevicePresenter cloudPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_server);
        // Views must be looked up before initData, because its empty branch changes their
        // visibility.
        loadDevice();
        initData();
    }

    private void loadDevice() {
        listView = (ListView) findViewById(R.id.lv_camera_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty_layout);
    }

    private void initData() {
        allDevices = loadCameraDevices();
        if (CollectionUtils.isNotEmpty(allDevices)) {
            CameraSdkInitializer.getInstance().initDanaleSdk(mAppContext);
            showDialog();
            loginWithAccessToken();
            deviceModel = new GetDeviceModelImpl();
            danaleController = new DeviceListPresenter(this, deviceModel);
            cloudPresenter = new PlaybackPresenter(this, VideoDataType.CLOUD);
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loginDanaleSuccess() {
        super.loginDanaleSuccess();
        // The callback can arrive after the user has left; returning here keeps it from touching
        // views or starting a load.
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Continues the chain: the result arrives in getDanaleDeviceList or
        // getDanaleDeviceListFail.
        danaleController.loadDevices();
    }

    @Override
    public void loginDanaleFail(String message) {
        super.loginDanaleFail(message);
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Shows whatever cameraDevices holds, which is empty unless cloud info arrived earlier.
        refreshList();
        dismissDialog();
    }

    @Override
    public void getAccessTokenFail() {
        super.getAccessTokenFail();
        if (isFinishingOrDestroyed()) {
            return;
        }
        refreshList();
        dismissDialog();
    }

    private List<Device> loadCameraDevices() {
        List<Device> result = new ArrayList<Device>();
        // A null or empty query result gives an empty list; null entries and models rejected by
        // isRDeviceModel are dropped.
        List<Device> all = DeviceDao.getInstance().queryDevicesByTypes(familyId, new int[]{14});
        if (CollectionUtils.isNotEmpty(all)) {
            for (Device device : all) {
                if (device != null && DeviceTypeHelper.isRDeviceModel(device.getModel())) {
                    result.add(device);
                }
            }
        }
        return result;
    }

    /**
     * The first call builds the adapter with this activity as both context and activity; later
     * calls pass the same list and map again and redraw.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new CloudCameraAdapter(this, this, cameraDevices, cloudInfoMap);
            listView.setAdapter(adapter);
        } else {
            adapter.setDevices(cameraDevices);
            adapter.setCloudInfoMap(cloudInfoMap);
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshList() {
        refreshAdapter();
    }

    @Override
    public void getDanaleDeviceList(List<com.danale.sdk.platform.entity.device.Device> devices) {
        // The presenter was built with this activity as its view, and its cloud-info result comes
        // back through showCloudInfoList.
        cloudPresenter.showDevices(devices);
    }

    @Override
    public void getDanaleDeviceListFail() {
        refreshList();
        dismissDialog();
    }

    @Override
    public void showCloudInfoList(List<DeviceCloudInfo> cloudInfoList) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Clearing first makes each call replace the previous result instead of appending to it.
        cloudInfoMap.clear();
        cameraDevices.clear();
        // Example: info for ids A and B with local uids A and C gives a map holding A and B, but
        // one row, for A. An id repeated in cloudInfoList adds its device again.
        for (DeviceCloudInfo info : cloudInfoList) {
            cloudInfoMap.put(info.getDeviceId(), info);
            for (Device device : allDevices) {
                if (StringUtil.isSameId(device.getUid(),info.getDeviceId())){
                    cameraDevices.add(device);
                }
            }
        }
        dismissDialog();
        refreshAdapter();
    }

    @Override
    protected void onDestroy() {
        // Null when the family had no cameras, since the presenters are only created in initData's
        // non-empty branch.
        if (danaleController != null) {
            danaleController.release();
        }
        super.onDestroy();
    }
}
