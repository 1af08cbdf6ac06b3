/*
 * Formats a byte count with two decimal places, as megabytes below 1 GiB and as gigabytes from
 * there on.
 */
package com.zenlavex.homemate.device.danale;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class FileSizeFormatter {
    public static String formatFileSize(long length) {
        double size = 0.0;
        String result = "";
        // The "#.00" pattern prints no leading zero, so 524288 bytes gives ".50MB", which the
        // check at the end turns into "0.50MB".
        DecimalFormat df = new DecimalFormat("#.00");
        if(length == 0) {
            result = "0.00MB";
        } else if (length < 1073741824) {
            double value = (1048576);
            size = length / value;
            result = df.format(size) + "MB";
        } else {
            double value = ( 1048576) * 1024;
            size = length / value;
            result = df.format(size) + "GB";
        }

        if(TextUtils.isEmpty(result) || !result.startsWith(".")) {
            return result;
        }else{
            return "0" + result;
        }

    }
}
