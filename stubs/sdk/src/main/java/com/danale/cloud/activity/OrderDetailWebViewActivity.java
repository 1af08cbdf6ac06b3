// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the page that sells or renews a camera's cloud storage. That store is not reachable here: the pages are not opened.
package com.danale.cloud.activity;

import android.app.Activity;
import com.danale.sdk.platform.constant.cloud.ServiceType;
import com.danale.sdk.platform.entity.cloud.UserCloudInfo;

public class OrderDetailWebViewActivity {

    public static void startActivityForAddService(Activity activity, String deviceId, ServiceType serviceType, String alias,
                                                  String[] productTypes, boolean fromList, int requestCode) {
    }

    public static void startActivityForUpdateService(Activity activity, UserCloudInfo cloudInfo, String alias,
                                                     String[] productTypes, boolean fromList, int requestCode) {
    }
}
