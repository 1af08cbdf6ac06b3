/*
 * Uploads a list of device records in batches of at most 20, one command per batch, and sends each
 * next batch only after the previous one succeeds. batches maps a batch index to a subList, and
 * batchIndex tracks the batch in flight. The success handler advances the index until currentBatch
 * returns an empty list, then notifies the listener with the last result. Any failure stops the
 * sequence and notifies the listener with the failing result. createRequest attaches a listener
 * that, on success, records an update time for the matching device.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传设备数据请求.
 */
public class UploadDeviceDataRequest<T> extends BaseRequest {
    /**
     * Also caps the dataNumber sent with each batch.
     */
    private static final int BATCH_SIZE = 20; //每批上传的数据最大条数

    /**
     * 当前批次.
     */
    private volatile int batchIndex = 0;

    /**
     * 总批次.
     */
    private volatile int batchCount = 0;

    /**
     * index为批次索引,value为批次的数据.
     */
    private Map<Integer, List<T>> batches = new HashMap<Integer, List<T>>();
    private Device device;

    private UploadStatusListener listener;

    public UploadDeviceDataRequest() {
        // Sets the command code 251 for this request type.
        cmd = 251;
    }

    public static <T> UploadDeviceDataRequest<T> createRequest(final String extAddr, final long updateTime) {
        UploadDeviceDataRequest<T> uploadDeviceDataRequest = new UploadDeviceDataRequest<T>();
       uploadDeviceDataRequest.setUploadStatusListener(new UploadStatusListener() {
            @Override
            public void onUploadStatusRecordResult(int errorCode) {
                Logger2.getUploadLogger().logDebug("UploadDeviceDataRequest onUploadStatusRecordResult:" + errorCode);
                if (errorCode == 0) {
                    DeviceDao deviceDao = DeviceDao.getInstance();
                    // Looks up the latest device whose blueExtAddr matches extAddr. Only on upload
                    // success, and only when such a device exists, is its own extAddr given the
                    // updateTime.
                    Device device = deviceDao.findLatestDevice("blueExtAddr", extAddr);
                    if (device != null) {
                        DeviceSettingRequest.setUserUpdateTime(device.getExtAddr(), updateTime);
                    }
                }
            }
        });
        return uploadDeviceDataRequest;
    }

    /**
     * Synchronized so that batchIndex, batchCount and the batch map are reset and rebuilt
     * together.
     */
    public synchronized void startUpload(Device device, List<T> list) {
        this.device = device;
        int count = list.size();
        // Rounds up: 45 items give 45/20 + 1 = 3 batches, while 40 give exactly 2. An empty list
        // gives 0 batches.
        batchCount = count % BATCH_SIZE == 0 ? count / BATCH_SIZE : (count / BATCH_SIZE + 1);
        batchIndex = 0;
        batches.clear();
        // 分批
        for (int i = 0; i < batchCount; i++) {
            int lastIndex = (i + 1) * BATCH_SIZE;
            lastIndex = count >= lastIndex ? lastIndex : count;
            // 45 items are split into [0,20), [20,40) and [40,45). subList returns views of the
            // caller's list, so that list must not change structurally until the upload ends.
            List<T> subList = list.subList(i * BATCH_SIZE, lastIndex);
            batches.put(i, subList);
        }
        // 上报第一批
        sendBatch(currentBatch());
    }

    private void sendBatch(List<T> batch) {
        // Never more than 20, since each batch holds at most 20 items.
        int dataNumber = batch.size() < BATCH_SIZE ? batch.size() : BATCH_SIZE;
        // 创建请求
        CommandRequest request = ServerRequestBuilder.createLockRecordGenericRequest(mContext, device.getDeviceId(),
                device.getDeviceType(), batchCount, batchIndex, dataNumber, batch);
        doRequestAsync(mContext, this, request);
    }

    /**
     * Returns an empty list once batchIndex is past the last batch, which marks the upload as
     * complete. For an empty input this empty list is what startUpload sends.
     */
    private synchronized List<T> currentBatch() {
        List<T> batch = new ArrayList<T>();
        if (batches.size() > batchIndex) {
            batch = batches.get(batchIndex);
        }
        return batch;
    }


    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // The index advances only after a success. For 3 batches it goes 1, 2 and then 3, and at 3
        // currentBatch returns an empty list.
        synchronized (this) {
            batchIndex++;
        }
        List<T> batch = currentBatch();
        Logger2.getCommLogger().logInfo("上传给服务器的数据：" + batch);
        if (CollectionUtils.isEmpty(batch)) {
            // 上报完成
            unregisterEvent(this);
            // The listener gets the result of the last successful batch.
            notifyUploadStatus(event.getResult());
        } else {
            sendBatch(batch);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // 只要有一个出错就终止
        unregisterEvent(this);
        notifyUploadStatus(event.getResult());
    }

    private void notifyUploadStatus(int errorCode) {
        if (listener != null) {
            listener.onUploadStatusRecordResult(errorCode);
        }
    }

    public void setUploadStatusListener(UploadStatusListener listener) {
        this.listener = listener;
    }

    public interface UploadStatusListener {
        public void onUploadStatusRecordResult(int errorCode);
    }
}
