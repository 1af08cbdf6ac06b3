// Stand-in for the Kookong IR code library (com.hzy.tvmao / com.kookong, not served by Maven Central).
// A country: its ISO code, its name in the asked language, and the index letter the app sets.
package com.kookong.app.data;

import java.io.Serializable;

public class CountryInfo implements Serializable {
    private String countryCode;
    private String countryName;
    private String initial;

    public CountryInfo(String countryCode, String countryName) {
        this.countryCode = countryCode;
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }
}
