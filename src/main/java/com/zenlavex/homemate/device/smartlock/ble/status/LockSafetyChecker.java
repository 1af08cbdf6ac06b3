/*
 * Turns a lock's stored alarm records and its current status into LockSafetyProblem objects.
 * getProblems collects recent alarm records, maps each one to a problem type and orders them by
 * type, while getProblem and getBleProblem derive at most one problem from online state and status
 * values. The static getSafetyProblem chains the two: a record problem first, then a status
 * problem, then a type-0 placeholder with a home tip, and it sets tip colours on whichever it
 * returns. The device field drives the record queries and online checks, so setDevice must be
 * called when the caller's device changes.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;

import com.zenlavex.homemate.ble.device.BleDeviceHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.OnlineStatusStore;
import com.zenlavex.homemate.prefs.SmartLockStore;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lock Safety checker.
 */
public class LockSafetyChecker {

    /**
     * One day in milliseconds, used as the 24-hour lookback floor in getRecentRecords.
     */
    private static final int DAY_MILLIS = 86400000;


    private Device device;
    private Context context;

    public LockSafetyChecker(Context context, Device device) {
        this.context = context;
        this.device = device;
    }

    /**
     * Builds its own checker for mDevice, so no state is shared with a caller's instance. Record
     * problems get the warn-red colours, status problems the stroke_auth_code colour, and the
     * placeholder the gray and drag-tip colours with an empty home tip by default.
     */
    public static LockSafetyProblem getSafetyProblem(Context context, Device mDevice, DeviceStatus deviceStatus) {
        LockSafetyChecker lockSafetyChecker = new LockSafetyChecker(context, mDevice);
        List<LockSafetyProblem> lockSafetyProblems = lockSafetyChecker.getProblems();
        LockSafetyProblem problem;
        if (CollectionUtils.isNotEmpty(lockSafetyProblems)) {
            problem = lockSafetyProblems.get(0);
            problem.setHomeTiptextColorResId(R.color.t1_warn_red);
            problem.setSecurityTiptextColorResId(R.color.t1_warn_red);
        } else {
            problem = lockSafetyChecker.getProblem(mDevice, deviceStatus);
            if (problem != null) {
                problem.setHomeTiptextColorResId(R.color.stroke_auth_code);
                problem.setSecurityTiptextColorResId(R.color.stroke_auth_code);
            } else {
                problem = new LockSafetyProblem(context, 0, mDevice, deviceStatus);
                problem.setHomeTiptextColorResId(R.color.gray);
                problem.setSecurityTiptextColorResId(R.color.room_manager_drag_tip);
                problem.setHomeTip("");
                // The placeholder's home tip is filled only for non-flag-3 models that have a
                // status: a converted value2 of 1 picks the leave-home tip; otherwise, when push
                // type 23 has isPush 0 and value1 is 1, the closed tip is used, and every other
                // case keeps the empty tip.
                if (mDevice != null && !DeviceTypeHelper.getInstance().isFlag3Model(mDevice.getModel()) && deviceStatus != null) {
                    int value2 = deviceStatus.getValue2();
                    int lockState = BleDeviceHelper.convertRange28to29(value2);
                    if (lockState == 1) {
                        problem.setHomeTip(context.getResources().getString(R.string.t1_protecting_when_leave_home));
                    } else {
                        MessagePush messagePush = new MessagePushDao().findOrCreate(FamilyManager.getCurrentFamilyId(), mDevice, 23);
                        if (messagePush != null && messagePush.getIsPush() == 0) {
                            if (deviceStatus.getValue1() == 1) {
                                problem.setHomeTip(context.getResources().getString(R.string.t1_closed));
                            } else {
                                Logger2.getCommLogger().logError("error");
                            }
                        }
                    }
                }
            }
        }
        return problem;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * get problems
     */
    public List<LockSafetyProblem> getProblems() {
        // Returns an empty list, never null, when there are no recent alarm records.
        List<LockSafetyProblem> problems = new ArrayList();
        List<StatusRecord> records = getRecentRecords();
        if (CollectionUtils.isNotEmpty(records)) {
            problems = sortProblems(toProblems(records));
        }
        return problems;
    }

    private List<StatusRecord> getRecentRecords() {
        // The query starts at the latest of three times: the stored unsafe time, now minus 24
        // hours, and the device creation time. For example, an unsafe time 3 days ago and a
        // creation 10 days ago give now minus 24 hours, while an unsafe mark 2 hours ago moves the
        // start to 2 hours ago.
        long unsafeLatestTime = SmartLockStore.getUnsafeLatestTime(device.getDeviceId());
        long todayTime = new Date().getTime() - DAY_MILLIS;
        long lastLoginTime = unsafeLatestTime;
        lastLoginTime = Math.max(lastLoginTime, todayTime);
        long deviceCreateTime = DeviceUtils.getDeviceCreateTime(device);
        lastLoginTime = Math.max(lastLoginTime, deviceCreateTime);
        List<StatusRecord> records = StatusRecordDao.getInstance().queryRecordsSince(FamilyManager.getCurrentFamilyId(), device, lastLoginTime);
        List<StatusRecord> recentRecords = new ArrayList<>();
        for (StatusRecord statusRecord : records) {
            if (LockAuthTextUtil.isAlarmRecord(statusRecord.getValue2(), statusRecord.getValue4())) {
                //当前操作者userId存在异常时，先判断门锁授权时间与异常记录创建时间，通过判断条件添加到记录列表
                if (statusRecord.getValue2() != 65535 && device != null) {
                    // A value2 of 65535 skips this lookup and keeps the record. Otherwise value2
                    // is used as the authorized id: records with no matching bind for the lock's
                    // extAddr are dropped, as are records created before the bind.
                    DoorUserBind bind = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(device.getExtAddr(), statusRecord.getValue2());
                    if (bind == null) {
                        Logger2.getCommLogger().logWarn("doorUserBind is null");
                        continue;
                    }
                    if (bind.getCreateTime() <= statusRecord.getCreateTime()) {
                        recentRecords.add(statusRecord);
                    } else {
                        //过滤掉授权创建时间大于记录创建时间的异常记录
                        Logger2.getCommLogger().logWarn("Door user create time large than record time,so the record is no use for user.");
                    }
                } else {
                    recentRecords.add(statusRecord);
                }
            }
        }
        return recentRecords;
    }

    /**
     * Groups problems by type in a fixed order: 10 first, then 7, 8 and 11 together, then 9, then
     * 6, then 5, keeping record order within each group and dropping any other type. For example,
     * types [5, 10, 8, 3, 7] become [10, 8, 7, 5].
     */
    private List<LockSafetyProblem> sortProblems(List<LockSafetyProblem> problems) {
        List<LockSafetyProblem> sortedProblems = new ArrayList<>();
        List<LockSafetyProblem> problemsTen = new ArrayList<>();
        List<LockSafetyProblem> problemsSevenEightEleven = new ArrayList<>();
        List<LockSafetyProblem> problemsNine = new ArrayList<>();
        List<LockSafetyProblem> problemsSix = new ArrayList<>();
        List<LockSafetyProblem> problemsFive = new ArrayList<>();
        for (LockSafetyProblem problem : problems) {
            switch (problem.getProblemType()) {
                case 10: {
                    problemsTen.add(problem);
                    break;
                }
                case 7:
                case 8:
                case 11: {
                    problemsSevenEightEleven.add(problem);
                    break;
                }
                case 9: {
                    problemsNine.add(problem);
                    break;
                }
                case 6: {
                    problemsSix.add(problem);
                    break;
                }
                case 5: {
                    problemsFive.add(problem);
                    break;
                }
            }
        }
        sortedProblems.addAll(problemsTen);
        sortedProblems.addAll(problemsSevenEightEleven);
        sortedProblems.addAll(problemsNine);
        sortedProblems.addAll(problemsSix);
        sortedProblems.addAll(problemsFive);
        return sortedProblems;
    }

    /**
     * Each alarm record becomes one problem whose type comes from
     * BleLockSecurityState.mapProblemType.
     */
    private List<LockSafetyProblem> toProblems(List<StatusRecord> records) {
        List<LockSafetyProblem> problems = new ArrayList<>();
        for (StatusRecord record : records) {
            if (LockAuthTextUtil.isAlarmRecord(record.getValue2(), record.getValue4())) {
                LockSafetyProblem lockSafetyProblem = new LockSafetyProblem(context, BleLockSecurityState.mapProblemType(record), device, record);
                problems.add(lockSafetyProblem);
            }
        }
        return problems;
    }

    /**
     * Returns at most one problem, and flag-3 models are sent to getBleProblem. For other models,
     * a uid that is offline in OnlineStatusStore gives type 0, a status marked offline gives 2,
     * and an online lock with push type 23 off (isPush 0) and value1 0 gives 4. The online check
     * and the push lookup use the stored device, while the problem carries the parameter; status
     * must be non-null once the uid is online.
     */
    public LockSafetyProblem getProblem(Device device, DeviceStatus status) {
        List<LockSafetyProblem> problems = new ArrayList<>();
        if (device != null && DeviceTypeHelper.getInstance().isFlag3Model(device.getModel())) {
            return getBleProblem(device, status);
        }
        if (!OnlineStatusStore.isOnline(context, this.device.getUid())) {
            problems.add(new LockSafetyProblem(context, 0, device, status));
        } else {
            if (!status.isOnline()) {
                problems.add(new LockSafetyProblem(context, 2, device, status));
            } else {
                MessagePush messagePush = new MessagePushDao().findOrCreate(FamilyManager.getCurrentFamilyId(), this.device, 23);
                if (messagePush != null && messagePush.getIsPush() == 0 && status.getValue1() == 0) {
                    problems.add(new LockSafetyProblem(context, 4, device, status));
                }
            }
        }
        return CollectionUtils.isNotEmpty(problems) ? problems.get(0) : null;
    }

    /**
     * Type 1 when the status shows the lock offline for over twelve hours, otherwise type 3 when
     * toFourLevel of value4 is 0; the offline check comes first, so only one is returned.
     */
    public LockSafetyProblem getBleProblem(Device device, DeviceStatus status) {
        List<LockSafetyProblem> problems = new ArrayList<>();
        if (BleDeviceHelper.isOfflineOverTwelveHours(status)) {
            problems.add(new LockSafetyProblem(context, 1, device, status));
        } else if (BleDeviceHelper.toFourLevel(status.getValue4()) == 0) {
            problems.add(new LockSafetyProblem(context, 3, device, status));
        }
        return CollectionUtils.isNotEmpty(problems) ? problems.get(0) : null;
    }

    /**
     * Returns false for every status.
     */
    public boolean shouldIgnore(DeviceStatus status) {
        return false;
    }
}
