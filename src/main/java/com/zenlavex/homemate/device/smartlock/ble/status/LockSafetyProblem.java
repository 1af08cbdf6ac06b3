package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.StatusRecord;
import com.smarthome.gynoid.R;

import java.io.Serializable;

/**
 * One safety problem of a lock, shown on the home list, the security list and the lock's problem
 * list. Problem types: 0 hub offline, 1 lock offline (hub offline, or a BLE lock offline for more
 * than twelve hours), 2 lock offline, 3 low battery, 4 door open; 5 to 11 come from alarm records
 * (BleLockSecurityState.mapProblemType). Status problems have security state 1 (warn), alarm
 * problems 2 (alarm, the list offers the call-police button). Passed between screens in a Bundle,
 * so it keeps texts and ids only, no Context or bean.
 */
public class LockSafetyProblem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int problemType;
    private int securityState;
    /**
     * messageId of the alarm record; null for status problems, which cannot be marked read.
     */
    private String problemId;
    /**
     * Time the problem arose, in milliseconds: the record's time, or the status update time.
     */
    private long problemCastTime;
    /**
     * updateTime of the record or status, in milliseconds; stored as the lock's latest unsafe time
     * once the problem list is opened.
     */
    private long updateTime;
    private String title;
    private String tip;
    private String homeTip;
    private String solutionTitle;
    private String solution;
    private String solution2;
    private int iconSolutionResId;
    private int homeTiptextColorResId;
    private int securityTiptextColorResId;

    /**
     * A status problem (types 0 to 4) of the device, from its current status; deviceStatus may be
     * null.
     */
    public LockSafetyProblem(Context context, int problemType, Device device, DeviceStatus deviceStatus) {
        init(context, problemType);
        if (deviceStatus != null) {
            problemCastTime = deviceStatus.getUpdateTime();
            updateTime = deviceStatus.getUpdateTime();
        }
    }

    /**
     * An alarm problem (types 5 to 11) from one alarm record; the record's text is the tip.
     */
    public LockSafetyProblem(Context context, int problemType, Device device, StatusRecord record) {
        init(context, problemType);
        if (record != null) {
            problemId = record.getMessageId();
            problemCastTime = record.getTime() * 1000L;
            updateTime = record.getUpdateTime();
            if (!TextUtils.isEmpty(record.getText())) {
                solutionTitle = record.getText();
                tip = record.getText();
                homeTip = record.getText();
            }
        }
    }

    private void init(Context context, int problemType) {
        this.problemType = problemType;
        securityState = LockAlarmType.isAlarm(problemType) ? 2 : 1;
        iconSolutionResId = securityState == 2 ? R.drawable.icon_ble_lock_danger : R.drawable.icon_ble_lock_warn;
        int titleResId;
        int solutionResId;
        switch (problemType) {
            case 0:
                titleResId = R.string.gateway_offline;
                solutionResId = R.string.dialog_content_hub_offline;
                break;
            case 1:
                titleResId = R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_LOCK_OFFLINE_TITLE;
                solutionResId = R.string.device_offline_content;
                iconSolutionResId = R.drawable.ble_lock_offline;
                break;
            case 2:
                titleResId = R.string.ble_status_offline;
                solutionResId = R.string.device_offline_tip;
                iconSolutionResId = R.drawable.ble_lock_offline;
                break;
            case 3:
                titleResId = R.string.ble_status_power_low;
                solutionResId = R.string.message_type_low_power;
                iconSolutionResId = R.drawable.ble_lock_battery_low;
                break;
            case 4:
                titleResId = R.string.ble_door_opened;
                solutionResId = R.string.door_closed;
                solution2 = context.getString(R.string.ble_lock_defend);
                iconSolutionResId = R.drawable.ble_lock_door_open;
                break;
            default:
                titleResId = R.string.sensor_alarm;
                solutionResId = R.string.sensor_alarming;
                break;
        }
        title = context.getString(titleResId);
        solution = context.getString(solutionResId);
        tip = title;
        homeTip = title;
    }

    public int getProblemType() {
        return problemType;
    }

    /**
     * 1 warn, 2 alarm.
     */
    public int getSecurityState() {
        return securityState;
    }

    public String getProblemId() {
        return problemId;
    }

    public long getProblemCastTime() {
        return problemCastTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTip() {
        return tip;
    }

    public String getHomeTip() {
        return homeTip;
    }

    public void setHomeTip(String homeTip) {
        this.homeTip = homeTip;
    }

    public String getSolutionTitle() {
        return solutionTitle;
    }

    public String getSolution() {
        return solution;
    }

    public String getSolution2() {
        return solution2;
    }

    public int getIconSolutionResId() {
        return iconSolutionResId;
    }

    public int getHomeTiptextColorResId() {
        return homeTiptextColorResId;
    }

    public void setHomeTiptextColorResId(int homeTiptextColorResId) {
        this.homeTiptextColorResId = homeTiptextColorResId;
    }

    public int getSecurityTiptextColorResId() {
        return securityTiptextColorResId;
    }

    public void setSecurityTiptextColorResId(int securityTiptextColorResId) {
        this.securityTiptextColorResId = securityTiptextColorResId;
    }

    @Override
    public String toString() {
        return "LockSafetyProblem{" +
                "problemType=" + problemType +
                ", securityState=" + securityState +
                ", problemId='" + problemId + '\'' +
                ", problemCastTime=" + problemCastTime +
                ", updateTime=" + updateTime +
                ", title='" + title + '\'' +
                ", tip='" + tip + '\'' +
                ", homeTip='" + homeTip + '\'' +
                '}';
    }
}
