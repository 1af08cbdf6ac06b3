package com.zenlavex.homemate.model.control;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.DeviceUtils;

import org.json.JSONObject;

/**
 * 控制设备。
 *
 */
public abstract class DeviceController extends DeviceControlManager {

    /**
     * Fixed delay used by controlDimmingLight and rgbLight, whatever the caller wants; the other
     * commands take a delay from the caller or send 0.
     */
    private static final int DELAY_TIME =2;

    /**
     * The returned controller only logs the cmdId it gets back, so callers that must act on the
     * result need their own subclass instead.
     */
    public static DeviceController newInstance() {
        // Built on the application context, so the instance does not hold a reference to any
        // screen.
        DeviceController deviceController = new DeviceController(ViHomeApplication.getContext()) {
            @Override
            public void onControlDeviceResult(String userName, String uid, int cmdId) {
                Logger2.getHankLogger().logInfo("the control result is:"+cmdId);
            }
        };
        return deviceController;
    }
    public DeviceController(Context context) {
    }

    public DeviceController() {
    }

    /**
     * 开启
     * 
     * @param uid    appMac
     *
     * @param deviceId 设备Id
     * @param delayTime 延迟时间（不需要延时则填0）
     */
    public void on(String uid, String deviceId, int delayTime) {
        // value1 is 0 for "on"; the group builder in CtrlCmdFactory also sends value1 0 with "on".
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "on",
                0, 0, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 开启
     * 
     *
     * @param uid
     * @param deviceId
     */
    public void on(String uid, String deviceId) {
        on(uid, deviceId, 0);
    }

    /**
     * 关闭
     * 
     *
     * @param uid
     * @param deviceId
     * @param delayTime 延迟时间（不需要延时则填0）
     */
    public void off(String uid, String deviceId, int closeType, int delayTime) {
        // closeType goes out as value1; the short overload sends 1, which matches the value1 the
        // group "off" builder in CtrlCmdFactory uses.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "off",
                closeType, 0, 0, 0, delayTime, false, 1, 1);
    }

    public void off(String uid, String deviceId) {
        // Defaults are closeType 1 and no delay.
        off(uid, deviceId, 1, 0);
    }

    /**
     * 亮度控制
     * @param uid
     * @param deviceId
     * @param value2 亮度值，最小为5
     * @param delayTime 延迟时间
     * @param isGroupDevice 是否群组设备
     * @param fast 是否为快速控制
     */
    public void dimmingLight(String uid, String deviceId, int value2, int delayTime, boolean isGroupDevice, boolean fast) {
        DeviceDao deviceDao = DeviceDao.getInstance();
        deviceDao.getDeviceById(deviceId);
        // The fast flag only changes the command name; the values sent stay the same.
        String command = fast?"fast move to level":"move to level";
        // Brightness below 5 is raised to 5, so 3 is sent as 5 and 80 is sent as 80. The boolean
        // flag is the reverse of isGroupDevice.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, command,
                0, value2 < 5 ? 5 : value2, 0, 0, delayTime, !isGroupDevice, 0, 0);
    }

    /**
     * 调光灯的控制
     * @param appMac  appmac
     * @param deviceId  灯的id
     * @param value2   亮度
     * @param needResult 是否需要结果反馈
     */
    public void controlDimmingLight(String appMac,String deviceId, int value2, boolean needResult) {
        // needResult drives the last three arguments: true sends false, 1, 1 and false sends true,
        // 0, 0. The delay is always DELAY_TIME.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), appMac, deviceId, "move to level", 0, value2, 0, 0, DELAY_TIME, !needResult, needResult ? 1 : 0, needResult ?1:0);
    }

    /**
     * 调色温灯的控制
     * @param appMac
     * @param deviceId
     * @param value1
     * @param value2 亮度，最小为5
     * @param value3 色温
     * @param delayTime 延迟时间
     * @param isGroupDevice 是否群组设备
     * @param fast 是否为快速控制
     */
    public void colorTempLight(String appMac, String deviceId, int value1, int value2, int value3, int delayTime, boolean isGroupDevice, boolean fast) {
        DeviceDao deviceDao = DeviceDao.getInstance();
        deviceDao.getDeviceById(deviceId);
        // Same naming rule as dimmingLight: fast only swaps the command string.
        String command = fast?"fast color temperature":"color temperature";
        // Only value2 is raised to 5 at least; value1 and value3 are sent as given.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), appMac, deviceId, command,
                value1, value2 < 5 ? 5 : value2, value3, 0, delayTime, !isGroupDevice, 0, 0);
    }

    /**
     * RGB灯的控制
     * @param uid
     * @param deviceId
     * @param value1 最小为5
     * @param value2
     * @param value3
     * @param isGroupDevice 是否群组设备
     */
    public void rgbLight(String uid, String deviceId, int value1, int value2, int value3, boolean isGroupDevice) {
        // Here the clamp applies to value1, not value2, so 2 is sent as 5. Group devices send
        // false, 1, 1 and single devices send true, 0, 0.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "color control", 0, value1 < 5 ? 5 : value1, value2, value3, DELAY_TIME, !isGroupDevice, isGroupDevice ? 1 : 0, isGroupDevice ? 1 : 0);
    }

    /**
     * 门锁开
     *
     * @param uid
     * @param deviceId
     * @param  delayTime 延迟时间（不需要延时则填0）
     */
    public void unlock(String uid, String deviceId, int value1, int delayTime) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "unlock door", value1, 0, 0, 0, delayTime, false, 1, 1);
    }


    public void unlock(String uid, String deviceId) {
        // Unlock defaults to value1 0, while lock defaults to value1 1.
        unlock(uid, deviceId, 0, 0);
    }

    /**
     * 门锁合
     *
     * @param uid
     * @param deviceId
     * @param delayTime 延迟时间（不需要延时则填0）
     */
    public void lock(String uid, String deviceId, int value1, int delayTime) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "lock door", value1, 0, 0, 0, delayTime, false, 1, 1);
    }

    public void lock(String uid, String deviceId) {
        lock(uid, deviceId, 1, 0);
    }


    /******************************************************************/
    /*******************单灯*********************************/
    /******************************************************************/

    /**
     * 开关
     *
     * @param uid
     * @param deviceId
     * @param delayTime 延迟时间（不需要延时则填0）
     */
    public void toggle(String uid, String deviceId, int delayTime) {
        // value1 is fixed at 2 for toggle.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "toggle",
                2, 0, 0, 0, delayTime, false, 1, 1);
    }


    /**
     * 开关
     *
     * @param uid
     * @param deviceId
     */
    public void toggle(String uid, String deviceId) {
        toggle(uid, deviceId, 0);
    }

    /******************************************************************/
    /*******************窗帘*********************************/
    /******************************************************************/

    /**
     * 打开窗帘
     *
     * @param uid
     * @param deviceId
     * @param delayTime 延迟时间（不需要延时则填0）
     */
    public void curtainOpen(String uid, String deviceId, int value2, int delayTime) {
        // value1 is fixed at 100 for a full open. curtainPercentOpen lets the caller choose value1
        // instead.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "open"
                , 100, value2, 0, 0, delayTime, false, 1, 1);
    }

    public void irControl(String uid, String deviceId, String cmd) {
        // Uses the last logged-in user and sends 1, 1 for the last two flags. The four-argument
        // irControl takes the user name from the caller and sends 0, 1.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, cmd
                , 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 部分打开窗帘控制
     *
     * @param uid
     * @param deviceId
     * @param delayTime 延迟时间（不需要延时则填0）
     */
    public void curtainPercentOpen(String uid, String deviceId, int value1, int delayTime) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "open"
                , value1, 0, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 部分关闭窗帘控制
     *
     * @param uid
     * @param deviceId
     * @param delayTime 延迟时间（不需要延时则填0）
     */
    public void curtainPercentClose(String uid, String deviceId, int value1, int delayTime) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "open"
                , value1, 0, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 打开窗帘
     *
     * @param uid
     * @param deviceId
     */
    public void curtainOpen(String uid, String deviceId) {
        curtainOpen(uid, deviceId, 0, 0);
    }

    /**
     * 暂停窗帘
     *
     * @param uid
     * @param deviceId
     * @param delayTime 延迟时间（不需要延时则填0）
     */
    public void curtainStop(String uid, String deviceId, int delayTime) {
        // value1 is fixed at 50 for stop.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "stop"
                , 50, 0, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 暂停窗帘
     *
     * @param uid
     * @param deviceId
     */
    public void curtainStop(String uid, String deviceId) {
        curtainStop(uid, deviceId, 0);
    }

    /**
     * 关闭窗帘
     *
     * @param uid
     * @param deviceId
     * @param delayTime 延迟时间（不需要延时则填0）
     */
    public void curtainClose(String uid, String deviceId, int value2, int delayTime) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "close"
                , 0, value2, 0, 0, delayTime, false, 1, 1);
    }

    /**
     * 关闭窗帘
     *
     * @param uid
     * @param deviceId
     */
    public void curtainClose(String uid, String deviceId) {
        curtainClose(uid, deviceId, 0, 0);
    }

    /**
     * 下一页
     *
     * @param uid
     * @param deviceId
     */
    public void curtainPagedown(String uid, String deviceId) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "page down"
                , 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 上一页
     *
     * @param uid
     * @param deviceId
     */
    public void curtainPageup(String uid, String deviceId) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "page up"
                , 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 上限位
     *
     * @param uid
     * @param deviceId
     */
    public void curtainUpperPosition(String uid, String deviceId) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "upper position"
                , 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 下限位
     *
     * @param uid
     * @param deviceId
     */
    public void curtainLowerPosition(String uid, String deviceId) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "lower position"
                , 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 细调上
     *
     * @param uid
     * @param deviceId
     */
    public void setCurtainFineTuneUpper(String uid, String deviceId) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "fine tune upper"
                , 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 细调下
     *
     * @param uid
     * @param deviceId
     */
    public void setCurtainFineTuneLower(String uid, String deviceId) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "fine tune lower"
                , 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 粗调上
     *
     * @param uid
     * @param deviceId
     */
    public void setCurtainCoarseTuneUpper(String uid, String deviceId) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "coarse tune upper"
                , 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 粗调下
     *
     * @param uid
     * @param deviceId
     */
    public void curtainCoarseTuneLower(String uid, String deviceId) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "coarse tune lower"
                , 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 停止调整
     *
     * @param uid
     * @param deviceId
     */
    public void curtainStopTuning(String uid, String deviceId) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "stop tuning"
                , 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 删除限位设置
     *
     * @param uid
     * @param deviceId
     */
    public void curtainDeleteLimitSet(String uid, String deviceId) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "delete limit point"
                , 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 部分到了窗帘
     *
     * @param uid
     * @param deviceId
     */
    public void curtainPercentTurnTo(String uid, String deviceId) {
        // Sends "toggle" with every value at 0. The overload below lets the caller choose the
        // command.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "toggle"
                , 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 部分到了窗帘
     *
     * @param uid
     * @param deviceId
     */
    public void curtainPercentTurnTo(String uid, String deviceId, String cmd) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, cmd
                , 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 场景控制
     *
     * @param sid  场景的序列号
     */
    public void controlScene(String uid, int sid) {

        // No device is addressed: deviceId is an empty string and the scene number travels in
        // value1. The last two flags are 1, 0, unlike the 1, 1 most device commands send.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, "", "scene control", sid, 0, 0, 0, 0, false,1,0);
    }

    /**
     * 场景控制
     *
     * @param sid  场景的序列号
     *  @param deviceId 场景ID
     */
    public void controlScene(String uid, int sid,String deviceId) {

        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "scene control", sid, 0, 0, 0, 0, false,1,0);
    }

    /**
     * 场景控制
     *
     * @param sid  场景的序列号
     *  @param deviceId 场景ID
     *  @param requestConfig 请求配置
     */
    public void controlScene(String uid, int sid,String deviceId,RequestConfig requestConfig) {

        // Same as the other scene calls, with the caller's RequestConfig passed through.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "scene control", sid, 0, 0, 0, 0, false,1,0,requestConfig);
    }

    /**
     * 所有防区一键布防
     * @param uid
     * @param emergency
     */
    public void allArm(String uid, int emergency) {
        // emergency is sent in the slot the other commands use for delay time. The all-zone
        // commands use an empty deviceId, the flag true, and 0, 0.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, "", "all alarm", 0, 0, 0, 0,emergency ,true, 0, 0);
    }

    /**
     * 所有防区一键布防
     * @param uid
     */
    public void allArm(String uid) {
        allArm(uid, 0);
    }

    /**
     * 防区设置布防
     *
     * @param uid
     * @param deviceId
     * @param emergency
     */
    public void arm(String uid, String deviceId, int emergency) {
        // A single zone sends the flag false and 1, 1. emergency sits in the delay slot, as it
        // does for allArm.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "alarm", 0, 0, 0, 0,emergency ,false, 1, 1);
    }

    public void arm(String uid, String deviceId) {
        arm(uid, deviceId, 0);
    }


    /**
     * 所有防区一键撤防
     *
     * @param uid
     */
    public void allDisarm(String uid, int emergency) {
        // Same layout as allArm, with the "all disalarm" command.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, "", "all disalarm", 0, 0, 0, 0,emergency ,true, 0, 0);
    }

    /**
     * 所有防区一键撤防
     *
     * @param uid
     */
    public void allDisarm(String uid) {
        allDisarm(uid, 0);
    }

    /**
     * 防区撤防
     *
     * @param uid
     * @param deviceId
     */
    public void disarm(String uid, String deviceId, int emergency) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "disalarm",0, 0, 0, 0,emergency,false, 1, 1);
    }

    /**
     * 防区撤防
     *
     * @param uid
     * @param deviceId
     */
    public void disarm(String uid, String deviceId) {
        disarm(uid, deviceId, 0);
    }
/********************空调控制************************************************************/
    /**
     * 红外控制
     *
     * @param userName
     * @param uid
     * @param deviceId
     * @param cmd
     */
    public void irControl(String userName,String uid, String deviceId, String cmd) {
        startControlDevice(userName, uid, deviceId, cmd, 0, 0, 0, 0,0 , false, 0, 1);
    }



    /**
     * 空调控制
     *
     * @param uid
     * @param deviceId
     * @param cmd
     * @param isOneInfrared 空调是否为一体式红外
     */
    public void acControl(String userName, String uid, String deviceId, String cmd, int controlRoad, int controlType, int isOneInfrared, int isCustom) {
        Logger2.getCommDebugLogger().logInfo("acControl()-uid:" + uid + ",deviceId:" + deviceId
                + ",order:" + cmd + ",value1:" + controlRoad + ",value2:"+controlType+",value3:"+isOneInfrared+",value4:"+isCustom);
        // AC commands recognised by DeviceUtils send 0, 0 for the last two flags; every other
        // command sends 1, 1. The four int arguments map in order to value1 to value4.
        if(DeviceUtils.isAcControl(cmd)) {
            startControlDevice(userName, uid, deviceId, cmd, controlRoad, controlType, isOneInfrared, isCustom,0 , false, 0, 0);
        } else {
            startControlDevice(userName, uid, deviceId, cmd, controlRoad, controlType, isOneInfrared, isCustom, 0, false, 1, 1);
        }
    }


    /************************一键批量控制*********************************/
    /**
     *
     * @param userName
     * @param deviceId
     * @param type
     * @param isPowerKeyDown
     * @param action
     */
    public void alloneControl(String userName,String deviceId,int type,int isPowerKeyDown,String action){
        // The userName parameter is sent in the uid position. The last logged-in user fills the
        // user name slot.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext),userName, deviceId, "ir control"
                , 0,0,0, 0,0, false, 1, 1,type,isPowerKeyDown,action);
    }

    /**
     * 寻址
     *
     * @param deviceId
     */
    public void identify(String appMac, String deviceId) {
        // The identify command carries the device's stored status values. If nothing is stored,
        // all four values are sent as 0.
        DeviceStatus deviceStatus = mDeviceStatusDao.getStatusById(deviceId);
        int value1 = 0;
        int value2 = 0;
        int value3 = 0;
        int value4 = 0;
        if (deviceStatus!=null){
            value1 = deviceStatus.getValue1();
            value2 = deviceStatus.getValue2();
            value3 = deviceStatus.getValue3();
            value4 = deviceStatus.getValue4();
        }
        // 100 is sent in the delay slot for identify.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), appMac, deviceId,"identify",value1,value2,value3,value4,100,false,1,1);
    }

    /**
     * 静音
     *
     * @param deviceId
     */
    public void mute(String appMac, String deviceId) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), appMac, deviceId, "mute", 0, 0, 0, 0,0 , false, 1, 1);
    }

    /**
     * 地暖温度设置
     *
     * @param deviceId
     */
    public void setFloorHeatTemp(String userName, String deviceId,int temperature) {
        // value1 is fixed at 8 and the temperature is sent less 10, so 26 goes out as value2 16.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), userName, deviceId, "temperature setting",
                8,temperature-10,0,0,0, false, 1, 1);
    }

    /**
     * 播放警报
     *
     * @param deviceId Appmac or gateWayId
     */
    public void startAlarm(String appMac, String deviceId) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), appMac, deviceId, "start alarm", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 停止播放警报
     *
     * @param deviceId
     */
    public void stopAlarm(String appMac, String deviceId) {
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), appMac, deviceId, "stop alarm", 0, 0, 0, 0, 0, false, 1, 1);
    }
    /**
     * RGBW灯控制
     * @param uid uid(appMac,gatewayId)
     * @param deviceId 设备Id
     * @param cmd 指令
     * @param value1 颜色1
     * @param value2 值1
     * @param value3 值2，大于100时按0处理
     * @param value4 值3
     * @param delayTimes 延时time
     * @param isNeedBack 是否需要返回状态
     */
    public void controlRgbw(String uid, String deviceId, String cmd, int value1, int value2,
                            int value3,int value4,int delayTimes, int isNeedBack) {

        // Only values above 100 are changed: 101 becomes 0, 100 stays 100, and negative values
        // pass unchanged.
        if (value3 > 100) {
            value3 = 0;
        }
        // isNeedBack 0 sends 1, 1 for the two flags; any other value sends 0, 0. isNeedBack is
        // also passed through as is.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, cmd, value1, value2,
                value3, value4,delayTimes,false,isNeedBack==0?1:0,isNeedBack==0?1:0,isNeedBack);
    }

    /**
     * 色温
     * @param uid 网关ID
     * @param deviceId 设备Id
     * @param cmd 指令
     * @param value1 颜色1
     * @param value2 值1
     * @param value3 值2
     * @param value4 值3
     * @param delayTimes 延时time
     * @param isNeedBack 是否需要返回状态
     */
    public void controlTemperature(String uid, String deviceId, String cmd, int value1, int value2,
                            int value3,int value4,int delayTimes, int isNeedBack ) {


        // Same flag mapping as controlRgbw, but value3 is not limited here.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, cmd, value1, value2,
                value3, value4,delayTimes,false,isNeedBack==0?1:0,isNeedBack==0?1:0,isNeedBack);
    }

    /**
     * 控制主题模式
     * @param uid 网关ID
     * @param deviceId 设备Id
     * @param cmd 指令
     * @param jsonObject 指令参数
     *
     */
    public void controlTheme(String uid, String deviceId, String cmd, JSONObject jsonObject) {
        // All four values are 0, and the command's arguments travel only in jsonObject.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, cmd, 0,0,0,0,0,false,1,1,0,jsonObject);
    }

    /***********************************颜值灯********************************************/
    /**
     * 局域网内才有效
     * @param gatewayId
     * @param deviceId
     * @param R
     * @param G
     * @param B
     * @param W
     */
    public void controlLanColorfulLight(String gatewayId, String deviceId, int R, int G, int B, int W){
        // Sent through the LAN path only. R, G and B fill value2 to value4, value1 is 0, and W
        // goes in the extra slot after the two 0 flags.
        startControlDeviceLan(UserAccountStore.getLastLoginUserName(mContext),gatewayId, deviceId, "music control", 0, R, G, B, 0, false, 0, 0,W,null,null);
    }

    /****************************************新风系统***********************************/
    /**
     * @param deviceId
     * @param value2 模式
     */
    public void controlModel(String userName,String deviceId,int value2){
        // Each fresh-air setting fills only its own slot: mode in value2, wind speed in value3,
        // angle in value4. The others are 0.
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), userName, deviceId, "mode setting",
                0, value2,0, 0,0, false, 1, 1);
    }

    /**
     * @param deviceId
     * @param value3 风速
     */
    public void controlWindSpeed(String userName,String deviceId,int value3){
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), userName, deviceId, "wind setting",
                0, 0, value3, 0,0, false, 1, 1);
    }

    /***
     * @param deviceId
     * @param value4 扇叶
     */
    public void controlWindAngle(String userName,String deviceId,int value4){
        startControlDevice(UserAccountStore.getLastLoginUserName(mContext), userName, deviceId, "angle setting",
                0, 0, 0, value4,0, false, 1, 1);
    }

    /**
     * Subclasses get the cmdId of each finished control command here.
     */
    @Override
    public abstract void onControlDeviceResult(String userName, String uid, int cmdId);
}
