/*
 * MIME type strings for request bodies. OkHttpClientImpl.post defaults to CONTENT_TYPE_TEXT_XML
 * and builds body content only for CONTENT_TYPE_JSON, so requests of any other type are sent with
 * an empty body.
 */
package com.zenlavex.common.net;

/**
* @ClassName ContentTypes.java
* @Description Content-Type枚举
*/
public class ContentTypes {

    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_MULTIPART = "multipart/form-data";
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYPE_TEXT_XML = "text/xml";
    public static final String CONTENT_TYPE_PNG = "image/png";

}
