// Stand-in for the Kookong IR code library (com.hzy.tvmao / com.kookong, not served by Maven Central).
// The remote ids that match a device type and brand.
package com.kookong.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RemoteList implements Serializable {
    public List<Integer> rids = new ArrayList<>();
}
