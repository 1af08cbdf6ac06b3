/*
 * Holds one device command bound to a scene, adding scene ids and grouping data to the command
 * fields inherited from Action. Both constructors pass the device and command values up to Action
 * and then fill the scene fields; the longer one also sets itemId. equals picks one of three
 * comparison rules from the command and the bind tags, and hashCode is built so that binds it
 * finds equal hash alike. The string constants give field and list names as keys.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil;

import java.io.Serializable;

/**
 * 场景绑定关联的的设备指令.
 */
public class SceneBind extends Action implements Serializable {
    private static final long serialVersionUID = 6973445867529285420L;
    /**
     * 普通关联
     */
    public static final int SCENE_BIND_NORMAL = 0;
    /**
     * 分组关联
     */
    public static final int SCENE_BIND_GROUP = 1;
    /**
     * String keys; most spell the names of this class's fields, while SCENEBINDLIST, FAILLIST and
     * SUCCESSLIST name lists.
     */
    public static final transient String SCENEBINDTAG = "sceneBindTag";
    public static final transient String SCENEBINDLIST = "sceneBindList";
    public static final transient String FAILLIST = "failList";
    public static final transient String SUCCESSLIST = "successList";
    public static final transient String SCENEBINDID = "sceneBindId";
    public static final transient String ITEMID = "itemId";
    public static final transient String SCENEBINDTAGID = "sceneBindTagId";
    public static final transient String THEMEID = "themeId";
    public static final transient String SCENENO = "sceneNo";

    /**
     * 场景与设备的关联ID.
     */
    private String sceneBindId = "";
    /**
     * 后台场景ID
     */
    private String sceneNo;
    /**
     * 关联类型，普通关联或分组关联
     */
    private int sceneBindTag;
    /**
     * 场景关联分组列表ID
     */
    private String sceneBindTagId;
    /**
     * 分组关联列表中唯一ID
     */
    private int itemId;

    public SceneBind() {
        super();
    }

    public SceneBind(String uid,
                     String userName,
                     String sceneBindId,
                     String sceneNo,
                     String deviceId,
                     String command,
                     int value1,
                     int value2,
                     int value3,
                     int value4,
                     int delayTime,
                     int delFlag,
                     Long updateTime) {
        // Device and command values go to Action first, since Java requires the super call before
        // any other statement; uid, userName and delFlag are then set through inherited setters.
        super(deviceId, command, value1, value2, value3, value4, null, delayTime);
        setUid(uid);
        setUserName(userName);
        setDelFlag(delFlag);
        this.sceneBindId = sceneBindId;
        this.sceneNo = sceneNo;
    }

    public SceneBind(String uid,
                     String userName,
                     int itemId,
                     String sceneBindId,
                     String sceneNo,
                     String deviceId,
                     String command,
                     int value1,
                     int value2,
                     int value3,
                     int value4,
                     int delayTime,
                     int delFlag,
                     Long updateTime) {
        // Reuses the other constructor for every shared field and then adds itemId, so the two
        // constructors cannot drift apart when shared fields change.
        this(uid, userName, sceneBindId, sceneNo, deviceId, command, value1, value2, value3, value4, delayTime, delFlag, updateTime);
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getSceneBindId() {
        return sceneBindId;
    }

    public void setSceneBindId(String sceneBindId) {
        this.sceneBindId = sceneBindId;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public int getSceneBindTag() {
        return sceneBindTag;
    }

    public void setSceneBindTag(int sceneBindTag) {
        this.sceneBindTag = sceneBindTag;
    }

    public String getSceneBindTagId() {
        return sceneBindTagId;
    }

    public void setSceneBindTagId(String sceneBindTagId) {
        this.sceneBindTagId = sceneBindTagId;
    }

    @Override
    public String toString() {
        // Leaves out sceneBindTag and sceneBindTagId, so two binds that print alike can still
        // differ in group data.
        return "SceneBind{" +
                "sceneBindId=" + sceneBindId +
                ", sceneNo=" + sceneNo +
                ", itemId=" + itemId +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // An argument that is not a SceneBind is left to Action's equals through super.
        if (obj instanceof SceneBind) {
            SceneBind sceneBind = (SceneBind) obj;

            boolean equal = false;

            // Only this object's command selects this branch; for these two commands the shared
            // action comparison plus actionName decide, and sceneBindId and the tags are ignored.
            if ("hope order play".equals(getCommand()) || "custom notification".equals(getCommand())) {
                equal = isActionEqual(this, sceneBind)
                        && StringUtil.isEqual(getActionName(), sceneBind.getActionName());
            } else if (getSceneBindTag() == SCENE_BIND_GROUP && sceneBind.getSceneBindTag() == SCENE_BIND_GROUP) {
                equal = isSameBind(this, sceneBind);
            } else {
                //首先比较sceneBindId
                if (StringUtil.isEmpty(sceneBindId) || StringUtil.isEmpty(sceneBind.getSceneBindId()))
                    equal = isActionEqual(this, sceneBind);
                else
                    equal = getSceneBindId().equals(sceneBind.getSceneBindId()) &&
                            isActionEqual(this, sceneBind);
            }

            return equal;
        } else {
            return super.equals(obj);
        }
    }

    /**
     * 比较两个分组关联是否相同
     */
    private boolean isSameBind(SceneBind sceneBind1, SceneBind sceneBind2) {
        // Two nulls count as the same and a single null as different; equals itself only ever
        // passes non-null objects.
        if (sceneBind1 == null && sceneBind2 == null) {
            return true;
        } else if (sceneBind1 != null && sceneBind2 != null) {
            boolean result = false;
            // do/while(false) runs once and acts as a breakable block: the first mismatching field
            // breaks out with result still false, and only an object passing every check reaches
            // result = true.
            do {
                // deviceId, uid and sceneBindId are never checked here, so two group binds with
                // the same tag id, command, theme, values and delay but different deviceId are
                // equal.
                if (!StringUtil.isSame(sceneBind1.getSceneBindTagId(), sceneBind2.getSceneBindTagId())) {
                    break;
                }

                if (sceneBind1.getSceneBindTag() != sceneBind2.getSceneBindTag()) {
                    break;
                }

                //关联的指令不相同
                if (!StringUtil.isEqual(sceneBind1.getCommand(), sceneBind2.getCommand())) {
                    break;
                }

                //联动主题ID不相等
                if (!StringUtil.isEqual(sceneBind1.getThemeId(), sceneBind2.getThemeId())) {
                    break;
                }

                //value1不相等
                if (sceneBind1.getValue1() != sceneBind2.getValue1()) {
                    break;
                }

                //value2不相等
                if (sceneBind1.getValue2() != sceneBind2.getValue2()) {
                    break;
                }

                //value3不相等
                if (sceneBind1.getValue3() != sceneBind2.getValue3()) {
                    break;
                }

                //value4不相等
                if (sceneBind1.getValue4() != sceneBind2.getValue4()) {
                    break;
                }

                //延时时间不相等
                if (sceneBind1.getDelayTime() != sceneBind2.getDelayTime()) {
                    break;
                }
                result = true;
            } while (false);

            return result;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds in the fields every branch of equals() compares, then actionName for the two
        // commands that compare it. uid, deviceId and sceneBindId are left out, as group binds are
        // matched without them and binds with differing or missing ids can still be equal.
        int hashCode = 0;
        hashCode = getHashCode(hashCode, getThemeId());
        hashCode = getHashCode(hashCode, getCommand());
        hashCode = getHashCode(hashCode, getValue1());
        hashCode = getHashCode(hashCode, getValue2());
        hashCode = getHashCode(hashCode, getValue3());
        hashCode = getHashCode(hashCode, getValue4());
        hashCode = getHashCode(hashCode, getDelayTime());
        if ("hope order play".equals(getCommand()) || "custom notification".equals(getCommand())) {
            hashCode = getHashCode(hashCode, getActionName());
        }

        return hashCode;
    }
}
