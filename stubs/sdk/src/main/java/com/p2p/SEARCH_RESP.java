// Stand-in for the P2P camera library's LAN search response (com.p2p, not served by Maven Central).
// No P2P library runs here, so no search response ever arrives; this one carries the raw bytes and
// reports no DID and no address.
package com.p2p;

public class SEARCH_RESP {
    private final byte[] data;

    public SEARCH_RESP(byte[] data) {
        this.data = data;
    }

    public String getDID() {
        return "";
    }

    public String getIpAddr() {
        return "";
    }
}
