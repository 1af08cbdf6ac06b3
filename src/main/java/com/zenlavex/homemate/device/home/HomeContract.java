/*
 * Declares the contract between the home device screen's presenter and its view. The presenter
 * side exposes only a refresh call. The view side receives whole device lists with their status
 * map, single-device updates and removals, property statuses, messages, progress dismissal and the
 * sort mode.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.base.Marker;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;

import java.util.List;
import java.util.Map;

public interface HomeContract {

    /**
     * Only refresh is declared here; anything else the presenter offers comes from Marker.
     */
    interface Presenter extends Marker {

        void refresh();
    }


    interface HomeView {

        void refresh2();

        void showDevice(Device device);

        /**
         * @param device  要更新的设备
         * @param animate 是否需要动画
         */
        void updateDevice(Device device, boolean animate);

        /**
         * @param deviceList
         * @param gatewaySharedDeviceList
         * @param deviceStatusMap
         * @param toSort                  是否需要排序。
         */
        void showDevices(List<Device> deviceList, List<Device> gatewaySharedDeviceList,
                         Map<String, DeviceStatus> deviceStatusMap, boolean toSort);

        void showMessage(String msg);

        /**
         * Delivers every status entry for one device id and property name pair at once.
         */
        void showPropertyStatus(String deviceId,
                                String propertyName,
                                List<DevicePropertyStatus> devicePropertyStatuses);

        void dismissProgress();

        void removeDevice(Device device);

        /**
         * Takes a string resource id, unlike showMessage, which takes ready text.
         */
        void showErrorMessage(int errorResId);

        /**
         * Receives the sort mode as a plain int code.
         */
        void setSortMode(int sortMode);

    }


}
