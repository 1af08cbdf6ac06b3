/*
 * Keeps local door-user bindings and their change records in step with replies from the lock. An
 * instance carries one item/value pair (for example "pwd1", "fp2", "rf1", "name" or "userId") set
 * through setItem and setValue before updateFromEvent or updateDoorUser runs. updateFromEvent
 * creates a new DoorUserBind row or applies the pair to the existing row, then stores a
 * DataModifyRecord. The static methods build and parse the "uid|authorizedId|uniqueId" bind id,
 * save or delete bindings and store records for the command classes.
 */
package com.zenlavex.homemate.model.lock.apcontrol;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.DataModifyRecord;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DataModifyRecordDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.lock.apcontrol.event.BaseLockEvent;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: DoorUserBindHelper
 * @Description: 门锁用户绑定的(用户名称，PWD1、PWD2、FP1、FP2、FP3、FP4、RF1、RF2)工具类.
 * <p>
 * 提供根据返回的Item和Value值来分别更新本地对应的字段。
 * </p>
 * <p>
 * 并提供新增用户修改记录的方式
 * </p>
 */
public class DoorUserBindHelper {

    /**
     * item must be non-null before updateFromEvent, because applyItem calls startsWith on it;
     * updateDoorUser and the is* checks handle null.
     */
    private String item;//门锁用户项
    private String value;//值
    private static final String fpPrefix = "fp";//指纹前缀
    private static final String pwdPrefix = "pwd";//密码前缀
    private static final String rfPrefix = "rf";//射频卡前缀

    /**
     * 更新门锁用户项
     *
     * @param event
     * @return
     */
    public DoorUserBind updateFromEvent(BaseLockEvent event) {
        // The binding is looked up by uid, user id and unique id, all taken from the event.
        String extAddr = DeviceDao.getInstance().getExtAddrByUid(event.getUid());
        DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByUidAuthorizedUniqueId(event.getUid(), event.getUserId(), event.getUniqueId());
        // When no row exists, a new one is saved with an empty name, and the item/value pair is
        // not applied to it. The method then returns null, so callers get null for a user that is
        // new locally.
        if (doorUserBind == null) {
            saveDoorUserBind(event.getUid(), extAddr, "", event.getUserId(), "", event.getUniqueId(), event.getModifiedRecord());
        } else {
            applyItem(doorUserBind);
            DoorUserBindDao.getInstance().updateField(event.getUid(), event.getUserId(), event.getUniqueId(), event.getModifiedRecord(), item, value);
        }
        // In both branches the change is also recorded as modify type 1 under the bind id built
        // from the event.
        addDoorUserRecord(event.getUid(), item, value, event.getUserId(), event.getUniqueId(), event.getModifiedRecord(), 1);
        return doorUserBind;
    }

    /**
     * 更新门锁用户的当前项并保存修改记录
     *
     * @param uid
     * @param doorUserBind
     */
    public void updateDoorUser(String uid, DoorUserBind doorUserBind) {
        // Writes the pair straight to the stored row through updateField, without applyItem, so
        // the passed object keeps its old field values.
        if (doorUserBind == null) {
            Logger2.getErrorLogger().logError("door user is null, cancel update user...");
            return;
        }

        if (item == null) {
            Logger2.getCommLogger().logWarn("item is null,fail to update doorUserBind");
            return;
        }
        String extAddr = DeviceDao.getInstance().getExtAddrByUid(uid);
        DoorUserBindDao.getInstance().updateField(uid, doorUserBind.getAuthorizedId(), doorUserBind.getUniqueId(), doorUserBind.getModifiedRecord()
                , item, value);
        // Builds a type 1 record like addDoorUserRecord does, but skips its modifiedRecord counter
        // update and its delete step.
        DataModifyRecord dataModifyRecord = new DataModifyRecord();
        dataModifyRecord.setDataType("C1DoorUser");
        dataModifyRecord.setUid(uid);
        dataModifyRecord.setParam(extAddr);
        String doorUserId = buildBindId(uid, doorUserBind.getAuthorizedId(), doorUserBind.getUniqueId());
        dataModifyRecord.setItemUniqueId(doorUserId);
        dataModifyRecord.setItem(item);
        dataModifyRecord.setValue(value);
        dataModifyRecord.setFamilyId(FamilyManager.getCurrentFamilyId());
        dataModifyRecord.setModifyType(1);
        dataModifyRecord.setModifiedRecord(doorUserBind.getModifiedRecord());
        new DataModifyRecordDao().saveOrUpdateRecord(dataModifyRecord);
    }


    /**
     * Prefixes are checked before the exact names, so "name" and "userId" are reached only if they
     * do not start with fp, pwd or rf. Any other item falls through to applyFingerprint and ends
     * up in fp1; for example, "pin" writes value into fp1 and logs a warning.
     */
    private void applyItem(DoorUserBind doorUserBind) {
        if (item.startsWith(fpPrefix)) {
            applyFingerprint(doorUserBind);
        } else if (item.startsWith(pwdPrefix)) {
            applyPassword(doorUserBind);
        } else if (item.startsWith(rfPrefix)) {
            applyRfCard(doorUserBind);
        } else if ("name".equals(item)) {
            doorUserBind.setName(value);
        } else if ("userId".equals(item)) {
            doorUserBind.setUserId(value);
        } else {
            applyFingerprint(doorUserBind);
        }
    }

    /**
     * Only "pwd1" and "pwd2" match exactly. Any other pwd item, such as "pwd3", is stored in pwd1.
     */
    private void applyPassword(DoorUserBind doorUserBind) {
        if (StringUtil.isEqual("pwd1", item)) {
            doorUserBind.setPwd1(value);
        } else if (StringUtil.isEqual("pwd2", item)) {
            doorUserBind.setPwd2(value);
        } else {
            Logger2.getCommLogger().logWarn("设置密码参数，找不到约定的密码参数，使用密码1。item:" + item + ",value:" + value);
            doorUserBind.setPwd1(value);
        }
    }

    /**
     * fp1 to fp4 match exactly. Other items, including non-fingerprint ones routed here by
     * applyItem, go to fp1.
     */
    private void applyFingerprint(DoorUserBind doorUserBind) {
        if (StringUtil.isEqual("fp1", item)) {
            doorUserBind.setFp1(value);
        } else if (StringUtil.isEqual("fp2", item)) {
            doorUserBind.setFp2(value);
        } else if (StringUtil.isEqual("fp3", item)) {
            doorUserBind.setFp3(value);
        } else if (StringUtil.isEqual("fp4", item)) {
            doorUserBind.setFp4(value);
        } else {
            Logger2.getCommLogger().logWarn("设置指纹参数，找不到约定的指纹参数，使用指纹1。item:" + item + ",value:" + value);
            doorUserBind.setFp1(value);
        }
    }

    /**
     * rf1 and rf2 match exactly. Any other rf item is stored in rf1.
     */
    private void applyRfCard(DoorUserBind doorUserBind) {
        if (StringUtil.isEqual("rf1", item)) {
            doorUserBind.setRf1(value);
        } else if (StringUtil.isEqual("rf2", item)) {
            doorUserBind.setRf2(value);
        } else {
            Logger2.getCommLogger().logWarn("设置RF卡参数，找不到约定的RF卡参数，使用RF卡1。item:" + item + ",value:" + value);
            doorUserBind.setRf1(value);
        }
    }

    /**
     * Returns false for a null item. SetDoorUserItemCommand uses this check to decide whether a
     * reply is saved locally.
     */
    public boolean isPassword() {
        return item != null && item.startsWith(pwdPrefix);
    }

    public boolean isFingerprint() {
        return item != null && item.startsWith(fpPrefix);
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 建立主键的唯一识别id
     *
     * @param uid
     * @param authorized 绑定用户id
     * @param uniqueId   唯一id
     * @return bindId
     */
    public static String buildBindId(String uid, int authorized, int uniqueId) {
        // For example, uid "abc", authorized 3 and uniqueId 7 give "abc|3|7". parseUserId reads
        // index 1 back and parseUniqueId reads index 2.
        return uid + "|" + authorized + "|" + uniqueId;
    }

    public static int parseUniqueId(String bindId) {
        // The pipe is escaped because split takes a regex. Fewer than three parts returns -1, and
        // a part that is not numeric throws NumberFormatException.
        String[] params = bindId.split("\\|");
        if (params.length >= 3) {
            return Integer.valueOf(params[2]);
        } else {
            return -1;
        }
    }

    public static int parseUserId(String bindId) {
        String[] params = bindId.split("\\|");
        if (params.length >= 3) {
            return Integer.valueOf(params[1]);
        } else {
            return -1;
        }
    }

    /**
     * 删除门锁用户
     *
     * @param uid
     */
    public static void deleteDoorUser(String uid, int userId, int uniqueId, int modifyRecord) {
        // 删除这条绑定记录
        DoorUserBindDao.getInstance().deleteByUidAuthorizedId(uid, userId);
        // The binding is removed by uid and user id only. Then a type 2 record with item
        // "authorizedId" is stored, which in addDoorUserRecord first clears the earlier records
        // for the same bind id.
        addDoorUserRecord(uid, "authorizedId", userId + "", userId, uniqueId, modifyRecord, 2);
    }

    public static void saveModifyRecords(List<DataModifyRecord> records) {
        if (CollectionUtils.isNotEmpty(records)) {
            // Keeps the highest modifiedRecord for each item unique id. For example, records
            // ("u|1|5", 3), ("u|1|5", 8) and ("u|2|6", 4) give {u|1|5=8, u|2|6=4}. That map is
            // passed to the DAO in a single call, and an empty list writes nothing.
            Map<String, Integer> itemUniqueIdRecords = new HashMap<>(records.size());
            for (DataModifyRecord record : records) {
                String doorUserId = record.getItemUniqueId();
                int modifiedRecord = record.getModifiedRecord();
                if (itemUniqueIdRecords.containsKey(doorUserId)) {
                    if (itemUniqueIdRecords.get(doorUserId) < modifiedRecord) {
                        itemUniqueIdRecords.put(doorUserId, modifiedRecord);
                    }
                } else {
                    itemUniqueIdRecords.put(doorUserId, modifiedRecord);
                }
            }
            Logger2.getCommLogger().logDebug((Object) ("更新本地门锁用户修改记录：" + itemUniqueIdRecords));
            new DataModifyRecordDao().updateModifiedRecords(itemUniqueIdRecords);
            itemUniqueIdRecords.clear();
        }
    }


    /**
     * 从AP模式下返回的数据存入本地，建立一个 DataModifyRecord
     *
     * @return
     */
    public static DataModifyRecord addDoorUserRecord(String uid, String item, String value, int userId, int uniqueId, int modifiedRecord, int dataModifyType) {
        // The modify types used in these files are 0 when a user is added by name, 1 for a field
        // change and 2 for a delete.
        String extAddr = DeviceDao.getInstance().getExtAddrByUid(uid);
        Logger2.getCommLogger().logDebug((Object) ("uid:" + uid + ",extAddr:" + extAddr + ",item:" + item + ",value:" + value + ",doorUserId:"
                + userId + ",uniqueId:" + uniqueId + ",modifyRecord:" + modifiedRecord + ",dataModifyType:" + dataModifyType));
        DataModifyRecord dataModifyRecord = new DataModifyRecord();
        String doorBindId = buildBindId(uid, userId, uniqueId);
        dataModifyRecord.setDataType("C1DoorUser");
        dataModifyRecord.setUid(uid);
        dataModifyRecord.setParam(extAddr);
        dataModifyRecord.setItemUniqueId(doorBindId);
        dataModifyRecord.setItem(item);
        dataModifyRecord.setValue(value);
        dataModifyRecord.setModifyType(dataModifyType);
        dataModifyRecord.setModifiedRecord(modifiedRecord);
        dataModifyRecord.setFamilyId(FamilyManager.getCurrentFamilyId());
        DataModifyRecordDao dataModifyRecordDao = new DataModifyRecordDao();
        // Only a positive modifiedRecord updates the stored counter for this bind id. A reply that
        // lacks the field gives 0 through optInt and skips the update.
        if (modifiedRecord > 0) {
            dataModifyRecordDao.updateModifiedRecord(doorBindId, modifiedRecord);
        }
        //删除用户会直接删除表中数据
        if (dataModifyType == 2) {
            // For a delete, every earlier record for the bind id is removed first, so the type 2
            // record saved next is the one left.
            dataModifyRecordDao.deleteByItemUniqueId(doorBindId);
        }
        // The record is saved and returned on every path, so callers never receive null.
        dataModifyRecordDao.saveOrUpdateRecord(dataModifyRecord);
        Logger2.getCommLogger().logDebug((Object) "Finish addDoorUserRecord");
        return dataModifyRecord;
    }

    /**
     * 建立门锁用户信息
     *
     * @param uid
     * @param name    用户名
     * @param bindId  主键唯一id
     * @param extAddr
     */
    public static void saveDoorUserBind(String uid, String extAddr, String bindId, int authorizedId, String name, int uniqueId, int modifyRecord) {
        DoorUserBind doorUserBind = new DoorUserBind();
        // An empty or null bindId is replaced by the built "uid|authorizedId|uniqueId" id. A null
        // extAddr becomes "". The new row gets delFlag 0 and the same time for creation and
        // update.
        if (TextUtils.isEmpty(bindId)) {
            bindId = buildBindId(uid, authorizedId, uniqueId);
        }
        doorUserBind.setBindId(bindId);
        doorUserBind.setUid(uid);
        if (extAddr == null) {
            extAddr = "";
        }
        doorUserBind.setExtAddr(extAddr);
        doorUserBind.setAuthorizedId(authorizedId);
        doorUserBind.setName(name);
        doorUserBind.setUniqueId(uniqueId);
        doorUserBind.setModifiedRecord(modifyRecord);
        doorUserBind.setDelFlag(0);
        long nowTime = System.currentTimeMillis();
        doorUserBind.setCreateTime(nowTime);
        doorUserBind.setUpdateTime(nowTime);
        DoorUserBindDao.getInstance().saveBind(doorUserBind);
    }

}
