/*
 * Builds a CtrlCmdParam for a group control command. buildParam copies the caller's order and
 * values and sets quality of service and default response to 0, while buildOnParam and
 * buildOffParam fix the order and value1 and set both to 1 through appendCompulsoryParam. Every
 * path ends in appendCommonParam, which fills in the user name and sets the address mode and the
 * all-device flag.
 */
package com.zenlavex.homemate.model.control;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.prefs.UserAccountStore;

/**
 * 控制命令的创建工厂
 */
public class CtrlCmdFactory {


    public static CtrlCmdParam buildParam(String groupId, String cmd, int value1, int value2, int value3, int noNotification, int delayTime) {
        CtrlCmdParam ctrlCmdParam = new CtrlCmdParam();
        ctrlCmdParam.setGroupId(groupId);
        ctrlCmdParam.setOrder(cmd);
        ctrlCmdParam.setValue1(value1);
        ctrlCmdParam.setValue2(value2);
        ctrlCmdParam.setValue3(value3);
        ctrlCmdParam.setDelayTime(delayTime);
        ctrlCmdParam.setPropertyResponse(noNotification);
        // The same flag feeds both fields: noNotification 1 gives propertyResponse 1 and noProcess
        // true, while 0 or 2 gives noProcess false.
        ctrlCmdParam.setNoProcess(noNotification == 1);
        ctrlCmdParam.setQualityOfService(0);
        ctrlCmdParam.setDefaultResponse(0);
        appendCommonParam(ctrlCmdParam);
        return ctrlCmdParam;
    }

    public static CtrlCmdParam buildOffParam(String groupId, int delayTime) {
        CtrlCmdParam ctrlCmdParam = new CtrlCmdParam();
        ctrlCmdParam.setGroupId(groupId);
        ctrlCmdParam.setOrder("off");
        // The off command carries value1 1, whereas buildOnParam sends value1 0.
        ctrlCmdParam.setValue1(1);
        ctrlCmdParam.setDelayTime(delayTime);
        ctrlCmdParam.setPropertyResponse(0);
        appendCompulsoryParam(ctrlCmdParam);
        return ctrlCmdParam;
    }

    public static CtrlCmdParam buildOnParam(String groupId, int delayTime) {
        CtrlCmdParam ctrlCmdParam = new CtrlCmdParam();
        ctrlCmdParam.setGroupId(groupId);
        ctrlCmdParam.setOrder("on");
        ctrlCmdParam.setDelayTime(delayTime);
        ctrlCmdParam.setValue1(0);
        ctrlCmdParam.setPropertyResponse(0);
        appendCompulsoryParam(ctrlCmdParam);
        return ctrlCmdParam;
    }

    /**
     * 设置强制执行参数
     *
     * @param ctrlCmdParam 控制执行
     */
    private static void appendCompulsoryParam(CtrlCmdParam ctrlCmdParam) {
        // These two values are set before appendCommonParam runs, so the common step does not
        // overwrite them.
        ctrlCmdParam.setQualityOfService(1);
        ctrlCmdParam.setDefaultResponse(1);
        appendCommonParam(ctrlCmdParam);
    }

    /**
     * 设置通用参数
     *
     * @param ctrlCmdParam 控制参数
     */
    private static void appendCommonParam(CtrlCmdParam ctrlCmdParam) {
        // A user name already on the param is kept; only a null or empty one is replaced with the
        // last logged-in user.
        if (TextUtils.isEmpty(ctrlCmdParam.getUserName())) {
            String userName = UserAccountStore.getLastLoginUserName(ViHomeApplication.getContext());
            ctrlCmdParam.setUserName(userName);
        }
        ctrlCmdParam.setAddrMode(0);
        ctrlCmdParam.setForAllDevice(false);
    }
}
