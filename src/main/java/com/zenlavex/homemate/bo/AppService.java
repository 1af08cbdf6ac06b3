/*
 * Holds one entry of an app service list as a serializable bean on BaseBo. Each own field has a
 * plain getter and setter and a string key constant, and equals compares all nine own fields. A
 * null string on either side counts as empty, so a service with a null name equals one whose name
 * is "". BaseBo's fields, such as uid, delFlag and the times, take no part in the comparison.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil;

/**
 * Function:app 分组 ,就是APP互联中应用服务列表。
 */
public class AppService extends BaseBo {

    /**
     * 数据库字段
     */
    public final static transient String SERVICE_ID = "id";
    /**
     * Each key constant's value is the exact name of the matching private field declared below;
     * for example SERVICE_ID holds "id", the name of the id field.
     */
    public final static transient String FACTORY_ID = "factoryId";
    public final static transient String NAME = "name";
    /**
     * 分组/类型id
     */
    public final static transient String GROUP_ID = "groupId";
    /**
     * 显示用的序号
     */
    public final static transient String GROUP_INDEX = "groupIndex";
    /**
     * 应用服务图标；
     */
    public final static transient String ICON_URL = "iconUrl";
    /**
     * 版本号code
     */
    public final static transient String VER_CODE = "verCode";
    /**
     * 显示用的序号
     */
    public final static transient String SEQUENCE = "sequence";

    /**
     * 前台ID
     */
    public final static transient String VIEW_ID = "viewId";


    /**
     * Returns true when every own string field matches after null becomes empty and the three int
     * fields match exactly; for example ids "a" and "a", all other strings null on one side and ""
     * on the other, and equal ints give true.
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument, or one of another class, is never equal.
        if (!(obj instanceof AppService)) {
            return false;
        }
        boolean eq = false;
        AppService appService = (AppService) obj;
        // This object's fields are copied to locals and blanked when null, while the other
        // object's values are blanked through emptyIfNull, so StringUtil.isEqual is never given
        // null from either side.
        String id = this.id;
        String factoryId = this.factoryId;
        String name = this.name;
        String groupId = this.groupId;
        String iconUrl = this.iconUrl;
        String viewId = this.viewId;
        if (id == null) {
            id = "";
        }
        if (factoryId == null) {
            factoryId = "";
        }
        if (name == null) {
            name = "";
        }

        if (groupId == null) {
            groupId = "";
        }
        if (iconUrl == null) {
            iconUrl = "";
        }

        if (viewId == null) {
            viewId = "";
        }

        // Strings are compared through StringUtil.isEqual and ints with ==. All nine must match,
        // and evaluation stops at the first mismatch.
        eq = StringUtil.isEqual(id, emptyIfNull(appService.getId()))
                && StringUtil.isEqual(factoryId, emptyIfNull(appService.getFactoryId()))
                && StringUtil.isEqual(name, emptyIfNull(appService.getName()))
                && StringUtil.isEqual(groupId, emptyIfNull(appService.getGroupId()))
                && StringUtil.isEqual(iconUrl, emptyIfNull(appService.getIconUrl()))
                && StringUtil.isEqual(viewId, emptyIfNull(appService.getViewId()))
                && groupIndex == appService.getGroupIndex()
                && sequence == appService.getSequence()
                && verCode == appService.getVerCode();
        return eq;
    }

    /**
     * Maps null to the empty string and returns any other string unchanged; in this class it is
     * called only from equals, on the other object's getter values.
     */
    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Fields have no initial values: strings start null and ints start at zero until a setter
     * runs.
     */
    private String id;

    private String factoryId;
    /**
     * 名称
     */
    private String name;
    /**
     * 分组/类型id
     */
    private String groupId;
    /**
     * 显示用的序号
     */
    private int groupIndex;
    /**
     * 应用服务图标；
     */
    private String iconUrl;

    /**
     * 版本号code
     */
    private int verCode;
    /**
     * 显示用的序号
     */
    private int sequence;

    /**
     * 前台ID
     */
    private String viewId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    /**
     * Explicit serial version, so serialized instances stay readable after compatible field
     * changes; changing this value makes earlier serialized data fail to deserialize.
     */
    private final static long serialVersionUID = -7481149122171746338L;
}
