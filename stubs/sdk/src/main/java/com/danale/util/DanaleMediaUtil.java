// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): tells the media store of a saved picture.
package com.danale.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class DanaleMediaUtil {

    public static void scanPhoto(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
