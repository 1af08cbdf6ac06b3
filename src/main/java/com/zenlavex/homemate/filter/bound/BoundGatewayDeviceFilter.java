/*
 * Hides type-107 devices unless they are WiFi module devices, or have a non-empty blue ext address
 * with a bind record in the current family while the device uid passes the hub check. Devices of
 * any other type are never filtered.
 */
package com.zenlavex.homemate.filter.bound;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.filter.Filter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 描述：过滤没有绑定数据或未通过主机检查的107类型设备
 */
public class BoundGatewayDeviceFilter implements Filter<Device> {

    @Override
    public boolean isFiltered(Device device) {
        if (device != null && device.getDeviceType() == 107) {
            if (DeviceTypeHelper.getInstance().isWifiModuleDevice(device)) {
                return false;
            }

            if (StringUtil.isEmpty(device.getBlueExtAddr())) {
                return true;
            }

            String familyId = FamilyManager.getCurrentFamilyId();
            // The bind lookup is keyed by the blue ext address, while the hub check uses the
            // device uid.
            if (UserGatewayBindDao.getInstance().findByFamilyAndUid(familyId, device.getBlueExtAddr
                    ()) == null || !DeviceTypeHelper.isHubDevice(ViHomeApplication.getContext(),device.getUid())) {
                return true;
            }
        }
        return false;
    }
}
