/*
 * Asks the server, via command 0x115, for every terminal registered under an account within a
 * family, and hands the outcome to onTerminalsResult, which subclasses override (by default it
 * does nothing). On success, the payload's userId and its "data" array are turned by Gson into a
 * UserTerminal with a TerminalInfo list. On failure with result 510 or 26, the local family-member
 * rows for the userId and familyId echoed in the payload are deleted first. Every failure is then
 * reported with a null UserTerminal.
 */
package com.zenlavex.homemate.model.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器获取同一帐号下所有用户终端信息
 *
 *
 */
public class UserTerminalRequest extends BaseRequest {

    public UserTerminalRequest() {
        // Selects the server command this request object sends and answers.
        cmd = 0x115;
    }


    /**
     * 服务器获取同一帐号下所有用户终端信息
     *
     * @param userId   用户Id
     * @param familyId 家庭Id
     */
    public void requestUserTerminals(String userId, String familyId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            // A JSONException while building the payload ends in callbackFail(1), and nothing is
            // sent.
            request(getCommand(jsonObject));
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
            callbackFail(1);
        }
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent baseEvent) {
        // The base handling runs before the payload is parsed.
        super.onMainThreadSuccessResult(baseEvent);
        JSONObject jsonObject = baseEvent.getPayloadJson();
        if (jsonObject != null) {
            String userId = jsonObject.optString("userId");
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            Gson json = new Gson();
            Type type = new TypeToken<List<TerminalInfo>>() {
            }.getType();
            // A missing "data" array is parsed as "[]", so the list is empty rather than null.
            List<TerminalInfo> terminalInfos = json.fromJson(jsonArray != null ? jsonArray.toString() : "[]", type);
            UserTerminal userTerminal = new UserTerminal();
            userTerminal.setUserId(userId);
            userTerminal.setTerminalInfos(terminalInfos);
            onTerminalsResult(baseEvent.getResult(), userTerminal);
        } else {
            // A success event that carries no payload is turned into a failure with code 1.
            callbackFail(1);
        }
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        // 服务器返回家庭不存在时，删除本地该家庭的成员信息
        int result = baseEvent.getResult();
        // Both codes are treated as "family does not exist"; other failure codes skip the
        // deletion.
        if (result == 510 || result == 26) {
            JSONObject jsonObject = baseEvent.getPayloadJson();
            Logger2.getCommLogger().logWarn("家庭不存在，本地删除数据" + jsonObject);
            if (jsonObject != null) {
                String userId = jsonObject.optString("userId");
                String familyId = jsonObject.optString("familyId");
                // Deletion needs both ids, because deleteByUserAndFamily is keyed on the pair; if
                // either is empty, the case is only logged.
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(familyId)) {
                    Logger2.getCommLogger().logError("家庭不存在，但没有返回userId:" + userId + "和familyId：" + familyId + "，本地无法删除家庭成员");
                } else {
                    FamilyMemberDao.getInstance().deleteByUserAndFamily(userId, familyId);
                }
            }
        }
        // Reached for every failure code, including after a deletion, always with a null terminal
        // list.
        onTerminalsResult(result, null);
    }

    /**
     * 获取终端信息结果
     *
     * @param result       结果码
     * @param userTerminal 用户下的终端列表
     */
    public void onTerminalsResult(int result, UserTerminal userTerminal) {
    }
}
