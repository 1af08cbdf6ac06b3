// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): compares firmware versions: an upgrade is needed when the newest version is higher, part by part.
package com.danale.util;

public class DanaleFirmWareUtil {

    public static boolean isFirmWareNeedUpgrade(String currentVersion, String newestVersion) {
        if (currentVersion == null || newestVersion == null) {
            return false;
        }
        String[] current = currentVersion.split("\\D+");
        String[] newest = newestVersion.split("\\D+");
        for (int i = 0; i < Math.max(current.length, newest.length); i++) {
            long c = i < current.length && !current[i].isEmpty() ? Long.parseLong(current[i]) : 0;
            long n = i < newest.length && !newest[i].isEmpty() ? Long.parseLong(newest[i]) : 0;
            if (n != c) {
                return n > c;
            }
        }
        return false;
    }
}
