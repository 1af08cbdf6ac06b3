/*
 * Builds a one-time security summary for a lock: title, tip, icon, header image, a state of 0, 1
 * or 2, and an ordered problem list. Alarm records stored since the last read time are kept only
 * for users bound to the lock, each becomes a problem via mapProblemType, and then status-based
 * problems from buildSafetyProblems are appended. The first problem in that list decides between
 * the warning and danger looks. When there are no problems, the notification setting and value1
 * choose the safe title.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;

import com.zenlavex.homemate.ble.device.BleDeviceHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.smartlock.bluetooth.LockGuideHelper;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.OnlineStatusStore;
import com.zenlavex.homemate.prefs.SmartLockStore;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.ValueConverter;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class BleLockSecurityState {
    private Context context;
    private Device device;
    private String stateTitle;
    private String stateTip;
    /**
     * Counts every problem, both record-based and status-based, not only alarm records.
     */
    private int unsafeCount;
    /**
     * Set to 0 (no problems), 1 (first problem has security state 1) or 2 (any other first
     * problem).
     */
    private int bleLockState;
    private int stateIcon;
    private int headerImage;
    /**
     * Record problems come first, followed by status problems.
     */
    private ArrayList<LockSafetyProblem> safetyProblems = new ArrayList<>();

    /**
     * Everything is computed here once. Nothing public recomputes it, so a new status needs a new
     * instance.
     */
    public BleLockSecurityState(Context context, Device device, DeviceStatus deviceStatus) {
        this.context = context;
        this.device = device;
        refreshState(deviceStatus);
    }

    /**
     * Builds status problems from the online store and the device status. A uid missing from the
     * store gives types 0 and 1. A stored uid whose status is offline gives type 2. When both
     * report online, type 4 can be added and a battery level of 0 adds type 3.
     */
    public static List<LockSafetyProblem> buildSafetyProblems(Context context, Device device, DeviceStatus deviceStatus) {
        List<LockSafetyProblem> safetyProblems = new ArrayList<>();
        boolean deviceInList = OnlineStatusStore.isOnline(context, device.getUid());
        if (!deviceInList) {
            LockSafetyProblem lockGatewayUnsafe = new LockSafetyProblem(context, 0, device, deviceStatus);
            safetyProblems.add(lockGatewayUnsafe);
            LockSafetyProblem lockUnsafe = new LockSafetyProblem(context, 1, device, deviceStatus);
            safetyProblems.add(lockUnsafe);
        }
        if (deviceInList && !deviceStatus.isOnline()) {
            LockSafetyProblem lockUnsafe = new LockSafetyProblem(context, 2, device, deviceStatus);
            safetyProblems.add(lockUnsafe);
        }
        if (deviceInList && deviceStatus.isOnline()) {
            MessagePushDao messagePushDao = new MessagePushDao();
            // Setting 23 is looked up, or created, for the current family. Type 4 needs isPush 0
            // and value1 0.
            MessagePush messagePush = messagePushDao.findOrCreate(FamilyManager.getCurrentFamilyId(), device, 23);
            boolean needTip = false;
            if (messagePush != null && messagePush.getIsPush() == 0) {
                if (deviceStatus.getValue1() == 0) {
                    needTip = true;
                }
            }
            if (needTip) {
                LockSafetyProblem lockUnsafe = new LockSafetyProblem(context, 4, device, deviceStatus);
                safetyProblems.add(lockUnsafe);
            }
            int battery;
            // The battery level is computed by different helpers depending on the device check,
            // and only level 0 counts.
            if (DeviceTypeHelper.isSpecialDeviceK(device)) {
                battery = BleDeviceHelper.toFourLevel(deviceStatus.getValue4());
            } else {
                battery = BleDeviceHelper.getValue4Level(deviceStatus);
            }
            if (battery == 0) {
                LockSafetyProblem lockUnsafe = new LockSafetyProblem(context, 3, device, deviceStatus);
                safetyProblems.add(lockUnsafe);
            }
        }
        return safetyProblems;
    }

    /**
     * Maps a record's lock status to a problem type. Status 2 is split by
     * ValueConverter.extractBits(24, 32, value4): level 1 gives 8, level 3 gives 11, anything else
     * gives 7. Statuses 5 and 19 give 6, 12 gives 10, 20 gives 9, and all others give 5.
     */
    public static int mapProblemType(StatusRecord statusRecord) {
        int type;
        switch (LockAuthTextUtil.getRecordLockStatus(statusRecord)) {
            case 2:
                int value4 = statusRecord.getValue4();
                int level = ValueConverter.extractBits(24, 32, value4);
                if (level == 1) {
                    type = 8;
                } else if (level == 3) {
                    type = 11;
                } else {
                    type = 7;
                }
                break;
            case 5:
            case 19:
                type = 6;
                break;
            case 12:
                type = 10;
                break;
            case 20:
                type = 9;
                break;
            default:
                type = 5;
                break;
        }
        return type;
    }

    private void refreshState(DeviceStatus deviceStatus) {
        StatusRecordDao statusRecordDao = StatusRecordDao.getInstance();
        // Only records after the stored last-read time for this device id are considered.
        long lastReadTime = SmartLockStore.getUnsafeLatestTime(deviceStatus.getDeviceId());
        List<StatusRecord> sourceRecords = statusRecordDao.queryRecordsSince(FamilyManager.getCurrentFamilyId(), device, lastReadTime);
        List<StatusRecord> unsafeStatusRecords = new ArrayList<>();
        for (StatusRecord record : sourceRecords) {
            if (LockAuthTextUtil.isAlarmRecord(record.getValue2(), record.getValue4())) {
                boolean isExtAddr = true;
                // Records with value2 65535 are kept without a bound-user check
                if (record.getValue2() != 65535 && device != null) {
                    // This bound-user check also runs only when device is non-null. Without a
                    // device, every alarm record is kept.
                    if (DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(device.getExtAddr(), record.getValue2()) == null) {
                        isExtAddr = false;
                        Logger2.getCommLogger().logWarn("doorUserBind is null");
                    }
                }
                //只添加与本机绑定成员有关的记录
                if (isExtAddr) {
                    unsafeStatusRecords.add(record);
                }
            }
        }
        Logger2.getCommLogger().logDebug("unsafeStatusRecords:" + unsafeStatusRecords);
        unsafeCount = collectProblems(unsafeStatusRecords, deviceStatus);
        if (unsafeCount > 0) {
            // The first entry is a record problem whenever any exist, and otherwise the first
            // status problem.
            LockSafetyProblem latestProblem = safetyProblems.get(0);
            stateTip = latestProblem.getTip();
            if (latestProblem.getSecurityState() == 1) {
                stateTitle = context.getString(R.string.lock_state_warn);
                stateIcon = R.drawable.icon_ble_lock_warn;
                headerImage = R.drawable.ble_lock_header_status_warn;
                bleLockState = 1;
            } else {
                stateTitle = context.getString(R.string.sensor_alarm);
                stateIcon = R.drawable.icon_ble_lock_danger;
                headerImage = R.drawable.ble_lock_header_status_danger;
                bleLockState = 2;
            }
        } else {
            // With no problems, isPush 0 with value1 1 gives the safe title. Every other case
            // gives the normal title.
            MessagePushDao messagePushDao = new MessagePushDao();
            MessagePush messagePush = messagePushDao.findOrCreate(FamilyManager.getCurrentFamilyId(), device, 23);
            if (messagePush != null && messagePush.getIsPush() == 0) {
                if (deviceStatus.getValue1() == 1) {
                    stateTitle = context.getString(R.string.safe);
                } else {
                    stateTitle = context.getString(R.string.sensor_normal);
                }
            } else {
                stateTitle = context.getString(R.string.sensor_normal);
            }
            stateIcon = R.drawable.icon_ble_lock_safe;
            headerImage = R.drawable.ble_lock_header_status_safe;
            // The tip is filled with the lock's used-day count from LockGuideHelper.
            stateTip = String.format(context.getString(R.string.ble_lock_safe_tip),
                    LockGuideHelper.getUsedDays(device));
            bleLockState = 0;
        }
    }

    /**
     * Replaces safetyProblems with a new list and returns its size, which becomes unsafeCount.
     */
    private int collectProblems(List<StatusRecord> unsafeStatusRecords, DeviceStatus deviceStatus) {
        ArrayList<LockSafetyProblem> sortedProblems = new ArrayList<>();
        if (unsafeStatusRecords.size() > 0) {
            List<LockSafetyProblem> eventProblems = buildRecordProblems(unsafeStatusRecords);
            sortedProblems.addAll(eventProblems);
        }
        sortedProblems.addAll(buildSafetyProblems(context, device, deviceStatus));
        safetyProblems = sortedProblems;
        return safetyProblems.size();
    }

    private List<LockSafetyProblem> buildRecordProblems(List<StatusRecord> records) {
        List<LockSafetyProblem> eventProblems = new ArrayList<>();
        for (StatusRecord rec : records) {
            // Every record here already passed this check in refreshState, so the list has one
            // problem per record.
            if (LockAuthTextUtil.isAlarmRecord(rec.getValue2(), rec.getValue4())) {
                int type = mapProblemType(rec);
                LockSafetyProblem problem = new LockSafetyProblem(context, type, device, rec);
                eventProblems.add(problem);
            }
        }
        return eventProblems;
    }

    public String getStateTitle() {
        return stateTitle;
    }

    public String getStateTip() {
        return stateTip;
    }

    public int getUnsafeCount() {
        return unsafeCount;
    }

    public int getBleLockState() {
        return bleLockState;
    }

    public int getStateIcon() {
        return stateIcon;
    }

    public int getHeaderImage() {
        return headerImage;
    }

    /**
     * Returns the field itself, so changes the caller makes alter this object's list.
     */
    public ArrayList<LockSafetyProblem> getSafetyProblems() {
        return safetyProblems;
    }

    @Override
    public String toString() {
        return "BleLockSecurityState{" +
                "stateTitle='" + stateTitle + '\'' +
                ", stateTip='" + stateTip + '\'' +
                ", unsafeCount=" + unsafeCount +
                ", blelockState=" + bleLockState +
                '}';
    }
}
