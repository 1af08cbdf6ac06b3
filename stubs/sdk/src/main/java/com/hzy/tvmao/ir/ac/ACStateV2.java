// Stand-in for the Kookong IR code library (com.hzy.tvmao / com.kookong, not served by Maven Central).
// An air conditioner's state: power (0 on, 1 off), mode (0 cool, 1 heat, 2 auto, 3 fan, 4 dry),
// temperature, wind speed (0 auto, 1..3) and up/down wind direction (0 swing, else a fixed position),
// with the remote's limits. KKACManagerV2 keeps it as JSON.
package com.hzy.tvmao.ir.ac;

import java.io.Serializable;

public class ACStateV2 implements Serializable {

    public enum UDWindDirectType {
        UDDIRECT_ONLY_SWING, UDDIRECT_ONLY_FIX, UDDIRECT_FULL
    }

    public enum UDWindDirectKey {
        UDDIRECT_KEY_SWING, UDDIRECT_KEY_FIX
    }

    public int rid;
    public int powerState = 1;
    public int modelType = 0;
    public int temp = 26;
    public int windSpeed = 0;
    public int udDirect = 0;
    public int minTemp = 16;
    public int maxTemp = 30;
    public int[] models = {0, 1, 2, 3, 4};
    public UDWindDirectType udDirectType = UDWindDirectType.UDDIRECT_FULL;
}
