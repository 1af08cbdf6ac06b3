/*
 * Data holder for one translated product type row with nine fields. Each setter stores its value
 * unchecked and each getter returns it unchanged. The class extends BaseBo, is Serializable, and
 * has a toString that lists every field before BaseBo's own output.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A translated product type (table "appProductTypeLanguage").
 */
public class AppProductTypeLanguage extends BaseBo implements Serializable {
    /**
     * Fixed at 1, so Java serialization keeps accepting stored instances after compatible changes
     * to the fields.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String productNameId;
    private String language;
    private String productName;
    private String deviceType;
    private String productType;
    private String preProductType;
    private String manualUrl;
    /**
     * The only int field, so it reads 0 until setLevel is called, while every String field starts
     * as null.
     */
    private int level;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductNameId() {
        return productNameId;
    }

    public void setProductNameId(String productNameId) {
        this.productNameId = productNameId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getPreProductType() {
        return preProductType;
    }

    public void setPreProductType(String preProductType) {
        this.preProductType = preProductType;
    }

    public String getManualUrl() {
        return manualUrl;
    }

    public void setManualUrl(String manualUrl) {
        this.manualUrl = manualUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Fields appear in declaration order. The strings are quoted and print as null when unset, and
     * level prints as a bare number such as level=0.
     */
    @Override
    public String toString() {
        return "AppProductTypeLanguage{" +
                "id='" + id + '\'' +
                ", productNameId='" + productNameId + '\'' +
                ", language='" + language + '\'' +
                ", productName='" + productName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", productType='" + productType + '\'' +
                ", preProductType='" + preProductType + '\'' +
                ", manualUrl='" + manualUrl + '\'' +
                ", level=" + level +
                '}' + " " + super.toString();
    }
}
