// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): signs out of Danale (DanaleCloudStandIn).
package com.danale.account;

import com.danale.DanaleCloudStandIn;

public class DanaleLogoutBiz {

    public void logoutDanale() {
        DanaleCloudStandIn.signOut();
    }
}
