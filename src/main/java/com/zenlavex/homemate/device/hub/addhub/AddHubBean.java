/*
 * Holds one discovered hub's name and add state on top of HubBaseBean's uid, model, ip and port,
 * and answers each state question by comparing hubState with a HUB_STATE_* constant. Whether the
 * hub is small or an alarm host is worked out from the model through DeviceTypeHelper on every
 * call rather than stored. hubState starts at 0, so a fresh bean reads as a new hub until
 * setHubState is called.
 */
package com.zenlavex.homemate.device.hub.addhub;

import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.model.gateway.HubBaseBean;

/**
 * 网关
 */
public class AddHubBean extends HubBaseBean {
    /**
     * 新品网关，没有被任何用户添加过
     */
    public static final int HUB_STATE_NEW_HUB = 0;
    /**
     * 被当前用户添加过网关
     */
    public static final int HUB_STATE_ADDED_BY_CURRENT_USER = 1;
    /**
     * 被其他用户添加过网关。
     */
    public static final int HUB_STATE_ADDED_BY_OTHER_USER = 2;
    /**
     * Checked only by isNewAddedByCurrentUser, so isAddedByCurrentUser returns false for this
     * value.
     */
    public static final int HUB_STATE_NEW_ADDED_BY_CURRENT_USRE = 3;

    /**
     * 正在检测网关状态
     */
    public static final int HUB_STATE_CHECKING = 4;

    /**
     * Checked by isUnknowState.
     */
    public static final int HUB_STATE_UNKNOW = 5;

    /**
     * 当前网关绑定到了其他家庭
     */
    public static final int HUB_STATE_USER_OTHER_FAMILY = 6;

    /**
     * 正在初始化
     **/
    public static final int HUB_STATE_INIT = 7;


    //正在有网关正在添加
    public static final int HUB_STATE_ADDING = 8 + 15;

    /**
     * Appears in toString; no state query reads it.
     */
    private String hubName;
    /**
     * 网关状态，取值见HUB_STATE_*常量
     */
    private int hubState;
    /**
     * 是否是小网关
     */
    private boolean isMinHub;
    /**
     * 设置中，列表自动显示的Hub需要一个提示信息
     */
    private boolean isShowAlreadyAddTip;

    public String getHubName() {
        return hubName;
    }

    public void setHubName(String hubName) {
        this.hubName = hubName;
    }

    public int getHubState() {
        return hubState;
    }

    /**
     * No range check: any int is stored, and a value that matches no constant makes every is-query
     * return false.
     */
    public void setHubState(int hubState) {
        this.hubState = hubState;
    }

    public boolean isShowAlreadyAddTip() {
        return isShowAlreadyAddTip;
    }

    public void setShowAlreadyAddTip(boolean showAlreadyAddTip) {
        isShowAlreadyAddTip = showAlreadyAddTip;
    }

    /**
     * 是否是小网关
     */
    public boolean isMinHub() {
        // A hub counts as small only when isWifiFlag2 is false for its uid and model and it is not
        // an alarm host, so an alarm host is never small.
        return !DeviceTypeHelper.getInstance().isWifiFlag2(
                getUid(), getModel()) && !isAlarmHost();
    }

    public boolean isAlarmHost() {
        // Uses only the model, while isMinHub also passes the uid.
        return DeviceTypeHelper.getInstance().isAlarmHostModel(getModel());
    }

    public boolean isAddedByCurrentUser() {
        // True only for state 1; state 3 is reported separately by isNewAddedByCurrentUser.
        return hubState == HUB_STATE_ADDED_BY_CURRENT_USER;
    }

    public boolean isNewAddedByCurrentUser() {
        return hubState == HUB_STATE_NEW_ADDED_BY_CURRENT_USRE;
    }

    public boolean isAddedByOtherUser() {
        return hubState == HUB_STATE_ADDED_BY_OTHER_USER;
    }

    public boolean isAddingHub(){
        return hubState == HUB_STATE_ADDING;
    }

    public boolean isUnknowState(){
        return hubState == HUB_STATE_UNKNOW;
    }

    public boolean isAddedByOtherFamily(){
        return hubState == HUB_STATE_USER_OTHER_FAMILY;
    }
    public boolean isIniting(){
        return hubState==HUB_STATE_INIT;
    }
    public boolean isCheckingState() {
        return hubState == HUB_STATE_CHECKING;
    }

    public boolean isNewHub() {
        return hubState == HUB_STATE_NEW_HUB;
    }

    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object.
     */
    @Override
    public String toString() {
        // Calls isMinHub, so building the string queries DeviceTypeHelper; the state flags are
        // derived from hubState each time.
        return "AddHubBean{" +
                "hubName='" + hubName + '\'' +
                "uid='" + getUid() + '\'' +
                ", model='" + getModel() + '\'' +
                ", ip='" + getIp() + '\'' +
                ", port=" + getPort() +
                ", hubState=" + hubState +
                ", isMinHub=" + isMinHub() +
                ", isAddedByCurrentUser=" + isAddedByCurrentUser() +
                ", isNewAddedByCurrentUser=" + isNewAddedByCurrentUser() +
                ", isAddedByOtherUser=" + isAddedByOtherUser() +
                ", isAddingHub=" + isAddingHub() +
                ", isNewHub=" + isNewHub() +
                ", isShowAlreadyAddTip=" + isShowAlreadyAddTip +
                "} ";
    }
}
