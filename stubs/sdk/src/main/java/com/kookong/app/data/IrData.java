// Stand-in for the Kookong IR code library (com.hzy.tvmao / com.kookong, not served by Maven Central).
// One remote's IR data: remote id, type (1 = an air conditioner with a single state code), carrier
// frequency, the extra attributes by number, and its keys with their pulses.
package com.kookong.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class IrData implements Serializable {
    private static final long serialVersionUID = 1L;

    public int rid;
    public int type;
    public int fre;
    public HashMap<Integer, String> exts = new HashMap<>();
    public ArrayList<IrKey> keys = new ArrayList<>();

    public static class IrKey implements Serializable {
        private static final long serialVersionUID = 1L;

        public int fid;
        public String fname;
        public String pulse;
    }
}
