/*
 * Names the database tables as string constants and groups them into four collections:
 * allTableNames with 46 names, primaryTableNames, syncTableNames and statusTableNames. The array
 * uses the qualified DatabaseTables. prefix because it sits above the constants it reads, and a
 * bare name there would be an illegal forward reference. Each name is a compile-time constant, so
 * the array and lists receive the strings, not null, even though they initialize first; making one
 * a computed value would leave null in any collection declared above it. Many names, such as
 * qrCode, family and the energy and sensor tables, belong to no collection.
 */
package com.zenlavex.homemate.data;

import java.util.ArrayList;

/**
 * Description:数据库表名
 **/
public class DatabaseTables {

    /**
     * 所有表名的数组
     */
    public static final String[] allTableNames = new String[]{
            DatabaseTables.accountTable, DatabaseTables.authorityTable,
            DatabaseTables.deviceStatusTable, DatabaseTables.deviceJoinInTable,
            DatabaseTables.deviceTable, DatabaseTables.floorTable,
            DatabaseTables.roomTable, DatabaseTables.sceneTable,
            DatabaseTables.sceneBindTable, DatabaseTables.remoteBindTable,
            DatabaseTables.standardIrDeviceTable, DatabaseTables.standardIrTable,
            DatabaseTables.deviceIrTable, DatabaseTables.timingTable,
            DatabaseTables.cameraInfoTable, DatabaseTables.linkageTable,
            DatabaseTables.linkageConditionTable, DatabaseTables.linkageOutputTable,
            DatabaseTables.alarmMessageTable, DatabaseTables.gatewayTable,
            DatabaseTables.userGatewayBindTable, DatabaseTables.messagePushTable,
            DatabaseTables.clotheShorseStatusTable, DatabaseTables.clotheShorseCountdownTable,
            DatabaseTables.authorizedUnlockTable, DatabaseTables.frequentlyModeTable,
            DatabaseTables.countdownTable, DatabaseTables.doorUserTable,
            DatabaseTables.dStatusTable, DatabaseTables.mStatusTable,
            DatabaseTables.rStatusTable, DatabaseTables.securityTable,
            DatabaseTables.thirdAccountTable, DatabaseTables.kkDeviceTable,
            DatabaseTables.kkIrTable, DatabaseTables.deviceSettingTable,
            DatabaseTables.securityWarningTable, DatabaseTables.warningMemberTable,
            DatabaseTables.secLeftCallCountTable, DatabaseTables.timingGroupTable,
            DatabaseTables.channelCollectionTable, DatabaseTables.doorUserBindTable,
            DatabaseTables.messageTypeTable, DatabaseTables.themeTable, DatabaseTables.deviceGroupTable,
            DatabaseTables.groupMemberTable
    };

    /**
     * Double-brace initialization: an anonymous ArrayList subclass whose instance initializer adds
     * the five names when the class loads. The reference is final but the list itself is mutable,
     * so an add or remove by any caller changes it for all readers. All five names also appear in
     * syncTableNames and allTableNames.
     */
    public static final ArrayList<String> primaryTableNames = new ArrayList<String>() {
        {
            // gateway comes first; ArrayList keeps insertion order, so iterating this list reaches
            // gateway before device.
            add(gatewayTable);
            add(deviceTable);
            add(deviceStatusTable);
            add(sceneTable);
            add(linkageTable);
        }
    };

    /**
     * Twenty-one names, built the same way as primaryTableNames and just as mutable. Each entry is
     * also in allTableNames, but that array holds 25 more, such as authority, deviceIr and theme,
     * that are left out here.
     */
    public static final ArrayList<String> syncTableNames = new ArrayList<String>() {
        {
            add(deviceTable);
            add(deviceStatusTable);
            add(sceneTable);
            add(linkageTable);
            add(securityTable);
            add(userGatewayBindTable);
            add(floorTable);
            add(roomTable);
            add(alarmMessageTable);
            add(timingTable);
            add(sceneBindTable);
            add(linkageConditionTable);
            add(linkageOutputTable);
            // gateway is added fourteenth here, after the linkage tables, whereas
            // primaryTableNames adds it first.
            add(gatewayTable);
            // authorizedUnlock, doorUser and doorUserBind are included here, but localDoorUserBind
            // is in no collection.
            add(authorizedUnlockTable);
            add(doorUserTable);
            add(doorUserBindTable);
            // messageType is in this list and in allTableNames, while the message table itself is
            // only in statusTableNames.
            add(messageTypeTable);
            add(clotheShorseStatusTable);
            add(clotheShorseCountdownTable);
            // account is the last entry and is absent from primaryTableNames.
            add(accountTable);
        }
    };

    /**
     * Six names built like the other lists. message, messageCommon and statusRecord appear in no
     * other collection, while rStatus, dStatus and mStatus are also in allTableNames, so code
     * walking both sees those three twice.
     */
    public static final ArrayList<String> statusTableNames = new ArrayList<String>() {
        {
            // message and messageCommon lead this list and, unlike the three status tables after
            // them, are missing from allTableNames.
            add(messageTable);
            add(messageCommonTable);
            add(rStatusTable);
            add(dStatusTable);
            add(mStatusTable);
            add(statusRecordTable);
        }
    };

    /**
     * Holds the text tableName and is in none of the four collections, so iterating them never
     * yields it.
     */
    public static final String tableNameKey = "tableName";

    /**
     * 账号表名
     */
    public static final String accountTable = "account";
    /**
     * 授权关系表名
     */
    public static final String authorityTable = "authority";
    /**
     * 设备状态表名
     */
    public static final String deviceStatusTable = "deviceStatus";
    /**
     * 设备加入表名
     */
    public static final String deviceJoinInTable = "deviceJoinIn";
    /**
     * 设备表名
     */
    public static final String deviceTable = "device";
    /**
     * 楼层表名
     */
    public static final String floorTable = "floor";
    /**
     * 房间表名
     */
    public static final String roomTable = "room";
    /**
     * 情景表名
     */
    public static final String sceneTable = "scene";
    /**
     * 情景绑定表名
     */
    public static final String sceneBindTable = "sceneBind";
    /**
     * 遥控绑定表名
     */
    public static final String remoteBindTable = "remoteBind";
    /**
     * 标准红外设备表名
     */
    public static final String standardIrDeviceTable = "standardIrDevice";
    /**
     * 标准红外表名
     */
    public static final String standardIrTable = "standardIr";
    /**
     * 红外设备表名
     */
    public static final String deviceIrTable = "deviceIr";
    /**
     * 定时表名
     */
    public static final String timingTable = "timing";
    /**
     * 摄像机表名
     */
    public static final String cameraInfoTable = "cameraInfo";
    /**
     * 联动表名
     */
    public static final String linkageTable = "linkage";
    /**
     * 联动条件表名
     */
    public static final String linkageConditionTable = "linkageCondition";
    /**
     * 联动输出表名
     */
    public static final String linkageOutputTable = "linkageOutput";
    /**
     * 告警消息表名
     */
    public static final String alarmMessageTable = "alarmMessage";
    /**
     * 网关表名
     */
    public static final String gatewayTable = "gateway";
    /**
     * 网关服务器表名
     */
    public static final String gatewayServerTable = "gatewayServer";
    /**
     * 网关绑定表名
     */
    public static final String userGatewayBindTable = "userGatewayBind";
    /**
     * 消息表名
     */
    public static final String messageTable = "message";
    /**
     * 消息汇总表名
     */
    public static final String messageCommonTable = "messageCommon";
    /**
     * 消息推送表名
     */
    public static final String messagePushTable = "messagePush";

    /**
     * 晾衣架状态表名
     */
    public static final String clotheShorseStatusTable = "clotheShorseStatus";

    /**
     * 晾衣架倒计时表名
     */
    public static final String clotheShorseCountdownTable = "clotheShorseCountdown";

    /**
     * 授权开锁表名
     */
    public static final String authorizedUnlockTable = "authorizedUnlock";

    /**
     * 常用模式表名
     */
    public static final String frequentlyModeTable = "frequentlyMode";

    /**
     * 倒计时表名
     */
    public static final String countdownTable = "countdown";

    /**
     * 门锁用户表名
     */
    public static final String doorUserTable = "doorUser";

    /**
     * dStatus is listed in both allTableNames and statusTableNames.
     */
    public static final String dStatusTable = "dStatus";

    /**
     * mStatus, like dStatus, is in allTableNames and statusTableNames but not in syncTableNames.
     */
    public static final String mStatusTable = "mStatus";

    /**
     * rStatus completes the trio shared by allTableNames and statusTableNames; the array holds
     * them as dStatus, mStatus, rStatus, while statusTableNames adds rStatus first.
     */
    public static final String rStatusTable = "rStatus";
    /**
     * 安防表
     */
    public static final String securityTable = "security";

    /**
     * deviceDesc, like deviceLanguage and qrCode below, is in no collection, so code that iterates
     * them never reaches it.
     */
    public static final String deviceDescTable = "deviceDesc";

    /**
     * In no collection; reachable only through this constant.
     */
    public static final String deviceLanguageTable = "deviceLanguage";

    /**
     * Not in allTableNames or any of the lists.
     */
    public static final String qrCodeTable = "qrCode";
    /**
     * 第三方账户表
     */
    public static final String thirdAccountTable = "thirdAccount";

    /**
     * kkDevice and kkIr are in allTableNames but in neither syncTableNames nor primaryTableNames.
     */
    public static final String kkDeviceTable = "kkDevice";

    /**
     * Listed in allTableNames directly after kkDevice.
     */
    public static final String kkIrTable = "kkIr";

    /**
     * 设备设置信息表
     */
    public static final String deviceSettingTable = "deviceSetting";

    /**
     * 状态记录表
     */
    public static final String statusRecordTable = "statusRecord";

    /**
     * 安防告警表
     */
    public static final String securityWarningTable = "securityWarning";

    /**
     * 告警成员表
     */
    public static final String warningMemberTable = "warningMember";

    /**
     * 剩余呼叫次数表
     */
    public static final String secLeftCallCountTable = "secLeftCallCount";

    /**
     * 能源数据上传表
     */
    public static final String energyUploadTable = "energyUpload";

    /**
     * 能源数据上传天表
     */
    public static final String energyUploadDayTable = "energyUploadDay";

    /**
     * 能源数据上传周表
     */
    public static final String energyUploadWeekTable = "energyUploadWeek";

    /**
     * 能源数据上传月表
     */
    public static final String energyUploadMonthTable = "energyUploadMonth";

    /**
     * 传感器数据天表
     */
    public static final String sensorDataDayTable = "sensorDataDay";

    /**
     * 传感器数据月表
     */
    public static final String sensorDataMonthTable = "sensorDataMonth";

    /**
     * 传感器数据周表
     */
    public static final String sensorDataWeekTable = "sensorDataWeek";

    /**
     * 定时组表
     */
    public static final String timingGroupTable = "timingGroup";

    /**
     * 频道收藏表
     */
    public static final String channelCollectionTable = "channelCollection";

    /**
     * 传感器最新数据表
     */
    public static final String sensorDataLastTable = "sensorDataLast";

    /**
     * 传感器事件表
     */
    public static final String sensorEventTable = "sensorEvent";

    /**
     * 安防消息表
     */
    public static final String messageSecurityTable = "messageSecurity";

    /**
     * 最后一条消息表
     */
    public static final String messageLastTable = "messageLast";

    /**
     * All lowercase, unlike the camelCase names around it; String.equals is case-sensitive, so
     * comparing this value with roomCommonScene returns false. It is in no collection.
     */
    public static final String roomCommonSceneTable = "roomcommonscene";

    /**
     * 家庭表
     */
    public static final String familyTable = "family";

    /**
     * 家庭成员表
     */
    public static final String familyMemberTable = "familyMember";

    /**
     * 家庭邀请信息表
     */
    public static final String familyInviteTable = "familyInvite";

    /**
     * 传感器平均数据表
     */
    public static final String sensorAverageDataTable = "sensorAverageData";

    /**
     * 设备品牌信息表
     */
    public static final String deviceBrandTable = "deviceBrand";

    /**
     * 配电箱数据表
     */
    public static final String distributionBoxDataTable = "distributionBoxData";

    /**
     * 小部件
     */
    public static final String widgetTable = "widget";

    /**
     * 用户设置表
     */
    public static final String appSettingTable = "appSetting";

    /**
     * 用户设置多语言表
     */
    public static final String appSettingLanguageTable = "appSettingLanguage";

    /**
     * 导航Tab页面表
     */
    public static final String appNaviTabTable = "appNaviTab";

    /**
     * 导航Tab页面多语言表
     */
    public static final String appNaviTabLanguageTable = "appNaviTabLanguage";

    /**
     * 产品类型表
     */
    public static final String appProductTypeTable = "appProductType";

    /**
     * 产品类型多语言表
     */
    public static final String appProductTypeLanguageTable = "appProductTypeLanguage";

    /**
     * APP个人中心表
     */
    public static final String appMyCenterTable = "appMyCenter";

    /**
     * APP个人中心多语言表
     */
    public static final String appMyCenterLanguageTable = "appMyCenterLanguage";

    /**
     * 服务项目表
     */
    public static final String appServiceTable = "appService";

    /**
     * 服务项目多语言表
     */
    public static final String appServiceLanguageTable = "appServiceLanguage";

    /**
     * 门锁用户绑定表
     */
    public static final String doorUserBindTable = "doorUserBind";

    /**
     * 本地门锁用户绑定表
     */
    public static final String localDoorUserBindTable = "localDoorUserBind";

    /**
     * 数据修改记录表
     */
    public static final String dataModifyRecordTable = "dataModifyRecord";

    /**
     * 消息类型表
     */
    public static final String messageTypeTable = "messageType";

    /**
     * 授权关系表名
     */
    public static final String authorityNewTable = "authorityNew";

    /**
     * A third authority name beside authorityTable and authorityNewTable; only authorityTable is
     * in allTableNames, and none of the three is in the lists.
     */
    public static final String homeMateAuthorityTable = "homeMateAuthority";

    /**
     * 本地安防分类表
     */
    public static final String localSecuritySortTable = "localSecuritySort";
    /**
     * channel表名
     */
    public static final String channelTable = "channel";

    /**
     * customChannel表
     */
    public static final String customChannelTable = "customChannel";

    /**
     * 主题。
     */
    public static final String themeTable = "theme";
    /**
     * 设备属性状态表
     */
    public static final String devicePropertyStatusTable = "devicePropertyStatus";
    /**
     * 歌曲
     */
    public static final String songTable = "song";

    /**
     * 音乐表
     */
    public static final String musicTable = "music";

    /**
     * 统计记录表
     */
    public static final String statisticRecordTable = "statisticRecord";

    /**
     * 设备组表
     */
    public static final String deviceGroupTable = "deviceGroup";

    /**
     * 组成员表
     */
    public static final String groupMemberTable = "groupMember";

}
