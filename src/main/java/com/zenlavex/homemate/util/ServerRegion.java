package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.RegionConstants;
import com.zenlavex.homemate.prefs.UserAccountStore;

/**
 * The server region (idc) of the signed-in account.
 */
public class ServerRegion {

    /**
     * The idc of the current user's account, -1 when no account is stored.
     */
    public static int getIdc(Context context) {
        String userId = UserAccountStore.getCurrentUserId(context);
        Account account = AccountDao.getInstance().findByUserId(userId);
        return account != null ? account.getIdc() : -1;
    }

    /**
     * True when the account's server is a mainland China one (RegionConstants.isLocalRegion).
     */
    public static boolean isChinaServer(Context context) {
        return RegionConstants.isLocalRegion(getIdc(context));
    }

    /**
     * The current user's id and account name, in that order.
     */
    public static String[] getLoginAccounts() {
        Context context = ViHomeApplication.getContext();
        return new String[]{UserAccountStore.getCurrentUserId(context),
                UserAccountStore.getLastLoginUserName(context)};
    }
}
