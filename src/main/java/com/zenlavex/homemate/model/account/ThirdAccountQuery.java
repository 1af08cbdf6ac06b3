/*
 * Sends command 252 with a list of bound phone numbers or email addresses, and turns the reply's
 * registerTypeArr into ThirdAccount objects. Parsing runs on the background thread. The list is
 * then passed as a message to onHandleMessage, which calls onThirdAccountsResult with result 0. A
 * failed request calls onThirdAccountsResult with the event's result code and a null list. Both
 * paths unregister the event listener. onThirdAccountsResult does nothing unless a subclass
 * overrides it.
 */
package com.zenlavex.homemate.model.account;

import android.content.Context;
import android.os.Message;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询第三方账号登录注册。
 *
 */
public class ThirdAccountQuery extends BaseRequest {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_OTHER = 2;

    /**
     * RESULT_SUCCESS is a message "what" code between threads, not a server result.
     */
    private static final int RESULT_SUCCESS = 1;

    public static final String ACCOUNT_ARR_KEY = "accountArr";
    public static final String REGISTER_TYPE_ARR_KEY = "registerTypeArr";
    public static final String ACCOUNT_TYPE_KEY = "accountType";

    /**
     * The context is set directly because requests are built and sent with mContext.
     */
    public ThirdAccountQuery(Context context) {
        super.mContext = context;
        cmd = 252;
    }

    /**
     * 查询是否有注册账号
     * <pre>
     * 参数：
     *      accountArr	JSONArray    用户绑定的手机号码或邮箱地址列表
     * </pre>
     */
    public void queryThirdAccounts(JSONArray accountArray) {
        CommandRequest commandRequest = ServerRequestBuilder.buildThirdAccountRequest(mContext, accountArray);
        doRequestAsync(mContext, this, commandRequest);
    }

    /**
     * 返回第三方账号信息列表。
     */
    public void onThirdAccountsResult(int result, List<ThirdAccount> thirdAccounts) {
    }

    @Override
    protected final void onBackgroundThreadSuccessResult(BaseEvent event) {
        super.onBackgroundThreadSuccessResult(event);
        unregisterEvent(this);
        // The list is created before the try block, so a JSONException still delivers the entries
        // parsed so far. A missing registerTypeArr delivers an empty list through the success
        // path.
        List<ThirdAccount> thirdAccounts = new ArrayList<>();
        try {
            // registerTypeArr 中每一项包含 userName、thirdId、registerType
            JSONObject payload = event.getPayloadJson();
            JSONArray jsonArray = payload.getJSONArray(REGISTER_TYPE_ARR_KEY);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Missing fields fall back to 0 for registerType and "" for the strings.
                int registerType = jsonObject.optInt("registerType");
                String userName = jsonObject.optString("userName");
                String thirdId = jsonObject.optString("thirdId");
                ThirdAccount thirdAccount = new ThirdAccount();
                thirdAccount.setUserName(userName);
                thirdAccount.setRegisterType(registerType);
                thirdAccount.setThirdId(thirdId);
                thirdAccounts.add(thirdAccount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Hands the list to onHandleMessage instead of calling back from the background thread.
        sendMessage(RESULT_SUCCESS, thirdAccounts);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleMessage(Message msg) {
        // Message codes other than RESULT_SUCCESS are ignored.
        int what = msg.what;
        switch (what) {
            case RESULT_SUCCESS:
                List<ThirdAccount> thirdAccounts = (List<ThirdAccount>) msg.obj;
                // Always reports 0 here, whatever code the server returned.
                onThirdAccountsResult(0, thirdAccounts);
                break;
        }
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        unregisterEvent(this);
        // The list is null on failure, so overrides must check it before use.
        onThirdAccountsResult(event.getResult(), null);
    }

}
