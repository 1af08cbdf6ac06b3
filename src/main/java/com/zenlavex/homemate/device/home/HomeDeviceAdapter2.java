/*
 * Feeds the home screen RecyclerView with one row per device in the presenter's device list, plus
 * a trailing "other devices" row when the shared-device list is non-empty. Every row uses the same
 * layout. getItemViewType sorts each device into a view type by its device type and helper checks.
 * bindItem then fills the icon, name and status texts for that type from the presenter's status
 * map, the DAOs and the stored IR and AC state. Rows keep no data of their own: each bind reads
 * the presenter's lists again, so counts and positions follow whatever the presenter holds at that
 * moment.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hzy.tvmao.KKACManagerV2;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.device.midea.MideaValueConverter;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyChecker;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyProblem;
import com.zenlavex.homemate.device.vrv.VrvValueConverter;
import com.zenlavex.homemate.device.xinfeng.XinFengStatusHelper;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.prefs.DeviceStatusPrefs;
import com.zenlavex.homemate.prefs.SensorUnitPrefs;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicUtils;
import com.zenlavex.homemate.util.AcModeUtil;
import com.zenlavex.homemate.util.AirConditionerStatusUtil;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.LightLevelUtil;
import com.zenlavex.homemate.util.SensorLevelHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TemperatureUtils;
import com.zenlavex.homemate.util.ValueConverter;
import com.zenlavex.homemate.view.GroupStatusView;
import com.smarthome.gynoid.R;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 主页设备列表Adapter。
 */
public class HomeDeviceAdapter2 extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType. They all inflate the same layout and differ
     * only in which branch of bindItem fills the status area.
     */
    protected static final int TYPE_NORMAL = 1;
    protected static final int TYPE_SWITCH = 2;
    /**
     * Returned for device types that DeviceUtils.isSensorType accepts. bindItem labels these rows
     * by thresholds on value1: open, close or stop.
     */
    protected static final int TYPE_SHUTTER = 3;
    /**
     * Returned for gateway-or-camera devices that are not sensor types and are either type 58, or
     * type 5 without stored IR data of type 1.
     */
    protected static final int TYPE_REMOTE = 4;
    protected static final int TYPE_GROUP = 5;//其他设备入口，放在列表最后
    protected static final int TYPE_UNSUPPORTED = 6;//设备类型为-2，显示分组状态


    private Context context;
    /**
     * Supplies the device list, the shared-device list, the status map and the set of devices
     * under control. It is also the click and long-click listener for every row and its settings
     * icon.
     */
    private RoomDevicePresenter callback;
    /**
     * One instance serves every type 5 remote row. Each bind loads IR data and then the saved AC
     * state into it before reading power, mode and temperature.
     */
    private KKACManagerV2 acManager = new KKACManagerV2();
    /**
     * Finds the last sensor data by uid for the sensor rows of TYPE_NORMAL.
     */
    private SensorDataLastDao sensorManager = new SensorDataLastDao();
    /**
     * Fill color of the "on" status icon, set once in the constructor.
     */
    private int themeColor;


    public HomeDeviceAdapter2(Context context, RoomDevicePresenter callback) {
        this.context = context;
        this.callback = callback;

        // An empty topic color falls back to the green resource. Otherwise the string must be one
        // Color.parseColor accepts, or it throws IllegalArgumentException and the adapter is not
        // built.
        String topicColor = AppSettingUtil.getTopicColor();
        if (TextUtils.isEmpty(topicColor)) {
            themeColor = context.getResources().getColor(R.color.green);
        } else {
            themeColor = Color.parseColor(topicColor);
        }
    }


    /**
     * Checks the trailing group row first, then the explicit type lists, then the helper-based
     * rules in the default branch. Anything left over is TYPE_NORMAL.
     */
    @Override
    public int getItemViewType(int position) {
        List<Device> sharedDevices = callback.getSharedDeviceList();

        // With a non-empty shared list, the last position is the group row, which has no entry in
        // the device list. Example: 5 devices and 2 shared devices give 6 items, and position 5
        // returns TYPE_GROUP.
        if (sharedDevices != null && !sharedDevices.isEmpty() && position == getItemCount() - 1) {
            return TYPE_GROUP;
        }

        List<Device> deviceList = callback.getDeviceList();
        if (deviceList != null) {
            // The position must be below the device list size. The group row is handled above, so
            // it never reaches this lookup.
            Device device = deviceList.get(position);
            int deviceType = device.getDeviceType();
            switch (deviceType) {
                case -2:
                    return TYPE_UNSUPPORTED;
                case 0:
                case 1:
                case 2:
                case 10:
                case 19:
                case 29:
                case 38:
                case 43:
                case 102:
                case 116:
                    return TYPE_SWITCH;
                case 14:
                case 18:
                case 22:
                case 23:
                case 52:
                case 57:
                case 64:
                case 65:
                case 66:
                case 101:
                case 104:
                case 107:
                case 112:
                case 120:
                case 128:
                case 19999001:
                case 19999002:
                    return TYPE_NORMAL;
                default:
                    // The sensor-type check runs before the gateway rules, so a device matching
                    // both becomes TYPE_SHUTTER.
                    if (DeviceUtils.isSensorType(deviceType)) {
                        return TYPE_SHUTTER;
                    }

                    if (DeviceTypeHelper.isGatewayOrCamera(device)) {
                        // For type 5, stored IR data decides the row: IR data of type 1 gives a
                        // normal row, otherwise a remote row. Example: a type 5 device with no
                        // stored IR data returns TYPE_REMOTE.
                        IrData ir = AllOneStore.loadIrData(device.getDeviceId());

                        if (deviceType == 5 && ir != null && ir.type == 1) {
                            return TYPE_NORMAL;
                        }

                        // Gateway-or-camera devices other than types 5 and 58 are normal rows, so
                        // type 58 always reaches TYPE_REMOTE here.
                        if (deviceType != 5 && deviceType != 58) {
                            return TYPE_NORMAL;
                        }
                        return TYPE_REMOTE;
                    }

                    if (DeviceUtils.isSwitchLike(device) || deviceType == 11) {
                        return TYPE_NORMAL;
                    }
            }
        }

        // This is also the result when the device list is null.
        return TYPE_NORMAL;
    }


    @Override
    public int getItemCount() {
        // The count is the device rows plus at most one group row. Example: 7 devices and 3 shared
        // devices give 8; 7 devices with an empty or null shared list give 7.
        int count = 0;
        List<Device> deviceList = callback.getDeviceList();
        List<Device> sharedDevices = callback.getSharedDeviceList();

        if (deviceList != null) {
            count += deviceList.size();
        }
        if (sharedDevices != null && !sharedDevices.isEmpty()) {
            count += 1;
        }
        return count;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The second argument is the view type, not a position, and it is not used. Every type
        // inflates the same layout, and bindItem sets visibility and text per type.
        View view = View.inflate(viewGroup.getContext(), R.layout.home_device_text_item, null);
        DeviceViewHolder viewHolder = new DeviceViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindItem(holder, position);
        }
    }


    /**
     * Fills one row from scratch on every bind, because holders are recycled across positions and
     * view types. It recomputes the view type and either fills the group row and returns, or
     * resolves the device and its status. It returns early with an offline label when the device's
     * hub or gateway is offline. Otherwise it fills the status area for the view type.
     */
    private void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        int itemViewType = getItemViewType(position);
        DeviceViewHolder dvh = (DeviceViewHolder) viewHolder;
        // Tags are set on every bind because a recycled holder may still carry the previous row's
        // values.
        dvh.itemView.setTag(R.id.home_item_type, itemViewType);

        // Only the type 36, type 19999002 and type 5 remote branches make the second status text
        // visible again, so it starts hidden on every bind.
        dvh.status2Text.setVisibility(View.INVISIBLE);

        // The group row has no device. It shows a fixed icon and label, hides both icons and skips
        // all status logic.
        if (itemViewType == TYPE_GROUP) {
            dvh.iconImage.setImageResource(R.drawable.home_icon_equipment);

            dvh.nameText.setText(R.string.device_other);
            dvh.statusText.setText("");

            dvh.settingIcon.setVisibility(View.INVISIBLE);
            dvh.statusIcon.setVisibility(View.INVISIBLE);
            dvh.rootLayout.setBackgroundResource(R.drawable.btn_rectangle_white);

            return;
        }

        List<Device> deviceList = callback.getDeviceList();
        Device device = deviceList.get(position);
        String deviceId = device.getDeviceId();
        DeviceStatus deviceStatus = null;
        // The status map may be null or may lack this id. deviceStatus then stays null, which
        // later branches handle as unknown status.
        Map<String, DeviceStatus> statusMap = callback.getDeviceStatusMap();
        if (statusMap != null) {
            deviceStatus = statusMap.get(deviceId);
        }

        boolean[] isConditionIcon = new boolean[1];
        isConditionIcon[0] = false;
        // getDeviceIcon receives a one-element array it may write into; its content is not read
        // here.
        int deviceIconResId = DeviceIconUtil.getDeviceIcon(device, false, isConditionIcon);
        dvh.iconImage.setImageResource(deviceIconResId);

        String deviceName = device.getDeviceName();
        dvh.nameText.setText(deviceName);

        // The settings icon is shown by default. TYPE_NORMAL may hide it again, through the
        // presenter's support check or for type 107 devices.
        dvh.settingIcon.setVisibility(View.VISIBLE);

        dvh.itemView.setTag(R.id.device, device);
        dvh.settingIcon.setTag(R.id.device, device);
        dvh.statusIcon.setVisibility(View.INVISIBLE);

        int deviceType = device.getDeviceType();

        // A device without a status entry counts as online, so a missing status never yields an
        // offline label through this flag.
        boolean isOnline = deviceStatus != null ? deviceStatus.isOnline() : true;
        if (dvh.rootLayout != null) {
            // A switch row whose device MainAnimator reports as pending gets the pressed
            // background. Every other row resets to the white background, so a recycled holder
            // drops a stale pressed look.
            if (itemViewType == TYPE_SWITCH && MainAnimator.getInstance().isPending(device)) {
                dvh.rootLayout.setBackgroundResource(R.drawable.main_item_pressed);
            } else {
                dvh.rootLayout.setBackgroundResource(R.drawable.btn_rectangle_white);
            }
        } else {
            Logger2.getCommLogger().logError("llItemRootView is null");
        }

        // For devices isStatusSupported accepts, the status of the device or of its gateway is
        // queried again from the database. If that status is offline, the row shows only the
        // offline label and the type branches below are skipped.
        if (isStatusSupported(context, device)) {
            DeviceStatus gateWayStatus = getDeviceStatus(device);
            if (gateWayStatus != null) {
                if (!gateWayStatus.isOnline()) {
                    dvh.statusText.setText(R.string.offline);
                    return;
                }
            }
        }

        // Text color is reset to gray before the type switch. Only the type 107 branch and the
        // sensor alarm branch change it.
        dvh.statusText.setTextColor(context.getResources().getColor(R.color.gray));
        // Holds the ids of devices with a control action in progress. Rows in this set do not
        // update their status text and only show or hide the status icon.
        Set controllingDevices = callback.getControllingDevices();
        switch (itemViewType) {
            case TYPE_NORMAL:
                // For normal rows, the settings icon follows the presenter's support check.
                dvh.settingIcon.setVisibility(callback.isSupportedDevice(device) ? View.VISIBLE : View.INVISIBLE);

                if (deviceStatus != null) {
                    if (DeviceTypeHelper.isType107Device(device)) {
                        //门锁
                        dvh.statusIcon.setVisibility(View.INVISIBLE);
                        dvh.settingIcon.setVisibility(View.INVISIBLE);

                        // These rows show no status unless the uid is a WiFi device uid or the
                        // model is a type 107 model. In that case LockSafetyChecker supplies both
                        // the tip text and its color.
                        if (!DeviceTypeHelper.getInstance().isWifiDeviceUid(device.getUid()) &&
                                !DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
                            dvh.statusText.setText("");
                        } else {
                            LockSafetyProblem lockSafetyProblem = LockSafetyChecker.getSafetyProblem(context, device, deviceStatus);
                            dvh.statusText.setTextColor(context.getResources().getColor(lockSafetyProblem.getHomeTiptextColorResId()));
                            dvh.statusText.setText(lockSafetyProblem.getHomeTip());
                        }
                    } else if (deviceType == 23) {
                        // value2 is rounded by roundScaledToInt and shown as a percentage.
                        dvh.statusText.setText(ValueConverter.roundScaledToInt(deviceStatus.getValue2()) + "%");
                    } else if (deviceType == 22) {
                        String currentTemperatureUnit = context.getString(R.string.conditioner_temperature_unit);
                        if (!SensorUnitPrefs.matchesSensorUnit(currentTemperatureUnit,
                                context.getString(R.string.conditioner_temperature_unit))) {
                            // value1 is divided by 100 before conversion. Example: a value1 of
                            // 2550 is passed as 25.5 degrees Celsius.
                            int Fahrenheit = ValueConverter.celsiusToFahrenheit(deviceStatus.getValue1() / 100f);
                            dvh.statusText.setText(Fahrenheit +
                                    SensorUnitPrefs.getSensorUnit(context.getString(R.string.conditioner_temperature_unit)));
                        } else {
                            dvh.statusText.setText(ValueConverter
                                    .roundScaledToInt(deviceStatus.getValue1()) + SensorUnitPrefs
                                    .getSensorUnit
                                            (context.getString(R.string.conditioner_temperature_unit)));
                        }
                    } else if (deviceType == 66
                            || deviceType == 65
                            || deviceType == 129) {
                        //传感器
                        if (!isOnline) {
                            dvh.statusText.setText(R.string.offline);
                        } else {
                            SensorData sensorData = sensorManager.findByUid(device.getUid());
                            Logger2.getCommLogger().logDebug(sensorData);
                            if (sensorData != null) {
                                // Any non-zero alarm status takes precedence over the level text
                                // and is shown in red.
                                if (sensorData.getAlarmStatus() != 0) {
                                    String alarmingText = context.getString(R.string.sensor_alarming);
                                    dvh.statusText.setTextColor(context.getResources().getColor(R.color
                                            .arm_red));
                                    dvh.statusText.setText(alarmingText);
                                } else {
                                    // Device types 66, 65 and 129 are passed to SensorLevelHelper
                                    // as sensor types 1, 2 and 10.
                                    int sensorType = -1;
                                    if (deviceType == 66) {
                                        sensorType = 1;
                                    } else if (deviceType == 65) {
                                        sensorType = 2;
                                    } else if (deviceType == 129) {
                                        sensorType = 10;
                                    }
                                    if (sensorType != -1) {
                                        CharSequence sensorDescription = SensorLevelHelper.getSensorDescription
                                                (sensorType, sensorData);
                                        dvh.statusText.setText(sensorDescription);
                                    }
                                }
                            } else {
                                dvh.statusText.setText("");
                            }
                        }
                    } else if (deviceType == 18) {
                        // getLightLevelLabels returns an array; only the label at index 1 is
                        // shown.
                        String[] lightLevelAndStatusText = LightLevelUtil.getLightLevelLabels(context,
                                deviceStatus.getValue1());
                        String lightLevel = lightLevelAndStatusText[1];
                        dvh.statusText.setText(lightLevel);
                    } else if (DeviceTypeHelper.isGatewayOrCamera(device) || deviceType == 52
                            || deviceType == 101) {
                        if (!isOnline) {
                            dvh.statusText.setText(R.string.offline);
                        } else {
                            dvh.statusText.setText("");
                        }
                    } else if (deviceType == 36) {
                        // Type 36 rows show an on/off icon, plus a second text for the
                        // temperature.
                        dvh.statusIcon.setVisibility(View.VISIBLE);
                        dvh.status2Text.setVisibility(View.VISIBLE);

                        if (DeviceTypeHelper.isFlaggedDevice(device)) {
                            // For flagged devices, a value1 of 1 means powered off. When on,
                            // VrvValueConverter gives the mode text and the temperature from
                            // value4. The temperature is shown only if the mode taken from value2
                            // allows temperature control.
                            boolean isPowerOff = deviceStatus.getValue1() == 1;
                            boolean isTempCanControl;
                            if (isPowerOff) {
                                dvh.statusIcon.setImageResource(R.drawable.home_icon_off);
                                dvh.statusText.setText(R.string.closed);
                                dvh.status2Text.setText("");
                            } else {
                                dvh.statusIcon.setImageDrawable(createOnIcon());
                                int temperature = VrvValueConverter.getTemperature(deviceStatus.getValue4());//温度

                                dvh.statusText.setText(VrvValueConverter.getModeText(deviceStatus));

                                isTempCanControl = VrvValueConverter.isTempControllable(VrvValueConverter.getMode(deviceStatus.getValue2()));
                                String temperatureText = isTempCanControl
                                        ? temperature + context.getString(R.string.conditioner_temperature_unit)
                                        : "";
                                dvh.status2Text.setText(temperatureText);
                            }
                        } else if (!AirConditionerStatusUtil.isAcPowerOn(deviceStatus)) {
                            dvh.statusIcon.setImageResource(R.drawable.home_icon_off);
                            dvh.statusText.setText(R.string.closed);
                            dvh.status2Text.setText("");
                        } else {
                            dvh.statusIcon.setImageDrawable(createOnIcon());

                            dvh.statusText.setText(AirConditionerStatusUtil.getModeText(deviceStatus));

                            dvh.status2Text.setText(AirConditionerStatusUtil.getTemperatureText(deviceStatus));
                        }
                    } else if (deviceType == 14 || deviceType == 57 || deviceType == 120
                            || DeviceUtils.isSwitchLike(device) || deviceType == 11
                            || DeviceUtils.isSpecialRemote(device)) {
                        // 不要显示开、关状态。
                        dvh.statusText.setText("");
                    } else if (deviceType == 128) {
                        // A null play status from MusicUtils becomes an empty label.
                        String playStatusLabel = MusicUtils.getPlayStatusText(context, deviceId);
                        if (playStatusLabel == null) {
                            playStatusLabel = "";
                        }
                        dvh.statusText.setText(playStatusLabel);
                    } else if (deviceType == 108) {
                        dvh.statusText.setText(XinFengStatusHelper.getStatusText(deviceStatus, device));
                    } else if (deviceType == 112) {
                        // A flag of 0 from TemperatureUtils shows closed. Otherwise the current
                        // temperature fills the floor_heat_temp format string.
                        if (TemperatureUtils.getFlagFromAction(deviceStatus) == 0) {
                            dvh.statusText.setText(context.getString(R.string.closed));
                        } else {
                            int inDoorTemperature = TemperatureUtils.getCurrentTempFromStatus(deviceStatus);
                            String formatTemperature = String.format(context.getString(R.string.floor_heat_temp),
                                    inDoorTemperature);
                            dvh.statusText.setText(formatTemperature);
                        }
                    } else if (deviceType == 19999002) {
                        // Only bit 0 of value1 is the power flag, and 0 means off. Example: a
                        // value1 of 6 gives 0 (off); a value1 of 7 gives 1 (on).
                        int power = deviceStatus.getValue1() & 1;
                        boolean powerOff = power == 0;

                        dvh.statusIcon.setVisibility(View.VISIBLE);
                        dvh.status2Text.setVisibility(View.VISIBLE);

                        if (powerOff) {
                            dvh.statusIcon.setImageResource(R.drawable.home_icon_off);
                            dvh.statusText.setText(R.string.closed);
                            dvh.status2Text.setText("");
                        } else {
                            dvh.statusIcon.setImageDrawable(createOnIcon());

                            // A mode resource id of 0 leaves the status text as it was.
                            int modeValue = MideaValueConverter.getModeTextResId(deviceStatus.getValue2());
                            if (modeValue != 0) {
                                dvh.statusText.setText(modeValue);
                            }

                            // The temperature is derived from value2 and value4. It is shown only
                            // when the mode taken from value2 allows temperature control.
                            int temperature = MideaValueConverter.getTemperature(deviceStatus.getValue2(), deviceStatus.getValue4());
                            boolean isTempCanControl = MideaValueConverter.isTempControllable(MideaValueConverter.getMode(deviceStatus.getValue2()));
                            String temperatureText = isTempCanControl
                                    ? temperature + context.getString(R.string.conditioner_temperature_unit)
                                    : "";
                            dvh.status2Text.setText(temperatureText);
                        }
                    }
                } else {
                    // A device without status counts as online, so this branch ends with an empty
                    // label.
                    Logger2.getCommLogger().logWarn("Could not found deviceStatus by " + device);
                    if (!isOnline) {
                        dvh.statusText.setText(R.string.offline);
                    } else {
                        dvh.statusText.setText("");
                    }
                }

                //正在播放
                if (deviceType == 120) {
                    // Type 120 rows are overridden after the branches above. An online property of
                    // 0 shows offline and ends the bind; a music_play_status of 1 shows playing.
                    // Both values go through Integer.parseInt, which throws NumberFormatException
                    // on non-numeric text.
                    DevicePropertyStatus onlineDps = DevicePropertyStatusDao.getInstance
                                    ().findByUidAndProperty(device.getUid(),
                                            "online");
                    if (onlineDps != null) {
                        if (Integer.parseInt(onlineDps.getValue()) == 0) {
                            dvh.statusText.setText(R.string.offline);
                            break;
                        }
                        DevicePropertyStatus musicPlayStatusDps = DevicePropertyStatusDao.getInstance()
                                .findByUidAndProperty(device.getUid(),
                                        "music_play_status");
                        if (musicPlayStatusDps != null) {
                            if (Integer.parseInt(musicPlayStatusDps.getValue()) == 1) {
                                dvh.statusText.setText(R.string.playing);
                            }
                        }
                    }
                }
                break;
            case TYPE_SWITCH:
                // While a switch is being controlled, its text is left unchanged. The status icon
                // is shown unless the device is an offline type-flag-43 device.
                if (controllingDevices != null && controllingDevices.contains(deviceId)) {
                    if (isOnline ||
                            !DeviceTypeHelper.getInstance().isTypeFlag43Device(device)) {
                        dvh.statusIcon.setVisibility(View.VISIBLE);
                    }

                    Logger2.getCommLogger().logWarn("controllingDevices:" + controllingDevices +
                            ",deviceId:" + deviceId);
                } else {
                    // A value1 of 0 means on; a null status counts as off.
                    boolean isOn = deviceStatus != null && deviceStatus.getValue1() == 0;
                    // Offline type-flag-43 devices show offline. Every other switch shows on or
                    // off with the matching icon, even without a status entry.
                    if (!isOnline && DeviceTypeHelper.getInstance().isTypeFlag43Device(device)) {
                        if (DeviceTypeHelper.getInstance().isTypeFlag43Device(device)) {
                            dvh.statusText.setText(R.string.offline);
                        } else {
                            Logger2.getCommLogger().logWarn("Unknow device status.\ndeviceStatus:" +
                                    deviceStatus);
                        }
                    } else {
                        dvh.statusText.setText(isOn ? R.string.device_on : R.string.device_off);
                        dvh.statusIcon.setVisibility(View.VISIBLE);

                        if (isOn) {
                            dvh.statusIcon.setImageDrawable(createOnIcon());
                        } else {
                            dvh.statusIcon.setImageResource(R.drawable.home_icon_off);
                        }
                    }
                }
                break;
            case TYPE_SHUTTER:
                // Rows under control keep their current text.
                if (controllingDevices != null && controllingDevices.contains(deviceId)) {
                    break;
                }

                // Camera devices among these rows show only offline or an empty label.
                if (DeviceTypeHelper.isCameraDevice(device)) {
                    if (!isOnline) {
                        dvh.statusText.setText(R.string.offline);
                    } else {
                        dvh.statusText.setText("");
                    }
                    break;
                }
                if (deviceStatus != null) {
                    // Offline is reported only for models isSpecialUid accepts. Other models show
                    // their position label even when offline.
                    boolean isSpecialCompatibleDevice = DeviceTypeHelper.isSpecialUid(device.getModel());
                    boolean offline = isSpecialCompatibleDevice && !isOnline;

                    // Type 118 rows show the key name of a stored IR command chosen by position. A
                    // value1 of 98 or more looks up open, 2 or less looks up close, and anything
                    // between looks up stop. Example: a value1 of 50 shows the stop key's name, or
                    // an empty label if none is stored.
                    if (DeviceTypeHelper.getInstance().isType118Device(device)) {
                        if (offline) {
                            dvh.statusText.setText(R.string.offline);
                            break;
                        }

                        DeviceIr deviceIr;
                        if (deviceStatus.getValue1() >= 98) {
                            deviceIr = DeviceIrDao.getInstance().findByDeviceAndCommand(deviceId, "open");
                        } else if (deviceStatus.getValue1() <= 2) {
                            deviceIr = DeviceIrDao.getInstance().findByDeviceAndCommand(deviceId, "close");
                        } else {
                            deviceIr = DeviceIrDao.getInstance().findByDeviceAndCommand(deviceId, "stop");
                        }
                        if (deviceIr != null) {
                            dvh.statusText.setText(deviceIr.getKeyName());
                        } else {
                            dvh.statusText.setText("");
                        }
                        break;
                    }
                    //开窗帘
                    if (deviceStatus.getValue1() >= 98) {
                        if (DeviceUtils.isSpecialSwitch(deviceType)) {
                            dvh.statusText.setText(offline ? R.string.offline : R.string.device_close);

                        } else {
                            dvh.statusText.setText(offline ? R.string.offline : R.string.device_open);

                        }
                        //关窗帘
                    } else if (deviceStatus.getValue1() <= 2) {
                        if (DeviceUtils.isSpecialSwitch(deviceType)) {
                            dvh.statusText.setText(offline ? R.string.offline : R.string.device_open);
                        } else {
                            dvh.statusText.setText(offline ? R.string.offline : R.string.device_close);
                        }
                        //暂停状态
                    } else {
                        dvh.statusText.setText(offline ? R.string.offline : R.string.device_stop);

                    }
                } else {
                    dvh.statusText.setText("");
                }
                break;
            case TYPE_REMOTE:
                // Devices isRDevice accepts show no status in remote rows.
                if (DeviceTypeHelper.isRDevice(device)) {
                    dvh.statusText.setText("");
                } else {
                    if (isOnline) {
                        // Only online type 5 remotes show AC state. Other online remotes show an
                        // empty label, and offline ones show offline.
                        if (deviceType == 5) {

                            IrData irData = AllOneStore.loadIrData(deviceId);
                            if (irData != null) {
                                dvh.statusIcon.setVisibility(View.VISIBLE);
                                dvh.status2Text.setVisibility(View.VISIBLE);

                                // The IR device id from the last bind is compared with the current
                                // one and then overwritten. So a change resets the saved keys and
                                // AC state exactly once and shows an empty status; an empty stored
                                // id, as on the first bind, only records the current one.
                                String irDeviceId = DeviceStatusPrefs.getIrDeviceId(deviceId);
                                String deviceIrDeviceId = device.getIrDeviceId();
                                boolean deviceChanged = !TextUtils.isEmpty(irDeviceId)
                                        && !StringUtil.isEqual(irDeviceId, deviceIrDeviceId);
                                DeviceStatusPrefs.setIrDeviceId(deviceId, deviceIrDeviceId);

                                if (deviceChanged) {
                                    Logger2.getCommLogger().logWarn("此空调在其他客户端更换了遥控器，它的状态需要重置");
                                    AllOneStore.deleteAllKeys(deviceId);
                                    AllOneStore.removeAcState(deviceId);

                                    dvh.statusText.setText("");
                                    dvh.status2Text.setText("");
                                    dvh.statusIcon.setVisibility(View.INVISIBLE);
                                    break;
                                }

                                // 从红外数据更新红外状态
                                this.acManager.initIRData(irData.rid, irData.exts,
                                        null);

                                // IR data must be loaded into acManager before the saved state
                                // string is applied. The shared manager then reports this device's
                                // power, mode and temperature.
                                String lastState = AllOneStore.getAcState(deviceId);
                                this.acManager.setACStateV2FromString(lastState);

                                // A power state of 1 means off: the row shows closed and the off
                                // icon. Otherwise it shows the mode name and, when the mode allows
                                // it, the current temperature.
                                boolean powerOff = acManager.getPowerState() == 1;
                                boolean isTempCanControl;
                                if (powerOff) {
                                    dvh.statusText.setText(R.string.closed);
                                    dvh.status2Text.setText("");
                                    dvh.statusIcon.setImageResource(R.drawable.home_icon_off);
                                } else {
                                    isTempCanControl = acManager.isTempCanControl();
                                    if (isTempCanControl) {
                                        dvh.status2Text.setText(acManager.getCurTemp() + context.getString(R.string
                                                .conditioner_temperature_unit));
                                    } else {
                                        dvh.status2Text.setText("");
                                    }
                                    dvh.statusText.setText(AcModeUtil.getModeName(acManager));
                                    dvh.statusIcon.setImageDrawable(createOnIcon());
                                }
                            } else {
                                dvh.statusText.setText("");
                                dvh.status2Text.setText("");
                            }
                        } else {
                            dvh.statusText.setText("");
                        }
                    } else {
                        dvh.statusText.setText(R.string.offline);
                    }
                }
                break;
            case TYPE_UNSUPPORTED:
                // Unsupported rows show the group status view in place of the status text.
                dvh.groupStatusView.setVisibility(View.VISIBLE);
                dvh.statusText.setVisibility(View.INVISIBLE);

                // While a device is under control, only the status icon follows the online state;
                // the group status view is not refreshed.
                if (controllingDevices != null && controllingDevices.contains(deviceId)) {
                    if (isOnline) {
                        dvh.statusIcon.setVisibility(View.VISIBLE);
                    } else {
                        dvh.statusIcon.setVisibility(View.INVISIBLE);
                    }

                    Logger2.getCommLogger().logWarn("controllingDevices:" + controllingDevices +
                            ",deviceId:" + deviceId);
                } else {
                    // A value1 of 0 means on. initGroupStatus receives the status even when it is
                    // null.
                    boolean isOn = deviceStatus != null && deviceStatus.getValue1() == 0;
                    dvh.groupStatusView.initGroupStatus(deviceStatus);
                    if (isOnline) {
                        dvh.statusIcon.setVisibility(View.VISIBLE);

                        if (isOn) {
                            dvh.statusIcon.setImageDrawable(createOnIcon());
                        } else {
                            dvh.statusIcon.setImageResource(R.drawable.home_icon_off);
                        }
                    } else {
                        dvh.statusIcon.setVisibility(View.INVISIBLE);
                        Logger2.getCommLogger().logWarn("Unknow device status.\ndeviceStatus:" +
                                deviceStatus);
                    }
                }
                break;
            default:
        }
    }


    /**
     * Because && binds tighter than ||, the result is false when neither isHubDevice nor
     * isMixpadHost accepts the uid, or when the device type is 14. Otherwise it is true, except
     * for type 93 devices with sub type -2. Example: a hub device of type 93 with sub type 0
     * returns true.
     */
    public static boolean isStatusSupported(Context context, Device device) {
        if (!DeviceTypeHelper.isHubDevice(context, device.getUid())
                && !DeviceTypeHelper.isMixpadHost(context, device.getUid())
                || device.getDeviceType() == 14) {
            return false;
        }
        return device.getDeviceType() != 93 || device.getSubDeviceType() != -2;
    }

    /**
     * Sub-devices are resolved to their gateway by uid and extAddr, and the gateway's status is
     * returned. Other devices return their own status from the status DAO.
     */
    public static DeviceStatus getDeviceStatus(Device device) {
        DeviceStatus gateWayStatus;
        if (DeviceUtils.isSubDevice(device)) {
            Device gateway = DeviceDao.getInstance().findGatewayByExtAddr(device.getUid(), device.getExtAddr());
            gateWayStatus = DeviceStatusDao.getInstance().queryStatus(gateway);
        } else {
            gateWayStatus = DeviceStatusDao.getInstance().queryStatus(device);
        }
        return gateWayStatus;
    }


    /**
     * Loads the device_icon_on drawable, which must be a GradientDrawable for the cast to succeed,
     * and fills it with the theme color.
     */
    private Drawable createOnIcon() {
        GradientDrawable drawable = (GradientDrawable)
                context.getResources().getDrawable(R.drawable.device_icon_on);
        drawable.setColor(themeColor);
        return drawable;
    }


    /**
     * @param position 列表位置
     * @return 列表位置即为item id
     */
    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an id moves to another device when rows are inserted, removed
        // or reordered.
        return position;
    }


    /**
     * Holds the views of the shared row layout. Its touch listener routes taps in the top-right
     * area to the settings icon.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        ImageView iconImage, statusIcon, settingIcon;
        TextView nameText, statusText, status2Text;
        View itemView;

        GroupStatusView groupStatusView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.itemView.setId(R.id.home_device_item);
            // While the settings icon is visible, touches in the right third and top two-fifths of
            // the row are consumed. They become a settings click on ACTION_UP, so the row's own
            // click and long click do not fire there. Example: on a 300 by 100 row the area is x
            // from 200 and y up to 40, so a touch at (250, 30) clicks settings and one at (250,
            // 60) is a row click.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (settingIcon.getVisibility() == View.VISIBLE) {
                        int right = v.getWidth() * 2 / 3;
                        int bottom = v.getHeight() * 2 / 5;
                        float x = event.getX();
                        float y = event.getY();

                        if (x >= right && y <= bottom) {
                            Logger2.getViewLogger().logInfo("click the 1/3 region, perfrom iv click...");
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                settingIcon.performClick();
                            }

                            return true;
                        }
                    }
                    return false;
                }
            });

            // bindItem tags both the row and the settings icon with the Device, so the single
            // presenter listener receives views that carry their device.
            this.itemView.setOnClickListener(callback);
            this.itemView.setOnLongClickListener(callback);
            // bindItem still checks rootLayout for null and logs an error instead of setting the
            // background.
            rootLayout = (LinearLayout) itemView.findViewById(R.id.llItemRootView);
            iconImage = (ImageView) itemView.findViewById(R.id.iconImageView);
            nameText = (TextView) itemView.findViewById(R.id.nameTextView);
            statusText = (TextView) itemView.findViewById(R.id.statusTextView);
            status2Text = (TextView) itemView.findViewById(R.id.status2TextView);
            settingIcon = (ImageView) itemView.findViewById(R.id.iv_home_setting);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_device_status);
            groupStatusView = (GroupStatusView) itemView.findViewById(R.id.ll_group_status_view);
            settingIcon.setOnClickListener(callback);
        }
    }

}
