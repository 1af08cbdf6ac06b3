/*
 * Describes one security mode entry, with its name, icon, order string, id, delay and tip text, in
 * plain fields behind getters and setters that hold no logic. The static strings give a key name,
 * the fixed order strings for the modes and the setting type strings.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 安防模式项
 */
public class SecurityModelItem implements Serializable {

    /**
     * The transient modifier on the static constants has no effect, since Java serialization never
     * writes static fields; only the instance fields below are serialized.
     */
    private static final long serialVersionUID = 717578339101077438L;
    /**
     * 模式命令参数
     */
    public static final transient String SECURITY_ORDER_KEY = "security_order";
    /**
     * 外防
     */
    public static final transient String SECURITY_ORDER_OUTHOME = "outside security";
    /**
     * 室内
     */
    public static final transient String SECURITY_ORDER_INHOME = "inside security";
    /**
     * 撤防
     */
    public static final transient String SECURITY_ORDER_CANCEL = "cancel security";
    /**
     * 安防卡
     */
    public static final transient String SECURITY_ORDER_SECURITY_CARD = "security card";
    /**
     * 设置项类型
     */
    public static final transient String SECURITY_SETTING_TYPE = "security_setting_type";
    /**
     * 普通转发
     */
    public static final transient String SECURITY_SETTING_TYPE_COMMON = "security_setting_type_common";
    /**
     * 通过中控转发
     */
    public static final transient String SECURITY_SETTING_TYPE_MIXPAD = "security_setting_type_mixpad";

    /**
     * 家庭ID
     */
    private String familyId;
    /**
     * 名称
     */
    private String securityName;
    /**
     * 图片
     */
    private int securityModelIconRes;
    /**
     * 模式
     */
    private String securityOrder;
    /**
     * 模式ID
     */
    private String securityId;
    /**
     * 0表示长按使用的。其他表示延时防御的时间。
     */
    private int delayTime;
    /**
     * 说明文字
     */
    private String securityTips;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getSecurityName() {
        return securityName;
    }

    public void setSecurityName(String securityName) {
        this.securityName = securityName;
    }

    public int getSecurityModelIconRes() {
        return securityModelIconRes;
    }

    public void setSecurityModelIconRes(int securityModelIconRes) {
        this.securityModelIconRes = securityModelIconRes;
    }

    public String getSecurityOrder() {
        return securityOrder;
    }

    public void setSecurityOrder(String securityOrder) {
        this.securityOrder = securityOrder;
    }

    public String getSecurityId() {
        return securityId;
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    /**
     * Returned as stored; nothing checks the range, so the zero and non-zero meanings in the field
     * comment rest on whoever sets it.
     */
    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }


    public String getSecurityTips() {
        return securityTips;
    }

    public void setSecurityTips(String securityTips) {
        this.securityTips = securityTips;
    }
}
