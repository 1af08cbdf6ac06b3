/*
 * Lists devices in a RecyclerView and routes a tapped device by the executive_action_key argument.
 * With 0, it loads every device of the current family and opens the voice announcement fragment.
 * With 1, it shows the device list passed in the arguments and opens the song binding screen for a
 * result. A RESULT_OK from that screen (request code 16) is handed unchanged to the host activity,
 * which then finishes.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.HopeMusic.widget.BindSongListActivity;
import com.zenlavex.homemate.smartscene.adapter.DeviceSelectListener;
import com.zenlavex.homemate.smartscene.adapter.MixpadDeviceAdapter;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * mixpad选择fragment
 */
public class SelectMixPadListFragment extends NewBaseFragment implements DeviceSelectListener {

    @BindView(R.id.nar)
    NavigationBar navigationBar;
    @BindView(R.id.rcv_mixpad_list)
    RecyclerView rcvMixPadList;

    //执行动作类型，是播放音乐还是语音提示
    private int executiveAction;



    //设备列表
    private List<Device> deviceList;
    //设备列表的适配器
    private MixpadDeviceAdapter mixPadAdapter;

    //传给BindMusicActivity的绑定动作类型
    private int bindActionType;

    @Override
    protected View createContentView() {
        // When contentView is already set it is returned as is, and the arguments are not read
        // again.
        if (contentView == null) {
            View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_select_mixpad_list, null);
            ButterKnife.bind(this, view);
            // getInt returns 0 for a missing key, so a missing executive_action_key selects the
            // family-device path.
            executiveAction = getArguments().getInt("executive_action_key");
            bindActionType = getArguments().getInt("bindActionType");
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rcvMixPadList.setLayoutManager(layoutManager);
            loadDevices();
            return view;
        }
        return contentView;
    }

    //加载设备列表
    private void loadDevices(){
        // For values other than 0 and 1, deviceList is not assigned here.
        if (executiveAction == 0) {
            //获取当前家庭的设备
             deviceList = DeviceDao.getInstance().queryDevicesOfFamily(familyId);
        } else if (executiveAction == 1){
            //获取跳转传递的指定设备
            deviceList = (List<Device>)getArguments().getSerializable("device_list_key");
        }
        refreshAdapter();
    }
    //刷新列表
    private void refreshAdapter(){
        // The adapter is created and attached once. Later calls only push the new list into it.
        if(mixPadAdapter==null){
            mixPadAdapter = new MixpadDeviceAdapter(context, deviceList, this);
            rcvMixPadList.setAdapter(mixPadAdapter);
        }else{
            mixPadAdapter.updateDevices(deviceList);
        }
    }
    //设备条目点击事件
    @Override
    public void onSelect(Object data) {
        // Only Device payloads are handled; anything else, including null, is ignored.
        if (data ==null|| !(data instanceof Device)) {
            return;
        }
        Device device = (Device) data;
        //判断跳转的动作，处理不同的功能
        if (executiveAction == 0) {
            openVoiceAnnouncements(device);
        } else if(executiveAction == 1) {
            openMusicBinding(device);
        }else {
            Logger2.getSceneLogger().w("未知动作设置");
        }

    }
    //跳转到语音设置提示列表
    private void openVoiceAnnouncements(Device device) {
        // Reuses this fragment's own argument bundle and adds the device, so the next fragment
        // also sees executive_action_key and bindActionType. A new bundle is built only when there
        // are no arguments.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putInt("executive_action_key", executiveAction);
        }
        bundle.putSerializable("device", device);
        NewBaseFragment fragment = new MixPadVoiceAnnouncementsFragment();
        fragment.setArguments(bundle);
        startFragment(fragment);
    }
    //打开选择音乐列表
    private void openMusicBinding(Device device) {
        Intent intent = new Intent();
        intent.setClassName(getActivity(), BindSongListActivity.class.getName());
        intent.putExtra("device", device);
        intent.putExtra("bindActionType", bindActionType);
        intent.putExtra("is_action", true);
        intent.putExtra("is_home_click", true);
        // Request code 16 must match the check in onActivityResult.
        startActivityForResult(intent, 16);
    }
    /**
     * 选择的结果返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16) {
            if (resultCode == Activity.RESULT_OK) {
                Logger2.getSceneLogger().i("收到选择音乐动作回调");
                // The song screen's result intent goes to this activity's caller unchanged.
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }

    }
}
