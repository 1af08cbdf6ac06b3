/*
 * Lets the user enter a new password, checking it as they type and again when they press finish,
 * then sends it down one of two paths. When the screen was opened from the email registration
 * screen, it logs in locally with the MD5 hash. On success it marks the license as accepted and
 * opens the family join page. From any other caller it asks the password model to change the
 * password; on success it saves the new credentials and requests an account bind, and a successful
 * bind moves the stored login and starts a login service. The intent extras read in initData and
 * the account reloaded in onResume supply the values these callbacks use.
 */
package com.zenlavex.homemate.user.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.model.PasswordModel;
import com.zenlavex.homemate.model.UserBindModel;
import com.zenlavex.homemate.model.account.LocationLogin;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.RegisterEmailActivity;
import com.zenlavex.homemate.user.cache.LicenseCache;
import com.zenlavex.homemate.util.ViCenterNotifier;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

/**
 * BaseActivity acts as a click listener here, which lets the eye icon and the finish button
 * register this activity and reach onClick.
 */
public class PasswordSetActivity extends BaseActivity {

    // ====btn
    private View finishButton;
    private ImageView eyeImageView;

    // ====UI
    private EditTextWithCompound passwordEdit;
    private TextView errorTextView;

    /**
     * A value of 1 makes the bound phone the new user name in bindAccountAndLogin, and 2 makes it
     * the bound email; any other value leaves the new user name as an empty string.
     */
    private int setViewType = 0;
    /**
     * This is the old password as received in the intent. modifyPassword sends it unchanged, and
     * the finish checks test it when the field is empty.
     */
    private String pwd;
    private String userContact;

    private PasswordModel passwordModel;
    private UserBindModel userBindModel;
    private LocationLogin locationLogin;

    private int bindType;
    private String bindPhone;
    private String bindEmail;
    /**
     * Assigned just before a request goes out and read in onPasswordResult to save its MD5 hash,
     * so it must be set before that callback can fire.
     */
    private String newPassword;
    /**
     * Defaults to -1 when the extra is missing; only the value 4 lets bindAccountAndLogin move the
     * stored user record.
     */
    private int getType = -1;
    /**
     * Reloaded on every resume and null when no stored record matches the last login name, so each
     * use checks for null first.
     */
    private Account account;
    private TextView titleText;
    /**
     * Holds the simple class name of the calling screen. It chooses where the title appears and
     * which request the finish button sends.
     */
    private String activityStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password_set);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume keeps the register type and contact fields current for the
        // rebinding logic that runs after a bind.
        account = AccountDao.getInstance().findByAccount(UserAccountStore.getLastLoginUserName(mAppContext));
    }

    private void initData() {
        Intent intent = getIntent();
        setViewType = intent.getIntExtra("set_view_type", 0);
        userContact = intent.getStringExtra("user_contact");
        pwd = intent.getStringExtra("pwd");

        bindType = intent.getIntExtra("get_bind_type", 0);
        bindPhone = intent.getStringExtra("get_bind_phone");
        bindEmail = intent.getStringExtra("get_bind_email");
        getType = intent.getIntExtra("get_type", -1);

        // The views are built first. The callbacks below can refer to userBindModel even though it
        // is assigned later, because they only fire after onClick has sent a request.
        initViews();
        passwordModel = new PasswordModel(mAppContext) {
            @Override
            public void onPasswordResult(long serial, int result) {
                // On success the new hash is stored under the contact and the bind is requested.
                // The progress dialog stays up until onBindResult closes it.
                if (result == 0) {
                    Logger2.getLongLogger().logInfo("onModifyPasswordResult success ~");
                    UserAccountStore.saveLoginUser(PasswordSetActivity.this.mAppContext, userContact, Md5Util.md5Hex(newPassword), false);
                    userBindModel.requestBind(bindType, bindPhone, bindEmail);
                } else {
                    dismissDialog();
                    Logger2.getLongLogger().logInfo("onModifyPasswordResult failure~");
                    ToastUtil.showToastWithType(ErrorMessages.getServerErrorMessage(PasswordSetActivity.this.mAppContext, result), Toast.LENGTH_LONG, 0);
                }
            }
        };

        userBindModel = new UserBindModel(mAppContext) {
            @Override
            public void onBindResult(long serial, int result) {
                dismissDialog();
                if (result == 0) {
                    ToastUtil.showToastResId(R.string.binging_success);
                    // The login is moved before the close broadcast and finish, so the stored user
                    // and the login service are updated while this activity is still alive.
                    bindAccountAndLogin();
                    sendBroadcast(new Intent("set_password_bind_close_action"));
                    finish();
                } else {
                    Logger2.getLongLogger().logInfo("onUserBindResult failure~");
                    ToastUtil.showErrorCode(result);
                }
            }
        };
        locationLogin = new LocationLogin(mContext) {
            @Override
            public void onLoginFinished(int result) {
                String userId = UserAccountStore.getCurrentUserId(PasswordSetActivity.this.mContext);
                Logger2.getCommLogger().logDebug("result:" + result + ",userId:" + userId);
                // The debug log runs even after the screen has started finishing, but no dialog or
                // toast work happens then.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                dismissDialog();
                // A result of 0 opens the family join page; 10314 hands the contact to
                // LoginActivity; 13 shows register_exist; 10261 shows the timeout text; 1 shows
                // register_fail; anything else shows a generic error-code toast.
                switch (result) {
                    case 0:
                        // Update the terms for the current user is true
                        LicenseCache.setLicenseAccepted(userId, true);
                        openJoinPage();
                        finish();
                        break;
                    case 10314:
                        startLoginWithEmail();
                        break;
                    case 13:
                        showRegisterExistError();
                        break;
                    case 10261:
                        ToastUtil.showToastResId(R.string.TIMEOUT);
                        break;
                    case 1:
                        ToastUtil.showToastResId(R.string.register_fail);
                        break;
                    default:
                        ToastUtil.showErrorCode(result);
                        break;
                }
            }

            @Override
            public void onLoginStep(int result) {
                String userId = UserAccountStore.getCurrentUserId(PasswordSetActivity.this.mContext);
                Logger2.getCommLogger().logDebug("result:" + result + ",userId:" + userId);
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (result == 0) {
                    StatService.trackCustomKVEvent(PasswordSetActivity.this.mAppContext, getString(R.string.MTAClick_Register_Email_Success), null);
                    // Update the terms for the current user is true
                    LicenseCache.setLicenseAccepted(userId, true);
                } else {
                    StatService.trackCustomKVEvent(PasswordSetActivity.this.mAppContext, getString(R.string.MTAClick_Register_Email_Fail), null);
                    // No toast is shown here for 13, because onLoginFinished already shows the
                    // register_exist message for that result.
                    if (result != 13) {
                        ToastUtil.showErrorCode(result);
                    }
                }
            }
        };
    }

    private void openJoinPage() {
        FamilyManager.openFamilyJoinPage(this);
    }

    private void showRegisterExistError() {
        ToastUtil.showToast(getResources().getString(R.string.register_exist));
    }

    /**
     * The contact goes in the "account" extra and the entry is tagged as RegisterEmailActivity
     * before this screen closes.
     */
    private void startLoginWithEmail() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("login_entry", "RegisterEmailActivity");
        intent.putExtra("account", userContact);
        startActivity(intent);
        finish();
    }

    private void bindAccountAndLogin() {
        // The old ID, name and MD5 password are read before anything changes, because deleteUser
        // below removes the old name's record.
        String oldUserId = UserAccountStore.getCurrentUserId(mContext);
        String oldUserName = UserAccountStore.getLastLoginUserName(mContext);
        String oldMd5Pwd = UserAccountStore.getMd5Password(mContext, oldUserName);

        // For example, setViewType 1 with bindPhone "X" gives the new user name "X", while
        // setViewType 0 leaves it as "".
        String newUserName = "";
        if (setViewType == 1) {
            newUserName = bindPhone;
        } else if (setViewType == 2) {
            newUserName = bindEmail;
        }

        // Stored credentials are moved only when a previous user exists, the names differ, the
        // account is known with register type 0, and getType is 4. The old name is then deleted
        // and marked with status 3, and the new name is saved with the old hash and status 0.
        if (!StringUtil.isEmpty(oldUserName)
                && !oldUserName.equals(newUserName)
                && account != null
                && account.getRegisterType() == 0
                && (getType == 4 || getType == 4)) {
            UserAccountStore.deleteUser(mContext, oldUserName);
            UserAccountStore.saveLoginStatus(mContext, oldUserName, 3);
            UserAccountStore.saveLoginUser(mContext, newUserName, oldMd5Pwd, false);
            UserAccountStore.saveLoginStatus(mContext, newUserName, 0);
        }
        // The login uses the new user name, the old stored hash and the current family ID, and
        // asks the service to save the last login name.
        LoginParam param = LoginParam.getLoginServerParam(newUserName, oldMd5Pwd, FamilyManager.getCurrentFamilyId());
        param.needSaveLastLoginUserName = true;
        ViCenterNotifier.startLoginService(mAppContext, param, this.getClass().getSimpleName());
        // Local rows keyed by the old user ID are updated after the login service starts. The
        // cached account is changed to match until the next onResume reloads it.
        if (setViewType == 1) {
            AccountDao.getInstance().updatePhone(oldUserId, newUserName);
            if (account != null) {
                account.setPhone(newUserName);
            }
        } else if (setViewType == 2) {
            AccountDao.getInstance().updateEmail(oldUserId, newUserName);
            if (account != null) {
                account.setEmail(newUserName);
            }
        }
    }

    private void initViews() {
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        titleText = (TextView) findViewById(R.id.tvTitle);
        activityStart = getIntent().getStringExtra("activity_start");

        // Opened from LoginActivity, the title appears in the body text and the navigation bar
        // centre stays blank; from any other caller it is the other way round.
        if (!StringUtil.isEmpty(activityStart) && activityStart.equals(LoginActivity.class.getSimpleName())) {
            navigationBar.setCenterTitleText("");
            titleText.setText(getString(R.string.user_new_password_set));
        } else {
            titleText.setText("");
            navigationBar.setCenterTitleText(getString(R.string.user_new_password_set));
        }

        passwordEdit = (EditTextWithCompound) findViewById(R.id.passwordEditText);
        passwordEdit.setLoginBackgroundDrawable(getResources().getDrawable(R.drawable.login_input));
        passwordEdit.setMinLength(6);
        passwordEdit.setMaxLength(16);
        passwordEdit.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Validity is checked before strength. Either failure shows its message and
                // disables finish through setErrorVisible, and an empty field clears the error.
                String string = passwordEdit.getText().toString();
                if (!TextUtils.isEmpty(string)) {
                    if (!StringUtil.isValidPassword(string)) {
                        setErrorVisible(true, R.string.register_password_set_error);
                    } else if (!StringUtil.isStrongPassword(string)) {
                        setErrorVisible(true, R.string.new_password_too_simple_warn_tip);
                    } else {
                        setErrorVisible(false, -1);
                    }
                } else {
                    setErrorVisible(false, -1);
                }
            }
        });
        eyeImageView = (ImageView) findViewById(R.id.eyeImageView);
        // The field starts in plain text, so the eye starts as the shown one.
        eyeImageView.setImageResource(R.drawable.add_close);
        errorTextView = (TextView) findViewById(R.id.errorTextView);
        eyeImageView.setOnClickListener(this);
        finishButton = findViewById(R.id.finishButton);
        finishButton.setEnabled(true);
        finishButton.setOnClickListener(this);
    }

    /**
     * The button's enabled state changes only when the visibility really changes, so it stays in
     * step with the error text. A resId of zero or less keeps the previous message.
     */
    private void setErrorVisible(boolean visible, int resId) {
        if (visible) {
            if (resId > 0) errorTextView.setText(resId);
            if (errorTextView.getVisibility() != View.VISIBLE) {
                errorTextView.setVisibility(View.VISIBLE);
                finishButton.setEnabled(false);
            }
        } else {
            if (errorTextView.getVisibility() != View.INVISIBLE) {
                errorTextView.setVisibility(View.INVISIBLE);
                finishButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.finishButton:
                // Network is checked first, so no length or strength message shows while offline;
                // offline shows error code 10319.
                if (!NetworkUtil.isNetworkConnected(mAppContext)) {
                    ToastUtil.showErrorCode(10319);
                    return;
                }
                String password = passwordEdit.getText().toString();
                // Length is checked on the untrimmed text. For example, "abc" has length 3 and
                // shows password_empty, while a 17-character entry shows password_max.
                if ((StringUtil.isEmpty(pwd) && StringUtil.isEmpty(password)) || StringUtil.getLength(password) < 6) {
                    ToastUtil.showToastResource(R.string.password_empty, Toast.LENGTH_LONG, 1);
                    return;
                } else if (StringUtil.isEmpty(password) || StringUtil.getLength(password) > 16) {
                    ToastUtil.showToastResource(R.string.password_max, Toast.LENGTH_LONG, 1);
                    return;
                }
                // The trimmed text is both the one checked for strength and the one that gets
                // hashed and sent.
                String newPwd = password.trim();
                if (!StringUtil.isStrongPassword(newPwd)) {
                    ToastUtil.showToastResId(R.string.new_password_too_simple_warn_tip);
                    return;
                }
                Logger2.getCommDebugLogger().logError("confirm() - userName:" + userContact);
                showDialog();
                newPassword = newPwd;
                // The registration path logs in with the hash; every other caller changes the
                // password, sending the old pwd and the new hash.
                if (RegisterEmailActivity.class.getSimpleName().equals(activityStart)) {
                    locationLogin.login(null, userContact, Md5Util.md5Hex(newPwd));
                } else {
                    passwordModel.modifyPassword(userContact, pwd, Md5Util.md5Hex(newPwd));
                }
                break;
            case R.id.eyeImageView:
                // The cursor position is saved and set again after the transformation switch. Any
                // exception from setSelection is logged and ignored.
                int selectionStart = passwordEdit.getSelectionStart();
                if (passwordEdit.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    passwordEdit.setTransformationMethod(null);
                    eyeImageView.setImageResource(R.drawable.add_close);
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeImageView.setImageResource(R.drawable.add_open);
                }
                // A position of 0 or less is not restored.
                if (selectionStart > 0) {
                    try {
                        passwordEdit.setSelection(selectionStart);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.getCommDebugLogger().logException(e);
                    }
                }

                break;
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        // Result code 2 is set before the base handling, for both the navigation bar back button
        // and the system back key.
        setResult(2);
        super.onBarLeftClick(v);
    }

    @Override
    public void onBackPressed() {
        setResult(2);
        super.onBackPressed();
    }
}
