/*
 * Wraps the platform WifiManager to scan, inspect and change the phone's Wi‑Fi, including a check
 * of whether the phone sits on a device's access point. Queries such as getCurrentSsid,
 * getGatewayIp and isConnectedToDeviceAp read WifiInfo and DhcpInfo. Connect methods either build
 * a WifiConfiguration here and pass it through addNetwork, enableNetwork and reconnect, or hand
 * the SSID and a cipher type to WifiAutoConnectManager. The platform keeps SSIDs in double quotes,
 * so PacketCodec.addQuotes and stripQuotes convert between that form and plain names. Most
 * instance methods return false, null or empty, or do nothing, when no WifiManager was obtained.
 */
package com.zenlavex.homemate.ap;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.WifiNetworkUtil;

import java.util.List;

/**
 * WiFi帮助类
 *
 */
public class WifiHelper {

    private static final String TAG = "j";

    /**
     * Wifi管理
     */
    private WifiManager wifiManager;

    private WifiAutoConnectManager autoConnectManager;

    /**
     * Placeholder BSSID; findSsid and getCurrentSsid treat a match as no usable result.
     */
    private static final String EMPTY_BSSID = "00:00:00:00:00:00";

    /**
     * Capability strings that hasSecurity counts as open networks.
     */
    public static final String ESS = "[ESS]";

    public static final String ESS_WPS = "[ESS][WPS]";

    public static final String WPS_ESS = "[WPS][ESS]";

    public static final String EMPTY = "";
    /**
     * Security names that connectWithType and createConfiguration accept and that both
     * getSecurityType overloads return.
     */
    public static final String SECURITY_NONE = "NONE";
    public static final String SECURITY_WEP = "WEP";
    public static final String SECURITY_WPA2 = "WPA2";
    public static final String SECURITY_WPA = "WPA";

    public WifiHelper(Context context) {
        wifiManager = WifiNetworkUtil.getWifiManager(context);
        autoConnectManager = new WifiAutoConnectManager(wifiManager);
    }


    /**
     * 断开当前连接的wifi
     */

    public void disconnectWifi() {
        boolean isDisconnectWifi = false;
        if (wifiManager != null) {
            isDisconnectWifi = wifiManager.disconnect();
        }
        Logger2.getDebugLogger().logDebug("isDisconnectWifi:" + isDisconnectWifi);
    }

    /**
     * 开启wifi
     */

    public void enableWifi() {
        // Only turns Wi‑Fi on, never off, and logs only when it actually asked the platform.
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
            Logger2.getDebugLogger().logDebug("isWifiEnabled:" + true);
        }
    }

    /**
     * 设置是否开启wifi
     *
     * @param enable
     * @return
     */
    public boolean setWifiEnabled(boolean enable) {
        boolean result = false;
        if (wifiManager != null) {
            result = wifiManager.setWifiEnabled(enable);
            Logger2.getDebugLogger().logDebug("isWifiEnabled:" + enable);
            Logger2.getDebugLogger().logDebug("isWifiEnabled result:" + result);
        }
        return result;
    }

    /**
     * wifi是否可用
     *
     * @return
     */
    public boolean isWifiEnabled() {
        if (wifiManager != null) {
            int wifiState = wifiManager.getWifiState();
            // ENABLING counts as enabled, so this is already true while the radio is still
            // starting.
            if (wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first scanned SSID that contains ssid as a substring, quotes stripped. With
     * bssidSubs, a result matches only if its lowercased BSSID equals bssidSubs[0], so that
     * element must be lowercase; later elements are unused. A null ssid, a failed scan or no match
     * give EMPTY, while an empty list or a lone placeholder BSSID give the literal "empty", so
     * callers can tell the cases apart.
     */
    public String findSsid(String ssid, String... bssidSubs) {
        if (ssid == null) {
            return EMPTY;
        }
        // When startScan returns false, the cached scan results are not read at all.
        if (wifiManager != null && wifiManager.startScan()) {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults == null || scanResults.isEmpty()) {
                return "empty";
            } else if (scanResults.size() == 1 && EMPTY_BSSID.equals(scanResults.get(0).BSSID)) {
                Logger2.getCommLogger().logWarn("禁用定位权限扫描结果");
                return "empty";
            } else {
                for (ScanResult scanResult : scanResults) {
                    String scanSsid = scanResult.SSID;
                    if (scanSsid == null) {
                        continue;
                    }
                    Logger2.getDebugLogger().logDebug("ssid:" + scanSsid);
                    scanSsid = PacketCodec.stripQuotes(scanSsid);
                    if (scanSsid.contains(ssid)) {
                        if (bssidSubs != null && bssidSubs.length > 0) {
                            String scanBssid = scanResult.BSSID.toLowerCase();
                            Logger2.getDebugLogger().logDebug("bssid[0]=" + bssidSubs[0] + "scanBssid:" + scanBssid);
                            if (scanBssid.equals(bssidSubs[0])) {
                                return scanSsid;

                            }
                        } else {
                            return scanSsid;
                        }
                    }
                }
            }
        } else {
            Log.e(TAG, "scan fail");
        }
        return EMPTY;
    }


    /**
     * 检查当前WIFI连接状态是否是(无密码)
     *
     * @return
     */
    public boolean isCurrentNetworkOpen() {
        // Looks for the saved configuration matching both the current SSID and network id. It
        // counts as open only if WPA_PSK, WPA_EAP and IEEE8021X are all disallowed and wepKeys[0]
        // is null. The first match ends the loop and no match gives false.
        if (wifiManager == null) {
            return false;
        }
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations == null) {
            return false;
        }
        boolean flag = false;
        // wifiManager is non-null at this point, so this is the platform's connection info rather
        // than the null early return.
        WifiInfo currentWifiInfo = getWifiInfo();
        String ssid = PacketCodec.stripQuotes(currentWifiInfo.getSSID());
        int networkId = currentWifiInfo.getNetworkId();
        for (WifiConfiguration configuration : configurations) {
            String configuredSsid = PacketCodec.stripQuotes(configuration.SSID);
            if (ssid.equals(configuredSsid) && networkId == configuration.networkId) {
                if (!configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)
                        && !configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                        && !configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                    if (configuration.wepKeys[0] == null) {
                        flag = true;
                    }
                }
                break;
            }
        }
        return flag;
    }


    /**
     * 连接开放（无密码）的网络
     *
     * @param ssid
     * @return
     */
    public boolean connectOpenNetwork(String ssid) {
        // Adds a new open configuration at the highest priority each call, without looking for a
        // saved one, and returns reconnect()'s result, not whether the network was joined.
        Log.i(TAG, "ssid:" + ssid);
        if (wifiManager != null && !TextUtils.isEmpty(ssid)) {
            WifiConfiguration wifiConfiguration = new WifiConfiguration();
            wifiConfiguration.allowedAuthAlgorithms.clear();
            wifiConfiguration.allowedGroupCiphers.clear();
            wifiConfiguration.allowedKeyManagement.clear();
            wifiConfiguration.allowedPairwiseCiphers.clear();
            wifiConfiguration.allowedProtocols.clear();
            wifiConfiguration.SSID = PacketCodec.addQuotes(ssid);
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfiguration.priority = Integer.MAX_VALUE;
            int netId = wifiManager.addNetwork(wifiConfiguration);
            wifiManager.enableNetwork(netId, true);
            return wifiManager.reconnect();
        }
        return false;
    }


    /**
     * 连接 无密码的网络
     *
     * @param ssid
     * @param bssidSub
     */
    public void connectNoPassword(String ssid, String... bssidSub) {
        // bssidSub goes to WifiAutoConnectManager unchanged and only its first element is logged;
        // an empty ssid does nothing.
        Logger2.getConnectLogger().logInfo("ssid=" + ssid);
        if (bssidSub != null && bssidSub.length > 0) {
            Logger2.getConnectLogger().logInfo("bssid=" + bssidSub[0]);
        }
        if (autoConnectManager != null && !TextUtils.isEmpty(ssid)) {
            autoConnectManager.connect(ssid, "", WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS, bssidSub);
        }
    }


    /**
     * 通过不同的加密方式链接网络
     *
     * @param ssid
     * @param password
     * @param securityType
     */
    public void connectWithType(String ssid, String password, String securityType) {
        // A securityType outside the four constants matches no case and does nothing; a null one
        // throws NullPointerException, since a switch on a String calls hashCode.
        Logger2.getConnectLogger().logInfo("ssid=" + ssid + " type=" + securityType);
        if (autoConnectManager != null && !TextUtils.isEmpty(ssid)) {
            switch (securityType) {
                case SECURITY_NONE:
                    autoConnectManager.connect(ssid, password, WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS);
                    break;
                case SECURITY_WEP:
                    autoConnectManager.connect(ssid, password, WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WEP);
                    break;
                case SECURITY_WPA2:
                    autoConnectManager.connect(ssid, password, WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA2);
                    break;
                case SECURITY_WPA:
                    autoConnectManager.connect(ssid, password, WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA);
                    break;
            }
        }
    }

    /**
     * 启用网络，并且重连到网络
     * enableNetwork and reconnect to the SSID corresponds to the networkId
     *
     * @param networkId
     * @return
     */
    public boolean enableNetworkAndReconnect(int networkId) {
        // Reconnect is tried only if enableNetwork succeeds, so true means both calls returned
        // true.
        boolean isReconnect = false;
        Logger2.getDebugLogger().logDebug("networkId:" + networkId);
        if (wifiManager != null) {
            if (wifiManager.enableNetwork(networkId, true)) {
                isReconnect = wifiManager.reconnect();
            }
        }
        return isReconnect;
    }

    /**
     * 获取安全类型
     *
     * @param secuctityWifi
     * @return
     */
    public static String getSecurityType(EntityWifi secuctityWifi) {
        // Open auth (null or OPEN) with no encryption (null or NONE) gives NONE. Otherwise WPA2 is
        // tested before WPA because any string containing "WPA2" also contains "WPA". Everything
        // else, including OPEN with an encryption, falls to WEP. Example: auth "WPA2PSK" gives
        // WPA2, auth "OPEN" with enc "WEP" gives WEP.
        String auth = secuctityWifi.getAuth();
        String enc = secuctityWifi.getEnc();
        if (auth == null || auth.equals("OPEN")) {
            if (enc == null || enc.equals("NONE")) {
                return SECURITY_NONE;
            }
        }
        if (auth != null && auth.contains("WPA2")) {
            return SECURITY_WPA2;
        } else if (auth != null && auth.contains("WPA")) {
            return SECURITY_WPA;
        }
        return SECURITY_WEP;
    }

    /**
     * 获取安全类型
     *
     * @param wifiResult
     * @return
     */
    public static String getSecurityType(ScanResult wifiResult) {
        // WPA2 is tested before WPA for the same substring reason; only all-upper or all-lower
        // spellings match, and a null capabilities string throws.
        String capabilities = wifiResult.capabilities;
        if (capabilities.contains("WPA2") || capabilities.contains("wpa2")) {
            return SECURITY_WPA2;
        } else if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
            return SECURITY_WPA;
        } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {
            return SECURITY_WEP;
        } else {
            return SECURITY_NONE;
        }
    }

    /**
     * 连接到网络
     *
     * @param ssid     SSID
     * @param password 密码
     * @param type     安全类型
     */
    public void connectToNetwork(String ssid, String password, String type) {
        // Adds the network, disables every saved network including the new one, then
        // enableNetwork(netID, true) re-enables only this one, so the phone is steered to this
        // SSID alone.
        if (wifiManager == null) {
            Logger2.getCommLogger().logError("mWifiManager is null");
            return;
        }
        WifiConfiguration wifiConfig = createConfiguration(ssid, password, type);
        int netID = wifiManager.addNetwork(wifiConfig);
        Logger2.getCommLogger().logDebug("SSID:" + ssid + ",netID:" + netID);

        List<WifiConfiguration> configList = wifiManager.getConfiguredNetworks();
        if (!CollectionUtils.isEmpty(configList)) {
            for (WifiConfiguration wc : configList) {
                wifiManager.disableNetwork(wc.networkId);
            }
        }
        if (wifiManager.enableNetwork(netID, true)) {
            boolean connect = wifiManager.reconnect();
            if (!connect) {
                Logger2.getCommLogger().logWarn("Fail to connect wifi " + wifiConfig);
            }
        } else {
            Logger2.getCommLogger().logWarn("Fail to enable network " + wifiConfig);

        }
    }

    /**
     * 创建WiFi的配置信息
     *
     * @param ssid     SSID
     * @param password 密码
     * @param type     安全类型
     * @return
     */
    private WifiConfiguration createConfiguration(String ssid, String password, String type) {
        // A saved configuration for the SSID is returned as it is, so type and password are
        // ignored for known networks and the fresh wifiConfig above is discarded.
        Logger2.getDebugLogger().logDebug("SSID:" + ssid + " type:" + type);
        // 初始化WifiConfiguration
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();

        // 指定对应的SSID
        wifiConfig.SSID = PacketCodec.addQuotes(ssid);

        WifiConfiguration configuration = getConfiguredNetwork(ssid);
        if (configuration != null) {
            return configuration;
        }

        // type must be non-null; an unknown type returns the config with only the quoted SSID and
        // the cleared sets.
        if (type.equals(SECURITY_NONE)) {
            // 加密类型为 无密码
            wifiConfig.wepKeys[0] = "\"\"";
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;
        } else if (type.equals(SECURITY_WEP)) {
            // 加密类型为 WEP
            wifiConfig.hiddenSSID = true;
            wifiConfig.wepKeys[0] = PacketCodec.addQuotes(password);
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;
        } else if (type.equals(SECURITY_WPA) || type.equals(SECURITY_WPA2)) {
            // 加密类型为 WPA
            wifiConfig.preSharedKey = PacketCodec.addQuotes(password);
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }
        return wifiConfig;
    }

    /**
     * 获取系统中已保存的指定SSID的WifiConfiguration
     *
     * @param ssid
     * @return
     */
    public WifiConfiguration getConfiguredNetwork(String ssid) {
        // Compares each saved SSID with the quoted form of ssid, so the name must match exactly
        // and case-sensitively; the first match is returned.
        if (wifiManager == null) {
            return null;
        }
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs == null) {
            return null;
        }
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals(PacketCodec.addQuotes(ssid))) {
                return existingConfig;
            }
        }
        return null;
    }

    /**
     * 获取连接网络的SSID
     *
     * @return
     */
    public String getCurrentSsid() {
        // Three outcomes: null when no WifiInfo is available, EMPTY when the BSSID is null or the
        // placeholder, otherwise the unquoted SSID.
        WifiInfo wifiInfo = getWifiInfo();
        if (wifiInfo != null) {
            String bssid = wifiInfo.getBSSID();
            if (bssid != null && !bssid.equals(EMPTY_BSSID)) {
                String ssid = PacketCodec.stripQuotes(wifiInfo.getSSID());
                Logger2.getDebugLogger().logDebug("ssid:" + ssid);
                return ssid;
            } else {
                return EMPTY;
            }
        }
        return null;
    }

    /**
     * 检查APD是否进行了连接
     *
     * @return
     */

    public boolean isConnectedToDeviceAp(String ap) {
        String wifiSsid = getCurrentSsid();
        boolean isDeviceSsidConnected = true;
        // 当前连接的SSID不是设备的AP
        if (!TextUtils.isEmpty(wifiSsid) && !wifiSsid.contains(ap)) {
            isDeviceSsidConnected = false;
        }
        if (!isDeviceSsidConnected) {
            return false;
        }
        // 获取当前连接的Gateway IP
        String gateway = getGatewayIp();
        // homemate.ap.gateway, when set, names one more range of device AP gateways (the device
        // stand-in's address); unset, it repeats one of the ranges here.
        String apGateway = System.getProperty("homemate.ap.gateway", "192.168.2");
        return gateway != null && !gateway.equals("0.0.0.0") && (gateway.startsWith("172.31.254") || gateway.startsWith("192.168.5") || gateway.startsWith("192.168.2") || gateway.startsWith(apGateway));
    }

    /**
     * 获取当前连接WiFi的IP
     *
     * @return
     */
    public String getCurrentIpAddress() {
        WifiInfo wifiInfo = getWifiInfo();
        if (wifiInfo != null) {
            String ip = Formatter.formatIpAddress(wifiInfo.getIpAddress());
            Logger2.getDebugLogger().logDebug("ip:" + ip);
            return ip;
        }
        return null;
    }

    /**
     * 获取当前连接的WiFi的详细信息
     *
     * @return
     */
    public WifiInfo getWifiInfo() {
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        Logger2.getDebugLogger().logDebug("wifiInfo:" + wifiInfo);
        return wifiInfo;
    }

    /**
     * 获取当前连接WiFi的Gateway IP
     *
     * @return
     */
    public String getGatewayIp() {
        DhcpInfo dhcpInfo = getDhcpInfo();
        String dhcpIp = null;
        if (dhcpInfo != null) {
            dhcpIp = Formatter.formatIpAddress(dhcpInfo.gateway);
            Logger2.getConnectLogger().logDebug("dhcpIp:" + dhcpIp);
        }
        return dhcpIp;
    }

    /**
     * 获取当前连接WiFi的DHCP信息
     *
     * @return
     */
    public DhcpInfo getDhcpInfo() {
        if (wifiManager == null) {
            return null;
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        Logger2.getDebugLogger().logDebug("dhcpInfo:" + dhcpInfo);
        return dhcpInfo;
    }


    /**
     * 开始扫描WIFI并且返回扫描结果
     *
     * @return
     */
    public List<ScanResult> startScanAndGetResults() {
        // Null if the scan could not be started; otherwise the platform's current list, which may
        // predate this scan since startScan only requests one.
        if (wifiManager != null && wifiManager.startScan()) {
            return wifiManager.getScanResults();
        }
        return null;
    }

    /**
     * 判断某个WiFi是否有密码
     *
     * @param result
     * @return
     */
    public static boolean hasSecurity(ScanResult result) {
        // Defaults to secured: only a capabilities string that is, once trimmed, empty or one of
        // the three ESS/WPS forms counts as open, so any cipher token or null capabilities means
        // secured.
        boolean hasSecurity = true;
        if (result.capabilities != null) {
            String capabilities = result.capabilities.trim();
            if (capabilities != null
                    && (capabilities.equals(EMPTY) || capabilities.equals(ESS)
                    || capabilities.equals(WPS_ESS) || capabilities.equals(ESS_WPS))) {
                hasSecurity = false;
            }
        }
        return hasSecurity;
    }

    /**
     * 从系统中移除一个WIFI热点
     *
     * @param ssid
     */
    public void removeWifi(String ssid) {
        // Null or empty names stop here before the saved networks are read.
        if (StringUtil.isEmpty(ssid)) {
            return;
        }
        removeWifiBySsid(ssid);
    }

    /**
     * 保存配置
     */
    public void saveConfiguration() {
        if (wifiManager != null) {
            // The outcome is only logged; callers get no result.
            boolean isSaveConfiguration = wifiManager.saveConfiguration();
            if (isSaveConfiguration) {
                Logger2.getConnectLogger().logInfo("保存WiFi成功");
            } else {
                Logger2.getConnectLogger().logInfo("保存WiFi失败");
            }
        }
    }

    /**
     * 通过WIFI热点的名称来清理WIFI
     *
     * @param ssid SSID
     */
    public void removeWifiBySsid(String ssid) {
        // Compares both names after StringUtil.normalizeSsid and removes and saves every saved
        // entry that matches, not just the first; platform exceptions are logged and swallowed.
        if (wifiManager == null) {
            return;
        }
        try {
            List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
            if (wifiConfigurationList != null) {
                for (WifiConfiguration wifiConfiguration : wifiConfigurationList) {
                    String configSsid = wifiConfiguration.SSID;
                    if (!TextUtils.isEmpty(configSsid)) {
                        if (StringUtil.normalizeSsid(configSsid).equals(StringUtil.normalizeSsid(ssid))) {
                            boolean result = wifiManager.removeNetwork(wifiConfiguration.networkId);
                            Logger2.getConnectLogger().logInfo("removeWifiBySsid result=" + result);
                            wifiManager.saveConfiguration();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
        }
    }

    /**
     * Removes each saved network returned by getConfiguredNetworks, saving after every removal,
     * without checking the results.
     */
    public void removeAllNetworks() {
        if (wifiManager == null) {
            return;
        }
        List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
        if (wifiConfigurationList != null) {
            for (WifiConfiguration wifiConfiguration : wifiConfigurationList) {
                wifiManager.removeNetwork(wifiConfiguration.networkId);
                wifiManager.saveConfiguration();
            }
        }
    }

}
