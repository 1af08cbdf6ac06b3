/*
 * Groups the upgrade type codes and the callback interfaces that link the upgrade screen to its
 * helpers. UPDATE_TYPE_MCU is compared with the mode passed to FirmwareUpgradeView.setUpdateMode.
 * UpgradeListener is implemented by FirmwareUpgradeView and registered with BleUpgradeHelper,
 * which calls its onVersionChecked. UpgradeView lists screen-level callbacks, and
 * FirmwareQueryListener is visible only inside this package.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import com.zenlavex.homemate.base.GenericMarker;
import com.zenlavex.homemate.base.Marker;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;

import java.util.List;

/**
 * 智能门锁升级Contract类
 */
public class FirmwareUpgradeContract {
    /**
     * 门锁升级需要升级的版本——MCU
     */
    public static final int UPDATE_TYPE_MCU = 1;
    /**
     * 门锁升级需要升级的版本——WIFI
     */
    public static final int UPDATE_TYPE_WIFI = 2;

    /**
     * 升级生命周期回调接口
     */
    public interface UpgradeListener extends GenericMarker {

        /**
         * 当获取版本号成功
         */
        void onVersionChecked();

        /**
         * 升级信息查询结果
         */
        void onUpgradeQueried(int duration, boolean forceUpgrade, List<FirmwareUpGrateInfo> infos);
    }

    /**
     * 当前界面回调接口
     */
    public interface UpgradeView extends GenericMarker {

        /**
         * 显示进度
         */
        void showProgress(int progress);

        /**
         * 升级错误
         */
        void showError(int error);

        /**
         * 提示重连
         */
        void showTip(int tipResId);

        /**
         * 显示升级界面
         */
        void showUpgradeInfo(int updateType, boolean parameter, List<FirmwareUpGrateInfo> list);

        /**
         * 隐藏升级界面
         */
        void hideLoading();

        /**
         * 升级成功
         */
        void showSuccess();

        /**
         * 连接失败
         */
        void onConnectFail();

        /**
         * 升级开始
         */
        void onUpgradeStart();

        /**
         * 升级结束，可重试
         */
        void onUpgradeFinish();

        /**
         * 显示当前的固件版本
         */
        void showLatestVersion();

        /**
         * 显示重连步骤
         */
        void showUpgradeStep(int progress);
    }

    /**
     * Package-private and built on Marker rather than GenericMarker, unlike the two public
     * listeners, so only types in this package can implement it.
     */
    interface FirmwareQueryListener extends Marker {

        /**
         * 连接成功，设备就绪，可进行升级
         */
        void onConnected();

        /**
         * Takes the list first and the forced flag second, the reverse of
         * UpgradeListener.onUpgradeQueried, which also takes a leading int.
         */
        void onUpgradeInfoFound(List<FirmwareUpGrateInfo> infos, boolean forceUpgrade);

    }
}
