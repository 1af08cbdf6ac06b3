/*
 * Holds one trigger condition of a linkage, with one field per stored value and a String constant
 * naming each stored key. It also carries two transient UI fields: a lazily created list of child
 * conditions and a display tag. The static isEqual and isEqualByLocal compare only content fields
 * and skip ids, uid, status and create time. equals also requires the condition id, linkage id and
 * uid to match, and it reads null strings as "". hashCode folds the same fields as equals except
 * uid.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联动表c_linkage_condition
 */
public class LinkageCondition extends BaseBo implements Serializable {
    /**
     * Names of the stored fields, one constant per key. The transient modifier has no effect on a
     * static field, and static fields are never serialized anyway.
     */
    public static final transient String LINKAGECONDITIONID = "linkageConditionId";
    /**
     * c_linkage表的linkageId字段
     */
    public static final transient String LINKAGEID = "linkageId";
    /**
     * 触发条件类型
     */
    public static final transient String LINKAGETYPE = "linkageType";
    public static final transient String CONDITION = "condition";
    /**
     * No field of this class has this name; the device id is held in deviceId.
     */
    public static final transient String BINDEDDEVICEID = "bindedDeviceId";
    /**
     * 设备状态类型
     */
    public static final transient String STATUSTYPE = "statusType";
    public static final transient String VALUE = "value";
    /**
     * 指令中的键号
     */
    public static final transient String KEY_NO = "keyNo";
    /**
     * 指令中的键操作
     */
    public static final transient String KEY_ACTION = "keyAction";
    public static final transient String AUTHORIZEDID = "authorizedId";
    /**
     * 条件关系
     */
    public static final transient String CONDITION_RELATION = "conditionRelation";
    /**
     * 优先级
     */
    public static final transient String PRIORITY_LEVEL = "priorityLevel";
    /**
     * Changing this value makes previously serialized instances fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6977674424709188528L;
    /**
     * 联动条件编号
     */
    private String linkageConditionId = "";
    /**
     * 联动编号，c_linkage表的linkageId字段
     */
    private String linkageId;
    /**
     * 触发条件类型
     */
    private int linkageType;
    /**
     * 条件
     */
    private int condition;
    /**
     * 设备编号
     */
    private String deviceId = "";
    /**
     * 设备状态类型
     */
    private int statusType;
    /**
     * 数值
     */
    private int value;
    /**
     * 指令中的键号
     */
    private int keyNo;
    /**
     * 指令中的键操作
     */
    private int keyAction;
    /**
     * 家庭成员用户编号
     */
    private String authorizedId;
    /**
     * 优先级
     */
    private int priorityLevel;
    /**
     * 条件关系
     */
    private String conditionRelation;
    /**
     * 状态
     */
    private int status;
    /**
     * Transient, so Java serialization skips it. A read-back object holds null here until
     * getSubLinkageConditions creates an empty list.
     */
    private transient List<LinkageCondition> subLinkageConditions;
    /**
     * Also transient, so it comes back null after serialization.
     */
    private transient String tag;//标记该条件的类型，用于界面展示该条件的图标

    public LinkageCondition() {
        super();
    }

    /**
     * Sets the core values, and sets create time through the BaseBo setter. priorityLevel,
     * conditionRelation and status are not parameters, so they keep their defaults of 0, null and
     * 0. linkageConditionId and deviceId take whatever is passed, null included, which replaces
     * their "" defaults.
     */
    public LinkageCondition(String linkageConditionId, String linkageId,
                            int linkageType, int condition, String deviceId, int statusType,
                            int value, int keyNo, int keyAction, long createTime, String authorizedId) {
        this.linkageConditionId = linkageConditionId;
        this.linkageId = linkageId;
        this.linkageType = linkageType;
        this.condition = condition;
        this.deviceId = deviceId;
        this.statusType = statusType;
        this.value = value;
        this.keyNo = keyNo;
        this.keyAction = keyAction;
        setCreateTime(createTime);
        this.authorizedId = authorizedId;
    }

    public String getLinkageConditionId() {
        return linkageConditionId;
    }

    public void setLinkageConditionId(String linkageConditionId) {
        this.linkageConditionId = linkageConditionId;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public int getLinkageType() {
        return linkageType;
    }

    public void setLinkageType(int linkageType) {
        this.linkageType = linkageType;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(String authorizedId) {
        this.authorizedId = authorizedId;
    }

    public int getKeyNo() {
        return keyNo;
    }

    public void setKeyNo(int keyNo) {
        this.keyNo = keyNo;
    }

    public int getKeyAction() {
        return keyAction;
    }

    public void setKeyAction(int keyAction) {
        this.keyAction = keyAction;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Creates and stores an empty list on the first call, so this never returns null. Callers add
     * child conditions straight into the stored list. After setSubLinkageConditions(null), the
     * next call starts a fresh empty list.
     */
    public List<LinkageCondition> getSubLinkageConditions() {
        if (subLinkageConditions == null) {
            subLinkageConditions = new ArrayList<>();
        }
        return subLinkageConditions;
    }

    public void setSubLinkageConditions(List<LinkageCondition> subLinkageConditions) {
        this.subLinkageConditions = subLinkageConditions;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPriorityLevel() {
        return priorityLevel;
    }

    public void setPriorityLevel(int priorityLevel) {
        this.priorityLevel = priorityLevel;
    }

    public String getConditionRelation() {
        return conditionRelation;
    }

    public void setConditionRelation(String conditionRelation) {
        this.conditionRelation = conditionRelation;
    }

    /**
     * Compares only content: device, authorized user, linkage type, condition, status type, key
     * number, key action, value, priority and relation. Two nulls are equal; one null is not. The
     * negated OR is true only when no field differs. For example, two conditions that differ only
     * in linkageConditionId pass here but fail equals.
     */
    public static boolean isEqual(LinkageCondition source, LinkageCondition dest) {
        if (source == null && dest == null) {
            return true;
        } else if (source == null || dest == null) {
            return false;
        } else {
            return !(!StringUtil.isEqual(source.getDeviceId(), dest.getDeviceId()) ||
                    !StringUtil.isEqual(source.getAuthorizedId(), dest.getAuthorizedId()) ||
                    source.getLinkageType() != dest.getLinkageType() ||
                    source.getCondition() != dest.getCondition() ||
                    source.getStatusType() != dest.getStatusType() ||
                    source.getKeyNo() != dest.getKeyNo() ||
                    source.getKeyAction() != dest.getKeyAction() ||
                    source.getValue() != dest.getValue() ||
                    source.getPriorityLevel() != dest.getPriorityLevel() ||
                    !StringUtil.isEqual(source.getConditionRelation(), dest.getConditionRelation()));
        }
    }

    /**
     * Checks the same ten fields as isEqual, only in a different order. The getters of this class
     * have no side effects, so both methods return the same answer for any pair.
     */
    public static boolean isEqualByLocal(LinkageCondition source, LinkageCondition dest) {
        if (source == null && dest == null) {
            return true;
        } else if (source == null || dest == null) {
            return false;
        } else {
            return !(!StringUtil.isEqual(source.getDeviceId(), dest.getDeviceId()) ||
                    !StringUtil.isEqual(source.getAuthorizedId(), dest.getAuthorizedId()) ||
                    source.getLinkageType() != dest.getLinkageType() ||
                    source.getCondition() != dest.getCondition() ||
                    source.getStatusType() != dest.getStatusType() ||
                    source.getValue() != dest.getValue() ||
                    source.getKeyNo() != dest.getKeyNo() ||
                    source.getPriorityLevel() != dest.getPriorityLevel() ||
                    !StringUtil.isEqual(source.getConditionRelation(), dest.getConditionRelation()) ||
                    source.getKeyAction() != dest.getKeyAction());
        }
    }

    /**
     * Leaves out subLinkageConditions and tag, and appends the BaseBo text from super.toString().
     * status and priorityLevel are printed inside quotes although they are ints.
     */
    @Override
    public String toString() {
        return "LinkageCondition{" +
                "linkageConditionId='" + linkageConditionId + '\'' +
                ", linkageId='" + linkageId + '\'' +
                ", linkageType=" + linkageType +
                ", condition=" + condition +
                ", deviceId='" + deviceId + '\'' +
                ", statusType=" + statusType +
                ", value=" + value +
                ", keyNo=" + keyNo +
                ", keyAction=" + keyAction +
                ", authorizedId='" + authorizedId + '\'' +
                ", status='" + status + '\'' +
                ", priorityLevel='" + priorityLevel + '\'' +
                ", conditionRelation='" + conditionRelation + '\'' +
                "} " + super.toString();
    }

    /**
     * Requires the ids, linkage id, uid and every content field to match, treating null and "" as
     * the same for the five string fields. There is no runtime class check, so a subclass instance
     * can equal a plain instance with the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof LinkageCondition) {
            LinkageCondition condition = (LinkageCondition) o;
            // uid comes from BaseBo and is compared with StringUtil.isEqual, not normalized the
            // way the other strings are.
            String uid = condition.getUid();
            // These locals shadow the fields of the same name, which is why the fields are reached
            // through this below.
            String linkageConditionId = condition.getLinkageConditionId();
            String linkageId = condition.getLinkageId();
            String deviceId = condition.getDeviceId();
            String authorizedId = condition.getAuthorizedId();
            String conditionRelation = condition.getConditionRelation();
            // Side effect: equals writes "" into this object's null string fields. A getter called
            // after equals therefore returns "" where it returned null before.
            if (this.linkageConditionId == null) {
                this.linkageConditionId = "";
            }
            if (this.linkageId == null) {
                this.linkageId = "";
            }
            if (this.deviceId == null) {
                this.deviceId = "";
            }
            if (this.authorizedId == null) {
                this.authorizedId = "";
            }
            if (this.conditionRelation == null) {
                this.conditionRelation = "";
            }
            // The argument's nulls are replaced only in these locals; the argument's own fields
            // are left as they are.
            linkageConditionId = linkageConditionId == null ? "" : linkageConditionId;
            linkageId = linkageId == null ? "" : linkageId;
            deviceId = deviceId == null ? "" : deviceId;
            authorizedId = authorizedId == null ? "" : authorizedId;
            conditionRelation = conditionRelation == null ? "" : conditionRelation;
            // Example: if this.deviceId was null (now "") and the other deviceId is "", they
            // compare equal here. The int fields compare as plain values. this.condition is needed
            // because the local named condition holds the other object.
            return linkageConditionId.equals(this.linkageConditionId) &&
                    linkageId.equals(this.linkageId) &&
                    deviceId.equals(this.deviceId) &&
                    authorizedId.equals(this.authorizedId) &&
                    StringUtil.isEqual(uid, getUid()) &&
                    linkageType == condition.getLinkageType() &&
                    this.condition == condition.getCondition() &&
                    statusType == condition.getStatusType() &&
                    value == condition.getValue() &&
                    keyNo == condition.getKeyNo() &&
                    keyAction == condition.getKeyAction() &&
                    priorityLevel == condition.getPriorityLevel() &&
                    conditionRelation.equals(this.conditionRelation);
        } else {
            return false;
        }
    }

    /**
     * Folds the identity and content fields through getHashCode, a null id as "" as equals reads
     * it. uid, status and create time are not included.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = getHashCode(result, linkageConditionId == null ? "" : linkageConditionId);
        result = getHashCode(result, linkageId == null ? "" : linkageId);
        result = getHashCode(result, deviceId == null ? "" : deviceId);
        result = getHashCode(result, authorizedId == null ? "" : authorizedId);
        result = getHashCode(result, linkageType);
        result = getHashCode(result, condition);
        result = getHashCode(result, statusType);
        result = getHashCode(result, value);
        result = getHashCode(result, keyNo);
        result = getHashCode(result, keyAction);
        result = getHashCode(result, priorityLevel);
        // conditionRelation is folded last, with null read as "" just as equals reads it. Leaving
        // uid out keeps equal objects hashing alike, because equals only adds uid as one more
        // requirement.
        result = getHashCode(result, conditionRelation == null ? "" : conditionRelation);
        return result;
    }

}
