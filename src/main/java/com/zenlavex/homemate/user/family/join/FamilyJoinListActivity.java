/*
 * Lists the families passed in through FAMILY_LIST_KEY and handles each row's join button. A
 * family with no creator is claimed as admin, followed by a login into it. Any other family gets a
 * join request. Error 116 on a join request or 115 on a claim reloads the list through
 * FamilySearchController, and a successful claim login opens the main screen. onDestroy stops both
 * models, the search loader and the login listener.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyCallback;
import com.zenlavex.homemate.model.family.FamilySearchController;
import com.zenlavex.homemate.model.family.JoinFamilyAsAdminModel;
import com.zenlavex.homemate.model.family.JoinFamilyModel;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入家庭
 */
public class FamilyJoinListActivity extends BaseActivity implements LoginListener {
    /**
     * Intent extra holding a serializable ArrayList of Family.
     */
    public static final String FAMILY_LIST_KEY = "family_list_key";
    private ListView listView;
    private FamilySearchController familyListLoader;
    private JoinFamilyAsAdminModel switchListener;
    private JoinFamilyModel joinListener;
    private ArrayList<Family> families;
    private FamilyJoinAdapter adapter;
    // 当前正在占领的家庭
    private String adminFamilyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_join_list);
        // Without the extra, families stays null and showFamilyList hides the list.
        if (getIntent().getSerializableExtra(FAMILY_LIST_KEY) != null) {
            families = (ArrayList<Family>) getIntent().getSerializableExtra(FAMILY_LIST_KEY);
        }
        ImageLoader.getInstance().init(ViHomeProApp.getSharedContext());
        bindViews();
        showFamilyList(families);
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.familyList);
    }

    public void showFamilyList(ArrayList<Family> families) {
        this.families = families;
        if (this.families != null && this.families.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            // The adapter gets this activity as its click listener; join buttons carry their
            // Family under tag_family, and onClick reads it from there.
            adapter = new FamilyJoinAdapter(this, this.families, this);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        switch (viewId) {
            case R.id.join_family_btn:
                Family family = (Family) v.getTag(R.id.tag_family);
                // A row with no family or no id is ignored, and no dialog is shown.
                if (family == null || StringUtil.isEmpty(family.getFamilyId())) {
                    return;
                }
                String familyId = family.getFamilyId();
                if (StringUtil.isEmpty(family.getCreator())) {//没有管理员(游客)，占领权限
                    showDialogNow();
                    switchToFamily(familyId);
                } else {
                    showDialogNow();
                    requestJoinFamily(familyId);//申请加入家庭
                }
                break;
            default:
                break;
        }
    }

    /**
     * 申请加入家庭
     */
    public void requestJoinFamily(String familyId) {
        String userId = UserAccountStore.getCurrentUserId(this);
        if (joinListener == null) {
            joinListener = new JoinFamilyModel() {

                @Override
                public void handleResult(BaseEvent result) {
                    // The dialog is closed before the null check, so it closes for every result.
                    dismissDialog();
                    if (result != null) {
                        JoinFamilyEvent event = (JoinFamilyEvent) result;
                        if (event.isSuccess()) {
                            showJoinSuccess();
                        } else {
                            ToastUtil.showErrorCode(result.getResult());
                            // Only error 116 reloads the list; every other failure just shows its
                            // error code.
                            if (result.getResult() == 116) {
                                loadFamilyList();
                            }
                        }
                    }
                }
            };
        }
        joinListener.joinFamily(userId, familyId);
    }

    /**
     * 占领家庭
     */
    public void switchToFamily(final String familyId) {
        String applyUserId = UserAccountStore.getCurrentUserId(mAppContext);
        // The field, not the parameter, feeds the login. The callback is created once and would
        // otherwise keep the first family's id. For example, after claiming A and then B, the
        // second success logs into B because this field now holds B.
        adminFamilyId = familyId;
        if (switchListener == null) {
            switchListener = new JoinFamilyAsAdminModel() {

                @Override
                public void handleResult(BaseEvent result) {
                    if (result != null) {
                        if (result.isSuccess()) {
                            // On success the login runs with this activity as its listener, and
                            // the return skips dismissDialog so that the progress dialog stays up
                            // until onResult.
                            LoginManager.getInstance(mAppContext).addLoginListener(FamilyJoinListActivity.this);
                            LoginManager.getInstance(mAppContext).login(LoginParam.switchOtherFamilyLoginServerParam(mAppContext, adminFamilyId));
                            return;
                        } else {
                            ToastUtil.showErrorCode(result.getResult());
                            // Only error 115 reloads the list; other failures just show the code,
                            // and the dialog then closes.
                            if (result.getResult() == 115) {
                                loadFamilyList();
                            }
                        }
                    }
                    dismissDialog();
                }
            };
        }
        switchListener.joinFamilyAsAdmin(applyUserId, familyId);
    }

    /**
     * 搜索家庭
     */
    public void loadFamilyList() {
        showDialogNow();
        // The loader is created once, but its callback is replaced on every reload.
        if (familyListLoader == null) {
            familyListLoader = new FamilySearchController(this);
        }
        familyListLoader.setCallback(new FamilyCallback() {
            @Override
            public void onSuccess(List<Family> family) {
                dismissDialog();
                ArrayList<Family> familyList = null;
                if (family != null) {
                    // The cast assumes the loader hands back an ArrayList; a null list reaches
                    // showFamilyList as null and hides the list.
                    familyList = (ArrayList<Family>) family;
                }
                // 处理查询到的家庭信息
                showFamilyList(familyList);

            }

            @Override
            public void onFailure(int result) {
                dismissDialog();
                // A failed search hides the list instead of keeping the old rows.
                showFamilyList(null);
            }
        });
        familyListLoader.loadFamilies();
    }

    // 登录后回调
    @Override
    public void onResult(int result) {
        // Removed first so that this screen hears only the login it started.
        LoginManager.getInstance(mAppContext).removeLoginListener(this);
        // A failed login closes the claim's progress dialog and shows its error on this screen.
        if (result != 0) {
            dismissDialog();
            ToastUtil.showErrorCode(result);
            return;
        }
        // On success the dialog is left for the screen change, and the main screen opens on its
        // home tab flagged as a family switch.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);
        // 指定销毁其他Activity
        ActivityStackManager.getInstance().finishOtherActivitiesByName(MainActivity.class.getName());
    }


    public void showJoinSuccess() {
        // The dialog has no button callback, so this screen stays open after a request is sent.
        CustomizeDialog alertDialog = new CustomizeDialog(this);
        alertDialog.showSingleBtnDialog(getString(R.string.join_family_request_success_tip));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending claim and join requests, drops the login listener, stops result processing
        // in both models, and stops any list search.
        stopRequest(switchListener, joinListener);
        LoginManager.getInstance(mAppContext).removeLoginListener(this);
        if (joinListener != null) {
            joinListener.stopProcessResult();
        }

        if (switchListener != null) {
            switchListener.stopProcessResult();
        }

        if (familyListLoader != null) {
            familyListLoader.stop();
        }

    }
}
