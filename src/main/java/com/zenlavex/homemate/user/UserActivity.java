package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.feedback.FeedBackService;
import com.zenlavex.homemate.model.login.LogoutRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.password.PasswordForgotActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ClickUtil;
import com.smarthome.gynoid.R;

/**
 * The account of the signed-in user (the "account" extra, else read again by user id): its name,
 * phone and email; the phone row opens {@link UserPhoneInfoActivity} when a phone is bound, the
 * third-party row {@link UserThirdActivity}, the password row the code check of
 * {@link PasswordForgotActivity} and then the new password; the logout button signs out and goes
 * back to {@link LoginActivity}.
 */
public class UserActivity extends BaseActivity {

    private Account account;
    private TextView accountText;
    private TextView phoneText;
    private TextView emailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        account = (Account) getIntent().getSerializableExtra("account");
        accountText = (TextView) findViewById(R.id.tvUserAccount);
        phoneText = (TextView) findViewById(R.id.tvUserPhone);
        emailText = (TextView) findViewById(R.id.tvUserEmail);
        findViewById(R.id.userPhoneLayout).setOnClickListener(this);
        findViewById(R.id.userThirdLayout).setOnClickListener(this);
        findViewById(R.id.userPasswordLayout).setOnClickListener(this);
        findViewById(R.id.logoutButton).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Account stored = AccountDao.getInstance().findByUserId(UserAccountStore.getCurrentUserId(mAppContext));
        if (stored != null) {
            account = stored;
        }
        accountText.setText(UserAccountStore.getLastLoginUserName(mAppContext));
        phoneText.setText(account == null || TextUtils.isEmpty(account.getPhone()) ? getString(R.string.user_phone_no)
                : account.getPhone());
        emailText.setText(account == null || TextUtils.isEmpty(account.getEmail()) ? getString(R.string.user_phone_no)
                : account.getEmail());
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.userPhoneLayout:
                if (account != null && !TextUtils.isEmpty(account.getPhone())) {
                    startActivity(new Intent(this, UserPhoneInfoActivity.class));
                }
                break;
            case R.id.userThirdLayout:
                startActivity(new Intent(this, UserThirdActivity.class));
                break;
            case R.id.userPasswordLayout:
                Intent passwordIntent = new Intent(this, PasswordForgotActivity.class);
                passwordIntent.putExtra("activity_start", LoginActivity.class.getSimpleName());
                startActivity(passwordIntent);
                break;
            case R.id.logoutButton:
                logout();
                break;
        }
    }

    /**
     * Same sign-out as the family join page: the other screens are closed, the server is told,
     * and the login page opens with the account filled in.
     */
    private void logout() {
        String lastUserName = UserAccountStore.getLastLoginUserName(mAppContext);
        ActivityStackManager.getInstance().popOtherActivities(this);
        new LogoutRequest(mAppContext).logoutAccount(lastUserName);
        FeedBackService.stop();
        Intent loginIntent = new Intent(mContext, LoginActivity.class);
        loginIntent.putExtra("account", lastUserName);
        startActivity(loginIntent);
        finish();
    }
}
