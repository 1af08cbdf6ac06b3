/*
 * Shows the settings page for one remote-controlled device passed in the "device" argument, and
 * configures rows only when DeviceTypeHelper.isBridgedDevice accepts it. Depending on the device,
 * it wires a reminder switch backed by a MessagePush record and the bound parent device. It then
 * wires either a Kookong flow (unbind a learned key, fetch remote ids and IR data, open
 * RemoteControlActivity) or a learned-remote flow that opens RemoteLearnActivity. The messagePush
 * field is shared between loadMessagePush, which rebuilds it from the database, and the switch
 * listener, which flips it before sending. Each network callback closes the progress dialog opened
 * by showDialog, on success and on failure.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.dialog.listener.OnBtnClickL;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.zenlavex.homemate.api.RemoteLearner;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.data.AlloneSaveData;
import com.zenlavex.homemate.device.magiccube.channel.CommonChannelListActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.event.ActionEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.MessagePushModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.IrKeyUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ViCenterNotifier;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 遥控设置
 */

public class RemoteSettingFragment extends BaseFragment {
    private Device device;
    private int deviceType;
    private CustomItemView belongDeviceView;
    private CustomItemView remindView;
    private CustomItemView changeRemote;
    private CustomItemView unbindTvPower;// 解绑遥控
    private CustomItemView roomBelongView;
    private CustomItemView commonChannelView;

    private MessagePush messagePush;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with a "device" Serializable argument; if it is null,
        // deviceType keeps its default of 0.
        device = (Device) getArguments().getSerializable("device");
        if (device != null) {
            deviceType = device.getDeviceType();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up the rows here; listeners and visibility are applied in onViewCreated
        // through setupViews once the view exists.
        View view = inflater.inflate(R.layout.fragment_remote_setting, container, false);
        remindView = (CustomItemView) view.findViewById(R.id.remindView);
        changeRemote = (CustomItemView) view.findViewById(R.id.changeRemote);
        unbindTvPower = (CustomItemView) view.findViewById(R.id.unbindTvPower);
        belongDeviceView = (CustomItemView) view.findViewById(R.id.belongDeviceView);
        roomBelongView = (CustomItemView) view.findViewById(R.id.civ_device_room_belong); // 设备所属房间
        commonChannelView = (CustomItemView) view.findViewById(R.id.civ_common_channel);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        // All row setup below is skipped for devices that isBridgedDevice rejects, leaving the
        // rows as the layout defines them.
        if (DeviceTypeHelper.isBridgedDevice(device)) {
            // Shows the device's room name within the current family as plain text without an
            // arrow.
            roomBelongView.setRightNoArrowText(RoomFloorUtils.getRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId()));
            if (DeviceTypeUtil.isRemoteControllable(deviceType)) {
                remindView.setVisibility(View.VISIBLE);
                // loadMessagePush runs before the listener is attached, so messagePush is already
                // set when the switch is first toggled.
                loadMessagePush();
                remindView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                    @Override
                    public void onSwitchButtonOnOff(SwitchButton switchBtn, View v, boolean isOn) {
                        // The progress dialog opened here is closed in onMessagePushResult
                        // whatever the result code.
                        showDialog();
                        MessagePushModel messagePushModel = new MessagePushModel() {
                            @Override
                            public void onMessagePushResult(int resultCode, MessagePush messagePush) {
                                dismissDialog();
                                // On result 0 the change is kept and ViCenterNotifier sends a
                                // server load request; any other code shows the error and reloads
                                // the record, which also resets the switch.
                                if (resultCode == 0) {
                                    ViCenterNotifier.sendServerLoadRequest();
                                } else {
                                    ToastUtil.showErrorCode(resultCode);
                                    loadMessagePush();
                                }
                                stopProcessResult();
                            }
                        };
                        // The cached record is flipped before the request is sent. On failure it
                        // and the switch are rebuilt by loadMessagePush.
                        if (messagePush.getIsPush() == 1) {
                            messagePush.setIsPush(0);
                        } else {
                            messagePush.setIsPush(1);
                        }
                        messagePushModel.sendMessagePush(messagePush);
                    }
                });
            }
            //设置遥控绑定设备
            Device bindDevice = DeviceDao.getInstance().findDeviceByModel(device.getModel(), DeviceTypeHelper.isType30Child(device) ? 30 : 67, device.getUid());
            if (bindDevice != null) {
                belongDeviceView.setRightNoArrowText(bindDevice.getDeviceName());
            }

            // Non-learned remotes and Kookong remotes take the branch below (unbind, change remote
            // through the Kookong SDK, long-press id); other learned remotes only get a relearn
            // entry in the else branch.
            if (!DeviceTypeHelper.isLearnedRemote(device) || DeviceTypeHelper.isKookongRemote(device)) {
                // The unbind row is shown only when a learned key exists for this device id.
                KKIr learnedKKIr = IrDao.getInstance().findLearnedKey(device.getDeviceId());
                if (learnedKKIr != null) {
                    unbindTvPower.setVisibility(View.VISIBLE);
                    unbindTvPower.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final CustomizeDialog dialog = new CustomizeDialog(getActivity());
                            OnBtnClickL submitListener = new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    showDialog();
                                    //解除遥控绑定
                                    RemoteLearner.sendRemoteKey(userName, device.getUid(), null, learnedKKIr.getKkIrId(), 0, new ExtendedResultListener() {
                                        @Override
                                        public void onResultReturn(BaseEvent event) {
                                            dismissDialog();
                                            // On result 0 an ActionEvent is posted on the default
                                            // EventBus and the unbind row is hidden; other results
                                            // only show the error code.
                                            if (event.getResult() == 0) {
                                                EventBus.getDefault().post(new ActionEvent());
                                                unbindTvPower.setVisibility(View.GONE);
                                                ToastUtil.showToastResId(R.string.auth_unbind_success);
                                            } else {
                                                ToastUtil.showErrorCode(event.getResult());
                                            }
                                        }
                                    });
                                }
                            };
                            // Only the second button has a listener, so only it sends the unbind
                            // request.
                            dialog.showTwoBtnCustomDialog(getString(R.string.allone_learn_tip3), ButtonTextStyle.CONFIRM_BTN, new OnBtnClickL[]{null, submitListener});
                        }
                    });
                }
                changeRemote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 防止快速多次点击
                        if (ClickUtil.isFastClick(1500)) {
                            return;
                        }
                        showDialog();
                        // saveData is filled from the device uid and company, supplies the brand,
                        // region ids and country code for the lookup, and is later passed on to
                        // RemoteControlActivity.
                        final AlloneSaveData saveData = new AlloneSaveData();
                        saveData.setData(device.getUid(), device.getCompany());
                        // Device type 32 is looked up by brand, sp id and area id, and every other
                        // type by brand and country code. Both callbacks hand remoteList.rids to
                        // openRemoteControl on success, and close the dialog with an error toast
                        // on failure.
                        if (deviceType == 32) {
                            KookongSDK.getAllRemoteIds(DeviceTypeUtil.getDeviceCategoryId(deviceType), saveData.getBrandId(), saveData.getSpId(), saveData.getAreaId(), new IRequestResult<RemoteList>() {
                                @Override
                                public void onSuccess(String url, RemoteList remoteList) {
                                    //得到遥控器列表
                                    handleRemoteList(url, remoteList);
                                }

                                @Override
                                public void onFail(Integer errCode, String msg) {
                                    dismissDialog();
                                    ToastUtil.showToastResId(R.string.allone_error_data_tip);
                                }

                                private void handleRemoteList(String url, RemoteList remoteList) {
                                    openRemoteControl(remoteList.rids, saveData);
                                }
                            });
                        } else {
                            KookongSDK.getAllRemoteIds(DeviceTypeUtil.getDeviceCategoryId(deviceType), saveData.getBrandId(), saveData.getCountryCode(), new IRequestResult<RemoteList>() {
                                @Override
                                public void onSuccess(String url, RemoteList remoteList) {
                                    //得到遥控器列表
                                    handleRemoteList(url, remoteList);
                                }

                                @Override
                                public void onFail(Integer errCode, String msg) {
                                    dismissDialog();
                                    ToastUtil.showToastResId(R.string.allone_error_data_tip);
                                }

                                private void handleRemoteList(String url, RemoteList remoteList) {
                                    openRemoteControl(remoteList.rids, saveData);
                                }
                            });
                        }
                    }
                });
                belongDeviceView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Re-reads the device by id so the toast shows the stored IR device id
                        // rather than the value on the argument object; returning false leaves the
                        // long press unconsumed.
                        Device device1 = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
                        if (device1 != null) {
                            ToastUtil.showToast(String.format(getString(R.string.magiccube_remote_id), device1.getIrDeviceId()));
                        }
                        return false;
                    }
                });
            } else {
                // Learned remotes relabel this row and send it to RemoteLearnActivity instead of
                // the Kookong lookup.
                changeRemote.setLeftText(getString(R.string.remote_control_modify));
                changeRemote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 打开学习界面
                        Intent intent = new Intent(getActivity(), RemoteLearnActivity.class);
                        intent.putExtra("device", device);
                        intent.putExtra("is_start_learn", true); // 直接开始学习
                        intent.putExtra("is_change_remote", true); // 是否修改遥控器的绑定
                        startActivity(intent);
                    }
                });
            }
            //类型 32 和 6 才有 公共台选择
            if (deviceType == 6 || deviceType == 32) {
                // Besides the type check, the common-channel row appears only when
                // DeviceTypeUtil.isInChina accepts the device uid; tapping it opens
                // CommonChannelListActivity for this device.
                if (DeviceTypeUtil.isInChina(device.getUid())) {
                    commonChannelView.setVisibility(View.VISIBLE);
                    commonChannelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtil.startDeviceActivity(getActivity(), CommonChannelListActivity.class, device);
                        }
                    });
                }
            }
        }
    }


    @Override
    public void onRefresh() {
        // Each refresh reloads the reminder record so the switch reflects the database, whether or
        // not remindView is visible.
        super.onRefresh();
        loadMessagePush();
    }

    //查询消息推送
    private void loadMessagePush() {
        // Looks up the record for this user, family and device id; if none exists, a default with
        // isPush 0 and both times "00:00:00" is built for this uid and device.
        MessagePushDao messagePushDao = new MessagePushDao();
        messagePush = messagePushDao.findByUserFamilyTask(userId, familyId, device.getDeviceId());
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setStartTime("00:00:00");
            messagePush.setEndTime("00:00:00");
        }
        // Type 10 is used for device type 32 and type 1 otherwise. Only in the latter case is a
        // family-level record of type 0 consulted, and if it has isPush 1 the device record is
        // forced to isPush 1. For example, a new default record (isPush 0) ends as isPush 1 when
        // that family record is on.
        if (deviceType == 32) {
            messagePush.setType(10);
        } else {
            messagePush.setType(1);
            MessagePush push = messagePushDao.findByUserFamilyType(userId, familyId, 0);
            if (push != null && push.getIsPush() == 1) {
                messagePush.setIsPush(1);
            }
        }
        // The switch is set checked when isPush is 0 and unchecked when it is 1.
        remindView.setRightCheck(messagePush.getIsPush() == 0);
    }

    private void openRemoteControl(List<Integer> remoteIds, final AlloneSaveData saveData) {
        // A null or empty id list just closes the progress dialog without opening anything.
        if (remoteIds != null && remoteIds.size() > 0) {
            // Builds the fid string for the IR data request from remoteIds starting at index 0;
            // the same string later orders the returned data.
            final String fids = IrKeyUtil.joinFirstFids(remoteIds, 0);
            //通过fid获取遥控器红外数据
            KookongSDK.getIRDataById(fids, DeviceTypeUtil.getDeviceCategoryId(deviceType), LanguageUtil.getLanguage(ViHomeApplication.getContext()), new IRequestResult<IrDataList>() {
                @Override
                public void onSuccess(String url, IrDataList irDataList) {
                    handleIrDataList(url, irDataList);
                }

                @Override
                public void onFail(Integer errCode, String msg) {
                    dismissDialog();
                    ToastUtil.showToastResId(R.string.allone_error_data_tip);
                }

                private void handleIrDataList(String url, IrDataList irDataList) {
                    dismissDialog();
                    // The IR data is reordered to follow fids, then sent along with the ids,
                    // saveData and the device to RemoteControlActivity.
                    List<IrData> allOneData = DeviceTypeUtil.sortIrDataByOrder(fids, irDataList.getIrDataList());
                    Intent intent = new Intent(getActivity(), RemoteControlActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("all_one_data", (Serializable) allOneData);
                    // putIntegerArrayListExtra takes an ArrayList, so remoteIds must be one at
                    // runtime for this cast.
                    intent.putIntegerArrayListExtra("all_one_remote_ids", (ArrayList<Integer>) remoteIds);
                    intent.putExtra("all_one_save_data", saveData);
                    intent.putExtra("is_change_remote", true); // 是否修改遥控器的绑定
                    startActivity(intent);
                }
            });
        } else {
            dismissDialog();
        }
    }
}
