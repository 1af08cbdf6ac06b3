/*
 * Contract for a view that shows a list of device cloud infos, an error, or an empty state.
 */
package com.zenlavex.homemate.device.danale.view;

import com.danale.base.IBaseView;
import com.danale.cloud.DeviceCloudInfo;

import java.util.List;

public interface CloudInfoView extends IBaseView{
    void showCloudInfoList(List<DeviceCloudInfo> deviceCloudInfoList);

    void showError2(Throwable throwable);

    void showEmpty();
}
