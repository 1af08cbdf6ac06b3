// Stand-in for the Kookong IR code library (com.hzy.tvmao / com.kookong, not served by Maven Central).
// Builds the command text for one air-conditioner mode (0 cool, 1 heat, ...), which getACIrByCmd takes.
package com.kookong.b;

public class c {

    public static String a(int mode) {
        return "{\"mode\":" + mode + "}";
    }
}
