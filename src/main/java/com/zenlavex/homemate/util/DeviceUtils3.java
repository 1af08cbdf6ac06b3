package com.zenlavex.homemate.util;

/**
 * 手机信息、语言与尺寸工具。Its members stand in LanguageUtil; callers that name DeviceUtils3
 * reach them through this class.
 */
public class DeviceUtils3 extends LanguageUtil {

    /**
     * 除英语外的西方语言：德语、葡萄牙语、西班牙语、法语
     */
    public static boolean isOtherWesternLanguage() {
        return isDeLocale() || isPtLocale() || isEsLocale() || isFrLocale();
    }
}
