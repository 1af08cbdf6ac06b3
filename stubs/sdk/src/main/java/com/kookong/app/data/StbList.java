// Stand-in for the Kookong IR code library (com.hzy.tvmao / com.kookong, not served by Maven Central).
// The IPTV set-top boxes of an area.
package com.kookong.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StbList implements Serializable {
    public List<Stb> stbList = new ArrayList<>();

    public static class Stb implements Serializable {
        public int bid;
        public String bname;
    }
}
