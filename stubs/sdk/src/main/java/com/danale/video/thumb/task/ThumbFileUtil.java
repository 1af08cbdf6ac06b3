// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): where a recording's thumbnail is kept: the app's cache folder, by tag.
package com.danale.video.thumb.task;

import android.content.Context;
import java.io.File;

public class ThumbFileUtil {

    public static String getRecordThumbPath(Context context, String tag, String accessToken) {
        File dir = new File(context.getCacheDir(), "record_thumb");
        return new File(dir, tag + ".jpg").getAbsolutePath();
    }
}
