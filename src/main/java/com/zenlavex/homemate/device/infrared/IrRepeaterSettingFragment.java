/*
 * Shows how many remotes sit behind one IR repeater device and opens the repeater screen to change
 * them. When the view is created, it counts devices that share the repeater's uid and extAddr for
 * four type codes. It keeps those counts in remoteCount, with a separate copy in oldRemoteCount,
 * and writes the total on the add-remote item. Clicking that item starts
 * DeviceSetIrRepeaterActivity for a result, passing both count objects and the device. The
 * returned remoteCount replaces the current one, is copied again and updates the same label.
 */
package com.zenlavex.homemate.device.infrared;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteCount;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

/**
 * <p>红外转发器设置
 */
public class IrRepeaterSettingFragment extends BaseFragment {

    /**
     * Request code matched in onActivityResult, which handles no other code.
     */
    private static final int REQUEST_REMOTE_COUNT = 1;
    private Device device;
    private RemoteCount remoteCount;
    private CustomItemView addRemoteItem;
    /**
     * Holds the same four values as remoteCount, is refreshed each time remoteCount is replaced,
     * and is sent alongside it as "oldRemoteCount".
     */
    private RemoteCount oldRemoteCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
        Logger2.getBinLogger().logDebug(device);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ir_repeater_setting, container, false);
        addRemoteItem = (CustomItemView) view.findViewById(R.id.viewAddRemote);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListeners();
    }

    /**
     * 加载遥控器数量
     */
    private void loadRemoteCount() {
        String deviceUid = device.getUid();
        String extAddr = device.getExtAddr();
        DeviceDao deviceDao = DeviceDao.getInstance();

        // Each call counts devices under this uid and extAddr with one type code. The four results
        // are stored separately in RemoteCount and also summed.
        int tvCount = deviceDao.countDevicesByExtAddrType(deviceUid, extAddr, 6);
        int acCount = deviceDao.countDevicesByExtAddrType(deviceUid, extAddr, 5);
        int stbCount = deviceDao.countDevicesByExtAddrType(deviceUid, extAddr, 32);
        int selfDefineCount = deviceDao.countDevicesByExtAddrType(deviceUid, extAddr, 33);
        int totalCount = tvCount + acCount + stbCount + selfDefineCount;
        remoteCount = new RemoteCount();
        remoteCount.setTvCount(tvCount);
        remoteCount.setStbCount(stbCount);
        remoteCount.setAcCount(acCount);
        remoteCount.setSelfDefineCount(selfDefineCount);
        copyRemoteCount();

        String remoteCountString = getResources().getString(R.string.device_set_add_remote_count);
        // The total is turned into a String before formatting, so the resource's placeholder
        // receives text; for example, counts 2, 1, 0 and 1 give "4".
        String totalText = "" + totalCount;
        remoteCountString = String.format(remoteCountString, totalText);

        // A total of zero shows the default text instead of the formatted count string.
        if (totalCount == 0) {
            addRemoteItem.setRightText(getResources().getString(R.string.device_set_add_remote_default));
        } else {
            addRemoteItem.setRightText(remoteCountString);
        }
    }

    private void copyRemoteCount() {
        oldRemoteCount = new RemoteCount();
        oldRemoteCount.setTvCount(remoteCount.getTvCount());
        oldRemoteCount.setStbCount(remoteCount.getStbCount());
        oldRemoteCount.setAcCount(remoteCount.getAcCount());
        oldRemoteCount.setSelfDefineCount(remoteCount.getSelfDefineCount());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_REMOTE_COUNT:
                if (data != null) {
                    // The label updates whenever the returned intent carries a remoteCount,
                    // whatever the result code, and stays as it was when data is null. If the
                    // extra is absent, remoteCount becomes null and the next click starts the
                    // activity without any extras.
                    remoteCount = (RemoteCount) data.getSerializableExtra("remoteCount");
                    if (remoteCount != null) {
                        copyRemoteCount();
                        String remoteCountString = getResources().getString(R.string.device_set_add_remote_count);
                        int totalCount = remoteCount.getAcCount() + remoteCount.getSelfDefineCount()
                                + remoteCount.getStbCount() + remoteCount.getTvCount();
                        remoteCountString = String.format(remoteCountString, totalCount + "");

                        if (totalCount == 0) {
                            addRemoteItem.setRightText(getResources().getString(R.string.device_set_add_remote_default));
                        } else {
                            addRemoteItem.setRightText(remoteCountString);
                        }
                        Logger2.getBinLogger().logDebug((Object) ("RemoteCount" + remoteCount));
                    }
                }
                break;
        }
    }

    private void setupListeners() {
        // Counts are read from the DAO each time the view is created, before the click listener
        // can send them.
        loadRemoteCount();
        addRemoteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DeviceSetIrRepeaterActivity.class);
                if (remoteCount != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("remoteCount", remoteCount);
                    bundle.putSerializable("oldRemoteCount", oldRemoteCount);
                    bundle.putSerializable("device", device);
                    Logger2.getBinLogger().logDebug(device);
                    intent.putExtras(bundle);
                }
                startActivityForResult(intent, REQUEST_REMOTE_COUNT);
            }
        });
    }
}
