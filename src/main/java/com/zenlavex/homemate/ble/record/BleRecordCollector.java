/*
 * Reads a door lock's open records over BLE in repeated requests. Each request starts from the
 * newest record time already collected, and the results are merged into one list. Reading stops
 * when the lock returns an empty batch, when a request fails, or when batches keep failing to
 * bring anything newer. start resets the state and sends the first request. onResult then either
 * sends the next request or reports once to the RecordsListener. An empty batch reports 0 with the
 * collected list. A stall reports 10505 with null. A failure reports its code if nothing was
 * collected, and otherwise reports 0 with the partial list.
 */
package com.zenlavex.homemate.ble.record;

import com.zenlavex.homemate.ble.BleRequest;
import com.zenlavex.homemate.ble.device.BleCommandBuilder;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取门锁的开门记录
 */
public class BleRecordCollector extends BleRequest<BleRecordResponse> {
    /**
     * Batches that are not newer are counted over the whole read since start, not in a row, so
     * three such batches anywhere in the read end it.
     */
    public static final int MAX_SAME_RECORD_COUNT = 3;
    private Device device;
    private List<BleLockRecord> collectedRecords = new ArrayList<>();
    /**
     * Highest record time seen so far; findLatestTime writes it too.
     */
    private int latestTime = 0;
    private volatile int sameRecordCount = 0;
    private RecordsListener listener;

    public BleRecordCollector() {
    }

    /**
     * Resets all read state so a reused collector starts again from time 0 with an empty list.
     */
    public void start(Device device) {
        this.device = device;
        collectedRecords.clear();
        latestTime = 0;
        sameRecordCount = 0;
        ensureHandler();
    }

    /**
     * 从已读取记录中最新的时间开始继续读取门锁记录
     */
    private void ensureHandler() {
        // The first request after start uses time 0; each later request continues from the newest
        // collected time.
        latestTime = findLatestTime();
        request(this, BleCommandBuilder.buildReadRecordsCommand(latestTime));
    }

    @Override
    protected void onResult(int result, BleRecordResponse bleRecordResponse) {
        Logger2.getCommLogger().logDebug("result:" + result + ",response:" + bleRecordResponse);
        if (result == 0) {
            List<BleLockRecord> bleLockRecords = bleRecordResponse.getBleLockRecords();
            // An empty batch from the lock is treated as the normal end of the read.
            if (CollectionUtils.isEmpty(bleLockRecords)) {
                notifyResult(result, collectedRecords);
            } else if (isRecordStuck(bleLockRecords)) {
                Logger2.getCommLogger().logError("读取到相同记录的门锁.\nbleLockRecords:" + bleLockRecords + "\nmAllBleLockRecords:" + collectedRecords);
                notifyResult(10505, null);
            } else {
                addNewRecords(bleLockRecords);
                ensureHandler();
            }
        } else {
            // A failed request with nothing collected reports the failure code; otherwise it keeps
            // what was read and reports success 0.
            if (CollectionUtils.isEmpty(collectedRecords)) {
                notifyResult(result, collectedRecords);
            } else {
                notifyResult(0, collectedRecords);
            }
        }
    }

    /**
     * Raises latestTime to the largest collected time, so the value never goes down during a read.
     */
    private int findLatestTime() {
        for (BleLockRecord record : collectedRecords) {
            latestTime = Math.max(latestTime, record.getTime());
        }
        return latestTime;
    }

    /**
     * Duplicates are found by time alone. With collected times {100,120} and a batch of {120,130},
     * only 130 is added. Two records in the same batch with equal times are both kept, because
     * each is checked only against the earlier collected list.
     */
    private void addNewRecords(List<BleLockRecord> bleLockRecords) {
        List<BleLockRecord> newRecords = new ArrayList<>();
        for (BleLockRecord record : bleLockRecords) {
            boolean isNewRecord = true;
            for (BleLockRecord record2 : collectedRecords) {
                if (record2.getTime() == record.getTime()) {
                    isNewRecord = false;
                    break;
                }
            }
            if (isNewRecord) {
                newRecords.add(record);
            }
        }
        collectedRecords.addAll(newRecords);
    }


    /**
     * Returns 0 for an empty list.
     */
    private int findMaxTime(List<BleLockRecord> records) {
        int maxTime = 0;
        for (BleLockRecord record : records) {
            maxTime = Math.max(record.getTime(), maxTime);
        }
        return maxTime;
    }

    /**
     * 是否读取到的记录一直未改变，表示门锁被占用或者没处理记录.
     */
    private boolean isRecordStuck(List<BleLockRecord> bleLockRecords) {
        // A batch counts as not newer when its newest time is no later than the newest collected
        // time. With a collected maximum of 130 and a batch maximum of 130, the count rises, and
        // the third such batch returns true.
        int maxTime1 = findMaxTime(collectedRecords);
        int maxTime2 = findMaxTime(bleLockRecords);
        if (maxTime1 >= maxTime2) {
            sameRecordCount++;
            if (sameRecordCount >= MAX_SAME_RECORD_COUNT) {
                return true;
            }
        }
        return false;
    }

    private void notifyResult(int result, List<BleLockRecord> bleLockRecords) {
        if (listener != null) {
            listener.onRecordsLoaded(result, bleLockRecords);
        }
    }


    public void setListener(RecordsListener listener) {
        this.listener = listener;
    }

    public interface RecordsListener {
        void onRecordsLoaded(int result, List<BleLockRecord> bleLockRecords);
    }
}
