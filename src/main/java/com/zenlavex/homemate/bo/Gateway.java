/*
 * Holds one gateway record as a serializable bean of text and int settings covering identity,
 * versions, server endpoints, local network addressing and network parameters. Every accessor
 * reads or writes one field with no parsing or range check, so values such as addresses, masks and
 * the time zone are kept exactly as given. toString lists every field in declaration order and
 * then appends the BaseBo string after a space.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A gateway (hub) and its settings (table "gateway").
 */
public class Gateway extends BaseBo implements Serializable {
    /**
     * Changing this number makes earlier serialized gateways fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String homeName;
    private String country;
    private String countryCode;
    /**
     * Held as plain text and included in toString like every other field.
     */
    private String password;
    private String systemVersion;
    private String softwareVersion;
    private String hardwareVersion;
    private String gatewayId;
    /**
     * An int, unlike the version strings around it, so it compares numerically while they cannot
     * without parsing.
     */
    private int versionID;
    /**
     * Paired with staticServerIP; the port is an unchecked int, so values outside 0 to 65535 are
     * stored as given.
     */
    private int staticServerPort;
    private String staticServerIP;
    /**
     * Paired with domainName the same way staticServerPort pairs with staticServerIP; an unset
     * port stays 0.
     */
    private int domainServerPort;
    private String domainName;
    /**
     * The three local address fields are free text with no format check, so address, gateway and
     * mask are not checked against each other.
     */
    private String localStaticIP;
    private String localGateway;
    private String localNetMask;
    /**
     * dhcpMode, dst, channel, panID, externalPanID, masterSlaveFlag and netState are plain ints
     * with no defined values or ranges here; a key absent from the JSON leaves each at 0 under
     * Gson.
     */
    private int dhcpMode;
    private String model;
    /**
     * Stored as text and never parsed here, so an invalid zone name is kept as is.
     */
    private String timeZone;
    private int dst;
    private int channel;
    /**
     * panID and externalPanID are both int, so an identifier wider than 32 bits cannot be held in
     * either.
     */
    private int panID;
    private int externalPanID;
    private String securityKey;
    private String coordinatorVersion;
    private int masterSlaveFlag;
    private int netState;
    /**
     * Kept as text with no format check, so case and separators stay as given.
     */
    private String mac;

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public int getVersionID() {
        return versionID;
    }

    public void setVersionID(int versionID) {
        this.versionID = versionID;
    }

    public int getStaticServerPort() {
        return staticServerPort;
    }

    public void setStaticServerPort(int staticServerPort) {
        this.staticServerPort = staticServerPort;
    }

    public String getStaticServerIP() {
        return staticServerIP;
    }

    public void setStaticServerIP(String staticServerIP) {
        this.staticServerIP = staticServerIP;
    }

    public int getDomainServerPort() {
        return domainServerPort;
    }

    public void setDomainServerPort(int domainServerPort) {
        this.domainServerPort = domainServerPort;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getLocalStaticIP() {
        return localStaticIP;
    }

    public void setLocalStaticIP(String localStaticIP) {
        this.localStaticIP = localStaticIP;
    }

    public String getLocalGateway() {
        return localGateway;
    }

    public void setLocalGateway(String localGateway) {
        this.localGateway = localGateway;
    }

    public String getLocalNetMask() {
        return localNetMask;
    }

    public void setLocalNetMask(String localNetMask) {
        this.localNetMask = localNetMask;
    }

    public int getDhcpMode() {
        return dhcpMode;
    }

    public void setDhcpMode(int dhcpMode) {
        this.dhcpMode = dhcpMode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getDst() {
        return dst;
    }

    public void setDst(int dst) {
        this.dst = dst;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getPanID() {
        return panID;
    }

    public void setPanID(int panID) {
        this.panID = panID;
    }

    public int getExternalPanID() {
        return externalPanID;
    }

    public void setExternalPanID(int externalPanID) {
        this.externalPanID = externalPanID;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public String getCoordinatorVersion() {
        return coordinatorVersion;
    }

    public void setCoordinatorVersion(String coordinatorVersion) {
        this.coordinatorVersion = coordinatorVersion;
    }

    public int getMasterSlaveFlag() {
        return masterSlaveFlag;
    }

    public void setMasterSlaveFlag(int masterSlaveFlag) {
        this.masterSlaveFlag = masterSlaveFlag;
    }

    public int getNetState() {
        return netState;
    }

    public void setNetState(int netState) {
        this.netState = netState;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public String toString() {
        // Strings are quoted and ints are not; a null string field prints as 'null', the same as a
        // field holding the text "null".
        return "Gateway{" +
                "homeName='" + homeName + '\'' +
                ", country='" + country + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", password='" + password + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", gatewayId='" + gatewayId + '\'' +
                ", versionID=" + versionID +
                ", staticServerPort=" + staticServerPort +
                ", staticServerIP='" + staticServerIP + '\'' +
                ", domainServerPort=" + domainServerPort +
                ", domainName='" + domainName + '\'' +
                ", localStaticIP='" + localStaticIP + '\'' +
                ", localGateway='" + localGateway + '\'' +
                ", localNetMask='" + localNetMask + '\'' +
                ", dhcpMode=" + dhcpMode +
                ", model='" + model + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", dst=" + dst +
                ", channel=" + channel +
                ", panID=" + panID +
                ", externalPanID=" + externalPanID +
                ", securityKey='" + securityKey + '\'' +
                ", coordinatorVersion='" + coordinatorVersion + '\'' +
                ", masterSlaveFlag=" + masterSlaveFlag +
                ", netState=" + netState +
                ", mac='" + mac + '\'' +
                '}' + " " + super.toString();
    }
}
