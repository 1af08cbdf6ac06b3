/*
 * Persists CameraInfo records in cameraInfo, one row per cameraInfoId. toContentValues and
 * fromCursor map each camera field to its column, on top of the common columns handled by
 * toCommonValues and fillCommonFields. saveBo and save write rows, and the two finders return the
 * first row that matches a uid or a deviceId.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.CameraInfo;

/**
 * 摄像头信息（表 cameraInfo，主键 cameraInfoId）。
 */
public class CameraInfoDao extends BaseDao {

    public CameraInfoDao() {
        this.tableName = "cameraInfo";
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        CameraInfo cameraInfo = (CameraInfo) baseBo;
        ContentValues values = toCommonValues(cameraInfo);
        values.put("cameraInfoId", cameraInfo.getCameraInfoId());
        values.put("deviceId", cameraInfo.getDeviceId());
        values.put("url", cameraInfo.getUrl());
        values.put("port", cameraInfo.getPort());
        values.put("type", cameraInfo.getType());
        values.put("cameraUid", cameraInfo.getCameraUid());
        values.put("user", cameraInfo.getUser());
        values.put("password", cameraInfo.getPassword());
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        CameraInfo cameraInfo = new CameraInfo();
        fillCommonFields(cursor, cameraInfo);
        cameraInfo.setCameraInfoId(getString(cursor, "cameraInfoId"));
        cameraInfo.setDeviceId(getString(cursor, "deviceId"));
        cameraInfo.setUrl(getString(cursor, "url"));
        // port and type read as 0 when the column is absent, so a 0 cannot tell a missing column
        // from a stored zero.
        cameraInfo.setPort(getInt(cursor, "port"));
        cameraInfo.setType(getInt(cursor, "type"));
        cameraInfo.setCameraUid(getString(cursor, "cameraUid"));
        cameraInfo.setUser(getString(cursor, "user"));
        cameraInfo.setPassword(getString(cursor, "password"));
        return cameraInfo;
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        // The cast throws ClassCastException for any BaseBo that is not a CameraInfo.
        save((CameraInfo) baseBo);
    }

    public void save(CameraInfo cameraInfo) {
        // A null camera is ignored, so saveBo(null) writes nothing.
        if (cameraInfo != null) {
            upsert(cameraInfo, "cameraInfoId = ? ", new String[]{cameraInfo.getCameraInfoId()});
        }
    }

    /**
     * The camera of a (camera) uid; null when there is none.
     */
    public CameraInfo getCameraInfo(String uid) {
        // The uid is bound as an argument. When several rows share it, the first one queryFirst
        // reads is returned.
        return (CameraInfo) queryFirst("uid = ? ", new String[]{uid});
    }

    public CameraInfo findByDeviceId(String deviceId) {
        // Returns null when no camera row has this deviceId.
        return (CameraInfo) queryFirst("deviceId = ? ", new String[]{deviceId});
    }
}
