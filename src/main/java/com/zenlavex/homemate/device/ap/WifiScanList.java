/*
 * Collects candidate networks from two sources, the phone's own scan results and the networks a
 * device reports one at a time, and presents them as one flat list for display. Phone results are
 * split into 2.4 GHz and 5 GHz groups, and the 2.4 GHz group is deduplicated by SSID; device
 * results are deduplicated and kept sorted by signal strength. After each update the one
 * registered callback receives getWifiList for the source type chosen in setListener, and 5 GHz
 * phone results are appended whichever source is chosen.
 */
package com.zenlavex.homemate.device.ap;

import android.net.wifi.ScanResult;

import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description:  处理WiFi列表，包括列表存储
 */

public class WifiScanList {


    /**
     * Values passed to setListener and getWifiList; ApConfigManager also passes a literal 0, which
     * selects the device list.
     */
    public static final int TYPE_DEVICE = 0;//设备WiFi列表
    public static final int TYPE_PHONE = 1;

    /**
     * SSIDs added to deviceWifis since the last clearAll; tells a first sighting from a repeat.
     */
    private List<String> ssidRecords = new ArrayList<>();
    private List<EntityWifi> deviceWifis = new ArrayList<>();
    private List<ScanResult> phoneWifis = new ArrayList<>();
    /**
     * 5 GHz phone results, not deduplicated, appended after the main section whichever source type
     * is requested.
     */
    private List<ScanResult> fiveGhzResults = new ArrayList<>();

    /**
     * Matched as substrings, so any SSID containing one of these names is dropped from both
     * sources.
     */
    private List<String> ignoredSsids = new ArrayList<>();

    private int sourceType;

    private ApConfigManager.WifiListCallback listener;

    public WifiScanList() {
        ignoredSsids.add(ApConstants.HOMEMATE_AP_SSID);
        ignoredSsids.add("alink_ZENLAVEX");

    }

    //获取wifi，包括2.4G和5G
    public ArrayList<Object> getWifiList(int type) {

        ArrayList<Object> list = new ArrayList<>();

        // The result holds a Section(0) entry followed by the chosen source, then a Section(1)
        // entry and the 5 GHz results; an empty source omits its Section entry, so the whole list
        // can be empty.
        if (type == TYPE_DEVICE && !CollectionUtils.isEmpty(deviceWifis)) {
            Logger2.getApLogger().logInfo("获取设备上传的WiFi列表" + " 列表长度" + deviceWifis.size());
            list.add(new Section(0));
            list.addAll(deviceWifis);
        } else if (type == TYPE_PHONE && !CollectionUtils.isEmpty(phoneWifis)) {
            //查询到之后需要排序
            sortScanResults(phoneWifis);
            list.add(new Section(0));
            list.addAll(phoneWifis);
        }

        if (!CollectionUtils.isEmpty(fiveGhzResults)) {
            sortScanResults(fiveGhzResults);
            list.add(new Section(1));
            list.addAll(fiveGhzResults);
        }
        return list;
    }

    public void setListener(int type, ApConfigManager.WifiListCallback listener) {
        sourceType = type;
        this.listener = listener;
    }

    private void sortScanResults(List<ScanResult> results) {
        if (!CollectionUtils.isEmpty(results)) {
            Collections.sort(results, new Comparator() {
                public int compare(Object o1, Object o2) {
                    ScanResult p1 = (ScanResult) o1;
                    ScanResult p2 = (ScanResult) o2;
                    return compareByLevel(p1, p2);
                }

                // Descending by level in dBm, so -45 sorts before -70; equal levels keep their
                // order because Collections.sort is stable.
                public int compareByLevel(ScanResult p1, ScanResult p2) {
                    if (p1.level > p2.level) {
                        return -1;
                    }
                    if (p1.level < p2.level) {
                        return 1;
                    }
                    return 0;
                }

            });
        }
    }

    /**
     * 更新手机扫描到的wifi列表，区分2.4G和5G
     *
     * @param list
     */
    public void updateScanResults(List<ScanResult> list) {
        // A null or empty input leaves the previous lists untouched and notifies nobody.
        if (!CollectionUtils.isEmpty(list)) {
            fiveGhzResults.clear();
            phoneWifis.clear();
            for (ScanResult result : list) {
                if (!isIgnoredSsid(result.SSID)) {

                    if (isFiveGhzResult(result)) {
                        fiveGhzResults.add(result);
                    } else {
                        int index = -1;
                        // For a repeated SSID the stronger signal wins: a stored A at -70 is
                        // replaced in place by A at -55, while A at -80 is dropped; equal levels
                        // replace the stored entry.
                        boolean weakerLevel = false;
                        boolean outdate = false;
                        for (int i = 0, n = phoneWifis.size(); i < n; i++) {
                            ScanResult scanResult = phoneWifis.get(i);
                            if (result.SSID.equals(scanResult.SSID)) {
                                outdate = true;
                                if (scanResult.level > result.level) {
                                    weakerLevel = true;
                                }

                                if (!weakerLevel) {
                                    index = i;
                                }
                                break;
                            }
                        }
                        if (weakerLevel || outdate) {
                            if (index != -1) {
                                phoneWifis.remove(index);
                                phoneWifis.add(index, result);
                            }
                        } else {
                            phoneWifis.add(result);
                        }
                    }
                }
            }
            if (listener != null) {
                ArrayList<Object> list1 = getWifiList(sourceType);
                listener.onWifiListReady(list1);
            }
        }
    }

    public static boolean isFiveGhzResult(ScanResult result) {
        if (result != null) {
            return isFiveGhzFrequency(result.frequency);
        }
        return false;
    }


    /**
     * 判断ssid是否为要忽略的，例如APWIFI和云模块的默认ssid("alink_ZENLAVEX")
     *
     * @param ssid SSID
     * @return true:要忽略，false：不忽略
     */
    public boolean isIgnoredSsid(String ssid) {
        // An SSID that StringUtil.isEmpty reports as empty counts as ignored.
        if (!StringUtil.isEmpty(ssid)) {
            for (String ignoredSsid : ignoredSsids) {
                if (ssid.contains(ignoredSsid)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public boolean containsDeviceSsid(String ssid) {
        if (!CollectionUtils.isEmpty(deviceWifis)) {
            for (EntityWifi entityWifi : deviceWifis) {
                if (entityWifi.getSsid().equals(ssid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addDeviceWifi(EntityWifi entityWifi) {
        String ssid = entityWifi.getSsid();
        if (ssid != null && !isIgnoredSsid(ssid)) {
            int index = -1;
            // True when this SSID was added before; then the entry is swapped only when the new
            // RSSI is strictly higher, so a stored -60 is replaced by -50 but not by another -60.
            boolean outdate = ssidRecords.contains(ssid);

            int level = entityWifi.getRssi();
            for (int i = 0, n = deviceWifis.size(); i < n; i++) {
                EntityWifi wifi = deviceWifis.get(i);
                if (wifi.getSsid().equals(entityWifi.getSsid())) {
                    // 新的信号更强时替换
                    if (level > wifi.getRssi()) {
                        index = i;
                    }
                    break;
                }
            }

            if (!outdate) {
                Logger2.getCommDebugLogger().logDebug("addEntityWifi()-rssi:" + level + "ssid" + ssid + " index:" + index);
                // First sighting: the entry is appended and the whole list re-sorted strongest
                // first.
                deviceWifis.add(entityWifi);
                ssidRecords.add(ssid);
                sortDeviceWifis(deviceWifis);
            } else if (index >= 0 && index < deviceWifis.size()) {
                deviceWifis.remove(index);
                deviceWifis.add(index, entityWifi);
                sortDeviceWifis(deviceWifis);
            }
        }
        // Notifies even when the entry was ignored or left unchanged, so every device report
        // produces a callback.
        if (listener != null) {
            ArrayList<Object> list = getWifiList(sourceType);
            listener.onWifiListReady(list);
        }
    }

    private void sortDeviceWifis(List<EntityWifi> list) {

        if (!CollectionUtils.isEmpty(list)) {
            Collections.sort(list, new Comparator() {
                public int compare(Object o1, Object o2) {
                    EntityWifi p1 = (EntityWifi) o1;
                    EntityWifi p2 = (EntityWifi) o2;
                    return compareByRssi(p1, p2);
                }

                public int compareByRssi(EntityWifi p1, EntityWifi p2) {

                    // Descending by RSSI, the same ordering rule as the phone comparator.
                    if (p1.getRssi() > p2.getRssi()) {
                        return -1;
                    }
                    if (p1.getRssi() < p2.getRssi()) {
                        return 1;
                    }
                    return 0;

                }

            });
        }
    }


    public static boolean isFiveGhzFrequency(int f) {
        // Open interval in MHz: 5180 counts as 5 GHz, while 2437 and 4900 do not.
        return f > 4900 && f < 5900;
    }

    /**
     * 清空所有数据
     */
    public void clearAll() {
        // The listener and source type are kept, so the callback stays attached across a reset.
        if (ssidRecords != null) {
            ssidRecords.clear();
        }

        if (deviceWifis != null) {
            deviceWifis.clear();
        }

        if (phoneWifis != null) {
            phoneWifis.clear();
        }

        if (fiveGhzResults != null) {
            fiveGhzResults.clear();
        }
    }
}
