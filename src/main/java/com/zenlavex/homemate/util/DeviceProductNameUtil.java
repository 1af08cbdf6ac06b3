/*
 * Resolves a product's display name in two steps: the product id finds a device description, and
 * that description's id finds a name row for the language that DeviceUtils3.getLanguage returns.
 * If no row exists for that language, the lookup is repeated with DeviceUtils3.getChineseCode.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;

public class DeviceProductNameUtil {

    public static String getProductName(Context context, String productId) {
        String productName = null;
        DeviceDescDao deviceDescDao = new DeviceDescDao();
        DeviceDesc deviceDesc = deviceDescDao.queryDeviceDesc(productId);
        if (deviceDesc != null) {
            DeviceLanguageDao languageDao = new DeviceLanguageDao();
            String language = DeviceUtils3.getLanguage(context);
            DeviceLanguage deviceLanguage = languageDao.findByDataAndLanguage(deviceDesc.getDeviceDescId(), language);
            if (deviceLanguage == null) {//find deviceLanguage by chinese.
                language = DeviceUtils3.getChineseCode();
                deviceLanguage = languageDao.findByDataAndLanguage(deviceDesc.getDeviceDescId(), language);
            }
            // productName stays null when neither lookup finds a row, and also when no description
            // exists for productId.
            if (deviceLanguage != null) {
                productName = deviceLanguage.getProductName();
            }
        }
        return productName;
    }
}
