/*
 * Holds one security mode record for a family, with its arm state, trigger state and type codes,
 * in plain fields behind getters and setters. equals compares every field and reads a null string
 * on either side as empty. The name field is exposed as getSecurityName and setSecurityName, and
 * the SECURITY_NAME key is "name", matching the field rather than the accessors.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil;

public class Security extends BaseBo {
    public static final transient String SECURITY_ID = "securityId";
    public static final transient String ISARM = "isArm";
    public static final transient String TYPE = "type";
    public static final transient String SEC_TYPE = "secType";
    public static final transient String SECURITY_NAME = "name";
    public static final transient String ISOCCURRED = "isOccurred";
    private static final long serialVersionUID = -4360396041103975552L;
    /**
     * Compared in equals but not printed by toString.
     */
    private String deviceId;
    /**
     * 触发状态.
     */
    private int isOccurred;

    /**
     * 家庭ID.
     */
    private String familyId;
    /**
     * 安全ID.
     */
    private String securityId;
    /**
     * 安全名称.
     */
    private String name;
    /**
     * 是否布防的状态.
     * 为 1 表示开启; 为 0 表示关闭
     */
    private int isArm;
    /**
     * 类型
     */
    private int type;
    /**
     * 设备类型
     */
    private int secType;

    /**
     * @return 触发状态
     */
    public int getIsOccurred() {
        return isOccurred;
    }

    /**
     * @param isOccurred 触发状态
     */
    public void setIsOccurred(int isOccurred) {
        this.isOccurred = isOccurred;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getSecurityId() {
        return securityId;
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    public String getSecurityName() {
        return name;
    }

    public void setSecurityName(String securityName) {
        this.name = securityName;
    }

    public int getIsArm() {
        return isArm;
    }

    public void setIsArm(int isArm) {
        this.isArm = isArm;
    }

    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }

    public int getSecType() {
        return secType;
    }


    public void setSecType(int secType) {
        this.secType = secType;
    }


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) return true;
        // Requires the exact same runtime class, so an instance of a subclass never equals a
        // Security, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        Security that = (Security) o;

        // Null strings on both sides are compared as "", using local copies so that
        // neither object's fields change.
        String familyId = this.familyId;
        String securityId = this.securityId;
        String deviceId = this.deviceId;
        String name = this.name;
        if (familyId == null) {
            familyId = "";
        }

        if (securityId == null) {
            securityId = "";
        }

        if (deviceId == null) {
            deviceId = "";
        }

        if (name == null) {
            name = "";
        }

        // Each string pair is compared after null becomes "", so a familyId that is null on one
        // side and "" on the other counts as equal; the four int fields must match exactly.
        return StringUtil.isEqual(familyId, emptyIfNull(that.getFamilyId()))
                && StringUtil.isEqual(securityId, emptyIfNull(that.getSecurityId()))
                && StringUtil.isEqual(deviceId, emptyIfNull(that.getDeviceId()))
                && StringUtil.isEqual(name, emptyIfNull(that.getSecurityName()))
                && isArm == that.getIsArm()
                && type == that.getType()
                && secType == that.getSecType()
                && isOccurred == that.getIsOccurred();
    }

    /**
     * Applies to the other object's getters the same null-to-empty rule that the locals above
     * apply to this object's fields.
     */
    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public String toString() {
        // The output is labelled SecurityRequest and omits deviceId.
        return "SecurityRequest{" +
                "securityId='" + securityId + '\'' +
                ", securityName='" + name + '\'' +
                ",familyId=" + familyId +
                ", isArm=" + isArm +
                ",isOccurred=" + isOccurred +
                ", type=" + type +
                ", secType=" + secType +
                '}';
    }

}
