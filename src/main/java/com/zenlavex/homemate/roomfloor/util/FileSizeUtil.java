/*
 * Reports a file's size in megabytes rounded to two decimals. It reads the byte count through the
 * file's channel and gives 0 when the file is missing or reading fails.
 */
package com.zenlavex.homemate.roomfloor.util;

import com.zenlavex.homemate.common.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class FileSizeUtil {

    /**
     * 根据文件的绝对路径获取文件大小，获取失败返回0，以MB为单位返回
     *
     * @param filePath 文件路径
     * @return MB为单位
     */
    public static double getFileSizeMb(String filePath) {
        File file = new File(filePath);
        long benqishu = 0;
        try {
            // A missing file gives 0 without an exception. Any exception is logged and leaves the
            // count at 0, so callers get 0.0 rather than an error.
            benqishu = getFileAvailableBytes(file);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            Logger2.getCommDebugLogger().logError("获取文件大小失败!");
        }
        double result = bytesToMegabytes(benqishu);
        return result;
    }

    /**
     * 传如单位为字节，转换为MB的形式
     *
     * @param bytes
     * @return
     */
    private static double bytesToMegabytes(long bytes) {
        DecimalFormat decimalFormat = new java.text.DecimalFormat("#.00");
        // 注意：除的时候一定要用2的n次幂
        double result = (double) bytes / (double) (1024 * 1024);
        // Example: 3,670,016 bytes / 1,048,576 = 3.5, which is formatted as "3.50". A comma is
        // swapped for a dot so parsing still works in locales that format decimals with a comma.
        return Double.parseDouble(decimalFormat.format(result).replace(",", "."));
    }

    /**
     * 功能：返回文件包含的字节数
     */
    private static long getFileAvailableBytes(File file) throws Exception {
        FileInputStream fis;
        long size = 0;
        if (file.exists()) {
            fis = new FileInputStream(file);
            try {
                // The finally block closes the stream even if reading the channel size throws.
                size = fis.getChannel().size();
            } finally {
                fis.close();
            }
        }
        return size;
    }

}
