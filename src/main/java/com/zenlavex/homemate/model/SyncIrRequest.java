/*
 * Uploads learned infrared records to the server as a JSON array and, once the server accepts
 * them, writes each record's sequence into the matching local table. sync keeps the list and its
 * type until the reply arrives. onEventMainThread accepts only tracked serials carrying command
 * 0xFD, and a failed send is posted as a SyscnDataEvent with the same code and serial, so it takes
 * the same path. The type picks the table: "deviceIr" updates DeviceIrDao by deviceIrId, and
 * "kkIr" updates IrDao by kkIrId.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.event.SyscnDataEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步红外学习数据（deviceIr、kkIr）。
 */
public class SyncIrRequest extends BaseRequest {
    private List<HashMap<String, String>> irDataList;
    /**
     * Only these two values lead to a local save; any other type is still sent, but nothing is
     * stored on success.
     */
    private String type;// deviceIr,kkIr

    public void sync(String uid, String type, List<HashMap<String, String>> irDataList) {
        // A null list sends nothing. An empty list still sends an empty array.
        if (irDataList != null) {
            this.irDataList = irDataList;
            this.type = type;
            int size = irDataList.size();
            JSONArray data = new JSONArray();
            for (int i = 0; i < size; i++) {
                HashMap<String, String> map = irDataList.get(i);
                // Each map becomes one JSON object with its string keys and values, in list order.
                JSONObject jsonObject = new JSONObject(map);
                data.put(jsonObject);
            }
            CommandRequest request = ServerRequestBuilder
                    .buildSyncIrCommand(mContext, uid, type, data);
            doRequestAsync(mContext, this, request);
        }
    }

    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 异步请求异常时的处理
     *
     * @param uid       设备的物理ID
     * @param errorCode 错误码
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // 发送失败的event
        SyscnDataEvent event = new SyscnDataEvent(0xFD, serial, errorCode);
        // The failure event uses the same command 0xFD and the failing serial, so the check in
        // onEventMainThread accepts it.
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(SyscnDataEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 0xFD) {
            unregisterEvent(this);
            // The subscription is already dropped; when isUpdateData returns true, the method
            // returns without stopping the request, saving or notifying the listener.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            // Runs only for an accepted reply whose result code is zero.
            if (event.getResult() == 0) {
                saveIrData(event);
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.common().error("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 保存红外学习数据的sequence
     *
     * @param event
     */
    private void saveIrData(SyscnDataEvent event) {
        // Each map needs "sequence" plus its id key. Map.get returns null for a missing key, and
        // that null is passed to updateSequence as it is.
        if (irDataList != null && type.equals("deviceIr")) {
            DeviceIrDao deviceIrDao = DeviceIrDao.getInstance();
            HashMap<String, String> irData;
            for (Iterator<HashMap<String, String>> iterator = irDataList.iterator(); iterator.hasNext(); ) {
                irData = iterator.next();
                deviceIrDao.updateSequence(irData.get("deviceIrId"), irData.get("sequence"));
            }
        } else if (irDataList != null && type.equals("kkIr")) {
            IrDao irDao = IrDao.getInstance();
            HashMap<String, String> irData;
            for (Iterator<HashMap<String, String>> iterator = irDataList.iterator(); iterator.hasNext(); ) {
                irData = iterator.next();
                irDao.updateSequence(irData.get("kkIrId"), irData.get("sequence"));
            }
        }
    }
}
