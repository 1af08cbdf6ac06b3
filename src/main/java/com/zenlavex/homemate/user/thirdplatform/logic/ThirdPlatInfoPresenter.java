/*
 * Three request objects, one per action, are built once and reused. Each send builds a fresh
 * command with the current user and the given client id, and each answer comes back on the main
 * thread to onResult, which branches on the action name. onDestory clears the callback and stops
 * all three requests, so any late answer does nothing.
 */
package com.zenlavex.homemate.user.thirdplatform.logic;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatInfo;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatInfoType;
import com.zenlavex.homemate.data.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The server side of the third-platform page: each action is a cmd 313 request (userId,
 * clientId, action "query", "deviceList" or "unbind"), whose answer carries the platform's own
 * answer as a JSON string in "response": the platform info (query), {"deviceTypes": [...]}
 * (deviceList), or nothing (unbind). Results go to the page's callback; with toasts on, failures
 * are told to the user.
 */
public class ThirdPlatInfoPresenter {

    /**
     * Implemented by the page: showBar and cancelBar bracket a request, the set methods take the
     * parsed results, and showToast takes error text.
     */
    public interface ThirdPlatInfoPresenterCallBack {
        void showBar();

        void cancelBar();

        void setInfoView(ThirdPlatInfo thirdPlatInfo);

        void setBindResult(int errorCode);

        void setListAdapter(List<ThirdPlatInfoType> list);

        void showToast(String msg);

        boolean isBinder();
    }

    private static final int CMD_THIRD_PLAT = 313;

    private final Context context;
    /**
     * Null after onDestory; every use of it checks for null first.
     */
    private ThirdPlatInfoPresenterCallBack callBack;
    /**
     * False until setShowToast is called, so by default failures of query and list are only
     * logged.
     */
    private boolean showToast;
    /**
     * Each request holds its action string, which onResult uses to tell the answers apart; one
     * object per action lets onDestory stop all three.
     */
    private final ThirdPlatRequest queryRequest = new ThirdPlatRequest("query");
    private final ThirdPlatRequest listRequest = new ThirdPlatRequest("deviceList");
    private final ThirdPlatRequest unbindRequest = new ThirdPlatRequest("unbind");

    public ThirdPlatInfoPresenter(Context context, ThirdPlatInfoPresenterCallBack callBack) {
        this.context = context.getApplicationContext();
        this.callBack = callBack;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public void queryInfoAction(String clientId) {
        if (callBack != null) {
            callBack.showBar();
        }
        queryRequest.send(clientId);
    }

    /**
     * No bar is shown for a list refresh, yet onResult still calls cancelBar when its answer
     * comes.
     */
    public void refreshAllList(String clientId) {
        listRequest.send(clientId);
    }

    public void unBindThirdPlatAction(String clientId) {
        if (callBack != null) {
            callBack.showBar();
        }
        unbindRequest.send(clientId);
    }

    public void onDestory() {
        callBack = null;
        BaseRequest.stopRequests(queryRequest, listRequest, unbindRequest);
    }

    private void onResult(String action, int result, String response) {
        // Answers that arrive after onDestory land here and are dropped.
        if (callBack == null) {
            return;
        }
        // The bar is cancelled on every answer, whether it succeeded or failed.
        callBack.cancelBar();
        if (result != 0) {
            Logger2.getPlatformLogger().logWarn(action + " failed:" + result);
            // An unbind failure always reaches setBindResult with its code, whatever the toast
            // flag; a successful unbind passes 0.
            if ("unbind".equals(action)) {
                callBack.setBindResult(result);
            } else if (showToast) {
                callBack.showToast(ErrorMessages.getServerErrorMessage(context, result));
            }
            return;
        }
        Gson gson = new Gson();
        try {
            if ("query".equals(action)) {
                // Gson returns null for a null or empty string, so a missing "response" gives
                // setInfoView a null.
                callBack.setInfoView(gson.fromJson(response, ThirdPlatInfo.class));
            } else if ("deviceList".equals(action)) {
                // A null response is read as an empty object and a missing "deviceTypes" as "[]",
                // so the page gets an empty list.
                // {"deviceTypes":[{"typeName":"Light","deviceNames":["Desk"]}]} gives one type
                // with one name.
                JSONObject json = new JSONObject(response == null ? "{}" : response);
                // The anonymous TypeToken subclass keeps the generic List element type, so Gson
                // can build ThirdPlatInfoType items.
                List<ThirdPlatInfoType> types = gson.fromJson(json.optString("deviceTypes", "[]"),
                        new TypeToken<List<ThirdPlatInfoType>>() {
                        }.getType());
                callBack.setListAdapter(types);
            } else {
                callBack.setBindResult(0);
            }
        } catch (JSONException | RuntimeException e) {
            Logger2.getPlatformLogger().logException(e);
            if (showToast) {
                callBack.showToast(ErrorMessages.getServerErrorMessage(context, 1));
            }
        }
    }

    private class ThirdPlatRequest extends BaseRequest {
        private final String action;

        ThirdPlatRequest(String action) {
            this.action = action;
            // The command number is set on the request and also passed to the command builder.
            this.cmd = CMD_THIRD_PLAT;
        }

        void send(String clientId) {
            try {
                JSONObject params = new JSONObject();
                // The user id is read on each send, so the account current at send time is used.
                params.put("userId", UserAccountStore.getCurrentUserId(context));
                params.put("clientId", clientId);
                params.put("action", action);
                CommandRequest request = ServerRequestBuilder.buildCommand(context, params, CMD_THIRD_PLAT,
                        ServerRequestBuilder.DEFAULT_SERIAL, null);
                // The request runs asynchronously; its answer comes back to this object's
                // main-thread methods below.
                doRequestAsync(context, this, request);
            } catch (JSONException e) {
                Logger2.getPlatformLogger().logException(e);
            }
        }

        @Override
        protected void onMainThreadSuccessResult(BaseEvent event) {
            JSONObject payload = event.getPayloadJson();
            // A payload without "response" gives an empty string; a missing payload gives null.
            onResult(action, 0, payload == null ? null : payload.optString("response"));
        }

        @Override
        protected void onMainThreadFailResult(BaseEvent event) {
            // A failure passes the event's result code and no response.
            onResult(action, event.getResult(), null);
        }
    }
}
