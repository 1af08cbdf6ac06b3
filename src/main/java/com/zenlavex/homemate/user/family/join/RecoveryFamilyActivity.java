/*
 * Shows the families the user can restore, taken from a serialized list in the launching intent,
 * and restores the one tapped. A tap sends a recovery request. On success the activity registers
 * with LoginManager and logs in again into the recovered family, and the login callback onResult
 * opens the main screen. The progress dialog shown at the tap stays up across both steps and
 * closes on failure in either. A missing or empty list, at start or after a requery, closes the
 * screen.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.event.family.RecoveryFamilyEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyListQuery;
import com.zenlavex.homemate.model.family.FamilyRecoveryRequest;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;

/**
 * 家庭恢复选择
 */
public class RecoveryFamilyActivity extends BaseActivity implements LoginListener {
    /**
     * Intent extra key under which the caller passes a serializable ArrayList of Family.
     */
    public static final String EXTRA_FAMILY_LIST = "family_list_key";

    /**
     * 导航栏
     */
    private NavigationBar navigationBar;
    private ListView familyListView;
    private ArrayList<Family> familyList;
    private FamilyRecoveryAdapter adapter;
    private FamilyRecoveryRequest switchFamilyListener;
    private String recoveringFamilyId;

    private FamilyListQuery queryFamilyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_join_list);
        // Without the extra, familyList stays null and showFamilyList finishes the activity
        // straight away.
        if (getIntent().getSerializableExtra(EXTRA_FAMILY_LIST) != null) {
            familyList = (ArrayList<Family>) getIntent().getSerializableExtra(EXTRA_FAMILY_LIST);
        }
        // Initialized before the adapter is built because each row loads its picture through
        // ImageLoader.
        ImageLoader.getInstance().init(ViHomeProApp.getSharedContext());
        initViews();
        showFamilyList(familyList);
    }

    private void initViews() {
        familyListView = (ListView) findViewById(R.id.familyList);
        navigationBar = (NavigationBar) findViewById(R.id.bar);
        navigationBar.setCenterTitleText(getResources().getString(R.string.recovery_family));
    }

    /**
     * Used both at start and after a requery. The first call creates the adapter with this
     * activity as its click listener; later calls only swap its data. A null or empty list
     * finishes the screen, so a requery that returns nothing also closes it.
     */
    public void showFamilyList(ArrayList<Family> familyList) {
        this.familyList = familyList;
        if (this.familyList != null && this.familyList.size() > 0) {
            familyListView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new FamilyRecoveryAdapter(this, this.familyList, this);
                familyListView.setAdapter(adapter);
            } else {
                adapter.setFamilies(familyList);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.join_family_btn:
                // Checked before the tag is read, so no dialog opens while offline.
                if (!NetworkUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showToastResId(R.string.net_not_connect);
                    return;
                }

                Family family = (Family) v.getTag(R.id.tag_family);
                // Taps on rows with no family or an empty id are ignored and no dialog is shown.
                if (family != null && !IdValidator.isEmpty(family.getFamilyId())) {
                    String familyId = family.getFamilyId();
                    showDialogNow();
                    switchFamily(familyId);
                }
                break;
        }
    }


    /**
     * 切换家庭
     *
     * @param familyId 家庭Id
     */
    private void switchFamily(final String familyId) {
        String userId = UserAccountStore.getCurrentUserId(mContext);
        // Kept in a field because the listener below is built once and reused for later taps;
        // reading the field gives it the id of the current tap.
        recoveringFamilyId = familyId;
        if (switchFamilyListener == null) {
            switchFamilyListener = new FamilyRecoveryRequest() {
                @Override
                public void onRecoveryResult(BaseEvent event) {
                    if (event != null) {
                        // On success the dialog stays up and the return skips dismissDialog. The
                        // login result then reaches onResult, which opens the main screen once the
                        // login succeeds.
                        if (((RecoveryFamilyEvent) event).isSuccess()) {
                            LoginManager.getInstance(mAppContext).addLoginListener(RecoveryFamilyActivity.this);
                            // The login param is built to switch into the recovered family id.
                            LoginManager.getInstance(mAppContext).login(LoginParam.switchOtherFamilyLoginServerParam(mAppContext, recoveringFamilyId));
                            return;
                        } else {
                            ToastUtil.showErrorCode(event.getResult());
                            //结果码为115时重新查询家庭列表
                            if (event.getResult() == 115) {
                                queryFamilies();
                            }
                        }
                    }
                    // Reached on failure or a null event, so the dialog closes in every case
                    // except a successful recovery.
                    dismissDialog();
                }
            };
        }
        switchFamilyListener.requestFamilyRecovery(userId, familyId);
    }

    /**
     * 查询家庭列表
     */
    public void queryFamilies() {
        showDialogNow();
        String userId = UserAccountStore.getCurrentUserId(mContext);
        if (queryFamilyListener == null) {
            queryFamilyListener = new FamilyListQuery() {
                @Override
                public void onFamilyQueryResult(BaseEvent event) {

                }

                @Override
                public void onSpecialResult(BaseEvent event) {
                    if (event != null) {
                        QueryFamilyEvent queryFamilyEvent = (QueryFamilyEvent) event;
                        // A failed query leaves the shown list unchanged.
                        if (queryFamilyEvent.isSuccess()) {
                            ArrayList<Family> familyList = (ArrayList<Family>) queryFamilyEvent.getFamilyList();
                            showFamilyList(familyList);
                        }
                    }
                    dismissDialog();
                }
            };
        }
        queryFamilyListener.queryFamilies(userId, 1);
    }

    /**
     * 登录结果回调，启动主界面
     *
     * @param result
     */
    @Override
    public void onResult(int result) {
        // Removed first so later logins started elsewhere do not call back here.
        LoginManager.getInstance(mAppContext).removeLoginListener(this);
        // A failed login closes the recovery's progress dialog and shows its error on this screen.
        if (result != 0) {
            dismissDialog();
            ToastUtil.showErrorCode(result);
            return;
        }
        // The intent flags a family switch and picks the home tab by fragment class name. The
        // stack cleanup through ActivityStackManager runs after startActivity.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);

        ActivityStackManager.getInstance().finishOtherActivitiesByName(MainActivity.class.getName());
    }


    @Override
    protected void onDestroy() {
        // Also unregisters the login listener, in case the screen closes before a login started
        // here reports back.
        super.onDestroy();
        //移除登录监听
        LoginManager.getInstance(mAppContext).removeLoginListener(this);
    }

}
