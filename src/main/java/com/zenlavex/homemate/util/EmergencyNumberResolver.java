/*
 * Maps a country string to an emergency phone number: "110" when it begins with any of four region
 * prefixes, otherwise an empty string; the province code has no effect on the result.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

public class EmergencyNumberResolver {
    public static String getEmergencyNumber(String countryCode, String provinceCode) {
        String emergencyNumber = "";
        if(!TextUtils.isEmpty(countryCode)){
            if(matchesRegion(countryCode, "cn") || matchesRegion(countryCode, "中国") || matchesRegion(countryCode, "中國") || matchesRegion(countryCode, "china")) {
                if(!TextUtils.isEmpty(provinceCode)) {
                    //TODO provinceCode对应相应的报警电话
                }
                emergencyNumber = "110";
            }
        }
        return emergencyNumber;
    }

    /**
     * Case-sensitive prefix test, so "china-x" matches but "CN" does not.
     */
    private static boolean matchesRegion(String countryCode, String region) {
        return countryCode.startsWith(region);
    }
}
