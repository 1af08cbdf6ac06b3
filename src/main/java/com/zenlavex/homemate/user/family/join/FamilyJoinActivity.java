/*
 * Landing screen for a signed-in user who is not yet in a family, offering to create a family,
 * join one, or log out. It draws under a transparent status bar and pushes the logout button below
 * it when light mode is supported. An info-push presenter runs from onCreate until onDestroy. When
 * the screen is reached from login, launch, registration, the central service or the WeChat entry
 * screen, it runs a safety check task, both on creation and when a new intent arrives.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.infopush.InfoPushPresenter;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.task.SafetyCheckTask;
import com.zenlavex.homemate.common.main.task.TaskManager;
import com.zenlavex.homemate.feedback.FeedBackService;
import com.zenlavex.homemate.model.login.LogoutRequest;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.RegisterEmailActivity;
import com.zenlavex.homemate.user.RegisterPasswordSetActivity;
import com.zenlavex.homemate.user.family.add.FamilyAddActivity;
import com.zenlavex.homemate.user.family.join.exist.FamilyJoinExistActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.wxapi.WXEntryActivity;
import com.smarthome.gynoid.R;

/**
 * 加入家庭
 */
public class FamilyJoinActivity extends BaseActivity implements ProgressDialogFragment.OnCancelClickListener {
    private TextView joinFamilyButton;
    private TextView createFamilyButton;
    private TextView exitLoginButton;
    private InfoPushPresenter infoPushManager;
    private ImageView backgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_join);
        // When light status bar mode is supported, the logout text's top padding grows by the
        // status bar height. For example, a base padding of 32 px and a status bar of 72 px give a
        // top padding of 104 px.
        StatusBarHelper.applyStatusBarColor(this, getResources().getColor(R.color.tran), false);
        if (StatusBarHelper.supportsStatusBarLightMode()) {
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
            TextView textView = (TextView) findViewById(R.id.exit_login);
            int basePadding = (int) getResources().getDimension(R.dimen.padding_x4);
            textView.setPadding(basePadding, statusBarHeight + basePadding, basePadding, basePadding);
        }
        bindViews();
        initData();

        // Started here and stopped in onDestroy, so it runs for the screen's whole life.
        infoPushManager = new InfoPushPresenter(this);
        infoPushManager.start();

        String source = getIntent().getStringExtra("toMainSource");
        // An empty or unlisted source skips the safety check.
        if (!TextUtils.isEmpty(source) && isEntryFromSkipSource(source)) {
            //需要跳转
            new TaskManager().addTask(new SafetyCheckTask(this)).start();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String source = intent.getStringExtra("toMainSource");
        // Checks the source of the newly delivered intent. setIntent is not called, so getIntent
        // still returns the original one.
        if (!TextUtils.isEmpty(source) && isEntryFromSkipSource(source)) {
            //需要跳转
            new TaskManager().addTask(new SafetyCheckTask(this)).start();
        }
    }

    private boolean isEntryFromSkipSource(String source) {
        // Matches exact class names; only these six callers start the safety check.
        return LoginActivity.class.getName().equals(source) || LaunchActivity.class.getName().equals(source)
                || RegisterEmailActivity.class.getName().equals(source) || RegisterPasswordSetActivity.class.getName().equals(source)
                || ViCenterService.class.getName().equals(source) || WXEntryActivity.class.getName().equals(source);
    }

    private void initData() {
    }

    private void bindViews() {
        backgroundView = (ImageView) findViewById(R.id.join_background);
        createFamilyButton = (TextView) findViewById(R.id.create_family);
        joinFamilyButton = (TextView) findViewById(R.id.join_family);
        exitLoginButton = (TextView) findViewById(R.id.exit_login);
        createFamilyButton.setOnClickListener(this);
        joinFamilyButton.setOnClickListener(this);
        exitLoginButton.setOnClickListener(this);
        // The background is decoded by room image key "2"; if decoding returns null, the layout's
        // own image stays.
        Bitmap bitmap = RoomImageUtil.decodeRoomBitmap(String.valueOf(2));
        if (bitmap != null) {
            backgroundView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.create_family:
                // Each button drops taps that come within the fast-click window.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                Intent createIntent = new Intent(this, FamilyAddActivity.class);
                startActivity(createIntent);
                break;
            case R.id.join_family:
                if (ClickUtil.isFastClick()) {
                    return;
                }
                Intent joinIntent = new Intent(this, FamilyJoinExistActivity.class);
                startActivity(joinIntent);
                break;
            case R.id.exit_login:
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Logging out clears the other activities first, then sends the logout request,
                // stops the feedback service and logs the action, then opens the login screen and
                // finishes this one.
                ActivityStackManager.getInstance().popOtherActivities(this);
                LogoutRequest logoutRequest = new LogoutRequest(mAppContext);
                logoutRequest.logoutAccount(userName);
                FeedBackService.stop();
                Logger2.userLogger().d((Object) ("exit login userName=" + userName));
                //退出登录
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                startActivity(loginIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (infoPushManager != null) {
            infoPushManager.stop();
        }
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

}
