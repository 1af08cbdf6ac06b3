/*
 * Maps RemoteBind objects to and from the "remoteBind" table and answers lookups by deviceId,
 * remoteBindId and key. Conditions come from SqlBuilder.formatSql, given column names, with the
 * bind values passed in the same order. Saving goes through BaseDao.replace2 and does not build a
 * key condition here. Unlike the music and qrCode mappers, toValues keeps all common columns, uid
 * and userName included.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.SqlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外绑定信息表操作类
 */

public class RemoteBindDao extends BaseDao {

    public RemoteBindDao() {
        // Table name used by every inherited query, replace and delete in this class.
        this.tableName = "remoteBind";
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readRemoteBind(cursor);
    }

    @Override
    public void saveBo(BaseBo base) {
        save((RemoteBind) base);
    }

    @Override
    public ContentValues toContentValues(BaseBo base) {
        return toValues((RemoteBind) base);
    }

    public void save(RemoteBind remoteBind) {
        // replace2 gets the whole object, so how an existing row is matched is left to BaseDao.
        super.replace2(remoteBind);
    }

    public ContentValues toValues(RemoteBind remoteBind) {
        // No common column is removed, so uid and userName are stored with each binding.
        ContentValues values = toCommonValues(remoteBind);
        values.put("familyId", remoteBind.getFamilyId());
        values.put("remoteBindId", remoteBind.getRemoteBindId());
        values.put("deviceId", remoteBind.getDeviceId());
        values.put("keyNo", remoteBind.getKeyNo());
        values.put("keyAction", remoteBind.getKeyAction());
        values.put("bindedDeviceId", remoteBind.getBindedDeviceId());
        values.put("command", remoteBind.getCommand());
        values.put("value1", remoteBind.getValue1());
        values.put("value2", remoteBind.getValue2());
        values.put("value3", remoteBind.getValue3());
        values.put("value4", remoteBind.getValue4());
        values.put("actionName", remoteBind.getActionName());
        values.put("freq", remoteBind.getFreq());
        values.put("pluseNum", remoteBind.getPluseNum());
        values.put("pluseData", remoteBind.getPluseData());
        values.put("themeId", remoteBind.getThemeId());
        // The deviceType field is stored in the "deviceIdType" column, and readRemoteBind reads it
        // back from that same column.
        values.put("deviceIdType", remoteBind.getDeviceType());
        return values;
    }

    public RemoteBind readRemoteBind(Cursor cursor) {
        RemoteBind remoteBind = new RemoteBind();
        // Common fields are filled before the binding-specific columns are read by name.
        fillCommonFields(cursor, remoteBind);
        String remoteBindId = cursor.getString(cursor.getColumnIndex("remoteBindId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int keyNo = cursor.getInt(cursor.getColumnIndex("keyNo"));
        String actionName = cursor.getString(cursor.getColumnIndex("actionName"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        int pluseNum = cursor.getInt(cursor.getColumnIndex("pluseNum"));
        String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));
        String themeId = cursor.getString(cursor.getColumnIndex("themeId"));

        int keyAction = cursor.getInt(cursor.getColumnIndex("keyAction"));
        String bindedDeviceId = cursor.getString(cursor.getColumnIndex("bindedDeviceId"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceIdType"));

        remoteBind.setRemoteBindId(remoteBindId);
        remoteBind.setFamilyId(familyId);
        remoteBind.setDeviceId(deviceId);
        remoteBind.setKeyNo(keyNo);
        remoteBind.setActionName(actionName);
        remoteBind.setFreq(freq);
        remoteBind.setPluseNum(pluseNum);
        remoteBind.setPluseData(pluseData);
        remoteBind.setThemeId(themeId);

        remoteBind.setDeviceType(deviceType);
        remoteBind.setValue1(value1);
        remoteBind.setValue2(value2);
        remoteBind.setValue3(value3);
        remoteBind.setValue4(value4);
        remoteBind.setCommand(command);
        remoteBind.setKeyAction(keyAction);
        remoteBind.setBindedDeviceId(bindedDeviceId);

        return remoteBind;
    }

    /**
     * 列出指定的场景遥控器的所有绑定按键编码
     *
     * @param remoteBindId
     * @return
     */
    public List<Integer> listKeyNos(String remoteBindId) {
        List<Integer> keyNoList = new ArrayList<>();
        // A null or empty id returns an empty list without a query.
        if (TextUtils.isEmpty(remoteBindId)) {
            return keyNoList;
        }
        // 获取指定的遥控器
        List<RemoteBind> remoteBindList = queryByDeviceId(remoteBindId);
        if (!CollectionUtils.isEmpty(remoteBindList)) {
            // 转为绑定按键列表
            for (RemoteBind remoteBind : remoteBindList) {
                keyNoList.add(remoteBind.getKeyNo());
            }
        }
        return keyNoList;
    }


    public List<RemoteBind> queryByDeviceId(String deviceId) {
        List<RemoteBind> remoteBindList = new ArrayList<>();
        // An empty id gives an empty list and no query, so callers never receive null from this
        // guard.
        if (TextUtils.isEmpty(deviceId)) {
            return remoteBindList;
        }
        // One column name gives a condition with one placeholder, filled from selectionArgs.
        String sql = SqlBuilder.formatSql(new Object[]{"deviceId"});
        String[] selectionArgs = new String[]{deviceId};
        // The empty list is replaced by the query result.
        remoteBindList = queryList(sql, selectionArgs);
        return remoteBindList;
    }

    /**
     * 查询指定按键绑定的最后一个绑定
     *
     * @param deviceId
     * @param keyNo
     * @param keyAction
     * @return
     */
    public RemoteBind findLatest(String deviceId, int keyNo, int keyAction) {
        // The descending updateTime order makes queryFirst return the most recently updated
        // binding among those matching all three keys.
        String sql = SqlBuilder.formatSql(new Object[]{"deviceId", "keyNo", "keyAction"}) + " order by updateTime desc";
        // The int keys are bound as text in the same order as the columns; keyNo 2 with keyAction
        // 0 binds "2" and "0".
        String[] selectionArgs = new String[]{deviceId, keyNo + "", keyAction + ""};
        return (RemoteBind) queryFirst(sql, selectionArgs);
    }

    /**
     * 查询指定的绑定
     *
     * @param remoteBindId
     * @return
     */
    public RemoteBind findByRemoteBindId(String remoteBindId) {
        String sql = SqlBuilder.formatSql(new Object[]{"remoteBindId"});
        String[] selectionArgs = new String[]{remoteBindId};
        // Returns the first row with this remoteBindId.
        return (RemoteBind) queryFirst(sql, selectionArgs);
    }

    /**
     * 批量删除指定的绑定
     *
     * @param remoteBindIds 遥控器绑定id列表
     */
    public void deleteByRemoteBindIds(List<String> remoteBindIds) {
        // A null or empty list does nothing; otherwise each id is deleted by its own statement,
        // with no transaction grouping them.
        if (remoteBindIds != null && !remoteBindIds.isEmpty()) {
            for (String remoteBindId : remoteBindIds) {
                deleteByRemoteBindId(remoteBindId);
            }
        }
    }

    /**
     * 根据remoteBindId删除绑定
     *
     * @param remoteBindId 遥控器绑定id
     */
    public void deleteByRemoteBindId(String remoteBindId) {
        String where = SqlBuilder.formatSql(new Object[]{"remoteBindId"});
        String[] whereArgs = {remoteBindId};
        deleteWhere(where, whereArgs);
    }

    /**
     * 根据绑定的设备id删除所有绑定
     *
     * @param bindedDeviceId
     */
    public void deleteByBindedDeviceId(String bindedDeviceId) {

        // The id is logged before the delete so the database log records which bindings were
        // removed.
        Logger2.getDatabaseLogger().logInfo((Object) ("delete remoteBind where bindDeviceId = " + bindedDeviceId));

        // Removes every binding whose bindedDeviceId matches, however many remotes or keys point
        // at that device.
        String where = SqlBuilder.formatSql(new Object[]{"bindedDeviceId"});
        String[] whereArgs = {bindedDeviceId};
        deleteWhere(where, whereArgs);
    }

}
