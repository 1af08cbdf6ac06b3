/*
 * Holds one preset device description record: its id and source, three forms of the model name, a
 * picture URL, an endpoint set and integer flags for host, Wi-Fi, device kind and value-added
 * service. It is a plain data holder over BaseBo, set up through setters and read through getters,
 * with no constructor logic or derived values. The string constants let callers refer to its
 * fields by name.
 */
package com.zenlavex.homemate.bo;

/**
 * 设备表预置表。
 */


public class DeviceDesc extends BaseBo {
    private static final long serialVersionUID = -3402066703407452248L;

    /**
     * Each constant spells the name of a field; for example, PIC_URL is "picUrl" and
     * DEVICE_DESC_ID is "deviceDescId".
     */
    public static final transient String PIC_URL = "picUrl";
    public static final transient String ENDPOINT_SET = "endpointSet";
    public static final transient String MODEL = "model";
    public static final transient String DEVICE_DESC_ID = "deviceDescId";
    public static final transient String SOURCE = "source";
    public static final transient String PRODUCT_MODEL = "productModel";
    public static final transient String INTERNAL_MODEL = "internalModel";
    public static final transient String HOST_FLAG = "hostFlag";
    public static final transient String VALUE_ADDED_SERVICE = "valueAddedService";
    public static final transient String WIFI_FLAG = "wifiFlag";
    public static final transient String DEVICE_FLAG = "deviceFlag";

    private String deviceDescId;
    private String source;// 数据来源
    private String model;// 设备型号
    private String internalModel;// 设备内部型号
    private String productModel;// 字符串格式型号
    private String picUrl;// 图片URL
    private String endpointSet;// EndPoint集合
    private int hostFlag;// 主机型号类型
    /**
     * The other int fields start at 0, but this one starts at -1, so an instance whose Wi-Fi flag
     * was never set reads differently from one set to 0.
     */
    private int wifiFlag = -1;//wifi 版设备标记，默认为-1
    private int deviceFlag;//设备类型
    private int valueAddedService;//增值服务

    public String getDeviceDescId() {
        return deviceDescId;
    }

    public void setDeviceDescId(String deviceDescId) {
        this.deviceDescId = deviceDescId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getInternalModel() {
        return internalModel;
    }

    public void setInternalModel(String internalModel) {
        this.internalModel = internalModel;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getEndpointSet() {
        return endpointSet;
    }

    public void setEndpointSet(String endpointSet) {
        this.endpointSet = endpointSet;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getWifiFlag() {
        return wifiFlag;
    }

    public void setWifiFlag(int wifiFlag) {
        this.wifiFlag = wifiFlag;
    }

    public int getDeviceFlag() {
        return deviceFlag;
    }

    public void setDeviceFlag(int deviceFlag) {
        this.deviceFlag = deviceFlag;
    }

    public int getValueAddedService() {
        return valueAddedService;
    }

    public void setValueAddedService(int valueAddedService) {
        this.valueAddedService = valueAddedService;
    }

    @Override
    public String toString() {
        // Quotes every string field and prints the int flags bare, hostFlag included. It does not
        // append super.toString(), so BaseBo fields are absent from the text.
        return "DeviceDesc{" +
                "deviceDescId='" + deviceDescId + '\'' +
                ", source='" + source + '\'' +
                ", model='" + model + '\'' +
                ", internalModel='" + internalModel + '\'' +
                ", productModel='" + productModel + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", endpointSet='" + endpointSet + '\'' +
                ", hostFlag=" + hostFlag +
                ", wifiFlag=" + wifiFlag +
                ", deviceFlag=" + deviceFlag +
                ", valueAddedService=" + valueAddedService +
                '}';
    }

}
