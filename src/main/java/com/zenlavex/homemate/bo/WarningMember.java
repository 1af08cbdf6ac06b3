/*
 * Holds one alarm contact: name, phone and sort order, linked to a warning setting by secWarningId
 * and to a device and an authorization id. It is a plain bean with getters and setters and no
 * checks, and toString is the only method that formats its data.
 */
package com.zenlavex.homemate.bo;

/**
 * 告警联系人.
 */
public class WarningMember extends BaseBo {

    private static final long serialVersionUID = 3144640380569531620L;
    public static final transient String SEC_WARNING_ID = "secWarningId";
    /**
     * memberSortNum is a plain int; nothing here sorts by it or keeps it unique among the contacts
     * of a warning setting.
     */
    public static final transient String MEMBER_SORT_NUM = "memberSortNum";
    public static final transient String MEMBER_NAME = "memberName";
    public static final transient String MEMBER_PHONE = "memberPhone";
    /**
     * Keys that match the field names exactly, unlike accessor-based names.
     */
    public static final transient String WARNING_MEMBER_ID = "warningMemberId";
    /**
     * 设备ID.
     */
    private String deviceId;

    /**
     * 授权id.
     */
    private int authorizedId;

    /**
     * 告警联系人ID
     */
    private String warningMemberId;

    /**
     * 告警设置ID
     */
    private String secWarningId;

    /**
     * 告警联系人排序字段
     */
    private int memberSortNum;

    /**
     * 告警联系人名字
     */
    private String memberName;

    /**
     * 告警联系人电话
     */
    private String memberPhone;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public String getWarningMemberId() {
        return warningMemberId;
    }

    public void setWarningMemberId(String warningMemberId) {
        this.warningMemberId = warningMemberId;
    }

    public String getSecWarningId() {
        return secWarningId;
    }

    public void setSecWarningId(String secWarningId) {
        this.secWarningId = secWarningId;
    }

    public int getMemberSortNum() {
        return memberSortNum;
    }

    public void setMemberSortNum(int memberSortNum) {
        this.memberSortNum = memberSortNum;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    @Override
    public String toString() {
        // Writes a brace-wrapped list of key:value pairs with unquoted values, leaving out
        // deviceId and authorizedId.
        return "{" +
                "warningMemberId:" + warningMemberId +
                ", secWarningId:" + secWarningId +
                ", memberSortNum:" + memberSortNum +
                ", memberName:" + memberName +
                ", memberPhone:" + memberPhone +
                '}';
    }
}
