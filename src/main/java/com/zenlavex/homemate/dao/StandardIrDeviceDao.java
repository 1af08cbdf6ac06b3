/*
 * Keeps standard IR device descriptions (IR device id, company and model) in the standardIrDevice
 * table, reached through the eager singleton from getInstance. saveBo routes to an upsert matched
 * on IR device id and uid together. toContentValues and parseCursor convert between the object and
 * its columns, including the common fields written by toCommonValues and restored by
 * fillCommonFields.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.StandardIrDevice;

/**
 * 标准设备库数据库操作类
 */
public class StandardIrDeviceDao extends BaseDao {

    private static StandardIrDeviceDao standardIrDeviceDao = new StandardIrDeviceDao();

    public static StandardIrDeviceDao getInstance() {
        return standardIrDeviceDao;
    }

    /**
     * The constructor is private, so all callers share the one instance created when the class
     * loads.
     */
    private StandardIrDeviceDao() {
        super();
        this.tableName = "standardIrDevice";
    }

    /**
     * 根据红外设备id和uid更新标准设备库表
     *
     * @param standardIrDevice 标准设备
     */
    public void updateByIrDeviceIdAndUid(StandardIrDevice standardIrDevice) {
        // The arguments follow the clause order, IR device id first and then uid. StandardIrDao
        // binds uid first instead.
        super.upsert(standardIrDevice,
                String.format("%s=? and %s=?", irDeviceId, uidStr),
                new String[]{standardIrDevice.getIrDeviceId(), standardIrDevice.getUid()});
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        updateByIrDeviceIdAndUid((StandardIrDevice) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return toContentValues((StandardIrDevice) baseBo);
    }

    public ContentValues toContentValues(StandardIrDevice standardIrDevice) {
        ContentValues cv = toCommonValues(standardIrDevice);
        cv.put(irDeviceId, standardIrDevice.getIrDeviceId());
        cv.put(companyStr, standardIrDevice.getCompany());
        cv.put(modelStr, standardIrDevice.getModel());
        return cv;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseCursor(cursor);
    }

    public StandardIrDevice parseCursor(Cursor cursor) {
        StandardIrDevice sid = new StandardIrDevice();
        fillCommonFields(cursor, sid);
        sid.setIrDeviceId(cursor.getString(cursor.getColumnIndex(irDeviceId)));
        sid.setCompany(cursor.getString(cursor.getColumnIndex(companyStr)));
        sid.setModel(cursor.getString(cursor.getColumnIndex(modelStr)));
        return sid;
    }
}
