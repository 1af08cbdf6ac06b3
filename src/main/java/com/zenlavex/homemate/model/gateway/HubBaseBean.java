/*
 * Plain holder: each field has a getter and a setter, and nothing checks the values.
 */
package com.zenlavex.homemate.model.gateway;

import java.io.Serializable;

/**
 * A hub found on the LAN: its uid, model and the address it answered from.
 */
public class HubBaseBean implements Serializable {
    private String uid;
    private String model;
    private String ip;
    /**
     * port reads 0 until setPort is called, and ip stays null until setIp is called.
     */
    private int port;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString() {
        // Prints every field, with unset ones shown as null or 0.
        return "HubBaseBean{uid='" + uid + "', model='" + model + "', ip='" + ip + "', port=" + port + "}";
    }
}
