/*
 * Requests the list of cars for a phone number and openid on behalf of the logged-in user, and
 * hands the parsed list to onCarListResult, which subclasses override. requestCarList fills the
 * fields and builds command 273 from getRequestObject. It stores the command code in cmd and then
 * sends the request. Success and failure replies both end in handleResult. That method
 * unregisters, takes the result code, and parses the carList payload only when the result is 0.
 */
package com.zenlavex.homemate.model.ep;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.ep.Car;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于请求车辆列表。
 */
public class CarListRequest extends BaseRequest {

    private final static String PHONE_KEY = "phone";
    private final static String OPENID_KEY = "openid";
    private final static String USER_ID_KEY = "userId";
    private final static String CAR_LIST_KEY = "carList";

    private String phone;
    private String openId;
    private String userId;

    /**
     * userId is not a parameter; it is read from UserAccountStore at call time, so the body names
     * whoever is logged in when the request starts.
     */
    public void requestCarList(String phone, String openId) {
        this.phone = phone;
        this.openId = openId;
        userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
        CommandRequest request = ServerRequestBuilder.buildRequest(273, getRequestObject());
        cmd = request.getCmd();
        doRequestAsync(mContext, this, request);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        handleResult(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handleResult(event);
    }

    /**
     * The result defaults to 1 when the event is null, so callers never see 0 without a reply.
     * carList stays null for a non-zero result, a missing payload or an empty carList string; for
     * example, result 0 with payload {"carList":""} gives (0, null).
     */
    private void handleResult(BaseEvent event) {
        unregisterEvent(this);
        int result = 1;
        if (event != null) {
            result = event.getResult();
        }
        String carListString = null;
        JSONObject jsonObject = null;
        List<Car> carList = null;
        if (event != null && event.getResult() == 0) {
            jsonObject = event.getPayloadJson();
            if (jsonObject != null) {
                carListString = jsonObject.optString(CAR_LIST_KEY);
                if (!TextUtils.isEmpty(carListString)) {
                    // The carList value is a JSON array given as text, parsed into Car objects.
                    carList = JsonParser2.getInstance().fromJsonList(carListString, Car[].class);
                }
            }
        }
        onCarListResult(result, carList);
    }

    @Override
    protected final JSONObject getRequestObject() {
        JSONObject object = new JSONObject();
        try {
            object.put(PHONE_KEY, phone);
            object.put(OPENID_KEY, openId);
            object.put(USER_ID_KEY, userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * @param result 发送请求后返回的结果码
     */
    public void onCarListResult(int result, List<Car> carList) {
    }
}
