/*
 * Singleton that holds the latest list of firmware update entries and a list of VersionListener.
 * checkNewVersions starts a query through DeviceVersionChecker with this object as the callback.
 * On success, the entries are merged so that entries of a 107-model gateway are combined under its
 * uid, then stored, and each listener receives the count and the list. On failure, each listener
 * receives the error code. removeVersionInfo drops one stored entry and reports the new count.
 */
package com.zenlavex.homemate.device.hub;

import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 固件版本有关的控制
 */

public class VersionManager implements VersionCallback {

    /**
     * Created on the first getInstance call.
     */
    private static VersionManager instance;
    private DeviceVersionChecker checker;
    /**
     * Null until the first successful result, then replaced as a whole by each later result.
     */
    private ArrayList<DeviceNewVersionInfo> newVersionInfos;
    private List<VersionListener> listeners = new ArrayList<>();

    private VersionManager() {
        checker = new DeviceVersionChecker(this);
    }

    public static VersionManager getInstance() {
        if (instance == null) {
            synchronized (VersionManager.class) {
                if (instance == null) {
                    instance = new VersionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when there is nothing to query, and in that case no listener is called.
     */
    public boolean checkNewVersions() {
        return checker.queryNewVersions();
    }

    /**
     * Returns the stored list itself, which may be null, so changes made by a caller alter the
     * stored entries.
     */
    public List<DeviceNewVersionInfo> getNewVersionInfos() {
        Logger2.getDevLogger().logInfo((Object) ("deviceNewVersionInfos=" + (newVersionInfos != null ? newVersionInfos.size() : 0)));
        return newVersionInfos;
    }

    /**
     * A null listener or one already present, by equals, is ignored.
     */
    public void addListener(VersionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(VersionListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Removes only the first top-level entry whose target and type both match. Entries linked
     * inside a merged entry are not searched. Listeners hear about the change only when something
     * was removed.
     */
    public void removeVersionInfo(String target, int type) {
        Logger2.getDevLogger().logInfo((Object) ("target=" + target + " type=" + type));
        boolean remove = false;
        if (CollectionUtils.isNotEmpty(newVersionInfos)) {
            int size = newVersionInfos.size();
            Logger2.getDevLogger().logInfo((Object) ("deviceNewVersionInfos.size()=" + size));
            for (Iterator<DeviceNewVersionInfo> iterator = newVersionInfos.iterator(); iterator.hasNext(); ) {
                DeviceNewVersionInfo deviceNewVersionInfo = iterator.next();
                if (deviceNewVersionInfo != null && deviceNewVersionInfo.getTarget().equals(target) && deviceNewVersionInfo.getType() == type) {
                    Logger2.getDevLogger().logInfo((Object) "移除掉了成功");
                    remove = true;
                    iterator.remove();
                    break;
                }
            }
        }
        if (remove && listeners != null) {
            for (VersionListener listener : listeners) {
                int size = 0;
                if(newVersionInfos!=null){
                    size=newVersionInfos.size();
                }
                Logger2.getDevLogger().logInfo((Object) ("after remove deviceNewVersionInfos.size()=" + size));
                listener.onCountChanged(size);
            }
        }
    }

    /**
     * 处理107网关开关的固件版本信息
     */
    public List<DeviceNewVersionInfo> mergeVersionInfos(List<DeviceNewVersionInfo> allVersions) {
        // For a 107-model gateway, its entries are keyed by the gateway uid. When a second entry
        // meets the first, the type 7 entry stays on top with the other linked to it. For example,
        // A of type 4 followed by B of type 7 gives B linking A. B followed by A gives the same
        // result. Other entries pass through unchanged.
        List<DeviceNewVersionInfo> deviceNewVersionInfos = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(allVersions)) {
            Map<String, DeviceNewVersionInfo> merged = new HashMap<>();
            int size = allVersions.size();
            for (int i = 0; i < size; i++) {
                DeviceNewVersionInfo versionInfo = allVersions.get(i);
                // One gateway lookup is made per entry. An entry whose uid has no stored gateway
                // is treated as a non-107 entry.
                Gateway gatewayByUid = GatewayDao.getInstance().getGateway(versionInfo.getUid());
                boolean is107Model = gatewayByUid != null && DeviceTypeHelper.getInstance().isType107Model(gatewayByUid.getModel());
                if (is107Model) {
                    String mainUid = gatewayByUid.getUid();
                    if (merged.containsKey(mainUid)) {
                        DeviceNewVersionInfo existed = merged.get(mainUid);
                        if (existed != null && existed.getType() == 7) {//是网关的升级
                            existed.setLinkDeviceNewVersionInfo(versionInfo);//关联升级
                        } else {
                            // The existing entry is not of type 7, so the new entry becomes the
                            // top entry and links to the existing one.
                            versionInfo.setLinkDeviceNewVersionInfo(existed);//关联升级
                            merged.put(mainUid, versionInfo);
                        }
                    } else {
                        merged.put(mainUid, versionInfo);
                    }
                } else {
                    // Other entries are kept as they are, each in its own place in the output.
                    deviceNewVersionInfos.add(versionInfo);
                }
            }

            // The merged gateway entries follow the other entries, in HashMap order.
            deviceNewVersionInfos.addAll(merged.values());
        }
        return deviceNewVersionInfos;
    }

    @Override
    public void onVersionsReceived(List<DeviceNewVersionInfo> deviceNewVersionInfos) {
        List<DeviceNewVersionInfo> mergedVersionInfo = mergeVersionInfos(deviceNewVersionInfos);
        // Null or empty input gives an empty list here, not null, so after any successful query
        // getNewVersionInfos is non-null.
        newVersionInfos = new ArrayList<>(mergedVersionInfo);
        if (listeners != null) {
            int size = 0;
            if (CollectionUtils.isNotEmpty(newVersionInfos)) {
                size = newVersionInfos.size();
            }
            for (VersionListener listener : listeners) {
                // Each listener gets the count before the list.
                listener.onCountChanged(size);
                listener.onVersionsLoaded(this.newVersionInfos);
            }
        }
    }

    @Override
    public void onQueryFailed(int result) {
        if (listeners != null) {
            for (VersionListener listener : listeners) {
                // result is the non-zero code passed through by DeviceVersionChecker.
                listener.onError(result);
            }
        }
    }

    public interface VersionListener {
        void onVersionsLoaded(List<DeviceNewVersionInfo> versionInfos);

        void onError(int result);

        void onCountChanged(int count);
    }
}
