// Stand-in for the EZVIZ (Ys7) open SDK (com.videogo, not served by Maven Central).
// Its toast helper.
package com.videogo.util;

import android.content.Context;
import android.widget.Toast;

public class Utils {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
