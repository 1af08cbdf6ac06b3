/*
 * Routes a batch of loaded rows for a named table to the DAO that persists that table. It also
 * works out how long a table load may wait before timing out. saveTableList is a string-keyed
 * dispatcher: the table name picks one DAO, and the list is handed over with an unchecked cast, so
 * the caller must pair each name with a list of the matching bean type. getLoadTimeout starts from
 * LoadTableConstants.TIMEOUT_SHORT and adjusts it by network generation, local socket mode, page
 * count and the uid's wifi flag. The two methods share no state.
 */
package com.zenlavex.homemate.core.load.loadtable;

import static com.zenlavex.homemate.core.load.loadtable.LoadTableConstants.TIMEOUT_MEDIUM;
import static com.zenlavex.homemate.core.load.loadtable.LoadTableConstants.TIMEOUT_SHORT;

import android.content.Context;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.FamilyInvite;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MessageType;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.bo.authority.Authority;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.AuthorityDao;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.ChannelCollectionDao;
import com.zenlavex.homemate.dao.ClotheShorseCountdownDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DeviceBrandDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyInviteDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.MessageTypeDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.dao.StandardIrDao;
import com.zenlavex.homemate.dao.StandardIrDeviceDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadDayDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadWeekDao;
import com.zenlavex.homemate.dao.concentration.AvgConcentrationDayDao;
import com.zenlavex.homemate.dao.concentration.AvgConcentrationMonthDao;
import com.zenlavex.homemate.dao.concentration.AvgConcentrationWeekDao;
import com.zenlavex.homemate.prefs.SocketModeStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.NetworkUtil;

import java.util.List;

/**
 * Holds only static methods and no fields, so calls need no instance and keep nothing between
 * them.
 */
public class LoadHelper {
    /**
     * Returns the value produced by the chosen DAO call. For most tables that is the result of a
     * save, but for statusRecord and sceneBind it is whatever deleteByMessageIds or
     * saveListGetMaxUpdateTime returns. uid is passed only to the device and the three infrared
     * DAOs.
     */
    public static long saveTableList(Context context, String uid, String tableName, List<?> tList) {
        // Null or empty lists return 0 before the table name is read, so no DAO is touched and a
        // null tableName is tolerated only in this case.
        if (tList == null || tList.isEmpty()) return 0;
        // Stays 0 when tableName matches none of the branches, so an unknown or misspelled name is
        // ignored without any error.
        long count = 0;
        // With a non-empty list, a null tableName throws NullPointerException here, before the
        // later literal-first comparisons can run. Matching is exact and case-sensitive: "Device"
        // saves nothing.
        if (tableName.equals("account")) {
            // Generic erasure makes this cast unchecked, so a list holding other element types
            // passes here and fails only where the DAO uses an element as an Account.
            count = AccountDao.getInstance().saveAll((List<Account>) tList);
        } else if (tableName.equals("authority")) {
            count = AuthorityDao.getInstance().saveAll((List<Authority>) tList);
        } else if (tableName.equals("deviceStatus")) {
            count = DeviceStatusDao.getInstance().saveAll((List<DeviceStatus>) tList);
        } else if (tableName.equals("deviceJoinIn")) {
            count = DeviceJoinInDao.getInstance().saveAll((List<DeviceJoinIn>) tList);
        } else if (tableName.equals("device")) {
            // This branch and the three infrared branches below are the only ones that forward uid
            // to the DAO.
            count = DeviceDao.getInstance().saveAll((List<Device>) tList, uid);
        } else if (tableName.equals("floor")) {
            count = FloorDao.getInstance().saveFloors((List) tList);
        } else if (tableName.equals("room")) {
            count = RoomDao.getInstance().saveRooms((List) tList);
        } else if (tableName.equals("scene")) {
            // Like several other branches, this one builds a new DAO object per call, while the
            // getInstance branches obtain theirs from a static accessor.
            count = new SceneDao2().saveScenes((List) tList);
        } else if (tableName.equals("sceneBind")) {
            // count takes whatever saveListGetMaxUpdateTime returns, which is not necessarily the
            // number of rows written.
            count = new SceneBindDao().saveListGetMaxUpdateTime((List) tList);
        } else if (tableName.equals("remoteBind")) {
            count = new RemoteBindDao().saveAll((List<RemoteBind>) tList);
        } else if (tableName.equals("standardIrDevice")) {
            count = StandardIrDeviceDao.getInstance().saveAll(tList, uid);
        } else if (tableName.equals("deviceIr")) {
            count = DeviceIrDao.getInstance().saveAll(tList, uid);
        } else if (tableName.equals("standardIr")) {
            count = StandardIrDao.getInstance().saveAll(tList, uid);
        } else if (tableName.equals("timing")) {
            count = new TimingDao().saveAll((List<Timing>) tList);
        } else if (tableName.equals("cameraInfo")) {
            count = new CameraInfoDao().saveAll((List<CameraInfo>) tList);
        } else if (tableName.equals("linkage")) {
            count = new LinkageDao().saveWithSequence((List) tList);
        } else if (tableName.equals("gateway")) {
            count = GatewayDao.getInstance().saveAll((List<Gateway>) tList);
        } else if (tableName.equals("userGatewayBind")) {
            count = UserGatewayBindDao.getInstance().saveAll((List) tList);
        } else if (tableName.equals("message")) {
            count = new MessageDao().saveNewMessages((List) tList);
        } else if (tableName.equals("messageCommon")) {
            count = MessageCommonDao.getInstance().saveAll((List<MessageCommon>) tList);
        } else if (tableName.equals("messagePush")) {
            count = new MessagePushDao().saveAll((List<MessagePush>) tList);
        } else if (tableName.equals("linkageCondition")) {
            count = LinkageConditionDao.getInstance().saveAll((List<LinkageCondition>) tList);
        } else if (tableName.equals("linkageOutput")) {
            count = new LinkageOutputDao().saveAll((List<LinkageOutput>) tList);
        } else if (tableName.equals("frequentlyMode")) {
            count = new FrequentlyModeDao().saveAll((List<FrequentlyMode>) tList);
        } else if (tableName.equals("countdown")) {
            count = new CountdownDao().saveAll((List<Countdown>) tList);
        } else if (tableName.equals("clotheShorseStatus")) {
            count = new ClotheShorseStatusDao().saveAll((List) tList);
        } else if (tableName.equals("clotheShorseCountdown")) {
            count = new ClotheShorseCountdownDao().saveAll((List) tList);
        } else if (tableName.equals("authorizedUnlock")) {
            count = AuthUnlockDao.getInstance().saveAll((List<AuthUnlockData>) tList);
        } else if (tableName.equals("doorUser")) {
            count = DoorUserDao.getInstance().saveAll((List<DoorUserData>) tList);
        } else if (tableName.equals("security")) {
            count = SecurityDao.getInstance().saveSecurities((List) tList);
        } else if (tableName.equals("kkDevice")) {
            count = DeviceDao2.getInstance().saveAll((List<KKDevice>) tList);
        } else if (tableName.equals("thirdAccount")) {
            count = new ThirdAccountDao().saveAll((List<ThirdAccount>) tList);
        } else if (tableName.equals("kkIr")) {
            count = IrDao.getInstance().saveAll((List<KKIr>) tList);
        } else if (tableName.equals("deviceSetting")) {
            count = DeviceSettingDao.getInstance().saveAll((List<DeviceSetting>) tList);
        } else if (tableName.equals("statusRecord")) {
            // This branch removes rows instead of saving them: the list is handed to
            // deleteByMessageIds and its result becomes count.
            count = StatusRecordDao.getInstance().deleteByMessageIds((List) tList);
        } else if (tableName.equals("securityWarning")) {
            count = new SecurityWarningDao().saveAll(tList);
        } else if (tableName.equals("warningMember")) {
            count = new WarningMemberDao().saveAll((List<WarningMember>) tList);
        } else if (tableName.equals("energyUploadDay")) {
            count = EnergyUploadDayDao.getInstance().saveAll(tList);
        } else if (tableName.equals("energyUploadWeek")) {
            count = EnergyUploadWeekDao.getInstance().saveAll(tList);
        } else if (tableName.equals("energyUploadMonth")) {
            count = EnergyUploadMonthDao.getInstance().saveAll(tList);
        } else if (tableName.equals("timingGroup")) {
            count = new TimingGroupDao().saveAll((List<TimingGroup>) tList);
        } else if (tableName.equals("channelCollection")) {
            count = new ChannelCollectionDao().saveAll((List<ChannelCollection>) tList);
        } else if (tableName.equals("sensorDataDay")) {
            count = new AvgConcentrationDayDao().saveAll(tList);
        } else if (tableName.equals("sensorDataWeek")) {
            count = new AvgConcentrationWeekDao().saveAll(tList);
        } else if (tableName.equals("sensorDataMonth")) {
            count = new AvgConcentrationMonthDao().saveAll(tList);
        } else if (tableName.equals("sensorEvent")) {
            count = new SensorEventDao().saveAll((List<SensorEvent>) tList);
        } else if (tableName.equals("sensorDataLast")) {
            count = new SensorDataLastDao().saveAll((List<SensorData>) tList);
        } else if (tableName.equals("family")) {
            // Family rows are stored against UserAccountStore.getCurrentUserId(context), not the
            // uid argument, so uid has no effect on this branch.
            count = FamilyDao.getInstance().insertAllForUser(UserAccountStore.getCurrentUserId(context), (List) tList);
        } else if (tableName.equals("familyInvite")) {
            count = FamilyInviteDao.getInstance().saveAll((List<FamilyInvite>) tList);
        } else if (tableName.equals("familyMember")) {
            count = FamilyMemberDao.getInstance().insertAll((List) tList);
        } else if (tableName.equals("deviceBrand")) {
            count = new DeviceBrandDao().saveAll((List<DeviceBrand>) tList);
        } else if ("doorUserBind".equals(tableName)) {
            count = DoorUserBindDao.getInstance().saveAll((List) tList);
        } else if ("messageType".equals(tableName)) {
            count = MessageTypeDao.getInstance().saveAll((List<MessageType>) tList);
        } else if ("theme".equals(tableName)) {
            count = ThemeDao.getInstance().saveAll((List<Theme>) tList);
        } else if ("devicePropertyStatus".equals(tableName)) {
            count = DevicePropertyStatusDao.getInstance().saveAll((List<DevicePropertyStatus>) tList);
        } else if ("deviceGroup".equals(tableName)) {
            count = DeviceGroupDao.getInstance().saveAll((List<DeviceGroup>) tList);
        } else if ("groupMember".equals(tableName)) {
            count = GroupMemberDao.getInstance().saveAll((List<GroupMember>) tList);
        }
        // At most one DAO call ran, because the branches form a single else-if chain.
        return count;
    }


    /**
     * Computes the load timeout in the same units as the LoadTableConstants values. A max of 0
     * turns on the page-based extension, and context and uid feed the network, local-mode and
     * wifi-flag lookups. Example: generation 4, max 0, pageCount 12 and wifi flag 3 give 6000 +
     * 1000 * (12 / 5) + 1500 = 9500.
     */
    public static long getLoadTimeout(Context context, String uid, int max, int pageCount) {
        // TIMEOUT_SHORT (4000) survives when the outer condition fails and when the generation is
        // 5, 6 or 7.
        long timeout = TIMEOUT_SHORT;
        // The generation code is compared below only against 1, 4, 5, 6 and 7. When the outer
        // condition holds, any other value falls into the 3000 branch.
        int type = NetworkUtil.getMobileNetworkGeneration(context);
        // type 为 1 且不满足 isLocalMode 时保持默认超时
        if (type != 1 || SocketModeStore.isLocalMode(context, uid)) {
            if (type == 4) {
                // Generation 4 raises the base to TIMEOUT_MEDIUM (6000).
                timeout = TIMEOUT_MEDIUM;
            } else if (type != 5 && type != 6 && type != 7) {
                // Every remaining code lowers the base to 3000, including type 1 in local mode. So
                // type 1 gives 3000 with local mode on and keeps 4000 without it.
                timeout = 3000;
            }
        }

        if (max == 0) {//根据分页数量加入动态超时时间
            // Integer division adds 1000 per full group of five pages: pageCount 4 adds 0, 5 adds
            // 1000 and 12 adds 2000. When max is non-zero, pageCount is ignored.
            timeout = timeout + 1000 * (pageCount / 5);
        }

        // The wifi flag is looked up through DeviceTypeHelper for this uid, and only the value 3
        // changes the result.
        int wifiFlag = DeviceTypeHelper.getInstance().getWifiFlagByUid(uid);
        if (wifiFlag == 3) {
            // The extra 1500 is added after the page extension and applies whatever the network
            // type or max.
            timeout += 1500;
        }
        // Before the page term, the base is 3000, 4000 or 6000, with 1500 added on top when the
        // wifi flag is 3.
        return timeout;
    }

}
