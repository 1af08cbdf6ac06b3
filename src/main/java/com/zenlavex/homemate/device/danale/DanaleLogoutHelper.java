/*
 * Logs out of the Danale account through DanaleLogoutBiz, printing and logging any Exception and
 * printing any Error, so neither reaches the caller.
 */
package com.zenlavex.homemate.device.danale;

import com.danale.account.DanaleLogoutBiz;
import com.zenlavex.homemate.common.log.Logger2;

public class DanaleLogoutHelper {

    /**
     * 注销大拿帐号
     */
    public static void logoutDanaleAccount() {
        try {
            DanaleLogoutBiz danaleLogoutBiz = new DanaleLogoutBiz();
            danaleLogoutBiz.logoutDanale();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
