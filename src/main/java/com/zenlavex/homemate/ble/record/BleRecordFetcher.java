/*
 * Runs a three-step chain for one device. First a heartbeat request goes to all hubs. On success,
 * the lock's records are read with BleRecordCollector, and the records read are uploaded with
 * BleRecordUploader. The fetcher listens to both the collector and the uploader and reports once
 * per run through ResultListener. onFailure is called when the heartbeat fails, when the read
 * fails, or when the read finds no records (code 0). onSuccess receives the uploader's result
 * code, whatever its value.
 */
package com.zenlavex.homemate.ble.record;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.heartbeat.HeartbeatRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

/**
 * 拉取手机app连接门锁时的开门记录，并上传到服务器
 */
public class BleRecordFetcher implements BleRecordCollector.RecordsListener, BleRecordUploader.UploadListener {
    private Context context;
    private Device device;
    private HeartbeatRequest deviceRequest;
    private BleRecordCollector recordReader;
    private BleRecordUploader uploader;
    private ResultListener listener;

    public BleRecordFetcher(Context context, Device device) {
        this.context = context;
        this.device = device;
        // The heartbeat result decides whether the read starts; each successful heartbeat creates
        // a new collector, which replaces any earlier one.
        deviceRequest = new HeartbeatRequest(context) {
            @Override
            public void onResult(int result) {
                super.onResult(result);
                Logger2.getCommLogger().logDebug("result:" + result);
                stopProcessResult();
                if (result == 0) {
                    recordReader = new BleRecordCollector();
                    recordReader.setListener(BleRecordFetcher.this);
                    recordReader.start(BleRecordFetcher.this.device);
                } else {
                    notifyFailure(result);
                }
            }
        };
    }

    public void fetchRecords() {
        // Stops the collector from an earlier run before a new heartbeat is sent.
        stopRecordReader();
        RequestConfig onlyRemoteConfig = RequestConfig.getOnlyRemoteConfig();
        onlyRemoteConfig.state = 2;
        onlyRemoteConfig.type = 2;
        onlyRemoteConfig.target = 1;
        deviceRequest.sendToAllHubs(onlyRemoteConfig);
    }

    @Override
    public void onRecordsLoaded(int result, List<BleLockRecord> bleLockRecords) {
        Logger2.getCommLogger().logDebug("result:" + result + ",bleLockRecords:" + bleLockRecords);
        if (result == 0) {
            // A successful read with no records is reported through onFailure with code 0.
            if (CollectionUtils.isNotEmpty(bleLockRecords)) {
                // The uploader is created once and reused; results of any earlier upload are
                // stopped before the new upload begins.
                stopUploader();
                if (uploader == null) {
                    uploader = new BleRecordUploader();
                    uploader.setListener(this);
                }
                uploader.startUpload(device, bleLockRecords);
            } else {
                notifyFailure(0);
            }
        } else {
            notifyFailure(result);
        }

    }

    @Override
    public void onUploadResult(int result) {
        // Stops both stages after the upload reports, then passes its code to onSuccess even if it
        // is not 0.
        stopRecordReader();
        stopUploader();
        notifySuccess(result);
    }


    private void stopRecordReader() {
        if (recordReader != null) {
            recordReader.stop();
        }
    }

    private void stopUploader() {
        if (uploader != null) {
            uploader.stopProcessResult();
        }
    }


    /**
     * Stops the reader and the uploader; the heartbeat request is not stopped here.
     */
    public void stop() {
        stopRecordReader();
        stopUploader();
    }

    private void notifyFailure(int result) {
        if (listener != null) {
            listener.onFailure(result);
        }

    }

    private void notifySuccess(int result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener {
        void onFailure(int result);

        void onSuccess(int result);

    }
}
