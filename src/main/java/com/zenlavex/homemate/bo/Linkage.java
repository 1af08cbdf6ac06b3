/*
 * Holds one linkage as plain fields with getters and setters and no checks. It also offers three
 * fixed arrays of the keys under which a set linkage reply carries its lists of added, modified
 * and deleted linkage conditions and outputs, each with a matching Fail list. The setters store
 * values as given. toString prints the fields in declaration order and then appends the superclass
 * toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A linkage (automation) (table "linkage").
 */
public class Linkage extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String familyId;
    private String linkageName;
    /**
     * Kept as a String, unlike the int type and mode fields. No value is checked or limited here.
     */
    private String conditionRelation;
    private int type;
    private int mode;
    private String linkageId;
    /**
     * An int rather than a boolean, so any int can be stored, and the default is 0.
     */
    private int isPause;
    private int sequence;
    private String appTag;
    private String userId;

    /**
     * Keys of the lists of linkage outputs, linkage conditions and deleted items in a set linkage
     * reply.
     */
    public static final String[] SET_LINKAGE_OUTPUT_LIST = {"linkageOutputAddList", "linkageOutputAddListFail",
            "linkageOutputModifyList", "linkageOutputModifyListFail"};
    /**
     * Laid out like the output keys. Indexes 0 and 2 hold the add and modify lists, and 1 and 3
     * hold their Fail lists, so the same index in both arrays names the same kind of list.
     */
    public static final String[] SET_LINKAGE_CONDITION_LIST = {"linkageConditionAddList", "linkageConditionAddListFail",
            "linkageConditionModifyList", "linkageConditionModifyListFail"};
    /**
     * Ordered unlike the two arrays above. The two success lists come first (condition at 0,
     * output at 1) and the two Fail lists follow at 2 and 3, so index 1 here is a success list,
     * not a failure one.
     */
    public static final String[] SET_LINKAGE_DELETE_LIST = {"linkageConditionDeleteList", "linkageOutputDeleteList",
            "linkageConditionDeleteListFail", "linkageOutputDeleteListFail"};

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }

    public String getConditionRelation() {
        return conditionRelation;
    }

    public void setConditionRelation(String conditionRelation) {
        this.conditionRelation = conditionRelation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getAppTag() {
        return appTag;
    }

    public void setAppTag(String appTag) {
        this.appTag = appTag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "Linkage{" +
                "familyId='" + familyId + '\'' +
                ", linkageName='" + linkageName + '\'' +
                ", conditionRelation='" + conditionRelation + '\'' +
                ", type=" + type +
                ", mode=" + mode +
                ", linkageId='" + linkageId + '\'' +
                ", isPause=" + isPause +
                ", sequence=" + sequence +
                ", appTag='" + appTag + '\'' +
                ", userId='" + userId + '\'' +
                '}' + " " + super.toString();
    }
}
