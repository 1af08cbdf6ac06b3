package com.zenlavex.homemate.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.feedback.FeedBackService;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.login.LogoutRequest;
import com.zenlavex.homemate.model.user.IconUploader;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.prefs.UserPicPrefs;
import com.zenlavex.homemate.user.avatar.AvatarContract;
import com.zenlavex.homemate.user.avatar.AvatarPresenterImpl;
import com.zenlavex.homemate.user.password.PasswordForgotActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.FileUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.io.File;

/**
 * The account of the signed-in user (the "account" extra, else read again by user id): its picture,
 * name, phone and email; the picture row picks a new picture (AvatarPresenterImpl) and uploads it
 * as the account's (IconUploader.uploadAccountIcon), kept as the user's picture (UserPicPrefs,
 * which the Me tab shows); the phone row opens {@link UserPhoneInfoActivity} when a phone is bound, the
 * third-party row {@link UserThirdActivity}, the password row the code check of
 * {@link PasswordForgotActivity} and then the new password; the logout button signs out and goes
 * back to {@link LoginActivity}.
 */
public class UserActivity extends BaseActivity implements AvatarContract.AvatarView {

    private Account account;
    private ImageView userIcon;
    /** Kept, because the picker's results come back through onActivityResult to this instance. */
    private AvatarPresenterImpl avatarPresenter;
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
        userIcon = (ImageView) findViewById(R.id.ivUserIcon);
        findViewById(R.id.userIconLayout).setOnClickListener(this);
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
        ImageLoader.getInstance().displayImage(UserPicPrefs.getUserPic(mAppContext, UserAccountStore.getCurrentUserId(mAppContext)),
                userIcon, R.drawable.bg_head_portrait_normal);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.userIconLayout:
                if (avatarPresenter == null) {
                    avatarPresenter = new AvatarPresenterImpl();
                    avatarPresenter.attach(this, this, null);
                }
                avatarPresenter.showPicker();
                break;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the picker's camera (17), gallery (18) and crop (19) results
        if (avatarPresenter != null && requestCode >= 17 && requestCode <= 19) {
            avatarPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onImageReady(Bitmap bitmap, File file) {
        final String userId = UserAccountStore.getCurrentUserId(mAppContext);
        showDialog(null, getString(R.string.user_pic_changing));
        new IconUploader() {
            @Override
            public void onUploadResult(String picUrl, int errorCode, String errorMessage) {
                dismissDialog();
                if (errorCode == 0) {
                    UserPicPrefs.saveUserPic(mAppContext, userId, picUrl);
                    ImageLoader.getInstance().evictCache(picUrl);
                    ImageLoader.getInstance().displayImage(picUrl, userIcon, R.drawable.bg_head_portrait_normal);
                } else {
                    ToastUtil.showErrorCode(errorCode);
                }
            }
        }.uploadAccountIcon(AppConstants.APP_SOURCE, UserAccountStore.getLastLoginUserName(mAppContext),
                SessionIdStore.getServerSessionId(mAppContext), "png", file, FileUtils.getFileMD52(file));
    }

    @Override
    public void onImageError() {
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
