/*
 * Stores and reads lock user authorizations (DoorUserBind rows in the doorUserBind table) and
 * combines them with cached authorizations that AuthUnlockDao loads per device. Read methods
 * filter by extAddr or uid and by authorizedId ranges, and the ranges depend on the device type
 * that DeviceDao and DeviceTypeHelper report. Writes go through saveBind or saveAll. Binds of
 * Wi-Fi module devices are merged into an existing row by upsert while
 * HomemateDatabaseHelper.TRANSACTION_LOCK is held, and all other binds go through replace2. After
 * saving, saveAll clears older modify records for the Wi-Fi module binds.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.ble.device.DoorUserBindHelper;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.SqlBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 门锁管理授权信息{@link DoorUserBind}数据库操作类。
 *
 */
public class DoorUserBindDao extends BaseDao {

    /**
     * Created eagerly when the class loads. The constructor is still public, so other instances
     * can exist beside this shared one.
     */
    private static DoorUserBindDao instance = new DoorUserBindDao();
    /**
     * Built once in the constructor and read only by upsert. Ordering by updateTime DESC makes the
     * first cursor row the most recently updated local row for an extAddr and authorizedId pair.
     */
    private final String querySql;
    /**
     * Uses the same two placeholders, in the same order, as querySql, so a single whereArgs array
     * {extAddr, authorizedId} serves both the lookup and the update in upsert.
     */
    private final String whereClause;

    /**
     * Routes the base class's generic queries (queryList, queryFirst) through fromCursor2, so they
     * return DoorUserBind objects.
     */
    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return fromCursor2(cursor);
    }

    /**
     * Casts without checking, so passing any other BaseBo subtype throws ClassCastException.
     */
    @Override
    public void saveBo(BaseBo baseBo) {
        saveBind((DoorUserBind) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return toValues((DoorUserBind) baseBo);
    }

    public DoorUserBindDao() {
        // Must be assigned before the format calls below, because querySql embeds the table name.
        tableName = "doorUserBind";
        //@formatter:off
        querySql = String.format("SELECT %s,%s,%s,%s,%s FROM %s WHERE %s = ? AND %s = ? ORDER BY %s DESC",
                "bindId", "updateTime", "modifiedRecord", "uniqueId", "delFlag",
                tableName, "extAddr", "authorizedId", "updateTime");
        whereClause = String.format("%s = ? AND %s = ?", "extAddr", "authorizedId");
        //@formatter:on
    }

    public static DoorUserBindDao getInstance() {
        return instance;
    }

    /**
     * Puts the database rows first and the cached rows after them, with no deduplication, so an
     * authorization held in both places appears twice. Both calls go through the shared instance
     * rather than this one, and each looks up the device by extAddr on its own.
     */
    public List<DoorUserBind> listAllByExtAddr(String extAddr) {
        //@formatter:off
        List<DoorUserBind> queryBinds = getInstance().queryByExtAddr(extAddr); //数据库有效数据
        List<DoorUserBind> cachedBinds = getInstance().listCachedByExtAddr(extAddr); //系统缓存数据
        List<DoorUserBind> userBinds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(queryBinds)) {
            userBinds.addAll(queryBinds);
        }
        if (!CollectionUtils.isEmpty(cachedBinds)) {
            userBinds.addAll(cachedBinds);
        }
        //@formatter:on
        return userBinds;
    }

    /**
     * 查询有效的门锁授权用户
     */
    public List<DoorUserBind> listByDevice(Device device) {
        // A null device yields the immutable empty list. Every other path returns a new ArrayList,
        // so only non-null callers can add to the result.
        List<DoorUserBind> userBinds = Collections.emptyList();
        if (device == null) {
            return userBinds;
        }
        //@formatter:off
        List<DoorUserBind> queryBinds = queryByDevice(device);
        List<DoorUserBind> cachedBinds = listCachedByDevice(device);
        userBinds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(queryBinds)) {
            userBinds.addAll(queryBinds);
        }
        if (!CollectionUtils.isEmpty(cachedBinds)) {
            userBinds.addAll(cachedBinds);
        }
        //@formatter:on
        return userBinds;
    }


    /**
     * 查询指定extAddr的门锁管理授权信息。
     *
     * @param extAddr 设备的mac地址
     * @return 查询结果
     */
    public List<DoorUserBind> queryByExtAddr(String extAddr) {
        // Chooses the query by device type. Wi-Fi module locks are read by uid, type-130 devices
        // use the two authorizedId bands of queryByDevice, and all other devices fall through to
        // the extAddr query below.
        Device device = DeviceDao.getInstance().findLatestDevice("extAddr", extAddr);
        if (DeviceTypeHelper.getInstance().isWifiModuleDevice(device)) {//WiFi模块类型的门锁
            return queryByUid(device.getUid());
        } else if (DeviceTypeHelper.isType130Device(device)) {
            return queryByDevice(device);
        }
        //@formatter:off
        String mExtAddr = SqlBuilder.formatSql("extAddr");
        // Limits the extAddr path to the authorizedId range 1 to 25, the same range that
        // queryByUid and listValidByExtAddr use.
        String mAuthorizedId = SqlBuilder.between("authorizedId", 1, 25);
        // Drops rows created before the device's own creation time, so binds left over from an
        // earlier device with the same extAddr are excluded. Only the extAddr condition is bound
        // through args.
        String mUtcFrom = SqlBuilder.greaterThan("createTime", DeviceUtils.getDeviceCreateTime(device));
        String[] args = new String[]{extAddr};
        // Sorts by creation order first; when two rows share a createTime, the lower authorizedId
        // comes first.
        String orderSql = " order by createTime asc ,authorizedId asc ";
        String sql = mExtAddr + " and " + mAuthorizedId + " and " + mUtcFrom + orderSql;
        //@formatter:on
        return super.queryList(sql, args);
    }

    /**
     * 查询指定uid的门锁管理授权信息。
     *
     * @param uid 设备的uid
     * @return 查询结果
     */
    public List<DoorUserBind> queryByUid(String uid) {
        //@formatter:off
        String mUid = SqlBuilder.formatSql("uid");
        // Unlike the extAddr path, this one applies no createTime cutoff, so every uid row in
        // range 1 to 25 is returned.
        String mAuthorizedId = SqlBuilder.between("authorizedId", 1, 25);
        String[] args = new String[]{uid};
        String orderSql = " order by createTime asc ,authorizedId asc ";
        String sql = mUid + " and " + mAuthorizedId + orderSql;
        //@formatter:on
        return super.queryList(sql, args);
    }

    /**
     * 根据extAddr查询有效的门锁授权用户 <br/>
     *
     * 这个和{@link #queryByExtAddr(String)} 只是查询的类型有差别
     */
    public List<DoorUserBind> queryByDevice(Device device) {
        // A null device gets a new, mutable empty list here, unlike the immutable list returned by
        // listByDevice.
        if (device == null) {
            return new ArrayList<DoorUserBind>();
        }
        String uid = device.getUid();
        String extAddr = device.getExtAddr();
        // Holds the device's creation time, not its update time, and is compared against each
        // row's updateTime below.
        long updateTime = device.getCreateTime();
        //@formatter:off
        String mExtAddr = SqlBuilder.formatSql("extAddr");
        // Two separate bands are accepted: 1 to 2 and 100 to 254.
        String mAuthorizedIdLower = SqlBuilder.between("authorizedId", 1, 2);
        String mAuthorizedIdUpper = SqlBuilder.between("authorizedId", 100, 254);
        String mUpdateTime = SqlBuilder.greaterThan("updateTime", updateTime);
        String[] args = new String[]{extAddr};
        String orderSql = " order by createTime asc ,authorizedId asc ";
        // The parentheses around the OR are required because AND binds tighter than OR. Without
        // them, a row with authorizedId 150 on any extAddr, or with any updateTime, would match.
        String sql = mExtAddr + " and (" + mAuthorizedIdLower + " or " + mAuthorizedIdUpper + ") and " + mUpdateTime + orderSql;
        //@formatter:on
        return super.queryList(sql, args);
    }

    /**
     * 获取设备缓存的授权用户
     *
     * @param device 设备
     */
    public List<DoorUserBind> listCachedByDevice(Device device) {
        // loadAuthorizedUnlocks fills the passed-in list for the device's deviceId, so the list
        // has to be created first. A null device returns it empty.
        List<DoorUserBind> doorUserBinds = new ArrayList<>();
        if (device == null) {
            return doorUserBinds;
        }
        AuthUnlockDao.getInstance().loadAuthorizedUnlocks(doorUserBinds, device.getDeviceId());
        return doorUserBinds;
    }

    /**
     * 查询有效的门锁授权用户
     */
    public List<DoorUserBind> listValidByExtAddr(String extAddr) {
        //@formatter:off
        String mExtAddr = SqlBuilder.formatSql("extAddr");
        // Reads every row in range 1 to 25 for the extAddr, with no createTime cutoff. Entries are
        // then pruned by credential content instead.
        String mAuthorizedId = SqlBuilder.between("authorizedId", 1, 25);
        String[] args = new String[]{extAddr};
        String orderSql = " order by createTime asc ,authorizedId asc ";
        String sql = mExtAddr + " and " + mAuthorizedId + orderSql;
        //@formatter:on
        List<DoorUserBind> queryList = super.queryList(sql, args);
        if (!CollectionUtils.isEmpty(queryList)) {
            // Removal goes through Iterator.remove, so deleting while traversing does not throw
            // ConcurrentModificationException. A bind is dropped when
            // DoorUserBindHelper.hasAnyCredential reports that it has none.
            Iterator<DoorUserBind> iterator = queryList.iterator();
            while (iterator.hasNext()) {
                DoorUserBind userBind = iterator.next();
                if (!DoorUserBindHelper.hasAnyCredential(userBind)) {
                    Logger2.getLockLogger().logInfo("过滤无效用户:" + userBind);
                    iterator.remove();
                }
            }
        }
        return queryList;
    }

    /**
     * 获取设备缓存的授权
     *
     * @param extAddr 设备mac地址
     */
    public List<DoorUserBind> listCachedByExtAddr(String extAddr) {
        List<DoorUserBind> userBinds = new ArrayList<>();
        // Uses the same latest-device lookup as queryByExtAddr. When no device matches, the result
        // is an empty list rather than null.
        Device device = DeviceDao.getInstance().findLatestDevice("extAddr", extAddr);
        if (device != null) {
            //读取缓存的授权用户
            AuthUnlockDao.getInstance().loadAuthorizedUnlocks(userBinds, device.getDeviceId());
        }
        return userBinds;
    }


    /**
     * 通过extAddr和authorizedId标记删除数据。
     *
     * @param extAddr      设备地址。
     */
    public void markDeleted(String extAddr, int authorizedId) {
        //@formatter:off
        String[] args = new String[]{"1", extAddr, authorizedId+""};
        // This is a soft delete: the rows stay in the table with delFlag set to "1". The first
        // array value fills the SET placeholder, and the next two fill the WHERE placeholders, in
        // that order. Every row matching the pair is flagged, not just the newest.
        String sql = String.format("UPDATE %s SET %s= ? where %s =? and %s =? ", tableName, "delFlag", "extAddr", "authorizedId");
        //@formatter:on
        super.execSqlWithArgs(sql, args);
    }

    /**
     * Returns the row with the newest createTime for the pair, or null when there is none.
     */
    public DoorUserBind findByExtAddrAuthorizedId(String extAddr, int authorizedId) {
        //@formatter:off
        String mExtAddr = SqlBuilder.formatSql("extAddr", "authorizedId");
        String orderSql = SqlBuilder.orderByDesc("createTime");
        String sql =  mExtAddr + orderSql;
        //@formatter:on
        String[] args = new String[]{extAddr, authorizedId + ""};
        List<DoorUserBind> queryList = super.queryList(sql, args);
        if (!CollectionUtils.isEmpty(queryList)) {
            return queryList.get(0);
        }
        return null;
    }

    /**
     * 查询指定uid的门锁管理授权信息。
     *
     * @param uid 设备的uid
     * @return 查询结果
     */
    public DoorUserBind findByUidAuthorizedUniqueId(String uid, int authorizedId, int uniqueId) {
        //@formatter:off
        String mUid = SqlBuilder.formatSql("uid", "authorizedId", "uniqueId");
        // If several rows share uid, authorizedId and uniqueId, the one with the newest createTime
        // is returned.
        String orderSql = SqlBuilder.orderByDesc("createTime");
        String sql =  mUid + orderSql;
        //@formatter:on
        String[] args = new String[]{uid, authorizedId + "", uniqueId + ""};
        List<DoorUserBind> queryList = super.queryList(sql, args);
        if (!CollectionUtils.isEmpty(queryList)) {
            return queryList.get(0);
        }
        return null;
    }

    public DoorUserBind findLatestByUidAuthorizedId(String uid, int authorizedId) {
        //@formatter:off
        String mUid = SqlBuilder.formatSql("uid", "authorizedId");
        // The highest uniqueId wins, and createTime breaks ties. For example, with rows (uniqueId
        // 2, createTime 100) and (uniqueId 3, createTime 50), the uniqueId 3 row is returned even
        // though it is older.
        String orderSql = SqlBuilder.orderByDesc("uniqueId")+",createTime desc";
        String sql =  mUid + orderSql;
        //@formatter:on
        String[] args = new String[]{uid, authorizedId + ""};
        List<DoorUserBind> queryList = super.queryList(sql, args);
        if (!CollectionUtils.isEmpty(queryList)) {
            return queryList.get(0);
        }
        return null;
    }

    public DoorUserBind findByExtAddrAuthorizedTime(String extAddr, int authorizedId, long createTime) {
        //@formatter:off
        String mExtAddr = SqlBuilder.formatSql("extAddr", "authorizedId");
        // The leading " AND " joins the inline createTime bound onto the placeholder fragment.
        // With rows created at 100, 200 and 300 and a createTime argument of 250, the descending
        // order returns the 200 row.
        String mCreateAt = " AND " + SqlBuilder.lessOrEqual("createTime", createTime);
        String orderSql = SqlBuilder.orderByDesc("createTime");
        String sql =  mExtAddr + mCreateAt + orderSql;
        //@formatter:on
        String[] args = new String[]{extAddr, authorizedId + ""};
        List<DoorUserBind> queryList = super.queryList(sql, args);
        if (!CollectionUtils.isEmpty(queryList)) {
            return queryList.get(0);
        }
        return null;
    }

    public void deleteByUidAuthorizedId(String uid, int authorizedId) {
        // A null or empty uid deletes nothing. Without this check, the clause would be bound with
        // an empty value.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // This local variable shadows the whereClause field. Unlike markDeleted, the delete
        // removes rows physically.
        String whereClause = String.format(" %s = ? AND %s = ?", "uid", "authorizedId");
        String[] whereArgs = new String[]{uid, authorizedId + ""};
        super.deleteRows(whereClause, whereArgs);
    }

    public void deleteByUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Removes every bind row stored under the uid, whatever its authorizedId or extAddr.
        String whereClause = String.format(" %s = ?", "uid");
        String[] whereArgs = new String[]{uid};
        super.deleteRows(whereClause, whereArgs);
    }

    public DoorUserBind findByBindId(String bindId) {
        //@formatter:off
        String where = SqlBuilder.formatSql("bindId");
        //@formatter:on
        String[] whereArgs = new String[]{bindId};
        // The cast relies on the fromCursor override, so queryFirst builds a DoorUserBind. The
        // result is null when no row matches.
        return (DoorUserBind) super.queryFirst(where, whereArgs);
    }


    /**
     * 保存用户信息
     */
    public void saveBind(DoorUserBind bind) {
        // Rejects authorizedId 0 and negative values before any lookup. As a result, upsert only
        // ever receives ids of 1 or more.
        if (bind.getAuthorizedId() <= 0) {
            Logger2.getLockLogger().logError("门锁id小于0:" + bind);
            return;
        }
        Logger2.getLockLogger().logDebug("DoorUserBind:" + bind);

        // Fills a missing uid from the matched device before either write path, so the stored row
        // carries the device uid.
        Device device = findDevice(bind);
        boolean isWiFiC1OrC1ProLock = false;
        if (device != null) {
            if (TextUtils.isEmpty(bind.getUid())) {
                bind.setUid(device.getUid());
            }
            isWiFiC1OrC1ProLock = DeviceTypeHelper.getInstance().isWifiModuleDevice(device);
        }

        if (isWiFiC1OrC1ProLock) {
            String[] whereArgs = {bind.getExtAddr(), bind.getAuthorizedId() + ""};
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    // Exceptions are logged and swallowed, so the caller cannot tell whether the
                    // merge happened. The lock keeps this read-compare-update sequence from
                    // interleaving with saveAll.
                    upsert(bind, querySql, whereClause, whereArgs);
                } catch (Exception e) {
                    Logger2.getCommDebugLogger().logException(e);
                }
            }
        } else {
            // Non-Wi-Fi binds, and binds whose device is not found, overwrite the row through the
            // base replace without comparing versions.
            super.replace2(bind);
        }
    }

    /**
     * 保存用户信息
     */
    @Override
    public long saveAll(List list, String... orderBy) {
        // Returns the largest updateTime among the binds that were processed; skipped binds with
        // authorizedId 0 or less are not counted. For example, binds with updateTimes 5, 9 and 7
        // give 9. A null or empty list gives 0.
        long maxUpdateTime = 0;
        if (list != null && list.size() > 0) {
            // Maps uid plus extAddr to the device uid. Only Wi-Fi module devices are put in, so a
            // key hit means the bind is a Wi-Fi module bind and findDevice can be skipped.
            HashMap<String, String> doorUserBindHashMap = new HashMap<>();
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    for (int i = 0; i < list.size(); i++) {
                        DoorUserBind bind = (DoorUserBind) list.get(i);
                        if (bind.getAuthorizedId() <= 0) {
                            Logger2.getLockLogger().logError("门锁id小于0:" + bind);
                            continue;
                        }
                        // A null uid concatenates as the text "null", so binds without a uid share
                        // a key with other uid-less binds on the same extAddr.
                        String mapKey = bind.getUid() + bind.getExtAddr();
                        boolean isTypeWiFiC1OrC1ProLock = false;
                        // A key hit reuses the cached device uid to fill an empty bind uid.
                        // Non-Wi-Fi devices are never cached, so their binds run findDevice every
                        // time.
                        if (doorUserBindHashMap.containsKey(mapKey)) {
                            isTypeWiFiC1OrC1ProLock = true;
                            if (TextUtils.isEmpty(bind.getUid())) {
                                String uid = doorUserBindHashMap.get(mapKey);
                                if (!TextUtils.isEmpty(uid)) {
                                    bind.setUid(uid);
                                }
                            }
                        } else {
                            Device device = findDevice(bind);
                            if (device != null) {
                                isTypeWiFiC1OrC1ProLock = DeviceTypeHelper.getInstance().isWifiModuleDevice(device);
                                if (isTypeWiFiC1OrC1ProLock) {
                                    doorUserBindHashMap.put(mapKey, device.getUid());
                                    // The second key uses the device uid, because the bind's uid
                                    // may be filled in below. For example, a bind with uid "" and
                                    // extAddr "A" on device uid "u1" stores both "A" and "u1A".
                                    // Its later key is "u1A", which the cleanup loop then finds.
                                    doorUserBindHashMap.put(device.getUid() + bind.getExtAddr(), device.getUid());
                                }
                                if (TextUtils.isEmpty(bind.getUid())) {
                                    if (device != null && !TextUtils.isEmpty(device.getUid())) {
                                        bind.setUid(device.getUid());
                                    }
                                }
                            }
                        }
                        Logger2.getCommLogger().logDebug(bind + ",\nisWiFiC1OrC1ProLock:" + isTypeWiFiC1OrC1ProLock);
                        if (isTypeWiFiC1OrC1ProLock) {
                            String[] whereArgs = {bind.getExtAddr(), bind.getAuthorizedId() + ""};
                            // Each upsert has its own try, so one failing bind does not stop the
                            // rest. Anything thrown outside it reaches the outer catch and ends
                            // the loop early.
                            try {
                                upsert(bind, querySql, whereClause, whereArgs);
                            } catch (Exception e) {
                                Logger2.getCommLogger().logException(e);
                            }
                        } else {
                            super.replace2(bind);
                        }
                        // Counts binds from both write paths, including the ones where upsert
                        // decided not to overwrite local values.
                        maxUpdateTime = Math.max(maxUpdateTime, bind.getUpdateTime());
                    }
                } catch (Exception e) {
                    Logger2.getCommLogger().logException(e);
                }
            }
            // Runs after the lock is released. Only WiFi-module binds (those found in the map)
            // have older modify records cleared, keyed by the id from apcontrol.DoorUserBindHelper.buildBindId.
            DataModifyRecordDao dataModifyRecordDao = new DataModifyRecordDao();
            for (int i = 0; i < list.size(); i++) {
                DoorUserBind bind = (DoorUserBind) list.get(i);
                // Applies the same authorizedId check as the first loop, so rejected binds never
                // trigger record cleanup.
                if (bind.getAuthorizedId() > 0) {
                    if (doorUserBindHashMap.containsKey(bind.getUid() + bind.getExtAddr())) {
                        dataModifyRecordDao.deleteBeforeModifiedRecord(com.zenlavex.homemate.model.lock.apcontrol.DoorUserBindHelper.buildBindId(bind.getUid(), bind.getAuthorizedId(), bind.getUniqueId()), bind.getModifiedRecord());
                    }
                }
            }
            // The map is local to this call. Clearing it only drops its entries once cleanup is
            // done.
            doorUserBindHashMap.clear();
        }
        return maxUpdateTime;
    }

    private Device findDevice(DoorUserBind bind) {
        // An empty extAddr means no device is looked up and null is returned.
        final String extAddr = bind.getExtAddr();
        if (TextUtils.isEmpty(extAddr)) {
            return null;
        }
        List<Device> devices = null;
        // When a uid is present, the device query is narrowed to that uid plus extAddr; otherwise
        // every device with the extAddr is considered. The first device in DeviceDao's returned
        // order is used.
        if (!TextUtils.isEmpty(bind.getUid())) {
            devices = DeviceDao.getInstance().queryDevicesByExtAddr(bind.getUid(), extAddr);
        } else {
            devices = DeviceDao.getInstance().queryDevicesByExtAddrAll(extAddr);
        }
        if (CollectionUtils.isNotEmpty(devices)) {
            return devices.get(0);
        }
        return null;
    }

    private void upsert(DoorUserBind doorUserBind, String querySql, String whereClause, String[] whereArgs) throws Exception {
        // Ids of 26 and above skip all comparison and replace the whole row from the incoming
        // bind. Only ids 1 to 25 reach the merge below.
        if (doorUserBind.getAuthorizedId() >= 26) {
            Logger2.getCommLogger().logDebug("更新临时门锁用户，走数据库replace操作");
            getDatabase().replace(tableName, null, toValues(doorUserBind));
            return;
        }
        // The serial tags the start and finish log lines, so log lines from concurrent calls can
        // be paired.
        long threadId = AppUtils.generateSerial();
        String tag = "";
        Logger2.getCommLogger().logDebug("--------Start to update doorUserBind(" + threadId + ")->" + doorUserBind);
        com.tencent.wcdb.Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(querySql, whereArgs);
            if (this.hasFirst(cursor)) {
                int modifiedRecordCloud = doorUserBind.getModifiedRecord();
                // Values are read by column name with getInt and getString, because querySql
                // selects only five columns. fromCursor2 would need columns that this cursor
                // lacks.
                int modifiedRecordFromLocal = this.getInt(cursor, "modifiedRecord");
                int uniqueIdFromLocal = this.getInt(cursor, "uniqueId");
                int delFlagFromLocal = this.getInt(cursor, "delFlag");
                String bindIdFromLocal = this.getString(cursor, "bindId");
                Logger2.getCommLogger().logDebug("updateDoorUserBind()-bindIdFromLocal:" + bindIdFromLocal + ",modifiedRecordFromLocal:" + modifiedRecordFromLocal + ",uniqueIdFromLocal:" + uniqueIdFromLocal);
                ContentValues values = toCommonValues(doorUserBind);
                String extAddr = doorUserBind.getExtAddr();
                if (!TextUtils.isEmpty(extAddr)) {
                    values.put("extAddr", extAddr);
                } else {
                    Logger2.getCommLogger().logError("extAddr is empty,pls check data from.");
                }
                // True when the incoming uniqueId equals the local one, meaning the same version
                // of the user.
                boolean isNotMoreVersion = uniqueIdFromLocal == doorUserBind.getUniqueId();
                // The name is written when it is non-empty or when the version changed. A new
                // version can therefore replace the name, even with an empty one, while an empty
                // name on the same version leaves the local name alone.
                if (!TextUtils.isEmpty(doorUserBind.getName()) || !isNotMoreVersion) {
                    values.put("name", doorUserBind.getName());
                }
                if (!isNotMoreVersion) {
                    values.put("uniqueId", doorUserBind.getUniqueId());
                }
                values.put("userId", doorUserBind.getUserId());
                // Credentials and modifiedRecord are kept only when the incoming data is older and
                // from the same version. For example, with local modifiedRecord 5 and incoming 3
                // on the same uniqueId, the result is update-none. The common values, extAddr,
                // userId and possibly the name are still written.
                if (modifiedRecordCloud < modifiedRecordFromLocal && isNotMoreVersion) {
                    tag = "update-none";
                    Logger2.getCommLogger().logWarn("不更新门锁用户信息。doorUserBind:" + doorUserBind + ",modifiedRecordFromLocal:" + modifiedRecordFromLocal);
                } else {
                    tag = "update-all";
                    values.put("modifiedRecord", doorUserBind.getModifiedRecord());
                    //云端记录不旧于本地，保存属性
                    this.putExtraFields(values, doorUserBind);
                }
                // The bindId is overwritten only when the incoming one is non-empty and the local
                // one is empty or contains "|".
                if (!TextUtils.isEmpty(doorUserBind.getBindId()) && (TextUtils.isEmpty(bindIdFromLocal) || bindIdFromLocal.contains("|"))) {
                    values.put("bindId", doorUserBind.getBindId());
                    tag += "-id";
                }
                // The update hits every row matching extAddr and authorizedId, not only the newest
                // row that was read.
                int count = getDatabase().update(tableName, values, whereClause, whereArgs);
                Logger2.getCommLogger().logDebug("更新的记录数量有：" + count);
            } else {
                // With no local row, the full set of values is inserted through replace.
                getDatabase().replace(tableName, null, toValues(doorUserBind));
                tag = "replace";
            }
        } finally {
            // The cursor is closed even when a database call throws. The exception itself still
            // propagates to saveBind or saveAll.
            closeCursor(cursor);
            Logger2.getCommLogger().logDebug("--------Finish update doorUserBind(" + threadId + "),tag:" + tag);
        }
    }


    /**
     * 将DoorUserBind转换为ContentValues。
     *
     * @param bind 门锁管理授权信息。
     * @return 门锁管理授权ContentValues信息。
     */
    public ContentValues toValues(DoorUserBind bind) {
        // Produces the complete row used by replace. upsert builds only a partial set of values
        // instead, so it can leave selected columns untouched.
        ContentValues values = toCommonValues(bind);
        values.put("bindId", bind.getBindId());
        values.put("authorizedId", bind.getAuthorizedId());
        values.put("name", bind.getName());
        values.put("userId", bind.getUserId());
        putExtraFields(values, bind);
        values.put("extAddr", bind.getExtAddr());
        values.put("uniqueId", bind.getUniqueId());
        values.put("modifiedRecord", bind.getModifiedRecord());
        return values;
    }

    /**
     * 将bind的部分属性字段放入到值(values)中
     *
     * @param values 值
     * @param bind   用户绑定信息
     */
    private void putExtraFields(ContentValues values, DoorUserBind bind) {
        // Both toValues and the update-all branch of upsert write exactly these eight credential
        // columns, so the two paths store the same credential set.
        values.put("fp1", bind.getFp1());
        values.put("fp2", bind.getFp2());
        values.put("fp3", bind.getFp3());
        values.put("fp4", bind.getFp4());
        values.put("pwd1", bind.getPwd1());
        values.put("pwd2", bind.getPwd2());
        values.put("rf1", bind.getRf1());
        values.put("rf2", bind.getRf2());
    }


    /**
     * 将cursor中的数据转换成门锁授权用户对象。
     *
     * @param cursor 门锁用户对象的cursor。
     * @return 门锁管理授权信息。
     */
    public DoorUserBind fromCursor2(Cursor cursor) {
        // Reads every column by name, so the cursor must come from a query that selects all bind
        // columns, as the base queries do.
        DoorUserBind bind = new DoorUserBind();
        fillCommonFields(cursor, bind);
        String extAddr = cursor.getString(cursor.getColumnIndex("extAddr"));
        int authorizedId = cursor.getInt(cursor.getColumnIndex("authorizedId"));
        String bindId = cursor.getString(cursor.getColumnIndex("bindId"));
        bind.setAuthorizedId(authorizedId);
        bind.setExtAddr(extAddr);
        bind.setBindId(bindId);
        bind.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        bind.setName(cursor.getString(cursor.getColumnIndex("name")));
        bind.setFp1(cursor.getString(cursor.getColumnIndex("fp1")));
        bind.setFp2(cursor.getString(cursor.getColumnIndex("fp2")));
        bind.setFp3(cursor.getString(cursor.getColumnIndex("fp3")));
        bind.setFp4(cursor.getString(cursor.getColumnIndex("fp4")));
        bind.setPwd1(cursor.getString(cursor.getColumnIndex("pwd1")));
        bind.setPwd2(cursor.getString(cursor.getColumnIndex("pwd2")));
        bind.setRf1(cursor.getString(cursor.getColumnIndex("rf1")));
        bind.setRf2(cursor.getString(cursor.getColumnIndex("rf2")));
        bind.setUniqueId(getInt(cursor, "uniqueId"));
        bind.setModifiedRecord(getInt(cursor, "modifiedRecord"));
        return bind;
    }

    /**
     * A null or empty uid or columnName is a no-op. A modifiedRecord of -1 updates only the named
     * column; any other value is stored too. Rows must match uid, authorizedId and uniqueId
     * together.
     */
    public void updateField(String uid, int authorizedId, int uniqueId, int modifiedRecord, String columnName, String value) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(columnName)) {
            return;
        }
        String whereClause = String.format(" %s = ? AND %s = ? AND %s = ?", "uid", "authorizedId", "uniqueId");
        String[] whereArgs = {uid, authorizedId + "", uniqueId + ""};
        ContentValues values = new ContentValues();
        values.put(columnName, value);
        if (modifiedRecord != -1) {
            values.put("modifiedRecord", modifiedRecord);
        }
        super.updateValues(values, whereClause, whereArgs);
    }

    public void markDeletedByExtAddr(String extAddr, boolean modified) {
        //@formatter:off
        String[] args = new String[]{"1", extAddr};
        // Without the modified flag, every row with the extAddr is flagged.
        String sql = String.format("UPDATE %s SET %s= ? where %s =? ", tableName, "delFlag", "extAddr");
        if(modified){
            // With the flag, only authorizedId values from 26 to 30 inclusive are flagged. For
            // example, 27 is marked while 5 and 31 stay untouched.
            args = new String[]{"1", extAddr, "26", "30"};
            sql = String.format("UPDATE %s SET %s= ? where %s =? and %s >= ? and %s <= ?", tableName, "delFlag", "extAddr", "authorizedId", "authorizedId");
        }
        //@formatter:on
        super.execSqlWithArgs(sql, args);
    }

    /**
     * 清除相应的validation字段
     */
    public void clearValidationField(String uid, int authorizedId, String validationField, String emptyValidation) {
        // A null or empty uid or validationField is a no-op. Unlike updateField, uniqueId is not
        // matched, so every version of the user under uid and authorizedId gets emptyValidation.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(validationField)) {
            return;
        }
        Logger2.getCommLogger().logDebug("Start to delete validation");
        String whereClause = String.format(" %s = ? AND %s = ?", "uid", "authorizedId");
        String[] whereArgs = {uid, authorizedId + ""};
        ContentValues values = new ContentValues();
        values.put(validationField, emptyValidation);
        super.updateValues(values, whereClause, whereArgs);
        Logger2.getCommLogger().logDebug("Finish delete validation");
    }

}
