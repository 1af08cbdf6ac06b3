package com.zenlavex.homemate.common.patch;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Package: com.zenlavex.homemate.common.patch
 * ClassName: StreamUtil
 * Description: 输入流转换工具类
 */
public class StreamUtil {
    /**
     * Convert input stream to text
     *
     * @param is <code>InputStream</code>object
     * @return text content, or null on failure
     */
    public static String readText(InputStream is) {
        if (is != null) {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuffer sb = new StringBuffer();
                String text;
                while ((text = br.readLine()) != null) {
                    sb.append(text);
                }
                return sb.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
