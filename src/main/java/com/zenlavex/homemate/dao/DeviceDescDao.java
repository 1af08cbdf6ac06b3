/*
 * Reads and writes rows of the deviceDesc table, mapping them to and from DeviceDesc objects. Most
 * lookups go by model: full descriptions prefer rows whose source is AppConstants.SOURCE and fall
 * back to rows with an empty source, while single-column lookups take the first row for the model.
 * Every query runs while holding HomemateDatabaseHelper.TRANSACTION_LOCK, and some also open a
 * transaction. Rows with a non-zero delFlag are never returned. Query failures are caught and
 * logged, so callers get null, -1 or 0 rather than an exception. It also reports the newest update
 * time across this table, deviceLanguage and qrCode.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.DeviceUtils;

public class DeviceDescDao extends BaseDao {

  /**
   * 设备描述表
   */
  public DeviceDescDao() {
    // tableName is used both by the BaseDao helpers and by the raw SQL strings built below.
    tableName = "deviceDesc";
  }

  /**
   * Writes the description through BaseDao.upsert, matching an existing row on deviceDescId;
   * saveBo forwards here.
   */
  public void deleteDeviceDesc(DeviceDesc deviceDesc) {
    DeviceDescDao.super.upsert(deviceDesc, String.format("%s=? ", "deviceDescId"),
            new String[]{deviceDesc.getDeviceDescId()});
  }

  /**
   * Starts from the shared base columns, then adds each description column; the int flags are
   * stored unchanged.
   */
  public ContentValues toContentValues(DeviceDesc deviceDesc) {
    ContentValues values = toCommonValues(deviceDesc);
    // The deviceDesc table has no uid or userName column.
    values.remove("uid");
    values.remove("userName");
    values.put("deviceDescId", deviceDesc.getDeviceDescId());
    values.put("source", deviceDesc.getSource());
    values.put("model", deviceDesc.getModel());
    values.put("productModel", deviceDesc.getProductModel());
    values.put("internalModel", deviceDesc.getInternalModel());
    values.put("endpointSet", deviceDesc.getEndpointSet());
    values.put("picUrl", deviceDesc.getPicUrl());
    values.put("wifiFlag", deviceDesc.getWifiFlag());
    values.put("valueAddedService", deviceDesc.getValueAddedService());
    values.put("deviceFlag", deviceDesc.getDeviceFlag());
    return values;
  }

  /**
   * Reads the row the cursor already points at, so the caller must have moved it onto a row first;
   * columns are looked up by name, so the order of columns in "select *" does not matter.
   */
  public DeviceDesc toDeviceDesc(Cursor cursor) {
    DeviceDesc deviceDesc = new DeviceDesc();
    fillCommonFields(cursor, deviceDesc);
    String deviceDescId = cursor.getString(cursor.getColumnIndex("deviceDescId"));
    String source = cursor.getString(cursor.getColumnIndex("source"));
    String model = cursor.getString(cursor.getColumnIndex("model"));
    String productModel = cursor.getString(cursor.getColumnIndex("productModel"));
    String internalModel = cursor.getString(cursor.getColumnIndex("internalModel"));
    String endpointSet = cursor.getString(cursor.getColumnIndex("endpointSet"));
    String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
    int wifiFlag = cursor.getInt(cursor.getColumnIndex("wifiFlag"));
    int deviceFlag = cursor.getInt(cursor.getColumnIndex("deviceFlag"));
    int valueAddedService = cursor.getInt(cursor.getColumnIndex("valueAddedService"));

    deviceDesc.setDeviceDescId(deviceDescId);
    deviceDesc.setSource(source);
    deviceDesc.setModel(model);
    deviceDesc.setProductModel(productModel);
    deviceDesc.setInternalModel(internalModel);
    deviceDesc.setEndpointSet(endpointSet);
    deviceDesc.setPicUrl(picUrl);
    deviceDesc.setWifiFlag(wifiFlag);
    deviceDesc.setDeviceFlag(deviceFlag);
    deviceDesc.setValueAddedService(valueAddedService);
    return deviceDesc;
  }


  /**
   * device must be non-null, and in the second branch its extAddr must be non-null. For a
   * linkage-type device, a model that contains "V" is cut just after its last "V". For example,
   * "SW1V2" has its last "V" at index 3, so substring(0, 4) gives "SW1V".
   */
  public DeviceDesc getDeviceDesc(Device device, String model) {
    if (!TextUtils.isEmpty(model) && DeviceUtils.isLinkageType(device.getDeviceType())) {
      if(model.contains("V")){
        int index = model.lastIndexOf("V");
        model = model.substring(0, index + 1);//+1是为了把V字母也截取出来
      }
    } else if (TextUtils.isEmpty(model) && device.getDeviceType() == 14 && device.getExtAddr().startsWith("VIEW")) {
      // An empty model on a type-14 device whose extAddr starts with "VIEW" is replaced by this
      // fixed model key, so the lookup below can find a row.
      model = "bcec7653260b4e98b0e653e0a79d83db";
    }
    return queryDeviceDesc(model);
  }

  /**
   * Returns null for an empty model, and also when no row matches or the query fails; only the
   * first matching row is used. Any model containing "E10" anywhere, for example "E10A", is
   * replaced by a fixed key before the query.
   */
  public DeviceDesc queryDeviceDesc(String model) {
    if (TextUtils.isEmpty(model)) {
      return null;
    }

    if(model.contains("E10")){
      model = "7f831d28984a456698dce9372964caf3";
    }
    synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
      beginTransaction();
      Cursor cursor = null;
      DeviceDesc deviceDesc = null;
      try {
        cursor = getDatabase().rawQuery("select * from " + tableName
                + " where model = ?"
                + " and source = ?"
                + " and delFlag = 0"
            , new String[]{model, AppConstants.SOURCE});
        if (cursor.moveToFirst()) {
          deviceDesc = toDeviceDesc(cursor);
        } else {
           // 没有对应来源的描述时，查询来源为空的描述
           closeCursor(cursor);
           cursor = getDatabase().rawQuery("select * from " + tableName
                + " where model = ?"
                + " and source = ?"
                + " and delFlag = 0"
            , new String[]{model, ""});
            if (cursor.moveToFirst()) {
              deviceDesc = toDeviceDesc(cursor);
            }
        }
        // This step is reached only when both queries ran without an exception; endTransaction in
        // the finally block runs either way.
        setTransactionSuccessful();
      } catch (Exception e) {
        e.printStackTrace();
        Logger2.getCommDebugLogger().logException(e);
      } finally {
        // 关闭游标
        closeCursor(cursor);
        //结束事务
        endTransaction();
      }
      return deviceDesc;
    }
  }

  /**
   * Matches the model across all sources and takes the first row; it returns -1 when no row
   * matches or the query fails. hasFirst and getInt are BaseDao cursor helpers.
   */
  public int getDeviceFlag(String model) {
    int deviceFlag = -1;
    synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
      com.tencent.wcdb.Cursor cursor = null;
      try {
        cursor = getDatabase().rawQuery("select deviceFlag from " + tableName
                + " where model = ?"
                + " and delFlag = 0"
            , new String[]{model});

        if (hasFirst(cursor)) {
          deviceFlag = getInt(cursor, "deviceFlag");
        }
      } catch (Exception e) {
        Logger2.getCommDebugLogger().logException(e);
      } finally {
        closeCursor(cursor);
      }

      return deviceFlag;
    }
  }

  /**
   * Matches exactly on the given source, with no fallback to an empty source as queryDeviceDesc
   * has; it returns -1 on a miss or error.
   */
  public int getDeviceFlagBySource(String source, String model) {
    int deviceFlag = -1;
    synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
      com.tencent.wcdb.Cursor cursor = null;
      try {
        cursor = getDatabase().rawQuery("select deviceFlag from " + tableName
                + " where source = ?"
                + " and model = ?"
                + " and delFlag = 0"
            , new String[]{source, model});

        if (hasFirst(cursor)) {
          deviceFlag = getInt(cursor, "deviceFlag");
        }
      } catch (Exception e) {
        Logger2.getCommDebugLogger().logException(e);
      } finally {
        closeCursor(cursor);
      }

      return deviceFlag;
    }
  }

  /**
   * Returns -1 for an empty model, when no row matches, or when the query fails; otherwise it
   * returns the first matching row's wifiFlag.
   */
  public int getWifiFlag(String model) {
    if (TextUtils.isEmpty(model)) {
      return -1;
    }
    int wifiFlag = -1;
    synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
      com.tencent.wcdb.Cursor cursor = null;
      try {
        cursor = getDatabase().rawQuery("select wifiFlag from " + tableName
                + " where model = ?"
                + " and delFlag = 0"
            , new String[]{model});

        if (hasFirst(cursor)) {
          wifiFlag = getInt(cursor, "wifiFlag");
        }
      } catch (Exception e) {
        Logger2.getCommDebugLogger().logException(e);
      } finally {
        closeCursor(cursor);
      }

      return wifiFlag;
    }
  }

  /**
   * Returns null for an empty model, on a miss or on error; otherwise it returns the first
   * matching row's endpointSet.
   */
  public String getEndpointSet(String model) {
    if (TextUtils.isEmpty(model)) {
      return null;
    }
    synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
      com.tencent.wcdb.Cursor cursor = null;
      String endpointSet = null;
      try {
        cursor = getDatabase().rawQuery("select endpointSet from " + tableName
                + " where model = ?"
                + " and delFlag = 0"
            , new String[]{model});
        if (cursor.moveToFirst()) {
          endpointSet = getString(cursor, "endpointSet");
        }
      } catch (Exception e) {
        e.printStackTrace();
        Logger2.getCommDebugLogger().logException(e);
      } finally {
        closeCursor(cursor);
      }
      return endpointSet;
    }
  }

  /**
   * Binds the decimal text of id against the model column, so 42 is matched as "42"; there is no
   * source filter, and the first live row wins.
   */
  public DeviceDesc getDeviceDescByModelId(int id) {
    synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
      com.tencent.wcdb.Cursor cursor = null;
      DeviceDesc deviceDesc = null;
      try {
        cursor = getDatabase().rawQuery("select * from " + tableName
                + " where model = ?"
                + " and delFlag = 0"
            , new String[]{id + ""});
        if (cursor.moveToFirst()) {
          deviceDesc = toDeviceDesc(cursor);
        }
      } catch (Exception e) {
        e.printStackTrace();
        Logger2.getCommDebugLogger().logException(e);
      } finally {
        closeCursor(cursor);
      }
      return deviceDesc;
    }
  }

  /**
   * The inner max per table gives up to three values, UNION drops duplicates, and the outer max
   * picks the newest. The text is parsed by DateUtil.parseDateTime into milliseconds and divided
   * by 1000 to get seconds, so 12,345,678 ms becomes 12,345. The method returns 0 when no row
   * comes back or the query fails.
   */
  public long getLastUpdateTime() {
    synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
      long lastUpdateTime = 0;
      // 设备描述、设备语言、二维码三张表中最新的更新时间
      String sql = "select max(updateTime) as updateTime from ("
          + "select max(updateTime) as updateTime from deviceDesc"
          + " UNION select max(updateTime) as updateTime from deviceLanguage"
          + " UNION select max(updateTime) as updateTime from qrCode)";
      try {
        // The inner catch logs query failures and still marks the transaction successful; the
        // outer catch covers the transaction calls themselves; endTransaction always runs in the
        // outer finally block.
        try {
          beginTransaction();
          Cursor cursor = null;
          try {
            cursor = getDatabase().rawQuery(sql, new String[]{});
            if (cursor.moveToFirst()) {
              lastUpdateTime = DateUtil.parseDateTime(cursor.getString(0)) / 1000;
            }
          } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
          } finally {
            HomemateDatabaseHelper.closeCursor(cursor);
          }
          setTransactionSuccessful();
        } catch (Exception e) {
          e.printStackTrace();
          Logger2.getCommDebugLogger().logException(e);
        }
      } finally {
        endTransaction();
      }
      return lastUpdateTime;
    }
  }

  /**
   * BaseDao hook that delegates to toDeviceDesc.
   */
  @Override
  public BaseBo fromCursor(Cursor cursor) {
    return toDeviceDesc(cursor);
   }

  /**
   * BaseDao save hook; deleteDeviceDesc performs an upsert keyed on deviceDescId.
   */
  @Override
  public void saveBo(BaseBo bo) {
    deleteDeviceDesc((DeviceDesc) bo);
   }

  /**
   * Casts the object and uses the DeviceDesc-specific mapping.
   */
  @Override
  public ContentValues toContentValues(BaseBo bo) {
    return toContentValues((DeviceDesc)bo);
  }
}
