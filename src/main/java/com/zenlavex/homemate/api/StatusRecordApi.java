/*
 * Reads and requests device status history plus a few related actions. queryStatusRecords and
 * setDeviceStatus send requests built on the context inherited from AppBootstrap and report back
 * through listeners, while getStatusRecords, getStatusRecordCount and getLastMessage read local
 * DAOs and return at once. The user id for the record query comes from getCurrentUid, so init must
 * have set the context first.
 */
package com.zenlavex.homemate.api;

import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.StatusRecordEvent;
import com.zenlavex.homemate.model.SensorAverageQuery;
import com.zenlavex.homemate.model.StatusRecordModel;

import java.util.LinkedHashMap;
import java.util.List;

public class StatusRecordApi extends AppBootstrap {


    private StatusRecordApi() {
    }

    /**
     * 查询状态日志
     *
     * @param deviceId 设备id
     * @param familyId 家庭id
     * @param count    数量
     * @param type     日志种类
     * @see #getStatusRecords(String, String)
     * @see #getStatusRecordCount(int, String)
     */
    public static void queryStatusRecords(String table, String deviceId, String familyId, int count, int sequence, int type,
                                          final ExtendedResultListener.ArrayResultListener listener) {

        // The model's own result callback is left empty; the record list reaches the caller only
        // through the wrapper below.
        StatusRecordModel model = new StatusRecordModel(context) {
            @Override
            public void onStatusRecordResult(int result, List<StatusRecord> statusRecordList,
                                             int pageCount) {
            }
        };

        model.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent eventData) {
                // Only StatusRecordEvent results are forwarded, as a one-element array holding the
                // record list; with a null listener they are dropped.
                if (listener != null && eventData instanceof StatusRecordEvent) {
                    StatusRecordEvent e = (StatusRecordEvent) eventData;
                    Object[] args = {e.statusRecordList};
                    listener.onResult(eventData, args);
                }
            }
        });
        // The user id is not taken from the caller but looked up here; sequence is passed before
        // count, the reverse of the parameter order.
        model.startStatusRecordRequest3(table, deviceId, getCurrentUid(), familyId, sequence, count, type);
    }


    /**
     * 设置单个/系列/设备属性,成功时回调{@code listener}
     *
     * @param device 为空时不发送请求
     */
    public static void setDeviceStatus(String verify, Device device, int excute,
                                       final ExtendedResultListener.ArrayResultListener listener) {

        SensorAverageQuery request = new SensorAverageQuery(context);
        request.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // The listener is called only when the result is 0, with null arguments; non-zero
                // results are not reported at all.
                if (event.getResult() == 0 && listener != null) {
                    listener.onResult(event,null);
                }
            }
        });

        // With a null device the listener is attached but no request is sent, so it is never
        // called.
        if (device != null) {
            request.querySensorAverage(device.getUid(), verify, device.getDeviceId(), excute);
        }
    }

    /**
     * 获取状态日志
     *
     * @see #queryStatusRecords
     */
    public static LinkedHashMap<String, List<StatusRecord>> getStatusRecords(String uid,
                                                                             String familyid) {
        // Returns at once from the local DAO without any request; the LinkedHashMap keeps the
        // order in which the DAO added its groups.
        return StatusRecordDao.getInstance().getRecordsByDay(uid, familyid);
    }

    /**
     * @see #queryStatusRecords
     */
    public static int getStatusRecordCount(int orderBy, String uid) {
        // Returns the DAO's getSequenceBound for orderBy and uid directly, without a request.
        return StatusRecordDao.getInstance().getSequenceBound(orderBy, uid);
    }

    public static MessageLast getLastMessage(String id, String serial) {
        // A new MessageLastDao is created on each call.
        return new MessageLastDao().findLast(id, serial);
    }


}
