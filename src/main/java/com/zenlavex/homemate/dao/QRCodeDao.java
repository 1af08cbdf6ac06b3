/*
 * Maps QRCode objects to and from the "qrCode" table. The BaseDao hooks route row conversion and
 * saving to readQRCode, toValues and insertOrUpdateQRCode. Saving upserts on qrCodeId, and
 * findByQrCodeNo returns the first row with a given number.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.QRCode;

public class QRCodeDao extends BaseDao {

    public QRCodeDao() {
        // Table name used by the inherited upsert and queryFirst calls.
        this.tableName = "qrCode";
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readQRCode(cursor);
    }

    @Override
    public void saveBo(BaseBo base) {
        insertOrUpdateQRCode((QRCode) base);
    }

    @Override
    public ContentValues toContentValues(BaseBo base) {
        return toValues((QRCode) base);
    }

    /**
     * 更新或新增二维码
     * @param qrcode
     */
    public void insertOrUpdateQRCode(QRCode qrcode) {
        // 覆盖指定的二维码
        String where = String.format("%s=? ", "qrCodeId");
        // The id is read without a null check, so the argument must not be null.
        String[] whereArgs = {qrcode.getQrCodeId()};
        upsert(qrcode, where, whereArgs);
    }

    public ContentValues toValues(QRCode object) {
        // Begins with the common columns from BaseDao; the two removals below drop keys this table
        // does not store.
        ContentValues values = toCommonValues(object);
        // The qrCode table has no uid or userName column.
        values.remove("uid");
        values.remove("userName");
        values.put("qrCodeId", object.getQrCodeId());
        values.put("qrCodeNo", object.getQrCodeNo());
        values.put("type", object.getType());
        values.put("picUrl", object.getPicUrl());
        return values;
    }

    public QRCode readQRCode(Cursor cursor) {
        QRCode qrcode = new QRCode();
        fillCommonFields(cursor, qrcode);
        String qrcodeId = cursor.getString(cursor.getColumnIndex("qrCodeId"));
        String qrCodeNo = cursor.getString(cursor.getColumnIndex("qrCodeNo"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
        qrcode.setQrCodeId(qrcodeId);
        qrcode.setQrCodeNo(qrCodeNo);
        qrcode.setType(type);
        qrcode.setPicUrl(picUrl);
        return qrcode;
    }

    /**
     * The int is turned into text for the bind argument, so qrCodeNo 12 becomes "12".
     */
    public QRCode findByQrCodeNo(int qrCodeNo) {
        String where = String.format("%s=?", "qrCodeNo");
        String[] whereArgs = {qrCodeNo + ""};
        return (QRCode) queryFirst(where, whereArgs);
    }
}
