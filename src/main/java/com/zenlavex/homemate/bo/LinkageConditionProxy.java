/*
 * Wraps a LinkageCondition for display, together with the device it names and a computed condition
 * type. resetCondition looks up the device by the condition's deviceId through DeviceDao. It then
 * asks LinkageConditionHelper for the type, given the condition, that device and the isWp flag,
 * and finally stores the condition. The constructor only calls resetCondition.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;

import java.io.Serializable;

/**
 * 一个对LinkageCondition的封装,用于UI显示.
 */

public class LinkageConditionProxy implements Serializable{
    private static final long serialVersionUID = -5066645531922029155L;

    /**
     * 具体条件类型.
     */
    private int conditionType;

    //下面两个字段是当前设备和条件
    private LinkageCondition linkageCondition;
    private Device device;

    /**
     * 一个对LinkageCondition的封装
     * @param linkageCondition 联动条件
     * @param isWp 计算条件类型时使用的标记
     */
    public LinkageConditionProxy(LinkageCondition linkageCondition, boolean isWp) {
        resetCondition(linkageCondition, isWp);
    }

    /**
     * 重新设置一下condition.
     * @param linkageCondition 联动条件
     * @param isWp 计算条件类型时使用的标记
     */
    public void resetCondition(LinkageCondition linkageCondition, boolean isWp) {
        // A null argument changes nothing. When called from the constructor, that leaves the
        // condition and device null and conditionType at 0.
        if (linkageCondition != null) {
            final String deviceId = linkageCondition.getDeviceId();
            device = DeviceDao.getInstance().getDeviceById(deviceId);
            conditionType = LinkageConditionHelper.computeConditionValue(linkageCondition,
                    device, isWp);
            this.linkageCondition = linkageCondition;
        }
    }

    public int getConditionType() {
        return conditionType;
    }

    /**
     * The setters assign fields directly and recompute nothing; only resetCondition derives device
     * and conditionType from the condition.
     */
    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public LinkageCondition getLinkageCondition() {
        return linkageCondition;
    }

    public void setLinkageCondition(LinkageCondition linkageCondition) {
        this.linkageCondition = linkageCondition;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

}
