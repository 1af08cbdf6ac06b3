// Stand-in for the Kookong IR code library (com.hzy.tvmao / com.kookong, not served by Maven Central).
// The set-top box operators of an area.
package com.kookong.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpList implements Serializable {
    public List<Sp> spList = new ArrayList<>();

    public static class Sp implements Serializable {
        public int spId;
        public String spName;
    }
}
