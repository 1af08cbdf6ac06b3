/*
 * Stores login state in "ViHome_SPF": the last user name, the last phone or email account, the
 * current user id, each user's MD5 password and login status, and the saved account list. Values
 * pass through CipherUtils on write and read. Per-user keys also encrypt the user name and append
 * a suffix, so keys must always be built with the same helpers. migrateOldData runs once, guarded
 * by "isAdaptOldData", reading raw values and rewriting them through the encrypting setters. Login
 * status reads 3 when nothing is stored.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.CipherUtils;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * {@link UserAccountStore}用来存储手机号码、邮箱及用户的密码恨。登录帐号可以是用户的手机号码，也可以是邮箱，而密码是用MD5加密后的字符窜。
 */
public class UserAccountStore {

    /**
     * Filled from the first context passed to getPrefs and reused after that. It is used by
     * saveLastLoginUserNameKey, saveUserList, getUserList and migrateOldData.
     */
    private static SharedPreferences prefs;

    /**
     * Writes nothing for a null context, an empty name or an empty password.
     */
    public static void saveMd5Password(Context context, String userName, String md5Password) {
        if (context == null) {
            return;
        }

        if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(md5Password)) {
            return;
        }

        SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prfs.edit();
        editor.putString(md5PasswordKey(userName), encryptValue(md5Password));
        editor.commit();
    }

    /**
     * Goes through SharedPrefsCache rather than opening "ViHome_SPF" directly. The key is built
     * from the encrypted user name.
     */
    public static void saveLocalCode(String userName, String localCode) {
        SharedPrefsCache.putString(localCodeKey(userName), encryptValue(localCode));
    }

    public static String getLocalCode(String userName) {
        return SharedPrefsCache.getString2(localCodeKey(userName));
    }

    /**
     * Overwrites the entry with "" instead of removing it.
     */
    public static void clearMd5Password(Context context, String userName) {
        if (context == null) {
            return;
        }

        if (StringUtil.isEmpty(userName)) {
            return;
        }

        SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prfs.edit();
        editor.putString(md5PasswordKey(userName), "");
        editor.commit();
    }

    /**
     * With a null context or an empty name nothing is read, and null is passed to decryptValue.
     */
    public static String getMd5Password(Context context, String userName) {
        String value = null;
        if (context != null && !StringUtil.isEmpty(userName)) {
            SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            value = prfs.getString(md5PasswordKey(userName), null);
        }
        return decryptValue(value);
    }

    public static void setCurrentUserId2(Context context, String userId) {
        Logger2.getCommDebugLogger().logInfo("setCurrentUserId()-userId:" + userId);
        if (context == null || StringUtil.isEmpty(userId)) {
            return;
        }
        SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prfs.edit();
        editor.putString(currentUserIdKey(), encryptValue(userId));
        editor.commit();
    }

    public static String getCurrentUserId(Context context) {
        String pwd = null;
        if (context != null) {
            SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            pwd = prfs.getString(currentUserIdKey(), null);
        }

        // An empty id only triggers a warning, and the value is still passed to decryptValue.
        if (TextUtils.isEmpty(pwd)) {
            Logger2.getCommLogger().logWarn("currentUserId is empty.");
        }
        return decryptValue(pwd);
    }

    public static void removeCurrentUserId(Context context) {
        Logger2.getCommLogger().logWarn("Remove current userId");
        if (context != null) {
            SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prfs.edit();
            editor.remove(currentUserIdKey());
            editor.commit();
        }
    }

    /**
     * Removes this user's password and status and also the shared lastLoginUserName entry. The
     * user list and current user id are left unchanged. The change is applied asynchronously.
     */
    public static void deleteUser(Context context, String name) {
        Logger2.getCommLogger().logError("Delete " + name);
        SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prfs.edit();

        editor.remove(md5PasswordKey(name));
        editor.remove(lastLoginUserNameKey());
        editor.remove(loginStatusKey(name));
        editor.apply();
    }

    /**
     * Writes to the lastLoginKeyNameKey slot, the same one saveLoginUser fills for phone and email
     * accounts.
     */
    public static void saveLastLoginUserNameKey(Context context, String key) {
        if (context != null) {
            SharedPreferences prfs = getPrefs(context);
            SharedPreferences.Editor editor = prfs.edit();
            editor.putString(lastLoginKeyNameKey(), encryptValue(key));
            editor.apply();
        }
    }

    /**
     * Always writes the password and the last user name. The lastLoginKeyNameKey slot is updated
     * only when the name is a phone number or an email.
     */
    public static void saveLoginUser(Context context, String userName, String md5Password, boolean needSaveLastLoginUserName) {
        Logger2.getCommLogger().logDebug("userName:" + userName + "" +
                ",needSaveLastLoginUserName:" + needSaveLastLoginUserName);
        if (context == null || StringUtil.isEmpty(userName)) {
            return;
        }

        SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prfs.edit();
        editor.putString(md5PasswordKey(userName), encryptValue(md5Password));
        editor.putString(lastLoginUserNameKey(), encryptValue(userName));
        if (StringUtil.isPhoneNumber(userName) || StringUtil.isEmail(userName)) {
            editor.putString(lastLoginKeyNameKey(), encryptValue(userName));
        }
        editor.commit();
    }

    public static String getLastLoginKeyName(Context context) {
        String name = null;
        if (context != null) {
            SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            name = prfs.getString(lastLoginKeyNameKey(), null);
        }
        return decryptValue(name);
    }

    public static void removeLastLoginUserName(Context context) {
        Logger2.getCommLogger().logError("Remove current user");
        SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prfs.edit();
        editor.remove(lastLoginUserNameKey());
        editor.commit();
    }

    public static String getLastLoginUserName(Context context) {
        String name = null;
        if (context != null) {
            SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            name = prfs.getString(lastLoginUserNameKey(), null);
        }
        return decryptValue(name);
    }

    public static void saveLoginStatus(Context context, String userNameOrUid, int status) {
        Logger2.getCommDebugLogger().logDebug("userNameOrUid:" + userNameOrUid + ",status:" + status);
        if (context == null || StringUtil.isEmpty(userNameOrUid)) {
            return;
        }

        SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prfs.edit();
        //状态为0时，同时更新上次登录的其他账号的状态
        if (status == 0) {
            String lastUserName = getLastLoginUserName(context);
            if (!StringUtil.isEmpty(userNameOrUid) && !StringUtil.isEmpty(lastUserName) && !lastUserName.equals(userNameOrUid)) {
                editor.putInt(loginStatusKey(lastUserName), status);
            }
        }
        editor.putInt(loginStatusKey(userNameOrUid), status);

        editor.apply();
    }

    /**
     * Reads the encrypted-name key first. If that yields 3, it falls back to the raw name +
     * "_login" key. For example, a missing new key with "bob_login" = 1 returns 1.
     */
    public static int getLoginStatus(Context context, String userNameOrUid) {
        int status = 3;
        if (context != null && !StringUtil.isEmpty(userNameOrUid)) {
            SharedPreferences prfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            status = prfs.getInt(loginStatusKey(userNameOrUid), 3);
            if (status == 3) {
                int oldStatus = prfs.getInt(userNameOrUid + "_login", 3);
                if (oldStatus != 3) {
                    status = oldStatus;
                }
            }
        }

        return status;
    }

    public static void saveUserList(Context context, List<String> accounts) {
        if (context != null) {
            // The list is serialized to JSON, then encrypted as one string.
            JSONArray jsonArray = new JSONArray(accounts);
            String jsonStr = jsonArray.toString();
            Logger2.getAccountLogger().logInfo("accounts=" + accounts);
            SharedPreferences prfs = getPrefs(context);
            SharedPreferences.Editor editor = prfs.edit();
            editor.putString(userListKey(), encryptValue(jsonStr));
            editor.apply();
        }
    }

    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static List<String> getUserList(Context context) {
        List<String> accounts = new ArrayList<String>();
        if (context != null) {
            String accountsJson = getPrefs(context).getString(userListKey(), null);
            if (!TextUtils.isEmpty(accountsJson)) {
                try {
                    // The stored string is decrypted before parsing, and non-string elements are
                    // dropped. A parse failure is logged and returns whatever was collected before
                    // it.
                    JSONArray array = new JSONArray(decryptValue(accountsJson));
                    for (int i = 0; i < array.length(); i++) {
                        Object obj = array.get(i);
                        if (obj instanceof String) {
                            accounts.add((String) obj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
            }
        }
        return accounts;
    }

    public static void migrateOldData(Context context) {
        // The raw values below are read with the same key names that the encrypting setters
        // overwrite, so they must all be read before any setter runs.
        if (!getPrefs(context).getBoolean("isAdaptOldData", false)) {
            //旧版本保存的用户列表json是userList
            String userListOld = getPrefs(context).getString(userListKey(), null);
            //当前选中账号所在的familyId
            String currentUserId = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getString(currentUserIdKey(), null);
            //lastLoginUserName是记录旧版本当前选中账号
            String lastLoginUserName = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getString(lastLoginUserNameKey(), null);
            //lastLoginUserNameKey是记录旧版本最后一次登录本地账号，旧版本手机和邮箱用lastLoginUserName，本地账号用lastLoginUserNameKey
            String lastLoginUserKeyName = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getString(lastLoginKeyNameKey(), null);

            //MD5密码是通过userName+"_md5Password"获取
            String md5PasswordOld = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getString(lastLoginUserKeyName + "_md5Password", null);

            Logger2.getAccountLogger().logInfo("userList=" + userListOld + "currentUserId=" + currentUserId + "lastLoginUserName=" + lastLoginUserName +
                    "userName=" + lastLoginUserKeyName + "md5Password=" + (TextUtils.isEmpty(md5PasswordOld) ? "" : "******"));

            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            // The flag is committed before the data is rewritten, so migration is not retried even
            // if a later step fails.
            editor.putBoolean("isAdaptOldData", true);
            editor.commit();

            saveUserList(context, parseUserList(context, userListOld));
            setCurrentUserId2(context, currentUserId);
            // Copies the old lastLoginUserName into the lastLoginKeyNameKey slot. saveLoginUser
            // runs after this, so for a phone or email name its value replaces this one.
            saveLastLoginUserNameKey(context, lastLoginUserName);
            saveLoginUser(context, lastLoginUserKeyName, md5PasswordOld, false);
        } else {
            Logger2.getAccountLogger().logInfo("isAdaptOldData is true");
        }
    }

    /**
     * Parses plain JSON without decrypting and keeps only string elements, returning an empty list
     * on null context, empty input or a parse error.
     */
    private static List<String> parseUserList(Context context, String json) {
        List<String> accounts = new ArrayList<String>();
        if (context != null && !TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    Object obj = array.get(i);
                    if (obj instanceof String) {
                        accounts.add((String) obj);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
        return accounts;
    }


    /**
     * Lookups rely on encryptValue producing the same string for the same name every time, or
     * saved entries could not be found again.
     */
    private static String md5PasswordKey(String userName) {
        return encryptValue(userName) + "_md5Password";
    }

    private static String localCodeKey(String userName) {
        return encryptValue(userName) + "_localCode";
    }

    private static String loginStatusKey(String userNameOrUid) {
        return encryptValue(userNameOrUid) + "_login";
    }

    private static String lastLoginUserNameKey() {
        return "lastLoginUserName";
    }

    private static String lastLoginKeyNameKey() {
        return "lastLoginUserNameKey";
    }

    private static String currentUserIdKey() {
        return "HomeMate_currentUserId";
    }

    private static String userListKey() {
        return "userList";
    }

    private static String encryptValue(String value) {
        return CipherUtils.encryptString(true, value);
    }

    private static String decryptValue(String value) {
        return CipherUtils.decryptString(value);
    }
}
