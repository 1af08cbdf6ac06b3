/*
 * Contract for cloud playback views that receive records, a timestamp, cloud state, base info and
 * errors.
 */
package com.zenlavex.homemate.device.danale.view;

import com.danale.base.IBaseView;
import com.danale.cloud.CloudRecordInfo;
import com.danale.cloud.DeviceCloudInfo;
import com.danale.sdk.device.service.response.GetBaseInfoResponse;

import java.util.ArrayList;

/**
 * 云点播相关视图
 */
public interface CloudRecordView extends IBaseView {

    void showCloudRecords(ArrayList<CloudRecordInfo> records);

    void showTimestamp(long timestamp);

    void showError(Throwable error);

    /**
     * DanaleAlarmMsgListActivity chooses its list fragment from the state in this result.
     */
    void showCloudInfo(DeviceCloudInfo info);

    void showBaseInfo(GetBaseInfoResponse baseInfoResponse);

    /**
     * Reports a failed cloud state query, kept apart from the general showError.
     */
    void showCloudInfoError(Throwable error);

}
