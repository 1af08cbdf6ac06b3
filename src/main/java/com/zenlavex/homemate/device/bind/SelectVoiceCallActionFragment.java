/*
 * Lets the user choose a voice call action for a MixPad and hands it back as the activity result.
 * One option builds a "mixpad card" action for the MixPad's own device id. The other shows
 * candidate devices, and a pick reported through BindCallback builds a "voice intercom" action
 * aimed at that device with its uid as pulse data. The shared action field starts from the
 * "action" argument and drives which option and row look selected. Each choice replaces it before
 * finishWithResult sends it and closes the activity.
 */
package com.zenlavex.homemate.device.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.bind.adapter.MixpadDeviceAdapter;
import com.zenlavex.homemate.device.mixpad.DeviceGroupUtil;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.List;

public class SelectVoiceCallActionFragment extends NewBaseFragment implements BindCallback {
    @BindView(R.id.tv_voice_call)
    TextView tvVoiceCall;
    @BindView(R.id.tv_call_mixpad)
    TextView tvCallTheMixPad;
    @BindView(R.id.rcv_mixpad_list)
    RecyclerView rcvMixPadList;
    private MixpadDeviceAdapter callTargetAdapter;//呼叫目标的适配器
    private List<Device> devices;
    private Action action;

    @Override
    protected View createContentView() {
        // When contentView is already set it is returned as is; otherwise the view is inflated,
        // bound, and filled from the arguments and the device store.
        if (contentView == null) {
            View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_voice_call_action, null);
            ButterKnife.bind(this, view);
            Bundle arguments = getArguments();
            parseArguments(arguments);
            action = (Action) arguments.getSerializable("action");
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            rcvMixPadList.setLayoutManager(linearLayoutManager);
            // Low-version MixPads may call any other MixPad in the family; otherwise the targets
            // are the devices DeviceGroupUtil relates to this one.
            if (LowSystemVersionUtil.isLowSystemVersion(mixpadDevice)) {
                devices = getOtherMixpads();
            } else {
                devices = DeviceGroupUtil.getRelatedDevices(mixpadDevice, familyId);
            }
            updateCallModeViews();
            return view;
        }
        return contentView;
    }

    /**
     * DES: 更新呼叫方式的选择样式
     */
    private void updateCallModeViews() {
        // If the incoming action passes neither check, neither branch runs and the views keep
        // their layout state.
        if (BindActionUtil.isMixpadCardTwo(action)) {
            BindIconHelper.setSelectedStyle(true, tvVoiceCall, AppSettingUtil.getFontColor(), iconContext);
            BindIconHelper.setSelectedStyle(false, tvCallTheMixPad, AppSettingUtil.getFontColor(), iconContext);
            rcvMixPadList.setVisibility(View.GONE);
        } else if (BindActionUtil.isVoiceIntercom(action)) {
            BindIconHelper.setSelectedStyle(false, tvVoiceCall, AppSettingUtil.getFontColor(), iconContext);
            BindIconHelper.setSelectedStyle(true, tvCallTheMixPad, AppSettingUtil.getFontColor(), iconContext);
            refreshCallTargetAdapter();
            rcvMixPadList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * DES: 刷新选择列表
     */
    private void refreshCallTargetAdapter() {
        // The adapter is made on first use; later calls only refresh its selection and device
        // list. The selected uid is the action's pulse data, or empty when there is no action.
        if (callTargetAdapter == null) {
            callTargetAdapter = new MixpadDeviceAdapter(context, devices, this);
            String pulseData = action != null ? action.getPluseData() : "";//目标的uid
            callTargetAdapter.setSelectedUid(pulseData);
            rcvMixPadList.setAdapter(callTargetAdapter);
        } else {
            String pulseData = action != null ? action.getPluseData() : "";//目标的uid
            callTargetAdapter.setSelectedUid(pulseData);
            callTargetAdapter.updateDevices(devices);
        }
    }

    /**
     * DES: 获取其余的mixpad设备
     */
    private List<Device> getOtherMixpads() {
        // Removes the current MixPad from the family's list by uid, changing the list the DAO
        // returned. Only the last match is removed; e.g. uids [A, B, C] with current B give index
        // 1 and leave [A, C].
        List<Device> devices = DeviceDao.getInstance().queryDevicesByUserNameAndType(familyId);
        if (CollectionUtils.isNotEmpty(devices)) {
            int size = devices.size();
            int index = -1;
            for (int i = 0; i < size; i++) {
                Device device = devices.get(i);
                if (device.getUid().equals(mixpadDevice.getUid())) {
                    index = i;
                }
            }
            if (index != -1) {
                devices.remove(index);
            }
        }
        return devices;
    }

    @OnClick(R.id.tv_voice_call)
    public void onClickVoiceCall() {
        String mixpadDeviceId = mixpadDevice != null ? mixpadDevice.getDeviceId() : "";
        action = new Action(mixpadDeviceId, "mixpad card", 2, 0, 0, 0, getResources().getString(R.string.voice_call_page));
        action.setActionName(getResources().getString(R.string.voice_call_page));
        action.setName(getResources().getString(R.string.voice_call_page));
        BindIconHelper.setSelectedStyle(true, tvVoiceCall, AppSettingUtil.getFontColor(), iconContext);
        BindIconHelper.setSelectedStyle(false, tvCallTheMixPad, AppSettingUtil.getFontColor(), iconContext);
        // Resets the list option's label, since choosing a target in onDeviceSelected replaces it
        // with that target's name.
        tvCallTheMixPad.setText(R.string.call_the_room_mixpad);//恢复之前的状态
        rcvMixPadList.setVisibility(View.GONE);
        finishWithResult();

    }

    @OnClick(R.id.tv_call_mixpad)
    public void onClickCallTheMixPad() {
        // With no targets the list is never shown and a toast is shown instead; tapping the option
        // while it is already selected does nothing.
        if (CollectionUtils.isNotEmpty(devices)) {
            if (!tvCallTheMixPad.isSelected()) {
                BindIconHelper.setSelectedStyle(false, tvVoiceCall, AppSettingUtil.getFontColor(), iconContext);
                BindIconHelper.setSelectedStyle(true, tvCallTheMixPad, AppSettingUtil.getFontColor(), iconContext);
                refreshCallTargetAdapter();
                rcvMixPadList.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtil.showToastResId(R.string.no_other_mixpad);
        }
    }


    @Override
    public void onDeviceSelected(Object device, String deviceRoom, String deviceName) {
        // Rejects anything that is not a Device, including null, with only a log line, leaving the
        // action unchanged.
        if (device == null || !(device instanceof Device)) {
            Logger2.getLogger().e("object is null or not instanceof Device" + device);
            return;
        }
        Device targetDevice = (Device) device;
        // Joins the call text, room and name with single spaces; e.g. room Kitchen and name Pad
        // give the call text followed by " Kitchen Pad", used as action name and option label.
        String selectedName = getText(R.string.call) + " " + deviceRoom + " " + deviceName;
        action = new Action(targetDevice.getDeviceId(), "voice intercom", 0, 0, 0, 0, selectedName);
        action.setActionName(selectedName);
        // This uid is what refreshCallTargetAdapter reads back as the selected row.
        action.setPluseData(targetDevice.getUid());
        tvCallTheMixPad.setText(selectedName);
        refreshCallTargetAdapter();
        finishWithResult();
    }

    private void finishWithResult() {
        // Requires the fragment to be attached, since it sets the result on the host activity and
        // finishes it.
        Intent intent = new Intent();
        intent.putExtra("action", action);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
