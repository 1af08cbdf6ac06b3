/*
 * Reads and writes Countdown rows in the countdown table, keyed on countdownId. readCountdown and
 * countdownToValues are the single mapping between a Countdown and its columns; fromCursor,
 * toContentValues, saveCountdown and updateCountdown all use them. Lookups by id or by uid and
 * device return only rows whose delFlag is 0. listByFamilyIdAndDeviceId reaches a family's
 * countdowns through the uids bound to that family in userGatewayBind.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Countdown;

import java.util.List;

/**
 * 倒计时表countdown的读写。
 */
public class CountdownDao extends BaseDao {

    public CountdownDao() {
        this.tableName = "countdown";
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        // Shares readCountdown with outside callers, so there is one cursor mapping for this
        // table.
        return readCountdown(cursor);
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        saveCountdown((Countdown) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return countdownToValues((Countdown) baseBo);
    }

    /**
     * Upsert keyed on countdownId; a delFlag of 1 deletes the stored row.
     */
    public void saveCountdown(Countdown countdown) {
        // countdown must not be null, because its id is read to build the arguments.
        super.upsert(countdown, String.format("%s=? ", "countdownId"), new String[]{countdown.getCountdownId()});
    }

    public void updateCountdown(Countdown countdown) {
        // Sends the full column set from countdownToValues, common columns included, so fields
        // left unset on the bo are written as well.
        updateValues(countdownToValues(countdown), String.format("%s=? ", "countdownId"), new String[]{countdown.getCountdownId()});
    }

    public Countdown getCountdown(String countdownId) {
        // Builds "countdownId=? and delFlag=? " with "0" bound for delFlag, so a countdown marked
        // deleted is returned as null.
        String where = String.format("%s=? and %s=? ", "countdownId", "delFlag");
        return (Countdown) super.queryFirst(where, new String[]{countdownId, "0"});
    }

    public List<Countdown> findByUidAndDevice(String uid, String deviceId) {
        String where = String.format("%s=? and %s=? and %s=? ", "uid", "deviceId", "delFlag");
        // Returns only rows not marked deleted. No sort order is given.
        return super.queryList(where, new String[]{uid, deviceId, "0"});
    }

    public void deleteByUidAndDevice(String uid, String deviceId) {
        String where = String.format("%s=? and %s=? ", "uid", "deviceId");
        // There is no delFlag condition, so rows of the pair are deleted whether marked or not.
        super.deleteWhere(where, new String[]{uid, deviceId});
    }

    /**
     * The countdown table holds no familyId; the family's hosts are found in userGatewayBind.
     */
    public List<Countdown> listByFamilyIdAndDeviceId(String familyId, String deviceId) {
        // The subquery keeps only bindings with delFlag 0, so a uid unbound from the family drops
        // out. The countdown itself must also have delFlag 0.
        String where = "uid in (select uid from userGatewayBind where familyId = ? and delFlag = 0) and deviceId = ? and delFlag = 0 ";
        return super.queryList(where, new String[]{familyId, deviceId});
    }

    public ContentValues countdownToValues(Countdown countdown) {
        ContentValues values = toCommonValues(countdown);
        values.put("countdownId", countdown.getCountdownId());
        values.put("deviceId", countdown.getDeviceId());
        values.put("name", countdown.getName());
        // The order field is stored under the column name command, and readCountdown reads it back
        // from that same column.
        values.put("command", countdown.getOrder());
        values.put("value1", countdown.getValue1());
        values.put("value2", countdown.getValue2());
        values.put("value3", countdown.getValue3());
        values.put("value4", countdown.getValue4());
        values.put("time", countdown.getTime());
        values.put("startTime", countdown.getStartTime());
        values.put("isPause", countdown.getIsPause());
        values.put("freq", countdown.getFreq());
        values.put("pluseNum", countdown.getPluseNum());
        values.put("pluseData", countdown.getPluseData());
        values.put("themeId", countdown.getThemeId());
        return values;
    }

    public Countdown readCountdown(Cursor cursor) {
        Countdown countdown = new Countdown();
        fillCommonFields(cursor, countdown);
        countdown.setCountdownId(getString(cursor, "countdownId"));
        countdown.setDeviceId(getString(cursor, "deviceId"));
        countdown.setName(getString(cursor, "name"));
        countdown.setOrder(getString(cursor, "command"));
        countdown.setValue1(getInt(cursor, "value1"));
        countdown.setValue2(getInt(cursor, "value2"));
        countdown.setValue3(getInt(cursor, "value3"));
        countdown.setValue4(getInt(cursor, "value4"));
        // time and startTime are read as ints, 0 when the column is absent.
        countdown.setTime(getInt(cursor, "time"));
        countdown.setStartTime(getInt(cursor, "startTime"));
        countdown.setIsPause(getInt(cursor, "isPause"));
        countdown.setFreq(getInt(cursor, "freq"));
        countdown.setPluseNum(getInt(cursor, "pluseNum"));
        countdown.setPluseData(getString(cursor, "pluseData"));
        countdown.setThemeId(getString(cursor, "themeId"));
        return countdown;
    }
}
