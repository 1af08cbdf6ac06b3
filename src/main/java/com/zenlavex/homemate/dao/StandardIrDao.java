/*
 * Keeps standard IR code entries in the standardIr table, using one eagerly created instance
 * reached through getInstance. Saving upserts on uid and standardIrId together. toContentValues
 * and parseCursor map the entry id, the IR device id, the order and the IR payload to and from
 * columns, along with the common base fields.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.StandardIr;

/**
 * 标准码库数据库操作类
 */
public class StandardIrDao extends BaseDao {
    private static StandardIrDao standardIrDao = new StandardIrDao();

    public static StandardIrDao getInstance() {
        return standardIrDao;
    }

    /**
     * The constructor is private, so every caller shares the instance created when the class
     * loads.
     */
    private StandardIrDao() {
        super();
        this.tableName = "standardIr";
    }


    /**
     * 根据标准码库id和uid更新标准码库
     *
     * @param standardIr 标准码库
     */
    public void updateByStandardIrIdAndUid(StandardIr standardIr) {
        // The row is matched on uid and standardIrId together, and the arguments are given in that
        // order.
        super.upsert(standardIr,
                String.format("%s=? and %s=?", uidStr, standardIrIdStr),
                new String[]{standardIr.getUid(), standardIr.getStandardIrId()});
    }

    @Override
    public void saveBo(BaseBo baseBo) {
        updateByStandardIrIdAndUid((StandardIr) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return toContentValues((StandardIr) baseBo);
    }

    public ContentValues toContentValues(StandardIr standardIr) {
        ContentValues cv = toCommonValues(standardIr);
        cv.put(standardIrIdStr, standardIr.getStandardIrId());
        cv.put(irDeviceId, standardIr.getIrDeviceId());
        // The order value is stored in a column named command and is read back from the same name
        // in parseCursor.
        cv.put("command", standardIr.getOrder());
        cv.put(irStr, standardIr.getIr());
        return cv;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseCursor(cursor);
    }

    public StandardIr parseCursor(Cursor cursor) {
        StandardIr sir = new StandardIr();
        fillCommonFields(cursor, sir);
        sir.setStandardIrId((cursor.getString(cursor.getColumnIndex(standardIrIdStr))));
        sir.setIrDeviceId((cursor.getString(cursor.getColumnIndex(irDeviceId))));
        sir.setOrder((cursor.getString(cursor.getColumnIndex("command"))));
        // The IR payload is read with getBlob, so it comes back as a byte array.
        sir.setIr((cursor.getBlob(cursor.getColumnIndex(irStr))));
        return sir;
    }
}
