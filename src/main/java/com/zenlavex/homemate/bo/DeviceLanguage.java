/*
 * Holds the texts of one device record in one language: product name, manufacturer, default name
 * and step info, identified by its own id and linked through dataId. It is a plain BaseBo data
 * holder with a getter and setter per field and no derived values. The string constants let
 * callers refer to these fields by name.
 */
package com.zenlavex.homemate.bo;

public class DeviceLanguage extends BaseBo {

    /**
     * Each constant spells the name of a field; for example, DATA_ID is "dataId" and STEP_INFO is
     * "stepInfo".
     */
    public static final transient String DEVICE_LANGUAGE_ID = "deviceLanguageId";
    public static final transient String DATA_ID = "dataId";
    public static final transient String LANGUAGE = "language";
    public static final transient String PRODUCT_NAME = "productName";
    public static final transient String MANUFACTURER = "manufacturer";
    public static final transient String DEFAULT_NAME = "defaultName";
    public static final transient String STEP_INFO = "stepInfo";

    private static final long serialVersionUID = 6524778522140513367L;

    /**
     * No constructor sets these, so every field stays null until its setter runs.
     */
    private String deviceLanguageId;
    private String dataId;
    private String language;
    private String productName;
    private String manufacturer;
    private String defaultName;
    private String stepInfo;

    public String getDeviceLanguageId() {
        return deviceLanguageId;
    }

    public void setDeviceLanguageId(String deviceLanguageId) {
        this.deviceLanguageId = deviceLanguageId;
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

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public String getStepInfo() {
        return stepInfo;
    }

    public void setStepInfo(String stepInfo) {
        this.stepInfo = stepInfo;
    }

    @Override
    public String toString() {
        // Quotes every field value and leaves out BaseBo's toString, so inherited fields do not
        // appear.
        return "DeviceLanguage{" +
                "deviceLanguageId='" + deviceLanguageId + '\'' +
                ", dataId='" + dataId + '\'' +
                ", language='" + language + '\'' +
                ", productName='" + productName + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", defaultName='" + defaultName + '\'' +
                ", stepInfo='" + stepInfo + '\'' +
                '}';
    }
}
