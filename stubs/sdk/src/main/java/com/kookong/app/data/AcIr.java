// Stand-in for the Kookong IR code library (com.hzy.tvmao / com.kookong, not served by Maven Central).
// The IR code for one air-conditioner state: remote id, carrier frequency and pulse string.
package com.kookong.app.data;

import java.io.Serializable;

public class AcIr implements Serializable {
    public int rid;
    public int frequency;
    public String pulse;
}
