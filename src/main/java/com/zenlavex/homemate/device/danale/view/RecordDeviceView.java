/*
 * Contract for a view that receives the SD card or cloud recording device used for playback.
 */
package com.zenlavex.homemate.device.danale.view;

import com.danale.base.IBaseView;
import com.danale.player.entity.CloudRecordDevice;
import com.danale.player.entity.SdRecordDevice;

public interface RecordDeviceView extends IBaseView {

    void showSdRecordDevice(SdRecordDevice sdRecordDevice);

    /**
     * The cloud variant also receives a count of recording days.
     */
    void showCloudRecordDevice(CloudRecordDevice device, int diskRecordDayCount);

}
