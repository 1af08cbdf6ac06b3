// Stand-in for the EZVIZ (Ys7) open SDK (com.videogo, not served by Maven Central).
// Whether external storage is mounted and writable.
package com.videogo.util;

import android.os.Environment;

public class SDCardUtil {

    public static boolean isSDCardUseable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
