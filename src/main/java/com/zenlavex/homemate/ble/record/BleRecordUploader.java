/*
 * Uploads lock records to the server with command 251, in pages of up to 20, one request at a
 * time. startUpload splits the list into pages and sends page 0. Each success callback moves
 * pageIndex forward and sends the next page, until no page is left. At that point, or on the first
 * failure, it unregisters itself and gives the event's result code to UploadListener. The pages
 * are List.subList views of the caller's list, so that list must not be structurally changed while
 * the upload runs.
 */
package com.zenlavex.homemate.ble.record;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传蓝牙门锁开门记录到服务器
 */
public class BleRecordUploader extends BaseRequest {
    private Device device;
    private static final int PAGE_SIZE = 20;
    /**
     * Index of the page being uploaded; it is also sent to the server with each page.
     */
    private volatile int pageIndex = 0;
    private volatile int pageCount = 0;
    /**
     * {@link BleRecordUploader#pages }中存放的是第几页（pageIndex）和上传分页中的数据
     */
    private Map<Integer, List<BleLockRecord>> pages = new HashMap<>();
    private UploadListener listener;

    public BleRecordUploader() {
        cmd = 251;
    }

    /**
     * @param bleLockRecords 需要上传的数据
     */
    public synchronized void startUpload(Device device, List<BleLockRecord> bleLockRecords) {
        this.device = device;
        int size = bleLockRecords.size();

        /**
         * 初始化需要上传的页数
         */
        pageCount = (size % PAGE_SIZE) == 0 ? size / PAGE_SIZE : size / PAGE_SIZE + 1;
        pageIndex = 0;
        pages.clear();
        /**
         * 分页处理需要传送的数据
         */
        for (int i = 0; i < pageCount; i++) {
            // Page i covers indices from i*20 up to min((i+1)*20, size); with 45 records, page 2
            // is 40 to 45.
            int endIndex = (i + 1) * PAGE_SIZE;
            endIndex = (size < endIndex) ? size : endIndex;
            List<BleLockRecord> list = bleLockRecords.subList(i * PAGE_SIZE, endIndex);
            pages.put(i, list);
        }

        uploadPage(getCurrentPage());
    }

    private void uploadPage(List<BleLockRecord> bleLockRecords) {
        // The size sent is the page's own record count, which is at most 20, so the last page of
        // 45 records reports 5.
        int pageSize = (bleLockRecords.size() < PAGE_SIZE) ? bleLockRecords.size() : PAGE_SIZE;
        CommandRequest commandRequest = ServerRequestBuilder.createLockRecordRequest(mContext, device.getDeviceId(), device.getDeviceType(),
                pageCount, pageIndex, pageSize, bleLockRecords);
        doRequestAsync(mContext, this, commandRequest);
    }

    private synchronized List<BleLockRecord> getCurrentPage() {
        List<BleLockRecord> currentPage = new ArrayList<>();
        // An index past the last page gives an empty list, and the success handler reads that as
        // the end of the upload.
        if (pages.size() > pageIndex) {
            currentPage = pages.get(pageIndex);
        }
        return currentPage;
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        synchronized (this) {
            // The index moves forward only after the server accepts the current page, so each page
            // is sent exactly once on the success path.
            pageIndex++;
        }
        List<BleLockRecord> bleLockRecords = getCurrentPage();
        Logger2.getCommLogger().logInfo("上传给服务器的数据：" + bleLockRecords);
        // With 3 pages, the third success sets the index to 3 and finds no page, so the listener
        // gets the last event's result.
        if (CollectionUtils.isEmpty(bleLockRecords)) {
            unregisterEvent(this);
            notifyResult(event.getResult());
        } else {
            uploadPage(bleLockRecords);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // A failed page ends the upload; pages after it are not sent.
        unregisterEvent(this);
        notifyResult(event.getResult());
    }

    private void notifyResult(int result) {
        if (listener != null) {
            listener.onUploadResult(result);
        }
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }


    public interface UploadListener {
        void onUploadResult(int result);
    }

}
