/*
 * Builds the quick-close device list for one room and sends the commands that switch those devices
 * on or off. loadDevices keeps only the room devices that are online and on, and sorts them into
 * light, air conditioner, curtain and outlet groups. It passes the groups to the callback, then
 * refills the flat devices list and the status map. Control methods call onLoadingStart.
 * onLoadingEnd comes from the DeviceController result, the Kookong request, or the VRV result
 * listener. For type 5 air conditioners, state is kept in a KKACManagerV2 that is loaded from
 * AllOneStore before a power command and saved back after the command succeeds.
 */
package com.zenlavex.homemate.device.home.fastclose;

import android.content.Context;
import android.text.TextUtils;

import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.kookong.app.data.AcIr;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.StringListHolder;
import com.zenlavex.homemate.device.vrv.VrvValueConverter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ValueConverter;
import com.zenlavex.homemate.util.ValueUtil;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FastCloseDeviceHelper {

    private Context context;
    private ControlCallback callback;
    private List<FastCloseGroup> groups;
    /**
     * Result handler for on/off, irControl and curtain commands.
     */
    private DeviceController controlListener;
    /**
     * Shared instance: syncIrState loads it and sendIrCommand flips and saves it. isAcOn uses its
     * own instance instead.
     */
    private KKACManagerV2 acManager = new KKACManagerV2();
    /**
     * Flat list in group order (lights, air conditioners, curtains, outlets). The activity reads
     * it to match status reports.
     */
    protected List<Device> devices = new ArrayList<>();
    /**
     * Replaced as a whole on each loadDevices or loadDeviceStatuses call.
     */
    private Map<String, DeviceStatus> deviceStatusMap = new HashMap<>();
    private String roomId;
    private String familyId;

    public FastCloseDeviceHelper(Context context, String familyId, String roomId, ControlCallback callback) {
        this.context = context;
        this.callback = callback;
        this.familyId = familyId;
        this.roomId = roomId;
        controlListener = new DeviceController(context) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                // Any result ends loading. A non-zero result also shows the error and reloads the
                // list, which calls onGroupsLoaded again.
                if (FastCloseDeviceHelper.this.callback != null) {
                    FastCloseDeviceHelper.this.callback.onLoadingEnd();
                }
                if (result != 0) {
                    ToastUtil.showErrorCode(result);
                    FastCloseDeviceHelper.this.loadDevices();
                }
            }
        };
    }

    public void loadDevices() {
        // A new list on each load, so an adapter built from an earlier call keeps its own list.
        groups = new ArrayList<>();
        List<Device> roomDevices = DeviceDao.getInstance().queryDevicesByRoomTypes(familyId, roomId);
        if (roomDevices == null) {
            roomDevices = new ArrayList<>(0);
        }
        // Removing through the iterator drops entries during the loop without a
        // ConcurrentModificationException. isDeviceOn also returns false for types outside the
        // four groups, so those are dropped here too.
        Iterator<Device> iterator = roomDevices.iterator();
        while (iterator.hasNext()) {
            Device device = iterator.next();
            if (!isDeviceOn(device)) {
                iterator.remove();
            }
        }
        List<Device> lightDevices = new ArrayList<>();
        List<Device> airDevices = new ArrayList<>();
        List<Device> curtainDevices = new ArrayList<>();
        List<Device> outletDevices = new ArrayList<>();
        //分类
        for (Device device : roomDevices) {
            Logger2.getDeviceLogger().logInfo((Object) (" --- > " + device.getDeviceType() + " == " + device.getDeviceName()));
            int deviceType = device.getDeviceType();
            // The four type sets share no value, so each device lands in at most one list. A light
            // with subDeviceType 10 lands in none and is also left out of devices.
            if (isLightType(deviceType) && device.getSubDeviceType() != 10) {
                lightDevices.add(device);
            }
            if (isAirConditionerType(deviceType)) {
                airDevices.add(device);
            }
            if (isCurtainType(deviceType)) {
                curtainDevices.add(device);
            }
            if (isOutletType(deviceType)) {
                outletDevices.add(device);
            }
        }
        // Groups are added in a fixed order, and an empty group is skipped.
        if (!isListEmpty(lightDevices)) {
            FastCloseGroup group = new FastCloseGroup();
            group.setTitle(context.getString(R.string.rf_lamp));
            group.setDevices(lightDevices);
            groups.add(group);
        }
        if (!isListEmpty(airDevices)) {
            FastCloseGroup group = new FastCloseGroup();
            group.setTitle(context.getString(R.string.air_conditioner));
            group.setDevices(airDevices);
            groups.add(group);
        }
        if (!isListEmpty(curtainDevices)) {
            FastCloseGroup group = new FastCloseGroup();
            group.setTitle(context.getString(R.string.device_control_name_window));
            group.setDevices(curtainDevices);
            groups.add(group);
        }
        if (!isListEmpty(outletDevices)) {
            FastCloseGroup group = new FastCloseGroup();
            group.setTitle(context.getString(R.string.device_type_OUTLET_2));
            group.setDevices(outletDevices);
            groups.add(group);
        }
        // The groups are handed over before devices and deviceStatusMap are refreshed. Code that
        // reads statuses inside onGroupsLoaded itself still sees the previous map.
        if (callback != null) {
            callback.onGroupsLoaded(groups);
        }
        devices.clear();
        devices.addAll(lightDevices);
        devices.addAll(airDevices);
        devices.addAll(curtainDevices);
        devices.addAll(outletDevices);
        loadDeviceStatuses();
    }

    protected void loadDeviceStatuses() {
        deviceStatusMap.clear();
        List<String> deviceIds = new ArrayList<>();
        for (Device device : devices) {
            deviceIds.add(device.getDeviceId());
        }
        // The DAO result replaces the map; getDeviceStatus looks entries up by device id.
        deviceStatusMap = DeviceStatusDao.getInstance().getStatusMap(devices, deviceIds);
    }

    public DeviceStatus getDeviceStatus(String deviceId) {
        // Returns null for a device that was not in the last loaded list.
        return deviceStatusMap.get(deviceId);
    }

    protected void syncIrState(Device device) {
        IrData ir = AllOneStore.loadIrData(device.getDeviceId());
        // Passing a null state makes applyAcState use the state string stored for this device.
        applyAcState(ir, null, device.getDeviceId());
    }

    private void applyAcState(IrData ir, ACStateV2 acState, String deviceId) {
        if (ir != null) {
            // IR codes are loaded only when stored data exists. An ACStateV2 that is passed in is
            // serialized to JSON; otherwise the stored string is used.
            acManager.initIRData(ir.rid, ir.exts, null);
        }
        if (acState != null) {
            String state = JsonParser2.getInstance().toJson2(acState);
            acManager.setACStateV2FromString(state);
        } else if (deviceId != null) {
            String state = AllOneStore.getAcState(deviceId);
            acManager.setACStateV2FromString(state);
        }
    }

    public void togglePower(Device device) {
        syncIrState(device);
        // Sends the power key with an empty extra value; the state must be synced first so the
        // flip below starts from the stored state.
        sendIrCommand(device, "power", "");
    }

    private void sendIrCommand(final Device device, String key, String extra) {
        if (callback != null) {
            callback.onLoadingStart();
        }
        // Stays empty when no IR data is stored for the device.
        String rid = "";
        IrData ir = AllOneStore.loadIrData(device.getDeviceId());
        if (ir != null) {
            rid = String.valueOf(ir.rid);
        }
        // The power state is flipped in acManager before the request, but it is only written to
        // AllOneStore once the send succeeds.
        acManager.changePowerState();
        //红外设备时rid取irDeviceId, irType指定为1
        int irType = 0;
        // For type 5, the device's irDeviceId is used when it is set, otherwise the stored rid,
        // and irType becomes 1.
        if (device.getDeviceType() == 5) {
            rid = TextUtils.isEmpty(device.getIrDeviceId()) ? rid : device.getIrDeviceId();
            irType = 1;
        }
        KookongSDK.getACIrByCmd(rid, key, extra, irType, device.getDeviceId(), new IRequestResult<AcIr>() {
            @Override
            public void onSuccess(String mac, AcIr acIr) {
                // When no code comes back nothing is sent, but loading still ends below.
                if (acIr != null) {
                    StringListHolder holder = new StringListHolder(acIr.frequency, acIr.pulse);
                    DeviceControlApi.controlAllOne(device.getUid(), device.getDeviceId(),
                            holder.getCode(), holder.getItemCount(), holder.getItems(),
                            false, new ExtendedResultListener() {
                                @Override
                                public void onResultReturn(BaseEvent result) {
                                    // A null result takes the success path: with a non-empty
                                    // device id, the flipped state is saved and a view event is
                                    // posted.
                                    if (result != null && !result.isSuccess()) {
                                        ToastUtil.showFailedEvent(result);
                                    } else if (!TextUtils.isEmpty(device.getDeviceId())) {
                                        String state = acManager.getACStateV2InString();
                                        AllOneStore.setAcState(device.getDeviceId(), state);
                                        notifyViewChanged();
                                    }
                                }
                            });
                }
                // Loading ends when the code request returns, before controlAllOne reports its
                // result.
                if (callback != null) {
                    callback.onLoadingEnd();
                }
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                if (callback != null) {
                    callback.onLoadingEnd();
                }
            }
        });
    }

    private void notifyViewChanged() {
        ViewEvent viewEvent = new ViewEvent(11);
        // Posted on the default EventBus for any subscriber to that view event.
        EventBus.getDefault().post(viewEvent);
    }

    protected void setSwitch(Device device, boolean open) {
        if (callback != null) {
            callback.onLoadingStart();
        }
        if (open) {
            // The outcome arrives in onControlDeviceResult, which ends loading.
            controlListener.on(device.getUid(), device.getDeviceId());
        } else {
            controlListener.off(device.getUid(), device.getDeviceId());
        }
    }

    protected void setAcPower(Context context, Device device, DeviceStatus deviceStatus, boolean open) {
        if (callback != null) {
            callback.onLoadingStart();
        }
        final Acpanel acpanel = new Acpanel();
        if (deviceStatus != null) {
            acpanel.setValue1(deviceStatus.getValue1());
            if (ValueUtil.extractTemperature(deviceStatus.getValue2()) != 255) {
                acpanel.setValue2(deviceStatus.getValue2());
            }
            acpanel.setValue3(deviceStatus.getValue3());
            acpanel.setValue4(deviceStatus.getValue4());
        }
        String onoff;
        if (open) {
            onoff = "on";
            acpanel.setOnoff(1);
        } else {
            onoff = "off";
            acpanel.setOnoff(0);
        }
        String userName = UserAccountStore.getLastLoginUserName(context);
        // Sends "on" or "off" with the last logged-in user name. The result arrives in
        // onControlDeviceResult.
        controlListener.irControl(userName, device.getUid(), device.getDeviceId(), onoff);
    }

    protected void setVrvPower(Context context, Device device, DeviceStatus deviceStatus, boolean open) {
        if (callback != null) {
            callback.onLoadingStart();
        }
        // Power is inverted: open gives 0 and close gives 1. deviceStatus must not be null,
        // because value2, value3 and value4 supply mode, wind speed and temperature.
        int power = open ? 0 : 1;
        String onoff = open ? "on" : "off";
        int mode = VrvValueConverter.getMode(deviceStatus.getValue2());//制冷制热模式
        // The integer and decimal parts are each scaled by 100, so an integer part of 26 becomes
        // 2600. The two are then combined by packBits with 16 bits given to each.
        int tempHigh = VrvValueConverter.getTemperatureInteger(deviceStatus.getValue4()) * 100;//温度十位+个位
        int tempLow = VrvValueConverter.getTemperatureDecimal(deviceStatus.getValue4()) * 100;//温度小数位
        int windSpeed = VrvValueConverter.getWindSpeed(deviceStatus.getValue3());//风速
        int temperature = ValueConverter.packBits(tempHigh, 16, tempLow, 16);
        //value1为1时先发on
        if (deviceStatus.getValue1() == 1) {
            DeviceControlApi.controlAirConditioner(UserAccountStore.getLastLoginUserName(context),
                    device.getUid(), device.getDeviceId(), "on", 0, mode, windSpeed, temperature,
                    new ExtendedResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent result) {
                        }
                    });
            power = 0;
        }
        DeviceControlApi.controlAirConditioner(UserAccountStore.getLastLoginUserName(context),
                device.getUid(), device.getDeviceId(), onoff, power, mode, windSpeed, temperature,
                new ExtendedResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent result) {
                        // Loading ends after the second command only, whether or not it succeeded.
                        if (!result.isSuccess()) {
                            ToastUtil.showErrorCode(result.getResult());
                        }
                        if (callback != null) {
                            callback.onLoadingEnd();
                        }
                    }
                });
    }

    protected void setCurtain(Device device, boolean open) {
        if (callback != null) {
            callback.onLoadingStart();
        }
        if (open) {
            // The outcome arrives in onControlDeviceResult, like on/off.
            controlListener.curtainOpen(device.getUid(), device.getDeviceId());
        } else {
            controlListener.curtainClose(device.getUid(), device.getDeviceId());
        }
    }

    boolean isDeviceOn(Device device) {
        // No status or an offline status counts as off, which removes the device in loadDevices.
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().queryStatus(device);
        if (deviceStatus == null || !deviceStatus.isOnline()) {
            return false;
        }
        if (isLightType(device.getDeviceType()) || isOutletType(device.getDeviceType())) {
            return deviceStatus.isOpen();
        } else if (isAirConditionerType(device.getDeviceType())) {
            if (DeviceTypeHelper.isFlaggedDevice(device)) {
                // The flagged check comes before the type 5 check, so a flagged type 5 device is
                // judged by value1 alone.
                return deviceStatus.getValue1() == 0;//0是开，1是关
            } else if (device.getDeviceType() == 5) {
                return isAcOn(device);
            } else {
                return ValueUtil.extractOnoff(deviceStatus.getValue1()) == 1;
            }
        } else if (isCurtainType(device.getDeviceType())) {
            // A curtain counts as on only when value1 is exactly 100; 99 counts as off.
            return deviceStatus.getValue1() == 100;
        } else {
            return false;
        }
    }

    protected boolean isAcOn(Device device) {
        if (device.getDeviceType() == 5) {
            IrData ir = AllOneStore.loadIrData(device.getDeviceId());
            if (ir != null) {
                // A separate manager reads the stored power state without touching the shared
                // acManager. A type 5 device without IR data counts as off.
                KKACManagerV2 mManager = new KKACManagerV2();
                mManager.initIRData(ir.rid, ir.exts, null);
                String state = AllOneStore.getAcState(device.getDeviceId());
                mManager.setACStateV2FromString(state);
                return mManager.getPowerState() == 0;//0是开，1是关
            }
        }
        return false;
    }

    private boolean isListEmpty(List<Device> list) {
        return list == null || list.isEmpty();
    }

    public boolean isLightType(int deviceType) {
        return deviceType == 0
                || deviceType == 1
                || deviceType == 19
                || deviceType == 38
                || deviceType == 116
                || deviceType == 10
                || deviceType == 102;
    }

    public boolean isAirConditionerType(int deviceType) {
        return deviceType == 36
                || deviceType == 5;
    }

    public boolean isCurtainType(int deviceType) {
        return deviceType == 37
                || deviceType == 110;
    }

    public boolean isOutletType(int deviceType) {
        return deviceType == 2
                || deviceType == 29
                || deviceType == 43;
    }

    /**
     * onLoadingStart is called before each command and onLoadingEnd when its result returns.
     * onGroupsLoaded runs on every loadDevices call, including reloads after a failed command.
     */
    public interface ControlCallback {
        void onLoadingStart();

        void onGroupsLoaded(List<FastCloseGroup> list);

        void onLoadingEnd();
    }
}
