/*
 * Contract for a view that only displays a list of device cloud infos.
 */
package com.zenlavex.homemate.device.danale.view;

import com.danale.base.IBaseView;
import com.danale.cloud.DeviceCloudInfo;

import java.util.List;

public interface CloudListView extends IBaseView{

    void showCloudInfoList(List<DeviceCloudInfo> cloudInfos);

}
