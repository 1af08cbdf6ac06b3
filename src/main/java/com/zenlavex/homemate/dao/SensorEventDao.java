/*
 * Stores the current event state of each sensor in the sensorEvent table, matched by uid.
 * updateByUid and saveBo write through upsert keyed on the uid, and single inserts go through
 * saveAll. deleteByUid removes rows outright with a literal SQL statement. toContentValues and
 * parseCursor translate between the object and its columns, including the common fields handled by
 * the base class.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.SensorEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 传感器事件数据库操作类
 */
public class SensorEventDao extends BaseDao {
    private static final String TAG = "bs";

    public SensorEventDao() {
        this.tableName = "sensorEvent";
    }

    /**
     * 根据uid查询传感器的事件
     */
    public SensorEvent findByUid(String uid) {
        // Only rows with delFlag "0" are considered, and the first match from queryFirst is
        // returned.
        SensorEvent sensorEvent = (SensorEvent) super.queryFirst(String.format("%s=?  and %s=? ", uidStr, delFlagStr),
                new String[]{uid, "0"});
        return sensorEvent;
    }

    /**
     * 插入一条传感器事件
     */
    public long insertEvent(SensorEvent sensorEvent) {
        // A null event gives an empty list, so saveAll is called with nothing to store. The
        // returned long is whatever saveAll reports.
        List<SensorEvent> sensorEvents = new ArrayList<SensorEvent>();
        if (sensorEvent != null) {
            sensorEvents.add(sensorEvent);
        }
        return saveAll(sensorEvents);
    }

    /**
     * 根据uid删除传感器事件
     */
    public void deleteByUid(String uid) {
        // quote and escape the uid so it is compared as a text literal
        String uidLiteral = uid == null ? null : "'" + uid.replace("'", "''") + "'";
        // The row is removed whatever its delFlag is. For example, a uid of O'x is compared
        // against 'O''x'.
        super.execSql(String.format("delete from %s where %s=%s", tableName, uidStr, uidLiteral));
    }

    /**
     * 根据uid更新传感器的事件数据库
     */
    public void updateByUid(SensorEvent sensorEvent) {
        // upsert gets uid as its only key, so an existing row is found by uid alone.
        super.upsert(sensorEvent, String.format("%s=? ", uidStr), new String[]{sensorEvent.getUid()});
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        updateByUid((SensorEvent) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return toContentValues((SensorEvent) baseBo);
    }

    public ContentValues toContentValues(SensorEvent sensorEvent) {
        ContentValues cv = toCommonValues(sensorEvent);
        cv.put(uidStr, sensorEvent.getUid());
        cv.put(deviceIdStr, sensorEvent.getDeviceId());
        cv.put(powerStatusStr, sensorEvent.getPowerStatus());
        cv.put(deviceStatusStr, sensorEvent.getDeviceStatus());
        cv.put(muteStatusStr, sensorEvent.getMuteStatus());
        cv.put(voiceStatusStr, sensorEvent.getVoiceStatus());
        cv.put(brightnessStr, sensorEvent.getBrightness());
        // The alarm level is stored under the column name aramlevel. parseCursor reads the same
        // name, so the two must change together.
        cv.put("aramlevel", sensorEvent.getAlarmLevel());
        return cv;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseCursor(cursor);
    }

    public SensorEvent parseCursor(Cursor cursor) {
        SensorEvent sensorEvent = new SensorEvent();
        // fillCommonFields restores the base columns before the event-specific ones are read.
        fillCommonFields(cursor, sensorEvent);
        String uid = cursor.getString(cursor.getColumnIndex(uidStr));
        String deviceId = cursor.getString(cursor.getColumnIndex(deviceIdStr));
        int powerStatus = cursor.getInt(cursor.getColumnIndex(powerStatusStr));
        int deviceStatus = cursor.getInt(cursor.getColumnIndex(deviceStatusStr));
        int muteStatus = cursor.getInt(cursor.getColumnIndex(muteStatusStr));
        int voiceStatus = cursor.getInt(cursor.getColumnIndex(voiceStatusStr));
        int brightness = cursor.getInt(cursor.getColumnIndex(brightnessStr));
        int alarmLevel = cursor.getInt(cursor.getColumnIndex("aramlevel"));
        sensorEvent.setUid(uid);
        sensorEvent.setDeviceId(deviceId);
        sensorEvent.setPowerStatus(powerStatus);
        sensorEvent.setDeviceStatus(deviceStatus);
        sensorEvent.setMuteStatus(muteStatus);
        sensorEvent.setVoiceStatus(voiceStatus);
        sensorEvent.setBrightness(brightness);
        sensorEvent.setAlarmLevel(alarmLevel);
        return sensorEvent;
    }
}
