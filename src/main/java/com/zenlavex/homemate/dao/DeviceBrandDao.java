/*
 * Stores DeviceBrand rows in the "deviceBrand" table, keyed by brandId. It reads back brands whose
 * delFlag is 0 for one or several device types. Writes go through the base upsert matched on
 * brandId, reads through queryList, and the two conversion methods map the common base fields plus
 * six brand columns.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceBrandDao extends BaseDao {
    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((DeviceBrand) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toDeviceBrand(cursor);
    }

    @Override
    public void saveBo(BaseBo bo) {
        saveBrand((DeviceBrand) bo);
    }

    public DeviceBrandDao() {
        tableName = "deviceBrand";
    }

    public List<DeviceBrand> getByDeviceType(int deviceType) {
        String where = String.format("%s=? and %s=? ", "deviceType", "delFlag");
        // Brands flagged with a nonzero delFlag are excluded; both values are bound as strings.
        return super.queryList(where, new String[]{deviceType + "", 0 + ""});
    }

    public List<DeviceBrand> getByDeviceTypes(ArrayList<Integer> deviceTypes) {
        // A null or empty list falls back to the single device type 34 through getByDeviceType.
        if (deviceTypes == null || deviceTypes.size() == 0) {
            return getByDeviceType(34);
        }
        // Copied into an int[] for DeviceUtils.joinIds; a null element throws NullPointerException
        // on unboxing.
        int[] deviceTypeArray = new int[deviceTypes.size()];
        for (int i = 0; i < deviceTypeArray.length; i++) {
            deviceTypeArray[i] = deviceTypes.get(i);
        }
        // Only delFlag is a bound argument; the type list goes into the SQL text exactly as
        // joinIds formats it.
        String where = String.format("%s in ( " + DeviceUtils.joinIds(deviceTypeArray) + " ) and %s=? ", "deviceType", "delFlag");
        return super.queryList(where, new String[]{0 + ""});
    }

    public void saveBrand(DeviceBrand brand) {
        String where = String.format("%s=? ", "brandId");
        // Rows are matched on brandId alone, so saving a brand with an existing brandId replaces
        // that row's data through upsert.
        String[] args = new String[]{brand.getBrandId()};

        super.upsert(brand, where, args);
    }

    public ContentValues toContentValues(DeviceBrand brand) {
        ContentValues values = toCommonValues(brand);
        values.put("brandId", brand.getBrandId());
        values.put("brandType", brand.getBrandType());
        values.put("deviceType", brand.getDeviceType());
        values.put("brandName", brand.getBrandName());
        values.put("language", brand.getLanguage());
        values.put("sequence", brand.getSequence());
        return values;
    }

    public DeviceBrand toDeviceBrand(Cursor cursor) {
        DeviceBrand brand = new DeviceBrand();
        // Base fields are filled first, then the brand's own columns.
        fillCommonFields(cursor, brand);
        String brandId = cursor.getString(cursor.getColumnIndex("brandId"));
        int brandType = cursor.getInt(cursor.getColumnIndex("brandType"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        String brandName = cursor.getString(cursor.getColumnIndex("brandName"));
        String language = cursor.getString(cursor.getColumnIndex("language"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));

        brand.setBrandId(brandId);
        brand.setBrandType(brandType);
        brand.setDeviceType(deviceType);
        brand.setBrandName(brandName);
        brand.setLanguage(language);
        brand.setSequence(sequence);
        return brand;
    }
}
