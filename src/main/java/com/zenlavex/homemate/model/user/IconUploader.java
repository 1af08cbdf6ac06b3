/*
 * Uploads an image file as a multipart form to one of three server calls (family icon, account
 * icon, custom image) and returns the resulting image URL through the abstract onUploadResult.
 * Each upload method builds its own RequestParams, attaches the file and its md5, and hands the
 * call name and a timeout to postRequest. The timeout is 60 seconds for the family and account
 * uploads and 30 for custom images. postRequest prefixes the base URL, posts with a new client and
 * picks the JSON field that holds the URL by comparing the call name against the URL_ constants.
 * No state is kept between uploads, and no request can be cancelled.
 */
package com.zenlavex.homemate.model.user;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.ImageInfo;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 修改家庭Icon图片,修改账号Icon图片,设置自定义图片,服务器有结果返回
 */
public abstract class IconUploader {

    /**
     * 上传网址: the calls under homemate.http.baseUrl (the app's HTTP server setting, as in
     * UpgradeApi), read at each upload.
     */
    public static final String URL_MODIFY_FAMILY_ICON = "modifyFamilyIcon";
    /**
     * These names are relative paths, and postRequest's response parsing depends on them matching
     * the value passed as url.
     */
    public static final String URL_MODIFY_ACCOUNT_ICON = "modifyAccountIcon";
    public static final String URL_SET_CUSTOM_IMAGE = "setCustomImage";

    /**
     * 请求URL类型
     */
    public static final int TYPE_FAMILY = 1;
    public static final int TYPE_ACCOUNT = 2;
    public static final int TYPE_CUSTOM = 3;

    /**
     * 上传家庭图片
     *
     * @param familyId  家庭Id
     * @param sessionId 服务器SessionId
     * @param imgFile   上传文件
     * @param md5       文件md5
     */
    public void uploadFamilyIcon(String familyId, String sessionId, File imgFile, String md5) {
        // Only the relative call name; postRequest joins it to the base URL read at that moment.
        String url = URL_MODIFY_FAMILY_ICON;
        RequestParams params = new RequestParams();
        params.put("familyId", familyId);
        params.put("sessionId", sessionId);
        try {
            // RequestParams rejects a missing file with FileNotFoundException. This is only
            // logged, so the request still goes out with the other fields but no data part.
            params.put("data", imgFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        params.put("md5", md5);
        // The timeout is in milliseconds.
        postRequest(url, params, 60 * 1000);
    }

    /**
     * 上传APP用户图片
     *
     * @param source    来源
     * @param userName  注册手机号或者邮箱
     * @param sessionId 服务器SessionId
     * @param picType   文件类型
     * @param imgFile   上传文件
     * @param md5       文件md5
     */
    public void uploadAccountIcon(String source, String userName, String sessionId, String picType, File imgFile, String md5) {
        String url = URL_MODIFY_ACCOUNT_ICON;
        RequestParams params = new RequestParams();
        // Added as an ordinary form field named Content-Type, not as an HTTP header.
        params.put("Content-Type", "multipart/form-data");
        params.put("source", source);
        params.put("userName", userName);
        params.put("sessionId", sessionId);
        params.put("picType", picType);
        try {
            params.put("data", imgFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        params.put("md5", md5);
        postRequest(url, params, 60 * 1000);
    }

    /**
     * 上传自定义图片
     *
     * @param source    来源
     * @param userId    帐号Id
     * @param familyId  家庭Id
     * @param sessionId 服务器SessionId
     * @param tableType 表类型
     * @param customId  对应类型表中的Id
     * @param picType   文件类型
     * @param imgFile   上传文件
     * @param md5       文件md5
     */
    public void uploadCustomImage(String source, String userId, String familyId, String sessionId, int tableType, String customId, String picType, File imgFile, String md5) {
        String url = URL_SET_CUSTOM_IMAGE;
        RequestParams params = new RequestParams();
        params.put("Content-Type", "multipart/form-data");
        params.put("source", source);
        params.put("userId", userId);
        params.put("familyId", familyId);
        params.put("sessionId", sessionId);
        // The int is sent as its decimal text.
        params.put("tableType", tableType);
        params.put("customId", customId);
        params.put("picType", picType);
        try {
            params.put("data", imgFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        params.put("md5", md5);
        // Custom images get half the 60-second timeout used by the other two uploads.
        postRequest(url, params, 30 * 1000);
    }

    /**
     * Post请求，上传图片
     *
     * @param url     上传网址 (one of the URL_ calls)
     * @param params  参数
     * @param timeout 超时时间
     */
    public void postRequest(final String url, RequestParams params, int timeout) {
        String baseUrl = System.getProperty("homemate.http.baseUrl", "https://service.example/");
        String address = baseUrl + (baseUrl.endsWith("/") ? "" : "/") + url;
        // 参数中含 sessionId，不写入日志
        Logger2.getCommLogger().logDebug("url:" + address);
        // The client is local and not stored, so an upload cannot be cancelled once started.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(timeout);
        client.post(address, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logger2.getCommDebugLogger().logInfo("接口访问成功，statusCode为：" + statusCode);
                String jsonString = new String(responseBody);
                Logger2.getCommDebugLogger().logInfo(jsonString);
                // An empty body is reported as errorCode 1 with an empty url and message.
                if (jsonString.length() == 0) {
                    onUploadResult("", 1, "");
                    return;
                }
                int errorCode = 1;
                String jsonResult = "";
                String errorMessage = "";
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
                if (jsonObject != null) {
                    try {
                        errorCode = jsonObject.getInt("errorCode");
                        // The family-icon call is matched ignoring case, while the custom-image
                        // call needs an exact match. Any other url, including the account-icon
                        // call, falls through to the "file" field.
                        if (url.equalsIgnoreCase(URL_MODIFY_FAMILY_ICON)) {
                            // optString gives "" when the key is absent, so errorMessage is still
                            // read.
                            jsonResult = jsonObject.optString("pic");
                        } else if (url.equals(URL_SET_CUSTOM_IMAGE)) {
                            // "imageInfo" holds a nested object read back as text. When it is
                            // absent, optString gives "" and Gson returns null, which the check
                            // below leaves as an empty url.
                            ImageInfo imageInfo = new Gson().fromJson(jsonObject.optString("imageInfo"), ImageInfo.class);
                            if (imageInfo != null) {
                                jsonResult = imageInfo.getImageURL();
                            }
                        } else {
                            // Used by the account-icon upload.
                            jsonResult = jsonObject.optString("file", "");
                        }
                        // Read last, so a missing "errorMessage" throws after the code and url are
                        // already set; those are kept and the message stays "".
                        errorMessage = jsonObject.getString("errorMessage");
                        Logger2.getCommDebugLogger().logInfo(errorMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger2.getCommDebugLogger().logException(e);
                    }
                }
                onUploadResult(jsonResult, errorCode, errorMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                Logger2.getCommDebugLogger().logInfo("接口访问失败，statusCode为：" + statusCode);
                // A transport error or non-success status always maps to code 10258 with empty
                // strings. The statusCode itself is only logged.
                onUploadResult("", 10258, "");
            }
        });
    }

    /**
     * 获取HttpPost返回结果
     *
     * @param result       返回的url
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    public abstract void onUploadResult(final String result, int errorCode, String errorMessage);

}
