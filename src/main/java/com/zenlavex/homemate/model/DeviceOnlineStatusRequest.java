/*
 * Queries over HTTP whether a device, identified by its address, is online, and reports an error
 * code and online flag to an abstract callback. The request is made through HMHttpRequest.getSync.
 * A status of 0 leads to parsing the body as JSON for errorCode and online. A non-zero status or a
 * failed request is reported with online set to 0.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询设备是否处于在线状态
 */
public abstract class DeviceOnlineStatusRequest {

    /**
     * 查询设备是否处于在线状态
     */
    public void queryOnlineStatus(String extAddr){
        String url = "https://api.example/getDeviceOnlineStatus?uid="+
                extAddr;
        new HMHttpRequest<>().getSync(url, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                if (result.getStatus() == 0) {
                    // Defaults used when the body is not valid JSON or a field is missing: error
                    // 1, offline.
                    int errorCode = 1, online = 0;
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result.getRawData());
                    } catch (JSONException e) {
                        Logger2.getCommDebugLogger().logException(e);
                    }

                    if (json != null) {
                        try {
                            // If errorCode parses but online does not, the parsed error code is
                            // kept and online stays 0.
                            errorCode = json.getInt("errorCode");
                            online = json.getInt("online");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger2.getCommDebugLogger().logException(e);
                        }
                    }
                    onOnlineStatusResult(errorCode, online);
                } else {
                    // The non-zero HTTP status is passed on as the result.
                    onOnlineStatusResult(result.getStatus(), 0);
                }
            }

            @Override
            public void onFail(int resultCode, String msg) {
                // Transport failures report their failure code with online 0.
                onOnlineStatusResult(resultCode, 0);
            }

        });
    }

    /**
     * 在线状态查询结果回调
     *
     * @param result
     * @param online
     */
    public abstract void onOnlineStatusResult(int result, int online);

}
