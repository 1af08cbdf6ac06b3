/*
 * Drives the bind page. start loads the user names that have a saved password, turns them into
 * ThirdAccount entries and pushes the list and current account to the view. It then sends each
 * name's account type to ThirdAccountQuery, whose callback merges the returned register types and
 * third ids into the entries by user name and refreshes the view. Selecting and toggling change
 * the shared expanded flag and currentUserName. bindAccount logs in with the selected name and the
 * partner identity stored by start, and the result reaches the view through onResult.
 */
package com.zenlavex.homemate.hmapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.model.account.ThirdAccountQuery;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.thirduser.ThirdUserLogin;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NumberTextConverter;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方认证绑定的Presenter，用于处理页面加载和交互
 */
public class ThirdAuthPresenter implements ThirdAuthContract.AuthPresenterContract, ThirdUserLogin.ResultListener {
    private Context context;
    private ThirdAuthContract.AuthViewContract view;

    /**
     * Its callback edits entries of accounts, so accounts must be built (as start does) before a
     * query is sent.
     */
    private ThirdAccountQuery accountQuery;

    /**
     * Partner identity copied from the ThirdAccount given to start; sent with the bind and used to
     * spot accounts bound to a different partner id.
     */
    private String thirdId;
    private String token;
    private String thirdUserName;
    /**
     * Name of the selected account; when empty, refreshCurrentAccount picks the first entry.
     */
    private String currentUserName;
    /**
     * true when the list shows every saved account; collapsed, it shows only the new-account row.
     */
    private volatile boolean expanded;
    /**
     * One entry per saved user name, in the order loadSavedUserNames returns them.
     */
    private List<ThirdAccount> accounts;
    private ThirdUserLogin thirdUserManager;
    private String phone;
    private String headImageUrl;

    public ThirdAuthPresenter(Context context, ThirdAuthContract.AuthViewContract view) {
        this.context = context;
        this.view = view;
        this.expanded = false;
        accountQuery = new ThirdAccountQuery(context) {
            @Override
            public void onThirdAccountsResult(int result, List<ThirdAccount> thirdAccounts) {
                Logger2.getCommLogger().logDebug("result:" + result + ",thirdAccounts:" + thirdAccounts);
                // Only result 0 merges. Each returned record updates the local entry with the same
                // user name. Example: a record {userName a, registerType 9, thirdId x} marks entry
                // a as bound to x, which shows as bound elsewhere unless x equals this page's
                // thirdId.
                if (result == 0) {
                    for (ThirdAccount thirdAccount : thirdAccounts) {
                        for (ThirdAccount account : accounts) {
                            if (NumberTextConverter.equalsNonNull(account.getUserName(), thirdAccount.getUserName())) {
                                account.setRegisterType(thirdAccount.getRegisterType());
                                account.setThirdId(thirdAccount.getThirdId());
                            }
                        }
                    }
                    refreshAccountList();
                    refreshCurrentAccount();
                }
            }
        };
    }

    public void start(Intent intent, ThirdAccount thirdAccount) {
        // A null thirdAccount keeps the partner fields from an earlier call.
        if (thirdAccount != null) {
            thirdId = thirdAccount.getThirdId();
            token = thirdAccount.getToken();
            headImageUrl = thirdAccount.getFile();
            thirdUserName = thirdAccount.getThirdUserName();
            phone = thirdAccount.getPhone();
        }
        // Each start resets to the last logged-in name and a collapsed list.
        currentUserName = UserAccountStore.getLastLoginKeyName(this.context);
        Logger2.getCommLogger().logDebug(String.format("curUserName:%s,mThirdId:%s", currentUserName, thirdId));
        this.expanded = false;
        // Built before the refreshes and the query, which all read accounts.
        this.accounts = this.buildAccountList();
        this.refreshAccountList();
        this.refreshCurrentAccount();
        List<String> userNames = this.loadSavedUserNames();
        // With no saved name that has a password there is nothing to choose, so the view goes to
        // login instead of querying.
        if (CollectionUtils.isNotEmpty(userNames)) {
            this.queryAccountTypes();
        } else {
            this.view.gotoLogin();
        }
    }

    /**
     * 查询账号类型
     */
    private void queryAccountTypes() {
        try {
            JSONArray array = new JSONArray();
            for (ThirdAccount account : accounts) {
                JSONObject jsonObject = new JSONObject();
                String userName = account.getUserName();
                // Each name is classified for the query: an email gives accountType 1, a phone
                // number 0, anything else 2.
                if (StringUtil.isEmail(userName)) {
                    jsonObject.put("accountType", 1);
                } else if (StringUtil.isPhoneNumber(userName)) {
                    jsonObject.put("accountType", 0);
                } else {
                    jsonObject.put("accountType", 2);
                }
                jsonObject.put("userName", userName);
                array.put(jsonObject);
            }
            accountQuery.queryThirdAccounts(array);
        } catch (JSONException e) {
            // A JSON error reports failure code 1 to the view.
            e.printStackTrace();
            if (view != null) {
                view.onBindFailed(1);
            }
        }
    }

    private List<ThirdAccount> buildAccountList() {
        List<String> userNames = this.loadSavedUserNames();

        ThirdAccountDao thirdAccountDao = new ThirdAccountDao();

        List<ThirdAccount> accounts = new ArrayList<>();
        for (String userName : userNames) {
            ThirdAccount account = new ThirdAccount();
            // When a local Account exists, its user id and type 9 are passed to
            // findByThirdIdAndRegisterType and a found record replaces the blank entry; either way
            // the saved name is written onto the entry.
            Account userAccount = AccountDao.getInstance().findByAccount(userName);
            if (userAccount != null) {
                ThirdAccount forIdTypeAccount = thirdAccountDao.findByThirdIdAndRegisterType(userAccount.getUserId(), 9);
                if (forIdTypeAccount != null) {
                    account = forIdTypeAccount;
                }
            }
            account.setUserName(userName);
            accounts.add(account);
        }

        return accounts;
    }

    private List<String> loadSavedUserNames() {
        List<String> savedUserNameList = new ArrayList<>();
        List<String> userNames = UserAccountStore.getUserList(context);
        // The current name is put first when the stored list lacks it.
        if (!TextUtils.isEmpty(currentUserName) && !userNames.contains(currentUserName)) {
            userNames.add(0, currentUserName);
        }

        for (String userName : userNames) {
            // Duplicates are dropped, and names without a stored MD5 password are skipped with a
            // warning. Example: stored [a, b], current c, b without password gives [c, a].
            if (savedUserNameList.contains(userName)) {
                continue;
            }
            String md5Password = UserAccountStore.getMd5Password(context, userName);
            if (TextUtils.isEmpty(md5Password)) {
                Logger2.getCommLogger().logWarn("Could not found the password by userName:" + userName);
                continue;
            }
            savedUserNameList.add(userName);
        }

        return savedUserNameList;
    }

    private void refreshAccountList() {
        List<ThirdAccount> accounts = new ArrayList<>();
        // Collapsed shows only the new-account row; expanded shows all accounts followed by it, so
        // two saved accounts give three rows.
        if (this.isAccountListExpanded()) {
            accounts.addAll(this.accounts);
        }
        accounts.add(createNewAccountItem());
        view.showAccountList(accounts);
    }

    private void refreshCurrentAccount() {
        // With no current name, the first entry becomes current.
        if (TextUtils.isEmpty(currentUserName) && this.accounts.size() > 0) {
            currentUserName = this.accounts.get(0).getUserName();
        }
        for (ThirdAccount account : accounts) {
            if (NumberTextConverter.equalsNonNull(account.getUserName(), currentUserName)) {
                // Bound elsewhere means type 9 with a third id other than this page's. Only the
                // first matching entry is shown, and with no match the view is not updated.
                boolean isBoundOtherPhone = account.getRegisterType() == 9 && !NumberTextConverter.equalsNonNull(account.getThirdId(), getThirdId());
                view.showCurrentAccount(account, isBoundOtherPhone);
                break;
            }
        }
    }

    private ThirdAccount createNewAccountItem() {
        ThirdAccount account = new ThirdAccount();
        account.setUserName(context.getString(R.string.auth_use_new_account));
        // -2 marks this row; both the activity and the adapter treat it as the new-account item
        // that leads to login.
        account.setRegisterType(-2);
        return account;
    }

    public void bindAccount() {
        // ThirdUserLogin is created once on first use and reused, with this presenter as its
        // result listener.
        if (thirdUserManager == null) {
            thirdUserManager = new ThirdUserLogin(context);
            thirdUserManager.setResultListener(this);
        }
        // Uses the selection current at click time, register type 9 and the partner fields stored
        // by start.
        thirdUserManager.login(getCurrentUserName(), thirdUserName, thirdId, token, 9, headImageUrl, phone);
    }

    @Override
    public void onResult(int result, ThirdAccount thirdAccount) {
        Logger2.getCommLogger().logDebug("result:" + result + ",thirdAccount:" + thirdAccount);
        // 0 is success; any other result is passed to the view as the error code.
        if (result == 0) {
            view.onBindSuccess(thirdAccount);
        } else {
            view.onBindFailed(result);
        }
    }

    @Override
    public void selectAccount(ThirdAccount account) {
        boolean wasExpanded = this.expanded;
        // Tapping the new-account row while the list is collapsed goes straight to login without
        // changing any state.
        if (!wasExpanded && account.getRegisterType() == -2) {
            view.gotoLogin();
            return;
        }
        // Selecting flips the list, so a pick from the open list collapses it back to just the
        // new-account row.
        this.expanded = !this.expanded;
        currentUserName = account.getUserName();
        this.refreshAccountList();
        // After a pick from the open list, the view shows the new current account; the user is
        // sent to login when that name has no stored MD5 password.
        if (wasExpanded) {
            this.refreshCurrentAccount();
            if (TextUtils.isEmpty(UserAccountStore.getMd5Password(context, getCurrentUserName()))) {
                view.gotoLogin();
            }
        }
    }

    public void toggleAccountList() {
        // Only the list is refreshed; the current-account display stays as it was.
        this.expanded = !this.expanded;
        this.refreshAccountList();
    }

    public boolean isAccountListExpanded() {
        return this.expanded;
    }

    public void release() {
        // Called from the activity's onDestroy; each part is released only if it was created.
        if (accountQuery != null) {
            accountQuery.stopProcessResult();
        }
        if (thirdUserManager != null) {
            thirdUserManager.cancel();
        }
    }

    public String getCurrentUserName() {
        return this.currentUserName;
    }

    public String getThirdId() {
        return thirdId;
    }
}
