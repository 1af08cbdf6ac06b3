/*
 * Fetches device descriptions, device language rows and QR codes for a source and last update
 * time, and stores them through their DAOs. The outcome is reported through the abstract
 * onGetDeviceDescsResult, which subclasses implement. On HTTP status 0 the raw body is parsed on
 * the serial executor, and saveDeviceDesc reads the body's own errorCode and errorMessage, saving
 * the lists only when that code is 0. That outcome and any non-zero HTTP status are posted to
 * mHandler for delivery on the main looper. Null results, transport failures and unparseable
 * bodies call onGetDeviceDescsResult directly.
 */
package com.zenlavex.homemate.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.JsonDataParser;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.dao.QRCodeDao;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpMethod("GET")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("getDeviceDesc")
public abstract class GetDeviceDesc extends HMHttpRequest<String> implements Handler.Callback {
    private static final int MSG_WHAT_RESULT = 1;
    @OptionalParam("source")
    private String source;
    @OptionalParam("lastUpdateTime")
    private String lastUpdateTime;
    /**
     * Bound to the main looper, so results posted from the executor thread reach
     * onGetDeviceDescsResult on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);

    /**
     * @param source         source 来源
     * @param lastUpdateTime 最新的更新时间（int64）
     */
    public void startGetDeviceDescs(String source, long lastUpdateTime) {
        this.source = source;
        // Sent as decimal text, so 42 becomes "42".
        this.lastUpdateTime = "" + lastUpdateTime;
        request(new HttpCallBack<String>() {

            @Override
            public void onSuccess(final HttpResult<String> result) {
                if (result == null) {
                    onGetDeviceDescsResult(1, "Get device desc http result is null.");
                    return;
                }
                if (result.getStatus() == 0) {

                    ExecutorManager.getInstance().submitSerialTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String data = result.getRawData();
                                JSONObject json = new JSONObject(data);
                                saveDeviceDesc(json);
                            }catch (Exception e) {
                                e.printStackTrace();
                                // This call runs on the executor thread, not through mHandler as
                                // the outcome of saveDeviceDesc does.
                                onGetDeviceDescsResult(1, "response data fail to cast to json.");
                            }
                        }
                    });

                } else {
                    // A non-zero HTTP status goes through mHandler, so it arrives on the main
                    // thread with the status as its code.
                    Message msg = mHandler.obtainMessage(MSG_WHAT_RESULT);
                    msg.arg1 = result.getStatus();
                    msg.obj = result.getMessage();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                onGetDeviceDescsResult(errorCode, errorMsg);
            }
        });
    }

    /**
     * Lists are saved only when the body's errorCode is 0; a non-zero code skips them and is
     * reported with the body's message. For example, {"errorCode":3,"errorMessage":"x"} posts code
     * 3 and "x" without saving anything. Exactly one result is posted per call, whether or not an
     * exception occurs.
     */
    private void saveDeviceDesc(JSONObject json) {
        // Stays null if "errorMessage" is absent. getString then throws after errorCode was
        // already read, so the lists are not saved and the body's errorCode (1 if it was 0) is
        // reported with a null message.
        String errorMsg = null;
        // stays 1 if "errorCode" itself cannot be read; set to 1 if a zero errorCode is followed by an exception
        int errorCode = 1;
        try {
            errorCode = json.getInt("errorCode");
            errorMsg = json.getString("errorMessage");
            if (errorCode == 0) {
                // Each list is optional and saved in order; an exception stops the remaining ones,
                // while rows already saved stay.
                if (!json.isNull("deviceDescList")) {
                    JSONArray deviceDescList = json.getJSONArray("deviceDescList");
                    List<DeviceDesc> deviceDescs = JsonDataParser.parseDeviceDescs(deviceDescList);
                    DeviceDescDao dao = new DeviceDescDao();
                    dao.saveAll(deviceDescs);
                }

                if (!json.isNull("deviceLanguageList")) {
                    JSONArray deviceLanguageList = json.getJSONArray("deviceLanguageList");
                    List<DeviceLanguage> deviceLanguages = JsonDataParser.parseDeviceLanguages(deviceLanguageList);
                    DeviceLanguageDao dao = new DeviceLanguageDao();
                    dao.saveAll(deviceLanguages);
                }
                if (!json.isNull("qrCodeList")) {
                    JSONArray qrCodeList = json.getJSONArray("qrCodeList");
                    List<QRCode> qrCodes = JsonDataParser.parseQRCodes(qrCodeList);
                    QRCodeDao dao = new QRCodeDao();
                    dao.saveAll(qrCodes);
                }
            }
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
            if (errorCode == 0) {
                errorCode = 1;
            }
        }
        // Posted after the try block, so success and caught failures leave through the same single
        // message.
        Message msg = mHandler.obtainMessage(MSG_WHAT_RESULT);
        msg.arg1 = errorCode;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }

    /**
     * Unwraps the code and message and hands them to the subclass. Returning false leaves the
     * message to the Handler's own handleMessage, which does nothing for a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_WHAT_RESULT) {
            int errorCode = msg.arg1;
            String errorMsg = (String) msg.obj;
            onGetDeviceDescsResult(errorCode, errorMsg);
        }
        return false;
    }

    /**
     * Implemented by subclasses. It is called on the main thread for results posted to mHandler
     * and directly otherwise; 0 means the body's errorCode was 0 and every present list was saved.
     */
    public abstract void onGetDeviceDescsResult(int result, String message);
}
