package com.zenlavex.homemate.device.manage.add;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of adding ZigBee devices: finds through which hubs of a family the device search
 * (join) is opened. A family without a hub (no bound uid that is a hub or a MixPad) goes to
 * onHubMissing. Otherwise onDevicesFound gets the family's MixPad hosts, one device per uid;
 * an empty list means the family has only plain hubs, and the search is opened for the whole
 * family. toHubDevices gives the uids that a search filtered to the found hosts takes.
 */
public abstract class DeviceSearchCallback {

    private final Context context;

    public DeviceSearchCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Looks up the hubs of the family.
     */
    public void searchDevices(String familyId) {
        List<String> uids = FamilyManager.getFamilyUids(familyId);
        List<Device> hosts = new ArrayList<>();
        boolean hasHub = false;
        if (uids != null) {
            for (String uid : uids) {
                if (!DeviceTypeHelper.isHubOrMixpad(context, uid)) {
                    continue;
                }
                hasHub = true;
                Device hub = DeviceDao.getInstance().queryDeviceByUid(uid);
                if (hub != null && DeviceTypeHelper.isMixpadHostModel(hub.getModel())) {
                    hosts.add(hub);
                }
            }
        }
        if (!hasHub) {
            onHubMissing(familyId);
            return;
        }
        onDevicesFound(hosts);
    }

    /**
     * A MixPad host searches only through itself.
     */
    public void searchDevices(String familyId, Device host) {
        List<Device> hosts = new ArrayList<>();
        if (host != null) {
            hosts.add(host);
        }
        onDevicesFound(hosts);
    }

    /**
     * The hubs to open the search through; empty for the whole family.
     */
    public abstract void onDevicesFound(List<Device> devices);

    /**
     * The family has no hub: says so, and the search ends (onSearchCancelled).
     */
    public void onHubMissing(String familyId) {
        Logger2.getCommLogger().logWarn("DeviceSearchCallback: no hub in family " + familyId);
        ToastUtil.showToastResId(R.string.dialog_title_hub_not_found);
        onSearchCancelled();
    }

    /**
     * The search ended without a hub to open it through.
     */
    public void onSearchCancelled() {
    }

    public boolean isEmptyDevices(List<Device> devices) {
        return CollectionUtils.isEmpty(devices);
    }

    /**
     * True when no found device is a MixPad host (also for none).
     */
    public boolean isAllSubDevices(List<Device> devices) {
        if (devices != null) {
            for (Device device : devices) {
                if (device != null && DeviceTypeHelper.isMixpadHostModel(device.getModel())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The uids of the found hubs, as the filtered search takes them.
     */
    public List<String> toHubDevices(List<Device> devices) {
        List<String> uids = new ArrayList<>();
        if (devices != null) {
            for (Device device : devices) {
                if (device != null && !uids.contains(device.getUid())) {
                    uids.add(device.getUid());
                }
            }
        }
        return uids;
    }
}
