/*
 * Keeps the latest ClotheShorseStatus of each device in clotheShorseStatus. Each state (motor,
 * lighting, sterilizing, heat drying, wind drying, main switch, exception info) sits beside its
 * own time column, along with the motor position and an online flag. saveStatus writes keyed on
 * deviceId and queryStatus reads the row back. updateClotheShorseStatuses hands a batch to the
 * inherited saveAll, and updateStatusFlag changes only the online column.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;

import java.util.List;

/**
 * 晾衣架状态（表 clotheShorseStatus，每个 deviceId 一行）。
 */
public class ClotheShorseStatusDao extends BaseDao {

    public ClotheShorseStatusDao() {
        this.tableName = "clotheShorseStatus";
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        ClotheShorseStatus status = (ClotheShorseStatus) baseBo;
        ContentValues values = toCommonValues(status);
        values.put("deviceId", status.getDeviceId());
        // Every column is put from the bo, null values included, so these values carry the full
        // status rather than only changed fields.
        values.put("motorState", status.getMotorState());
        values.put("motorStateTime", status.getMotorStateTime());
        values.put("motorPosition", status.getMotorPosition());
        values.put("motorPositionTime", status.getMotorPositionTime());
        values.put("lightingState", status.getLightingState());
        values.put("lightingStateTime", status.getLightingStateTime());
        values.put("sterilizingState", status.getSterilizingState());
        values.put("sterilizingStateTime", status.getSterilizingStateTime());
        values.put("heatDryingState", status.getHeatDryingState());
        values.put("heatDryingStateTime", status.getHeatDryingStateTime());
        values.put("windDryingState", status.getWindDryingState());
        values.put("windDryingStateTime", status.getWindDryingStateTime());
        values.put("mainSwitchState", status.getMainSwitchState());
        values.put("mainSwitchStateTime", status.getMainSwitchStateTime());
        values.put("exceptionInfo", status.getExceptionInfo());
        values.put("exceptionInfoTime", status.getExceptionInfoTime());
        values.put("online", status.getOnline());
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        ClotheShorseStatus status = new ClotheShorseStatus();
        fillCommonFields(cursor, status);
        status.setDeviceId(getString(cursor, "deviceId"));
        // The states and their times are read as text. Only motorPosition and online are ints, and
        // they read as 0 when the column is missing.
        status.setMotorState(getString(cursor, "motorState"));
        status.setMotorStateTime(getString(cursor, "motorStateTime"));
        status.setMotorPosition(getInt(cursor, "motorPosition"));
        status.setMotorPositionTime(getString(cursor, "motorPositionTime"));
        status.setLightingState(getString(cursor, "lightingState"));
        status.setLightingStateTime(getString(cursor, "lightingStateTime"));
        status.setSterilizingState(getString(cursor, "sterilizingState"));
        status.setSterilizingStateTime(getString(cursor, "sterilizingStateTime"));
        status.setHeatDryingState(getString(cursor, "heatDryingState"));
        status.setHeatDryingStateTime(getString(cursor, "heatDryingStateTime"));
        status.setWindDryingState(getString(cursor, "windDryingState"));
        status.setWindDryingStateTime(getString(cursor, "windDryingStateTime"));
        status.setMainSwitchState(getString(cursor, "mainSwitchState"));
        status.setMainSwitchStateTime(getString(cursor, "mainSwitchStateTime"));
        status.setExceptionInfo(getString(cursor, "exceptionInfo"));
        status.setExceptionInfoTime(getString(cursor, "exceptionInfoTime"));
        status.setOnline(getInt(cursor, "online"));
        return status;
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        saveStatus((ClotheShorseStatus) baseBo);
    }

    public void saveStatus(ClotheShorseStatus status) {
        // A null status is ignored, so saveBo(null) writes nothing.
        if (status != null) {
            upsert(status, "deviceId = ? ", new String[]{status.getDeviceId()});
        }
    }

    public ClotheShorseStatus queryStatus(String deviceId) {
        // Returns null when the device has no status row.
        return (ClotheShorseStatus) queryFirst("deviceId = ? ", new String[]{deviceId});
    }

    public void updateClotheShorseStatuses(List<? extends ClotheShorseStatus> statuses, String[] uids) {
        // Passes the list and the uids array on to the inherited saveAll as they are.
        saveAll(statuses, uids);
    }

    /**
     * Marks the device as answering (online 1) or not.
     */
    public void updateStatusFlag(String deviceId, int online) {
        // Only online is put into the values, so the states, their times and the motor position
        // stay as stored.
        ContentValues values = new ContentValues();
        values.put("online", online);
        updateValues(values, "deviceId = ? ", new String[]{deviceId});
    }
}
