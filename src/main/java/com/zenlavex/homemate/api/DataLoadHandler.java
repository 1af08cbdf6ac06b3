package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.util.ViCenterNotifier;

/**
 * Subclasses receive results through onLoadFinished2. Every load call registers this instance as a
 * listener on the shared LoadTableManager.
 */
public abstract class DataLoadHandler implements LoadTableManager.LoadTableListener {
    protected static final Context appContext = ViHomeApplication.getAppContext();

    /**
     * 加载设备的sensorDay(传感器按天上传)数据
     * Loads device's sensorDay table data
     *
     * @param uid    家庭id(familyId)
     * @param device 查询的设备
     */
    public void loadSensorDay(String uid, Device device) {
        // The table name string is handed to the loader as-is. Every loadX method here differs
        // only in this string.
        loadTable(uid, device, "sensorDataDay");
    }

    /**
     * 加载设备的sensorWeek表数据
     * Loads device's sensorWeek table data
     *
     * @param uid    家庭id(familyId)
     * @param device 查询的设备
     */
    public void loadSensorWeek(String uid, Device device) {
        loadTable(uid, device, "sensorDataWeek");
    }

    /**
     * 加载设备的sensorMonth表数据
     * Loads device's sensorMonth table data
     *
     * @param uid    家庭id(familyId)
     * @param device 查询的设备
     */
    public void loadSensorMonth(String uid, Device device) {
        loadTable(uid, device, "sensorDataMonth");
    }

    /**
     * 加载设备的energyDay表数据
     * Loads device's energyDay table data
     *
     * @param uid    家庭id(familyId)
     * @param device 查询的设备
     */
    public void loadEnergyDay(String uid, Device device) {
        loadTable(uid, device, "energyUploadDay");
    }

    /**
     * 加载设备的energyWeek表数据
     * Loads device's energyWeek table data
     *
     * @param uid    家庭id(familyId)
     * @param device 查询的设备
     */
    public void loadEnergyWeek(String uid, Device device) {
        loadTable(uid, device, "energyUploadWeek");
    }

    /**
     * 加载设备的energyMonth表数据
     * Loads device's energyMonth table data
     *
     * @param uid    家庭id(familyId)
     * @param device 查询的设备
     */
    public void loadEnergyMonth(String uid, Device device) {
        loadTable(uid, device, "energyUploadMonth");
    }

    /**
     * 加载所有设备品牌列表
     * Loads all devices brand lists
     *
     * @param uid 家庭id(familyId)
     */
    public void loadDeviceBrand(String uid) {
        loadTable(uid, null, "deviceBrand");
    }

    /**
     * 加载设备的*表数据
     *
     * @param uid    家庭id(familyId)
     * @param device 设备对象 | 可为null
     * @param table  需要加载的表
     */
    public void loadTable(String uid, Device device, String table) {
        // This registers the handler again on every call. Call unregister() when done so the
        // shared manager stops calling back.
        LoadTableManager.getInstance(appContext).addListener(this);
        LoadTableManager.getInstance(appContext).startLoad(buildLoadParam(uid, device, table));
    }

    /**
     * A non-null device limits the load to that device's id. A null device loads the table for the
     * whole family.
     */
    private LoadParam buildLoadParam(String uid, Device device, String table) {
        if (device != null) {
            return LoadParam.getLoadDeviceSingleTableParam(ViHomeApplication.context, uid, device.getDeviceId(), table);
        } else {
            return LoadParam.getLoadFamilySingleTableParam(ViHomeApplication.context, uid, table);
        }
    }

    /**
     * 加载安防推送表格
     *
     * @param uid
     */
    public void loadSecurityWarning(String uid) {
        LoadTableManager.getInstance(appContext).addListener(this);
        // This parameter comes from ViCenterNotifier, not buildLoadParam, so it is always
        // family-wide and never takes a device.
        LoadTableManager.getInstance(appContext).startLoad(ViCenterNotifier.buildFamilySingleTableParam(uid, "securityWarning"));
    }

    /**
     * 加载告警成员表格
     *
     * @param uid
     */
    public void loadWarningMember(String uid) {
        LoadTableManager.getInstance(appContext).addListener(this);
        LoadTableManager.getInstance(appContext).startLoad(ViCenterNotifier.buildFamilySingleTableParam(uid, "warningMember"));
    }

    /**
     * Final so subclasses cannot replace the dispatch. They implement onLoadFinished2 instead.
     */
    @Override
    public final void onLoadFinished(LoadTarget target, boolean isSuccess, int loadStatus) {
        onLoadFinished2(target, isSuccess, loadStatus);
    }

    /**
     * 加载结果的回调
     * Load results of callback ,which is successful and state.
     *
     * @param target     加载的对象
     * @param isSuccess  是否成功 true为成功 false为不成功
     * @param loadStatus 加载的状态码
     */
    public abstract void onLoadFinished2(LoadTarget target, boolean isSuccess, int loadStatus);

    /**
     * Calls release on the single shared manager instance, not on anything owned only by this
     * handler.
     */
    public void release() {
        LoadTableManager.getInstance(appContext).release();
    }

    public void unregister() {
        // Removes only this handler. Other listeners on the shared manager stay registered.
        LoadTableManager.getInstance(appContext).removeListener(this);
    }

}
