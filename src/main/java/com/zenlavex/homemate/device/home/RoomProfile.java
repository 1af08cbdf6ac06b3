/*
 * Holds one room's summary for display: temperature, humidity, counts of lights, air devices,
 * windows and sockets, and a door status. Callers fill the fields through the setters.
 * getStatusTypes() then gives the ordered row codes, and for each code getStatusText,
 * getStatusIcon and getStatusColor give its label, drawable and text color. Door rows take their
 * own path: the device is looked up by doorStatus's device ID. A type-46 device gets a plain
 * open/closed reading; any other device gets a lock reading that also checks a message-push
 * setting for the current family. isEmpty, isEmptyWithoutDoor and hasActiveStatus summarise the
 * same fields.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.ble.device.BleDeviceHelper;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.SensorUnitPrefs;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.ResourceHelper;
import com.zenlavex.homemate.util.ValueConverter;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class RoomProfile {

    /*****************title********************/
    private String roomId;
    /**
     * Together with roomId, these title fields are set only by the constructor and have no
     * setters, so they stay fixed for the object's life.
     */
    private String familyId;
    private String floorName;
    private String roomName;

    /*****************content********************/

    //tem
    public Integer tempValue;

    //hum
    public Integer humValue;

    /**
     * Only changed through setInited(boolean). isEmpty(), isEmptyWithoutDoor() and getStatusTypes() do not look at it.
     */
    private boolean isInited;

    /**
     * Row type codes shared by getStatusTypes(), getStatusColor, getStatusText and getStatusIcon. getStatusTypes() never lists
     * TYPE_DOOR.
     */
    public static final int TYPE_TEMPERATURE = 1;
    public static final int TYPE_HUMIDITY = 2;
    public static final int TYPE_LIGHT = 3;
    public static final int TYPE_AIR = 4;
    public static final int TYPE_WINDOW = 5;
    public static final int TYPE_SOCKET = 6;
    public static final int TYPE_DOOR = 7;

    //door
    public DeviceStatus doorStatus;

    //light
    public Integer lightStatusCount;

    //air
    public Integer airStatusCount;

    //window
    public Integer windowStatusCount;
    /**
     * Affects only the window icon in getStatusIcon(int) and whether open windows count in hasActiveStatus().
     */
    public boolean isWindowContainCurtain;

    //socket
    public Integer socketStatusCount;

    public boolean isInited() {
        return isInited;
    }

    public void setInited(boolean isInited) {
        this.isInited = isInited;
    }

    /**
     * Parameter order is roomId, roomName, familyId, floorName, which differs from the field
     * order. Swapping the middle two strings still compiles but mislabels the room.
     */
    public RoomProfile(String roomId, String roomName, String familyId,
            String floorName) {
        this.roomId = roomId;
        this.familyId = familyId;
        this.floorName = floorName;
        this.roomName = roomName;
    }

    /**
     * 检查无数据
     */
    public boolean isEmpty() {
        // Temperature and humidity count as data whenever non-null, even 0, while the counts need
        // to be above zero. For example, a room with only lightStatusCount 0 is empty, but a room
        // with only tempValue 0 is not.
        return tempValue == null
                && humValue == null
                && doorStatus == null
                && (lightStatusCount == null || lightStatusCount <= 0)
                && (airStatusCount == null || airStatusCount <= 0)
                && (windowStatusCount == null || windowStatusCount <= 0)
                && (socketStatusCount == null || socketStatusCount <= 0);
    }

    /**
     * Same as isEmpty() but ignores doorStatus, so a room that has only a door status still returns
     * true.
     */
    public boolean isEmptyWithoutDoor() {
        return tempValue == null
                && humValue == null
                && (lightStatusCount == null || lightStatusCount <= 0)
                && (airStatusCount == null || airStatusCount <= 0)
                && (windowStatusCount == null || windowStatusCount <= 0)
                && (socketStatusCount == null || socketStatusCount <= 0);
    }

    /**
     * Row types in a fixed order: temperature, humidity, light, air, window, socket. It uses the
     * same tests as isEmptyWithoutDoor(), so the list is empty exactly when it is true.
     */
    public List<Integer> getStatusTypes() {
        List<Integer> list = new ArrayList();

        // Example: tempValue 22, humValue null, lightStatusCount 0 and socketStatusCount 2 give
        // [1, 6].
        if (tempValue != null) {
            list.add(TYPE_TEMPERATURE);
        }

        if (humValue != null) {
            list.add(TYPE_HUMIDITY);
        }

        if ((lightStatusCount != null && lightStatusCount > 0)) {
            list.add(TYPE_LIGHT);
        }

        if (airStatusCount != null && airStatusCount > 0) {
            list.add(TYPE_AIR);
        }

        if (windowStatusCount != null && windowStatusCount > 0) {
            list.add(TYPE_WINDOW);
        }

        if (socketStatusCount != null && socketStatusCount > 0) {
            list.add(TYPE_SOCKET);
        }

        return list;
    }

    public int getStatusColor(Context context, int type) {
        // Black is the default, and only TYPE_DOOR can change it.
        int textColor = context.getResources().getColor(R.color.black);

        switch (type) {

            case TYPE_DOOR:
                // When doorStatus is null, an empty ID is looked up instead, so the call still
                // runs and the result goes through isDoorDevice's null handling.
                Device device = DeviceDao.getInstance().getDeviceById(doorStatus == null ? "" : doorStatus.getDeviceId());
                boolean isDoorDevice = isDoorDevice(device);
                int colorIndex;
                // For a type-46 device, value1 of 1 gives the red color and any other value gives
                // black.
                if (isDoorDevice) {
                    if (doorStatus.getValue1() == 1) {
                        colorIndex = 1;
                    } else {
                        colorIndex = 0;
                    }
                    textColor = context.getResources().getColor(colorIndex == 1 ? R.color.color_EC394F
                            : R.color.black);
                } else {
                    // Repeats the lookup above with the same ID.
                    device = DeviceDao.getInstance().getDeviceById(doorStatus == null ? "" : doorStatus.getDeviceId());
                    // Push setting for the current family and this device, with code 23. When it
                    // exists and getIsPush() is 0, the colors are the reverse of the branch above:
                    // value1 of 1 gives black and any other value gives red. Otherwise the color
                    // stays black.
                    MessagePush messagePush = new MessagePushDao().findOrCreate(FamilyManager.getCurrentFamilyId(), device, 23);
                    if (messagePush != null && messagePush.getIsPush() == 0) {
                        if (doorStatus.getValue1() == 1) {
                            colorIndex = 1;
                        } else {
                            colorIndex = 0;
                        }
                        textColor = context.getResources().getColor(colorIndex == 1 ? R.color.black
                                : R.color.color_EC394F);
                    }
                }
                break;

            default:
                textColor = context.getResources().getColor(R.color.black);
                break;
        }

        return textColor;
    }

    public String getStatusText(Context context, int type) {
        switch (type) {
            case TYPE_TEMPERATURE:
                if (tempValue != null) {
                    // The label prefix is added only in a Chinese locale; elsewhere it is empty.
                    String chinese = DeviceUtils3.isChineseLocale() ? context.getResources().getString(R.string.tem) : "";
                    // When the unit check fails, the stored value goes through
                    // ValueConverter.celsiusToFahrenheit and gets the unit1 suffix. Otherwise the
                    // stored value is shown as is with the default unit.
                    if (!SensorUnitPrefs.matchesSensorUnit(ResourceHelper.getString4(R.string.conditioner_temperature_unit), ResourceHelper.getString4(R.string.conditioner_temperature_unit))) {
                        return chinese + ValueConverter.celsiusToFahrenheit(tempValue) + ResourceHelper.getString4(R.string.conditioner_temperature_unit1);
                    }
                    return chinese + tempValue + ResourceHelper.getString4(R.string.conditioner_temperature_unit);
                }

            case TYPE_HUMIDITY:
                // Example: humValue 45 gives the prefix followed by "45%".
                String chinese = DeviceUtils3.isChineseLocale() ? context.getResources().getString(R.string.hum) : "";
                if (humValue != null) {
                    return chinese + humValue + "%";
                }

            case TYPE_LIGHT:
                // Unlike getStatusTypes(), a count of 0 is still formatted here.
                if (lightStatusCount != null) {
                    // The count fills the format string's placeholder; for example, 3 is inserted
                    // into light_on_tips.
                    return String.format(ResourceHelper.getString4(R.string.light_on_tips), lightStatusCount);
                }
                break;

            case TYPE_AIR:
                if (airStatusCount != null) {
                    return String.format(ResourceHelper.getString4(R.string.air_on_tips), airStatusCount);
                }
                break;
            case TYPE_WINDOW:
                if (windowStatusCount != null) {
                    return String.format(ResourceHelper.getString4(R.string.window_on_tips), windowStatusCount);
                }
                break;
            case TYPE_SOCKET:
                if (socketStatusCount != null) {
                    return String.format(ResourceHelper.getString4(R.string.socket_on_tips), socketStatusCount);
                }
                break;

            case TYPE_DOOR:

                // Door text splits the same way as the color: type-46 devices get an open/closed
                // word, and others get the composed lock description.
                Device device = DeviceDao.getInstance().getDeviceById(doorStatus == null ? "" : doorStatus.getDeviceId());
                boolean isDoorDevice = isDoorDevice(device);
                if (isDoorDevice) {
                    // value1 of 1 shows door_unlock; any other value shows door_closed.
                    return doorStatus.getValue1() == 1
                            ? context.getResources().getString(R.string.door_unlock)
                            : context.getResources().getString(R.string.door_closed);
                } else {
                    return getDoorStatusText(context, device);
                }
        }
        // Reached when a count or value is null (after the break) or when the type code is not
        // handled, so the row text is empty.
        return "";
    }

    /**
     * Builds a comma-separated lock description for door devices that are not type 46. It reads
     * doorStatus directly, so doorStatus must be set before this is called.
     */
    private String getDoorStatusText(Context context, Device device) {
        StringBuilder content = new StringBuilder();
        // Both states come from value2 through the BleDeviceHelper helpers. Only a result of 1
        // selects the locked and antilocked wording.
        int lockState = BleDeviceHelper.convertRange30to32(doorStatus.getValue2());
        int antilockState = BleDeviceHelper.convertRange29to30(doorStatus.getValue2());
        // A null device passes a null model to isFlag4Model. When true, the antilock part is left
        // out of both branches below.
        boolean isFlag4 = DeviceTypeHelper.isFlag4Model(device == null ? null : device.getModel());

        MessagePush messagePush = new MessagePushDao().findOrCreate(FamilyManager.getCurrentFamilyId(), device, 23);
        // With push setting code 23 present and isPush 0, and value1 of 1: lockState 1, not flag4
        // and antilockState 0 give door_closed + ", " + t1_locked + ", " + lock_state_unantilock.
        // Any other value1 gives only door_unlock.
        if (messagePush != null && messagePush.getIsPush() == 0) {
            if (doorStatus.getValue1() == 1) {
                content.append(context.getResources().getString(R.string.door_closed));
                content.append(", ");
                if (lockState == 1) {
                    content.append(context.getText(R.string.t1_locked));
                } else {
                    content.append(context.getText(R.string.t1_unlock));
                }
                if (isFlag4) {
                    return content.toString();
                }
                content.append(", ");
                if (antilockState == 1) {
                    content.append(context.getText(R.string.lock_state_antilocked));
                } else {
                    content.append(context.getText(R.string.lock_state_unantilock));
                }
                return content.toString();
            } else {
                content.append(context.getResources().getString(R.string.door_unlock));
                return content.toString();
            }
        } else {
            // Without that setting, the door open/closed word is left out and the text starts with
            // the lock state.
            if (lockState == 1) {
                content.append(context.getText(R.string.t1_locked));

            } else {
                content.append(context.getText(R.string.t1_unlock));
            }
            if (isFlag4) {
                return content.toString();
            }
            content.append(", ");
            if (antilockState == 1) {
                content.append(context.getText(R.string.lock_state_antilocked));
            } else {
                content.append(context.getText(R.string.lock_state_unantilock));
            }
            return content.toString();
        }
    }

    /**
     * Returns a drawable resource ID for the row type, or 0 for an unknown code.
     */
    public int getStatusIcon(int type) {
        switch (type) {
            case TYPE_TEMPERATURE:
                return R.drawable.quick_icon_tenperature_white;
            case TYPE_HUMIDITY:
                return R.drawable.quick_icon_humidity_white;
            case TYPE_LIGHT:
                return R.drawable.quick_icon_light_white;
            case TYPE_AIR:
                return R.drawable.quick_icon_aircondition_white;
            case TYPE_WINDOW:
                // With curtains, the window icon is used; otherwise the window row uses the
                // magnetic-door normal icon.
                if (isWindowContainCurtain) {
                    return R.drawable.quick_icon_window_white;
                } else {
                    return R.drawable.quick_icon_magneticdoor_normal;
                }
            case TYPE_SOCKET:
                return R.drawable.quick_icon_outlet_white;

            case TYPE_DOOR:
                // Unlike the other lookups, this one reads doorStatus directly, so a door row
                // needs doorStatus set.
                Device device = DeviceDao.getInstance().getDeviceById(doorStatus.getDeviceId());
                boolean isDoorDevice = isDoorDevice(device);
                boolean isUnLock;
                if (isDoorDevice) {
                    // For type-46 devices, value1 of 1 gives the alarm icon and any other value
                    // gives the normal icon.
                    isUnLock = doorStatus == null ? false : doorStatus.getValue1() == 1;
                    return isUnLock ? R.drawable.quick_icon_magneticdoor_alarm : R.drawable.quick_icon_magneticdoor_normal;
                } else {
                    int i;
                    device = DeviceDao.getInstance().getDeviceById(doorStatus == null ? "" : doorStatus.getDeviceId());
                    MessagePush messagePush = new MessagePushDao().findOrCreate(FamilyManager.getCurrentFamilyId(), device, 23);
                    // With isPush 0, value1 of 1 gives the normal door icon and any other value
                    // gives the alarm icon. With no setting, or any other isPush, the icon is
                    // always normal.
                    if (messagePush != null && messagePush.getIsPush() == 0) {
                        isUnLock = doorStatus.getValue1() == 1;
                        i = R.drawable.quick_icon_door_normal;
                        if (!isUnLock) {
                            i = R.drawable.quick_icon_door_alarm;
                        }
                        return i;
                    } else {
                        return R.drawable.quick_icon_door_normal;
                    }
                }
            default:
                return 0;
        }
    }

    /**
     * True when either the device type or the sub-device type is 46. A null device gives false and
     * writes a debug log line.
     */
    private boolean isDoorDevice(Device device) {
        boolean isDoorDevice = false;

        if (device != null) {
            // 46: magnetic door
            if (device.getDeviceType() == 46
                    || device.getSubDeviceType() == 46) {
                isDoorDevice = true;
            }
        } else {
            Logger2.getCommonLogger().logDebug("device is null");
        }

        return isDoorDevice;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getFamilyId() {
        return familyId;
    }

    /**
     * Setters box the value. Once set, a field becomes null again only through setDoorStatus(DeviceStatus)
     * with null.
     */
    public void setTempValue(int temp) {
        this.tempValue = temp;
    }

    public void setHumValue(int hum) {
        this.humValue = hum;
    }

    public void setDoorStatus(DeviceStatus deviceStatus) {
        this.doorStatus = deviceStatus;
    }

    public void setLightStatusCount(int lightCount) {
        this.lightStatusCount = lightCount;
    }

    public void setAirStatusCount(int airCount) {
        this.airStatusCount = airCount;
    }

    /**
     * The count and the curtain flag are always set together, because getStatusIcon and
     * hasActiveStatus read them as a pair.
     */
    public void setWindowStatus(int windowCount, boolean isWindowContainCurtain) {
        this.windowStatusCount = windowCount;
        this.isWindowContainCurtain = isWindowContainCurtain;
    }

    public void setSocketStatusCount(int socketCount) {
        this.socketStatusCount = socketCount;
    }

    /**
     * Ignores temperature, humidity and door. Windows count only when isWindowContainCurtain is
     * true: windowStatusCount 2 with the flag false and every other count null gives false.
     */
    public boolean hasActiveStatus() {
        return (lightStatusCount != null && lightStatusCount > 0)
                || (airStatusCount != null && airStatusCount > 0)
                || (windowStatusCount != null && windowStatusCount > 0 && isWindowContainCurtain)
                || (socketStatusCount != null && socketStatusCount > 0);
    }

    @Override
    public String toString() {
        return "RoomProfile{" +
                "roomId='" + roomId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", floorName='" + floorName + '\'' +
                ", roomName='" + roomName + '\'' +
                ", tempValue=" + tempValue +
                ", humValue=" + humValue +
                ", isInited=" + isInited +
                ", doorStatus=" + doorStatus +
                ", lightStatusCount=" + lightStatusCount +
                ", airStatusCount=" + airStatusCount +
                ", windowStatusCount=" + windowStatusCount +
                ", socketStatusCount=" + socketStatusCount +
                ", isWindowContainCurtain=" + isWindowContainCurtain +
                '}';
    }
}
