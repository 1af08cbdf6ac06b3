/*
 * Holds one product type entry from a factory's catalogue in one language. Entries form a tree:
 * preProductTypeId names the parent entry's productTypeId, level gives the display level and
 * sequence the order. Each entry also carries a name id, an optional custom name, small and detail
 * icon URLs, a manual URL, a view URL and a version code. Only plain getters and setters follow,
 * and the string constants repeat each field name as a key.
 */
package com.zenlavex.homemate.bo;

/**
 * 厂商产品类型
 */

public class AppProductType extends BaseBo {
    private static final long serialVersionUID = -2817705678331661943L;

    /**
     * Each constant's value is spelled exactly like its field. CUSTOMNAME drops the underscore in
     * its constant name, but its value still matches the field customName.
     */
    public static final transient String FACTORY_ID = "factoryId";
    public static final transient String PRODUCT_TYPE_ID = "productTypeId";
    public static final transient String VER_CODE = "verCode";
    public static final transient String LANGUAGE = "language";
    public static final transient String PRE_PRODUCT_TYPE_ID = "preProductTypeId";
    public static final transient String PRODUCT_NAME_ID = "productNameId";
    public static final transient String SMALL_ICON_URL = "smallIconUrl";
    public static final transient String DETAIL_ICON_URL = "detailIconUrl";
    public static final transient String SEQUENCE = "sequence";
    public static final transient String MANUAL_URL = "manualUrl";
    public static final transient String VIEW_URL = "viewUrl";
    public static final transient String LEVEL = "level";
    public static final transient String CUSTOMNAME = "customName";


    private String factoryId;//产商ID
    private String productTypeId;//产品类型的唯一聚合id
    private int verCode;//版本号
    private String language;//语言
    /**
     * Holds another entry's productTypeId, not a name; following it step by step walks up the
     * tree.
     */
    private String preProductTypeId;//父节点的productTypeID
    /**
     * productNameId is an id for the name, while customName holds name text; nothing in this class
     * chooses between the two.
     */
    private String productNameId;//产品名称id
    private String smallIconUrl;//小icon url
    private String detailIconUrl;//详情icon url
    private int sequence;//序号
    private String manualUrl;//手册url
    /**
     * viewUrl has no note; like the other URL fields it is stored and printed as given.
     */
    private String viewUrl;
    /**
     * level and sequence are independent ints; nothing here checks them against the parent entry's
     * values.
     */
    private int level;//显示级别
    private String customName;//定制化产品名称

    public String getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPreProductTypeId() {
        return preProductTypeId;
    }

    public void setPreProductTypeId(String preProductTypeId) {
        this.preProductTypeId = preProductTypeId;
    }

    public String getProductNameId() {
        return productNameId;
    }

    public void setProductNameId(String productNameId) {
        this.productNameId = productNameId;
    }

    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    public void setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
    }

    public String getDetailIconUrl() {
        return detailIconUrl;
    }

    public void setDetailIconUrl(String detailIconUrl) {
        this.detailIconUrl = detailIconUrl;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /**
     * The manual URL accessors sit after customName, apart from the field order, and toString also
     * prints manualUrl last.
     */
    public String getManualUrl() {
        return manualUrl;
    }

    public void setManualUrl(String manualUrl) {
        this.manualUrl = manualUrl;
    }

    /**
     * Appends BaseBo's toString, so inherited fields follow this class's own in the text.
     */
    @Override
    public String toString() {
        return "AppProductType{" +
                "factoryId='" + factoryId + '\'' +
                ", productTypeId='" + productTypeId + '\'' +
                ", verCode=" + verCode +
                ", language='" + language + '\'' +
                ", preProductTypeId='" + preProductTypeId + '\'' +
                ", productNameId='" + productNameId + '\'' +
                ", smallIconUrl='" + smallIconUrl + '\'' +
                ", detailIconUrl='" + detailIconUrl + '\'' +
                ", sequence=" + sequence +
                ", viewUrl='" + viewUrl + '\'' +
                ", level=" + level +
                ", customName='" + customName + '\'' +
                ", manualUrl='" + manualUrl + '\'' +
                "} " + super.toString();
    }
}
