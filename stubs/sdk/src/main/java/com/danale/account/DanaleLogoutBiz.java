// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): signs out of Danale. No one is signed in here, so there is nothing to do.
package com.danale.account;

public class DanaleLogoutBiz {

    public void logoutDanale() {
    }
}
