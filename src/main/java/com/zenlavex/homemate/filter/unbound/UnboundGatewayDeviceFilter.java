/*
 * Hides type-107 devices whose model DeviceTypeHelper does not accept as a 107 model, when they
 * have no blue ext address or no bind record for that address in the current family; a warning is
 * logged for a missing record. Other types, and 107 devices with an accepted model, are kept, and
 * there is no hub check.
 */
package com.zenlavex.homemate.filter.unbound;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.filter.Filter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 描述：过滤没有绑定数据的107类型设备
 */
public class UnboundGatewayDeviceFilter implements Filter<Device> {
    @Override
    public boolean isFiltered(Device device) {
        if (device != null && device.getDeviceType() == 107) {
            if (DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
                return false;
            }

            if (StringUtil.isEmpty(device.getBlueExtAddr())) {
                return true;
            }

            String familyId = FamilyManager.getCurrentFamilyId();
            if (UserGatewayBindDao.getInstance().findByFamilyAndUid(familyId, device.getBlueExtAddr
                    ()) == null) {
                Logger2.getDefaultLogger().logWarn("UserGatewayBind中没有对应" + device.getBlueExtAddr() + "的数据");
                return true;
            }
        }
        return false;
    }
}
