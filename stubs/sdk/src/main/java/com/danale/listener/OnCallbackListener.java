// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): told of the answers to playback requests (SD card and cloud).
package com.danale.listener;

import com.danale.cloud.CloudRecordInfo;
import com.danale.cloud.DeviceCloudInfo;
import com.danale.player.entity.CloudRecordDevice;
import com.danale.player.entity.SdRecordDevice;
import com.danale.sdk.device.service.response.GetBaseInfoResponse;
import java.util.ArrayList;
import java.util.List;

public interface OnCallbackListener {
    void onSDStateCallback(GetBaseInfoResponse response);

    void onSDStateFailCallback(Throwable error);

    void onCloudStateCallback(DeviceCloudInfo cloudInfo);

    void onCloudStateFailCallback(Throwable error);

    void onCloudStateListCallback(List<DeviceCloudInfo> cloudInfos);

    void onRecordListCallback(ArrayList<CloudRecordInfo> recordInfoList);

    void onCloudRecordStartCallback(boolean cloudSuccess, int errorNo, CloudRecordDevice cloudRecordDevice);

    void onSDRecordStartCallback(SdRecordDevice sdRecordDevice);
}
