/*
 * Defines how a device-selection screen and its presenter talk: the view only displays a device
 * list or a classification value, and the presenter reacts to classification picks, device toggles
 * and save.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;

import java.util.List;

public interface SelectDeviceContract {

    interface SelectDeviceView {

        /**
         * 展示设备列表
         *
         * @param items
         */
        void showDevices(List<DeviceItem> items);

        /**
         * DevicePresenter passes the authority event's result code here.
         */
        void showClassification(int classification);
    }

    interface Presenter {
        /**
         * 选择分类时调用。
         *
         * @param classification
         */
        void selectClassification(int classification);

        /**
         * 选择设备时调用。
         *
         * @param device
         */
        void selectDevice(Device device);

        /**
         * 保存设备时调用。
         */
        void save();


    }
}
