/*
 * Gson response type for one page of unlock records; the remaining response fields and the rest of
 * toString come from BaseBleResponse.
 */
package com.zenlavex.homemate.ble.record;

import com.google.gson.annotations.SerializedName;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import java.util.List;

/**
 * 读取门锁开门记录(cmd 90)的回复：一页记录
 */
public class BleRecordResponse extends BaseBleResponse {

    /**
     * Gson reads the JSON key records into this field, which stays null when the key is absent.
     */
    @SerializedName("records")
    private List<BleLockRecord> bleLockRecords;

    public List<BleLockRecord> getBleLockRecords() {
        return bleLockRecords;
    }

    @Override
    public String toString() {
        return "BleRecordResponse{" +
                "bleLockRecords=" + bleLockRecords +
                "} " + super.toString();
    }
}
