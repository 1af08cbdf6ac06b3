/*
 * Queries records between two sequence values, optionally filtered by device ids and days, and
 * forwards the reply to the event listener. buildSearchParams turns the filter into a one-element
 * JSON array. querySearchSpecialData wraps that array with the current user id into a command and
 * sends it. Replies with cmd 250 whose serial belongs to this request go to eventDataListener.
 * Send errors are posted as a QuerySearchSpecialDataEvent with cmd 250, so they follow the same
 * path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.QuerySearchSpecialDataEvent;
import com.zenlavex.homemate.prefs.UserAccountStore;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：查询特殊搜索数据
 */
public class SearchSpecialDataQuery extends BaseRequest {

    private Context context;

    public SearchSpecialDataQuery(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns an array holding a single object. For example, deviceIds ["d1","d2"] with days null
     * gives one object with tableName, type, maxSequence, minSequence and
     * "device":[{"deviceId":"d1"},{"deviceId":"d2"}], with no "date" key.
     */
    public JSONArray buildSearchParams(int maxSequence, int minSequence, String tableName, int type,
                                       ArrayList<String> deviceIds, ArrayList<String> days) {
        JSONArray paramsArray = new JSONArray();
        JSONObject paramsObject = new JSONObject();
        try {
            paramsObject.put("tableName", tableName);
            paramsObject.put("type", type);
            paramsObject.put("maxSequence", maxSequence);
            paramsObject.put("minSequence", minSequence);
            // 设备ID列表不为空则添加设备参数
            if (deviceIds != null) {
                JSONArray deviceArray = new JSONArray();
                JSONObject deviceObject;
                for (String deviceId : deviceIds) {
                    deviceObject = new JSONObject();
                    deviceObject.put("deviceId", deviceId);
                    deviceArray.put(deviceObject);
                }
                paramsObject.put("device", deviceArray);
            }
            // 日期列表不为空则添加日期参数
            if (days != null) {
                JSONArray dateArray = new JSONArray();
                JSONObject dataObject;
                for (String day : days) {
                    dataObject = new JSONObject();
                    dataObject.put("day", day);
                    dateArray.put(dataObject);
                }
                paramsObject.put("date", dateArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paramsArray.put(paramsObject);
        return paramsArray;
    }

    public void querySearchSpecialData(String targetUid, int maxSequence, int minSequence,
                                       String tableName, int type, int dataCount,
                                       ArrayList<String> deviceIds, ArrayList<String> days) {
        // The search filter is built fresh on each call, so nothing is carried over from an
        // earlier query.
        JSONArray paramsArray = buildSearchParams(maxSequence, minSequence, tableName, type, deviceIds, days);
        String userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
        CommandRequest commandRequest = ServerRequestBuilder.buildSearchSpecialCommand(context, targetUid, userId, paramsArray, dataCount);
        doRequestAsync(context, this, commandRequest);
    }

    public final void onEventMainThread(QuerySearchSpecialDataEvent event) {
        long reSerial = event.getSerial();
        // Replies with any other cmd are ignored without logging. No unregisterEvent call is made
        // here, so the instance keeps receiving matching events.
        if (needProcess(reSerial)) {
            if (event.getCmd() == 250) {
                stopRequest(reSerial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new QuerySearchSpecialDataEvent(250, serial, errorCode));
    }
}
