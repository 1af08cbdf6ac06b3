/*
 * Two static account checks: one reads a stored login status for a user, and the other looks up
 * the user's account and tests whether it has a phone number or an email.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.prefs.UserAccountStore;

public class DanaleAccountUtils {
    public static final boolean isDeviceNotBindable(Context context, String userId) {
        int status = UserAccountStore.getLoginStatus(context, userId);
        // Only status 0 or -1 counts as not bindable; every other value, positive ones included,
        // returns false.
        return status == 0 || status == -1;
    }

    public static final boolean hasPhoneOrEmail(String userId) {
        Account account = AccountDao.getInstance().findByUserId(userId);
        // A missing account yields empty strings for both fields, so the method returns false
        // instead of failing.
        String phone = (account == null) ? "" : account.getPhone();
        String email = account == null ? "" : account.getEmail();
        return !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(email);
    }
}
