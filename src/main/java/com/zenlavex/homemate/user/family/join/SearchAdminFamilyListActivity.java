/*
 * Lets the user find families by an administrator's phone number or email and join one. A search
 * validates the keyword, records its type and queries the families run by that account. Results
 * are marked joined or not by matching ids against the current user's families in FamilyDao, then
 * shown through FamilyJoinAdapter2. A row tap sends a join request, opens the main screen if the
 * family is already current, or logs in again with that family id and switches in onResult. Fields
 * set before each request are read back by the reused callbacks.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.event.family.QueryAdminFamilyEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.AdminFamilyQuery;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.JoinFamilyModel;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchAdminFamilyListActivity extends BaseActivity implements LoginListener {
    /**
     * Values for searchType, which is passed to the result adapter; 0 means no type has been
     * chosen.
     */
    public static final int TYPE_EMAIL = 2;
    public static final int TYPE_PHONE = 1;
    private ListView resultList;
    private ImageView searchImage;
    private EditTextWithCompound searchInput;
    /**
     * Replaced by a new adapter for every non-empty result set.
     */
    private FamilyJoinAdapter2 resultAdapter;
    private JoinFamilyModel joinListener;
    /**
     * Id of the last join request, read by the shared join callback to drop that row on certain
     * failures.
     */
    private String joinFamilyId;

    private AdminFamilyQuery queryAdminListener;

    private String searchKeyword;
    //搜索成员账号的类型
    private int searchType = 0;
    private LoginManager loginManager;
    private LoginParam loginParam;
    /**
     * Family targeted by the login started in joinFamily; onResult makes it current after a
     * successful login.
     */
    private String familyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_join_search_admin_list);
        ImageLoader.getInstance().init(ViHomeProApp.getSharedContext());
        initViews();
    }

    private void initViews() {
        resultList = (ListView) findViewById(R.id.familysearchList);
        searchImage = (ImageView) findViewById(R.id.search_image);
        searchImage.setOnClickListener(this);
        searchInput = (EditTextWithCompound) findViewById(R.id.input_search_admin_acount);
        searchInput.setRightfulBackgroundDrawable(getResources().getDrawable(R.drawable.family_search_edit_bg));
        //监听输入法中点击“搜索”按键
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // Outside a Chinese locale the hint follows the current account. Phone only gives the
        // phone hint and email only the email hint, while both or neither keep the layout's hint.
        // With no stored account, the hint asks for an email.
        if (!LanguageUtil.isZhLocale()) {
            Account account = AccountDao.getInstance().findByUserId(UserAccountStore.getCurrentUserId(mAppContext));
            if (account != null) {
                String phone = account.getPhone();
                String email = account.getEmail();
                if (!IdValidator.isEmpty(phone) && IdValidator.isEmpty(email)) {
                    String hintPhone = getResources().getString(R.string.family_joinexist_search_edit_phone_hint);
                    searchInput.setHint(hintPhone);
                } else if (IdValidator.isEmpty(phone) && !IdValidator.isEmpty(email)) {
                    String hintEmail = getResources().getString(R.string.family_joinexist_search_edit_email_hint);
                    searchInput.setHint(hintEmail);
                }
            } else {
                String inputHint = String.format(getString(R.string.common_enter), mContext.getResources().getString(R.string.user_email));
                searchInput.setHint(inputHint);
            }
        } else {
            // In a Chinese locale the hint follows the app settings instead. If only email
            // registration is on, it shows the email hint; if only SMS registration is on, the
            // phone hint. Any other mix, or no settings loaded, keeps the layout's hint.
            if (ViHomeProApp.sAppSetting != null) {
                if (AppSettingUtil.getEmailRegisterEnable() == 1 && AppSettingUtil.getSmsRegisterEnable() == 0) {
                    String hintEmail = getResources().getString(R.string.family_joinexist_search_edit_email_hint);
                    searchInput.setHint(hintEmail);
                } else if (AppSettingUtil.getEmailRegisterEnable() == 0 && AppSettingUtil.getSmsRegisterEnable() == 1) {
                    String hintPhone = getResources().getString(R.string.family_joinexist_search_edit_phone_hint);
                    searchInput.setHint(hintPhone);
                }
            }
        }
    }

    /**
     * Builds one SearchResultItem per family with a non-empty id and drops the rest. Joined is
     * true when the id matches any family stored for the current user; for example, results A and
     * B with only B stored give A not joined and B joined. Null or empty input hides the list but
     * leaves the old adapter in resultAdapter.
     */
    public void showSearchResults(List<Family> families) {
        ArrayList<SearchResultItem> items = new ArrayList<>();
        if (families != null && families.size() > 0) {
            List<Family> myFamilies = FamilyDao.getInstance().listByUserId(UserAccountStore.getCurrentUserId(this));
            for (Family family : families) {
                if (family != null && !IdValidator.isEmpty(family.getFamilyId())) {
                    SearchResultItem item = new SearchResultItem();
                    item.setFamily(family);
                    boolean join = false;
                    if (myFamilies != null && myFamilies.size() > 0) {
                        for (Family myFamily : myFamilies) {
                            if (myFamily != null && myFamily.getFamilyId().equals(family.getFamilyId())) {
                                join = true;
                                break;
                            }
                        }
                    }
                    if (join) {
                        item.setJoined(true);
                    } else {
                        item.setJoined(false);
                    }
                    items.add(item);
                }
            }
            resultList.setVisibility(View.VISIBLE);
            // A fresh adapter is made each time with the current searchType, so it matches the
            // search that produced these results.
            resultAdapter = new FamilyJoinAdapter2(this, items, searchType, this);
            resultList.setAdapter(resultAdapter);
        } else {
            resultList.setVisibility(View.GONE);
        }

    }


    /**
     * 搜索家庭成员
     */
    public void search() {
        // searchType is reset first so a rejected keyword keeps no type from an earlier search.
        searchKeyword = searchInput.getText().toString();
        searchType = 0;
        if (IdValidator.isEmpty(searchKeyword)) {//搜索关键字为空
            ToastUtil.showToast(getString(R.string.family_joinexist_search_not_null));
            return;
        } else if (!StringUtil.isPhoneNumber(searchKeyword) && !StringUtil.isEmail(searchKeyword)) {//搜索关键字为非手机号与邮箱
            ToastUtil.showToast(getString(R.string.family_joinexist_search_account_error));
            return;
        } else {
            // If a keyword passed both checks, TYPE_PHONE wins because it is assigned last.
            if (StringUtil.isEmail(searchKeyword)) {//搜索关键字为邮箱
                searchType = TYPE_EMAIL;
            }
            if (StringUtil.isPhoneNumber(searchKeyword)) {//搜索关键字为手机号
                searchType = TYPE_PHONE;
            }
        }
        showDialogNow();
        queryAdminFamilies();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        String familyId;
        switch (v.getId()) {
            case R.id.join_family_btn:
                // Here the tag holds a SearchResultItem rather than a bare Family, so the joined
                // flag travels with the row.
                SearchResultItem item = (SearchResultItem) v.getTag(R.id.tag_family);
                if (item != null && item.getFamily() != null) {
                    familyId = item.getFamily().getFamilyId();
                    // A non-member sends a join request. A member goes straight to the main screen
                    // if this is already the current family, and otherwise logs in again into it.
                    if (!item.isJoined()) {
                        showDialogNow();
                        requestJoinFamily(familyId);
                    } else {
                        if (familyId.equals(FamilyManager.getCurrentFamilyId())) {
                            startMainActivity();
                        } else {
                            showDialogNow();
                            joinFamily(familyId);
                        }
                    }
                }
                break;
            case R.id.search_image:
                search();
                break;
        }
    }

    /**
     * 申请加入家庭
     *
     * @param familyId
     */
    public void requestJoinFamily(final String familyId) {
        // Stored in a field because the callback below is created once and reused, so it must read
        // the id of the latest request.
        String userId = UserAccountStore.getCurrentUserId(this);
        joinFamilyId = familyId;
        if (joinListener == null) {
            joinListener = new JoinFamilyModel() {
                @Override
                public void handleResult(BaseEvent event) {
                    // The dialog closes first, so it goes away whatever the outcome, including a
                    // null event.
                    dismissDialog();
                    if (event != null) {
                        JoinFamilyEvent joinFamilyEvent = (JoinFamilyEvent) event;
                        if (joinFamilyEvent.isSuccess()) {
                            // Success opens a single-button tip dialog and leaves the user on this
                            // screen; no family switch happens here.
                            showJoinSuccessDialog();
                        } else {
                            // For these two codes the family's row is removed from the results
                            // before the error toast.
                            if (event.getResult() == 26 ||
                                    event.getResult() == 116) {
                                removeFamilyFromResults(joinFamilyId);
                            }
                            ToastUtil.showErrorCode(event.getResult());
                        }
                    }
                }
            };
        }
        joinListener.joinFamily(userId, familyId);
    }

    /**
     * 查询家庭列表
     */
    public void queryAdminFamilies() {
        showDialogNow();
        if (queryAdminListener == null) {
            queryAdminListener = new AdminFamilyQuery() {
                @Override
                public void onAdminFamilyResult(BaseEvent event) {
                    dismissDialog();
                    if (event != null) {
                        QueryAdminFamilyEvent queryFamilyEvent = (QueryAdminFamilyEvent) event;
                        // An empty success hides the list and shows the empty-result toast. A
                        // failure also hides the list: code 125 shows the same empty toast and any
                        // other code shows as an error. A null event only closes the dialog.
                        if (queryFamilyEvent.isSuccess()) {
                            List<Family> familyList = queryFamilyEvent.getFamilyList();
                            showSearchResults(familyList);
                            if (familyList == null || familyList.size() == 0) {
                                ToastUtil.showToast(getString(R.string.family_joinexist_search_empty));
                            }
                        } else {
                            if (event.getResult() == 125) {
                                ToastUtil.showToast(getString(R.string.family_joinexist_search_empty));
                            } else {
                                ToastUtil.showErrorCode(event.getResult());
                            }
                            showSearchResults(null);
                        }
                    }
                }
            };
        }
        // Uses the keyword stored by search, so search must set it first.
        queryAdminListener.queryAdminFamilies(searchKeyword);
    }

    public void joinFamily(String familyId) {
        this.familyId = familyId;
        loginManager = LoginManager.getInstance(mContext);

        // Logs in again with the last login user name and its stored MD5 password, aimed at the
        // chosen family.
        String userName = UserAccountStore.getLastLoginUserName(mContext);
        loginParam = LoginParam.getLoginServerParam(userName, UserAccountStore.getMd5Password(mContext, userName),
                "");
        //把想要加入的家庭Id传入加入家庭中
        loginParam.familyId = familyId;
        // The listener is registered before login so the result reaches onResult.
        loginManager.addLoginListener(this);
        loginManager.login(loginParam);
    }

    /**
     * 移除无效的家庭Id
     *
     * @param familyId
     */
    public void removeFamilyFromResults(String familyId) {
        // Does nothing without an adapter or with an empty id, and removes only the first matching
        // row.
        if (resultAdapter != null && !IdValidator.isEmpty(familyId)) {
            List<SearchResultItem> items = resultAdapter.getItems();
            if (items != null && items.size() > 0) {
                for (SearchResultItem item : items) {
                    if (item != null) {
                        if (item.getFamily() != null && familyId.equals(item.getFamily().getFamilyId())) {
                            items.remove(item);
                            // The break is required: continuing a for-each over a standard list
                            // such as ArrayList after remove fails with
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }
            }
            if (items != null) {
                // The edited list is handed back to the adapter through setItems.
                resultAdapter.setItems(items);
            }
        }
    }

    /**
     * 登录结果回调，切换到所加入的家庭并启动主界面
     *
     * @param result
     */
    @Override
    public void onResult(int result) {
        // After a successful login the id is made current, the home view is told to refresh, and
        // the main screen opens with the switch flag. A failed login shows its error and stays on
        // this screen; the current family is kept.
        dismissDialog();
        if (loginManager != null) {
            loginManager.removeLoginListener(this);
        }
        if (result != 0) {
            ToastUtil.showErrorCode(result);
            return;
        }
        // The id is applied only when joinFamily stored one.
        if (!IdValidator.isEmpty(familyId)) {
            FamilyManager.setCurrentFamilyId(familyId);
        }

        // Posted on the default EventBus before the main screen is started.
        EventBus.getDefault().post(new HomeViewRefreshEvent(2));
        //以下是切换家庭代码
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);

        ActivityStackManager.getInstance().finishOtherActivitiesByName(MainActivity.class.getName());
    }

    /**
     * 启动主界面
     */
    @Override
    public void startMainActivity() {
        // From onClick this runs only when the tapped family is already current, so unlike
        // onResult the intent carries no switch flag.
        Intent intent = new Intent(SearchAdminFamilyListActivity.this, MainActivity.class);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);

        ActivityStackManager.getInstance().finishOtherActivitiesByName(MainActivity.class.getName());
    }

    /**
     * 显示加入家庭成功
     */
    public void showJoinSuccessDialog() {
        CustomizeDialog dialog = new CustomizeDialog(SearchAdminFamilyListActivity.this);
        String tip = getString(R.string.join_family_request_success_tip);
        dialog.showSingleBtnDialog(tip);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both request listeners and unregisters from LoginManager in case a join login is
        // still pending. It then calls stopProcessResult on each listener that was created.
        stopRequest(queryAdminListener, joinListener);
        //移除登录监听
        LoginManager.getInstance(mAppContext).removeLoginListener(this);
        if (joinListener != null) {
            joinListener.stopProcessResult();
        }
        if (queryAdminListener != null) {
            queryAdminListener.stopProcessResult();
        }
    }
}
