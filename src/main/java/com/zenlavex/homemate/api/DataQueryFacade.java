/*
 * Serves as a static read facade over the local database. Every method forwards its arguments to a
 * DAO, or to LinkageConditionHelper, and returns that result unchanged, with no caching or
 * post-processing. Most lookups pass ids straight through. A few build a SQL selection on the
 * spot, keeping only child rows whose parent row, found by an IN subquery, has delFlag 0, and
 * sorting by a named column. Some DAOs are reached through getInstance and the rest are created
 * fresh on each call, so these methods keep no state of their own between calls.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationDay;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationMonth;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationWeek;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.dao.SecLeftCallCountDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.dao.SensorHourDataDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.dao.concentration.AvgConcentrationDayDao;
import com.zenlavex.homemate.dao.concentration.AvgConcentrationMonthDao;
import com.zenlavex.homemate.dao.concentration.AvgConcentrationWeekDao;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Only static methods are declared, so callers use the class name and never need an instance.
 */
public class DataQueryFacade extends AppBootstrap {

    /**
     * Resolved once, when the class is first initialized, from the application object, and shared
     * with subclasses through protected access.
     */
    protected static final Context appContext = ViHomeApplication.getAppContext();

    /**
     * The family id is passed as the uid argument of the DAO lookup.
     */
    public static List<Device> queryDevicesByFamily(String familyId) {
        return DeviceDao.getInstance().queryDevicesByUid(familyId);
    }

    /**
     * Reuses the room-filtered query with a null room id, so the user id stands in the slot where
     * queryDevicesByRoom passes a family id, and no room value is given.
     */
    public static List<Device> queryDevicesByUser(String userId) {
        return DeviceDao.getInstance().queryDevicesByRoomTypes(userId, null);
    }

    /**
     * Same DAO call as queryDevicesByUser, here with a concrete room id as the second argument.
     */
    public static List<Device> queryDevicesByRoom(String familyId, String roomId) {
        return DeviceDao.getInstance().queryDevicesByRoomTypes(familyId, roomId);
    }

    public static List<Device> queryDevicesByGateway(String familyId) {
        return DeviceDao.getInstance().queryDevicesOfFamily(familyId);
    }


    /**
     * Joins device rows to userGatewayBind on uid and filters with "familyId = ? AND roomId IN
     * (select roomId from room where floorId = ? and delFlag = 0)". For familyId f1 and floorId
     * fl2 the placeholders bind f1 then fl2, so the argument array must keep that order. Rooms
     * whose delFlag is not 0 contribute no devices.
     */
    public static List<Device> queryDevicesByFloor(String familyId, String floorId) {
        return DeviceDao.getInstance().queryJoin("userGatewayBind", "uid", "uid",
                String.format("%s = ? AND %s IN (select roomId from room where floorId = ? and delFlag = %d)",
                        "familyId", "roomId", 0), new String[]{familyId, floorId});
    }

    /**
     * Wraps the single type in a one-element array so the multi-type DAO query can be reused; type
     * 5, for example, becomes {5}.
     */
    public static List<Device> queryDevicesByType(String familyId, int deviceType) {
        return DeviceDao.getInstance().queryDevicesByTypes(familyId, new int[]{deviceType});
    }

    public static List<Floor> queryFloors(String familyId) {
        return FloorDao.getInstance().getFloors(familyId);
    }

    public static List<Room> queryRooms(String familyId) {
        return RoomDao.getInstance().listRoomsByFamily(familyId);
    }

    /**
     * Makes the same DAO call as queryRooms, so both return the same list for a given family.
     */
    public static List<Room> queryRoomsByFamily(String familyId) {
        return RoomDao.getInstance().listRoomsByFamily(familyId);
    }

    /**
     * A new SceneDao2 is created on each call rather than taken from a shared instance.
     */
    public static List<Scene> queryScenes(String familyId) {
        return new SceneDao2().listByFamily(familyId);
    }

    /**
     * The selection formats to "sceneNo IN (select sceneNo from scene where familyId = ? and
     * delFlag = 0) order by delayTime". Bind rows are returned only for this family's scenes with
     * delFlag 0, ordered by delayTime, and the single placeholder takes familyId.
     */
    public static List<SceneBind> querySceneBinds(String familyId) {
        return new SceneBindDao().queryList(String.format("%s IN (select sceneNo from scene where familyId = ? and delFlag = %d) order by %s",
                "sceneNo", 0, "delayTime"), new String[]{familyId});
    }

    public static List<Timing> queryTimings(String familyId) {
        return new TimingDao().findByUid(familyId);
    }

    public static List<Timing> queryTimingsByDevice(String familyId, String deviceId) {
        return new TimingDao().findByUidAndDevice(familyId, deviceId);
    }

    public static List<Linkage> queryLinkages(String familyId) {
        return new LinkageDao().findByFamilyId(familyId);
    }

    /**
     * The automation code is passed as the linkage id of the DAO lookup.
     */
    public static List<LinkageCondition> queryLinkageConditions(String automationCode) {
        return LinkageConditionDao.getInstance().listByLinkageId(automationCode);
    }

    public static List<LinkageOutput> queryLinkageOutputs(String automationCode) {
        return new LinkageOutputDao().queryAutomationOutputs(automationCode);
    }

    /**
     * The selection becomes "linkageId IN (select linkageId from linkage where familyId = ? and
     * delFlag = 0) order by createTime". It gathers the conditions of every linkage in the family
     * with delFlag 0, in createTime order.
     */
    public static List<LinkageCondition> queryLinkageConditionsByFamily(String familyId) {
        return LinkageConditionDao.getInstance().queryList(String.format("%s IN (select linkageId from linkage where familyId = ? and delFlag = %d) order by %s",
                "linkageId", 0, "createTime"), new String[]{familyId});
    }

    /**
     * Uses the same subquery as queryLinkageConditionsByFamily, but orders the outputs by
     * delayTime instead of createTime.
     */
    public static List<LinkageOutput> queryLinkageOutputsByFamily(String familyId) {
        return new LinkageOutputDao().queryList(String.format("%s IN (select linkageId from linkage where familyId = ? and delFlag = %d) order by %s",
                "linkageId", 0, "delayTime"), new String[]{familyId});
    }

    public static List<DeviceIr> queryDeviceIrs(String familyId, String deviceId) {
        return DeviceIrDao.getInstance().listByDeviceId(deviceId);
    }

    /**
     * irId is passed as the command argument of findByDeviceAndCommand, together with the device
     * id.
     */
    public static DeviceIr queryDeviceIr(String familyId, String deviceId, String irId) {
        return DeviceIrDao.getInstance().findByDeviceAndCommand(deviceId, irId);
    }

    public static Gateway queryGateway(String familyId) {
        return GatewayDao.getInstance().getGateway(familyId);
    }

    /**
     * 查询登录账户
     *
     * @param userId
     * @return
     */
    public static Account queryAccount(String userId) {
        // The user id is passed as the account argument of findByAccount.
        return AccountDao.getInstance().findByAccount(userId);
    }

    public static List<DeviceStatus> queryDeviceStatuses(String familyId) {
        return DeviceStatusDao.getInstance().listByUid(familyId);
    }

    public static DeviceStatus queryDeviceStatus(String familyId, String deviceId) {
        return DeviceStatusDao.getInstance().getStatusById(deviceId);
    }

    public static List<Device> queryDevicesByAll(String familyId) {
        // The result comes from the DAO's queryWifiDevices for the given family.
        return DeviceDao.getInstance().queryWifiDevices(familyId);
    }

    public static List<Message> queryMessages(String uid) {
        return new MessageDao().getMessagesByUserId(uid);
    }

    /**
     * The second argument is a device id and goes to getMessagesByUserDevice along with the user
     * id.
     */
    public static List<Message> queryMessagesByType(String uid, String deviceId) {
        return new MessageDao().getMessagesByUserDevice(uid, deviceId);
    }

    /**
     * type is passed as the task argument of findByUserFamilyTask.
     */
    public static MessagePush queryMessagePush(String userId, String familyId, String type) {
        return new MessagePushDao().findByUserFamilyTask(userId, familyId, type);
    }

    public static DeviceDesc queryDeviceDesc(String deviceType) {
        return new DeviceDescDao().queryDeviceDesc(deviceType);
    }

    public static DeviceLanguage queryDeviceLanguage(String deviceType, String language) {
        return new DeviceLanguageDao().findByDataAndLanguage(deviceType, language);
    }

    /**
     * Writes rather than reads: it calls the DAO's deleteByUserId for the uid.
     */
    public static void deleteMessages(String uid) {
        new MessageDao().deleteByUserId(uid);
    }

    public static Device queryDevice(String deviceId) {
        return DeviceDao.getInstance().getDeviceById(deviceId);
    }

    public static DeviceSetting queryDeviceSetting(String deviceId, String setting) {
        return DeviceSettingDao.getInstance().findByDeviceAndParam(deviceId, setting);
    }

    //查询门锁拥有的成员
    public static List<DoorUserData> queryDoorUserData(String deviceId) {
        return DoorUserDao.getInstance().listByDeviceId(deviceId);
    }

    public static StatusRecord queryStatusRecords(String uid, Device device) {
        // Returns a single record, obtained from findLastRecord for the uid and device, rather
        // than a list.
        return StatusRecordDao.getInstance().findLastRecord(uid, device);
    }

    /**
     * 查询指定日期的记录
     *
     * @param uid
     * @param currentDate 日期
     * @return
     */
    public static LinkedHashMap<String, List<StatusRecord>> queryStatusRecordsByDevice(String uid, String currentDate) {
        // A LinkedHashMap keeps the key order in which the DAO inserted entries, so callers
        // iterating it see the DAO's grouping order.
        return StatusRecordDao.getInstance().getRecordsByDay(uid, currentDate);
    }

    public static Security querySecurity(String familyId, int securityType) {
        return SecurityDao.getInstance().findByFamilyAndType(familyId, securityType);
    }

    public static CameraInfo queryCameraInfo(String deviceId) {
        return new CameraInfoDao().findByDeviceId(deviceId);
    }

    public static KKDevice queryKkDevice(String familyId, String deviceId) {
        // Uses DeviceDao2 rather than DeviceDao and returns a KKDevice built from the family and
        // device ids.
        return DeviceDao2.getInstance().loadDevice(familyId, deviceId);
    }

    //查询传感器实时数据
    public static SensorData querySensorData(String deviceId) {
        // The device id is passed as the argument of the DAO's findByUid.
        return new SensorDataLastDao().findByUid(deviceId);
    }

    //查询传感器事件实时数据
    public static SensorEvent querySensorEvent(String uid){
        return new SensorEventDao().findByUid(uid);
    }


    public static List<SensorHourData> querySensorHourData(String familyId,String deviceId,int type){
        return new SensorHourDataDao().listByFamilyIdDeviceIdDataType(familyId,deviceId,type);
    }

    public static List<AvgConcentrationDay> queryAvgConcentrationDay(String familyId,String deviceId){
        return new AvgConcentrationDayDao().listByFamilyIdAndDeviceId(familyId,deviceId);
    }

    public static List<AvgConcentrationWeek> queryAvgConcentrationWeek(String familyId, String deviceId) {
        return new AvgConcentrationWeekDao().listByFamilyIdAndDeviceId(familyId,deviceId);
    }

    public static List<AvgConcentrationMonth> queryAvgConcentrationMonth(String familyId, String deviceId) {
        return new AvgConcentrationMonthDao().listByFamilyIdAndDeviceId(familyId, deviceId);
    }

    public static MessageSecurity queryMessageSecurity(String uid) {
        // Returns a single MessageSecurity, obtained from findLatest for the uid.
        return new MessageSecurityDao().findLatest(uid);
    }

    /**
     * 查询是否有安全消息
     *
     * @return
     */
    public static boolean hasMessageSecurity(String uid) {
        return new MessageSecurityDao().hasUnread(uid);
    }

    //把安全消息设置成已读
    public static void deleteMessageSecurity(String uid) {
        new MessageSecurityDao().markAllRead(uid);
    }

    //分类查询安全消息
    public static LinkedHashMap<String, List<MessageSecurity>> queryMessageSecurityByDevice(String uid, int timestamp) {
        // The three grouped queries differ only in the DAO method they call. Each returns a
        // LinkedHashMap, so the group order set by the DAO is preserved.
        return new MessageSecurityDao().listGroupedFromSequence(uid, timestamp);
    }

    public static LinkedHashMap<String, List<MessageSecurity>> queryMessageSecurityByType(String uid, int timestamp) {
        return new MessageSecurityDao().listGroupedLatest(uid, timestamp);
    }

    public static LinkedHashMap<String, List<MessageSecurity>> queryMessageSecurityByRange(String uid, int serial) {
        // A serial is passed here where the two methods above pass a timestamp.
        return new MessageSecurityDao().listGroupedBySequence(uid, serial);
    }

    /**
     * 查询普通消息
     */
    public static List<MessageCommon> queryMessageCommon(String uid, String deviceId) {
        // Uses the shared MessageCommonDao instance rather than a new one.
        return MessageCommonDao.getInstance().listByUidAndDeviceId(uid, deviceId);
    }

    public static SecurityWarning querySecurityWarning(String userId, String icResId) {
        // icResId is passed as the security id argument of the DAO lookup.
        return new SecurityWarningDao().findByUserIdAndSecurityId(userId, icResId);
    }

    public static List<WarningMember> queryWarningMembers(String uid) {
        return new WarningMemberDao().listByUid(uid);
    }

    public static SecLeftCallCount querySecLeftCallCount(String uid) {
        return new SecLeftCallCountDao().findByUserId(uid);
    }

    public static List<Countdown> queryCountdowns(String familyId, String deviceId) {
        return new CountdownDao().listByFamilyIdAndDeviceId(familyId, deviceId);
    }

    public static List<TimingGroup> queryTimingGroups(String familyId, String ext) {
        // ext is passed as the device argument of findByUidAndDevice, the same DAO method
        // queryTimingsByDevice calls with a device id.
        return new TimingGroupDao().findByUidAndDevice(familyId, ext);
    }

    /**
     * 获得已有的联动类型，由整数类型来表示
     */
    public static List<Integer> querySceneBindIds(String familyId) {
        // The linkage methods from here down delegate to LinkageConditionHelper, and the facade
        // only forwards their results.
        return LinkageConditionHelper.getLinkageTypes(familyId);
    }

    /**
     * 获取对应联动类型下的所有设备
     *
     * @param linkageType 联动类型
     * @return 设备列表
     */
    public static List<Device> querySceneDevices(int linkageType) {
        return LinkageConditionHelper.getDevicesByType(linkageType);
    }

    /**
     * 获取对应联动类型下，指定设备的所有条件
     *
     * @param device
     * @param linkageType
     * @param sensorType
     * @param familyId
     * @return
     */
    public static List<LinkageCondition> querySceneLinkageConditions(Device device, int linkageType,
                                                                     int sensorType,
                                                                     String familyId) {
        return LinkageConditionHelper.getLinkageConditions(device, linkageType, sensorType, familyId);
    }

    public static List<Device> queryDevicesByScene(String familyId) {
        // Chains through queryDevicesByList, so it ends in getAvailableDevices with first argument
        // 2 and no condition list.
        return queryDevicesByList(familyId, null);
    }

    /**
     * @param familyId
     * @param conditions
     * @return 设备列表
     */
    public static List<Device> queryDevicesByList(String familyId, List<Device> conditions) {
        // Always passes 2 as the first argument to getAvailableDevices. queryDevicesByLinkage
        // passes 3 to the same helper, so the two differ only in that value and in whether a
        // condition list is supplied.
        return LinkageConditionHelper.getAvailableDevices(2, familyId, conditions);
    }

    /**
     * @return 设备列表
     */
    public static List<Device> queryDevicesByLinkage(String familyId) {
        // Never supplies a condition list to the helper.
        return LinkageConditionHelper.getAvailableDevices(3, familyId, null);
    }

    /**
     * @param familyId
     * @param extAddrs
     * @return
     */
    public static List<Device> queryDevicesByStatus(String familyId, String extAddrs) {
        // extAddrs is passed as one string, and the flag goes in as a one-element boolean array
        // holding true.
        return DeviceDao.getInstance().queryDevicesByExtAddr(familyId, extAddrs, new boolean[]{true});
    }

    /**
     * @return
     */
    public static List<Timing> queryTimingsByGroup(String familyId, String control) {
        // control is passed as the device argument of findSceneByDevice.
        return new TimingDao().findSceneByDevice(familyId, control);
    }

    /**
     * 得到所有的安防联动的列表
     *
     * @param familyId
     * @return
     */
    public static List<Timing> queryTimingsByUser(String familyId) {
        // Forwards the family id to findSecurityByUid, so the result is a list of Timing rows.
        return new TimingDao().findSecurityByUid(familyId);
    }
}
