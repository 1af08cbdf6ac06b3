/*
 * Holds URL and identifier strings for device adding, app download pages and the product
 * signature. The download page string with the id query is built from the domain and ends ready
 * for an id.
 */
package com.zenlavex.homemate.util;

public class UrlConstants {

    public static final String DEVICE_ADD_URL = "http://music.partner.example/MyDeviceAdd.aspx";

    public static final String PRODUCT_SIGNATURE = "PRODUCT_SIGNATURE_PLACEHOLDER";

    public static final String DOMAIN = "smarthome.example";

    public static final String HTML_ID_QUERY = "html?id=";
    public static final String ID_QUERY = "?id=";

    public static String DOWNLOAD_PAGE_URL = "http://www." + DOMAIN + "/software/365.html";

    /**
     * Ends with "?id=", so callers append the id value directly.
     */
    public static String DOWNLOAD_PAGE_WITH_ID_URL = DOWNLOAD_PAGE_URL + ID_QUERY;

    public static String ZHIJIA_DOWNLOAD_URL = "http://www.smarthome.example/software/download_zhijia365.html?company=smarthome&type=wifi&name=coco&model=MODEL_ID_PLACEHOLDER";

    public static String ALIYUN_DOWNLOAD_URL = "http://smart.aliyun.com/download.htm?model=ZENLAVEX_LIVING_OUTLET_E10";

    public static String ZHIJIA_SOFTWARE_URL = "http://www." + DOMAIN + "/software/download_zhijia365.html";
}
