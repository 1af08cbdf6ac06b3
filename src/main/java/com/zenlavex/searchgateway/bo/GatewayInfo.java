package com.zenlavex.searchgateway.bo;

import java.io.Serializable;

/**
 * 局域网内搜索到的主机：uid、型号、地址和服务端口。
 */
public class GatewayInfo implements Serializable {

    public String uid;
    public String model;
    public String ip;
    public int port;

    public String getModel() {
        return model;
    }

    @Override
    public String toString() {
        return "GatewayInfo{uid=" + uid + ", model=" + model + ", ip=" + ip + ", port=" + port + "}";
    }
}
