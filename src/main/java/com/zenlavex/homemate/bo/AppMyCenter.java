/*
 * Holds one configured entry of the "my" page for a factory. Its group index and in-group sequence
 * together place it, and it also carries a version code, an icon URL and a viewId. It is a plain
 * bean on top of BaseBo, with string constants naming each field.
 */
package com.zenlavex.homemate.bo;

/**
 * 我的页面.
 */

public class AppMyCenter extends BaseBo{

    private static final long serialVersionUID = -7481149122171746338L;
    /**
     * Key strings spelled exactly like the fields they name.
     */
    public static final transient String MY_CENTER_ID = "myCenterId";
    public static final transient String FACTORY_ID = "factoryId";
    public static final transient String GROUP_INDEX = "groupIndex";
    public static final transient String SEQUENCE = "sequence";
    public static final transient String VER_CODE = "verCode";
    public static final transient String ICON_URL = "iconUrl";
    public static final transient String VIEW_ID = "viewId";

    private String myCenterId;//我的页面的唯一聚合ID
    private String factoryId;//产商ID
    /**
     * Per the field notes, groupIndex picks the group and sequence the position within it; for
     * example groupIndex 1 with sequence 2 sits after sequence 1 of the same group.
     */
    private int groupIndex;//分组index
    private int sequence;//组内排序
    private int verCode;//版本号
    private String iconUrl;//icon url
    /**
     * viewId has no note; it is stored and printed as given.
     */
    private String viewId;

    public String getMyCenterId() {
        return myCenterId;
    }

    public void setMyCenterId(String myCenterId) {
        this.myCenterId = myCenterId;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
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
     * Unlike AppNaviTab and AppProductType, this does not append super.toString(), so inherited
     * BaseBo fields are absent from the text.
     */
    @Override
    public String toString() {
        return "AppMyCenter{" +
                "myCenterId='" + myCenterId + '\'' +
                ", factoryId='" + factoryId + '\'' +
                ", groupIndex=" + groupIndex +
                ", sequence=" + sequence +
                ", verCode=" + verCode +
                ", iconUrl='" + iconUrl + '\'' +
                ", viewId='" + viewId + '\'' +
                '}';
    }
}
