/*
 * Final step of sign-up: takes the phone number or email passed in as user_contact, lets the user
 * enter a password, and submits both through a LocationLogin request. Checks on each edit show an
 * error and disable finish for invalid or weak passwords. Before submitting, the request's
 * country, state and city are checked; if any is empty, location permissions are requested first,
 * and registration runs on either permission outcome. On success the agreement is marked accepted
 * for the current user, the family join page opens and this screen closes.
 */
package com.zenlavex.homemate.user;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.permission.LocationPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.model.account.LocationLogin;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.cache.LicenseCache;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

/**
 * 密码设置界面
 */
public class RegisterPasswordSetActivity extends BaseActivity
        implements View.OnClickListener,  ProgressDialogFragment.OnCancelClickListener{

    /******************************* View **********************************/
    private NavigationBar navigationBar;
    private EditTextWithCompound passwordEditText;
    private ImageView eyeImageView;
    private TextView errorTextView;
    private Button finishButton;
    /**
     * Phone number or email from the previous screen; registerType says which one it is.
     */
    private String userContact;
    /**
     * Read from the field when finish is pressed, not on each edit.
     */
    private String password;
    private LocationLogin accountRequest;
    private LocationPermissionListener permissionListener;
    /**
     * Stays phone unless the intent carries a non-empty register_type.
     */
    private String registerType = "register_type_phone";

    /******************************* Android Methods **********************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        userContact = intent.getStringExtra("user_contact");
        if(intent.hasExtra("register_type")){
            registerType = intent.getStringExtra("register_type");
            if(TextUtils.isEmpty(registerType)){
                registerType = "register_type_phone";
            }
        }
        // Without a contact there is nothing to register, so the layout is never set and the
        // screen backs out; the views and accountRequest then stay null, which onDestroy checks
        // for.
        if (!TextUtils.isEmpty(userContact)) {
            setContentView(R.layout.activity_register_password_set);
            initViews();
        } else {
            onBackPressed();
        }

    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        passwordEditText = (EditTextWithCompound) findViewById(R.id.passwordEditText);
        passwordEditText.setType(2);
        passwordEditText.setNeedRestrictBlank(true);
        passwordEditText.isNeedFilter(false);
        passwordEditText.setNeedRestrict(false);
        // Length bounds of 6 to 16 are enforced by the custom field, which also restricts blanks.
        passwordEditText.setMinLength(6);
        passwordEditText.setMaxLength(16);
        eyeImageView = (ImageView) findViewById(R.id.eyeImageView);
        eyeImageView.setOnClickListener(this);
        errorTextView = (TextView) findViewById(R.id.errorTextView);
        finishButton = (Button) findViewById(R.id.finishButton);
        finishButton.setOnClickListener(this);
        // 默认隐藏密码
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEditText.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = passwordEditText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    if (!StringUtil.isValidPassword(text)) {
                        showPasswordError(true, R.string.register_password_set_error);
                    }else if(!StringUtil.isStrongPassword(text)){
                        showPasswordError(true, R.string.new_password_too_simple_warn_tip);
                    }else {
                        showPasswordError(false, -1);
                    }
                } else {
                    showPasswordError(false, -1);
                }
            }
        });
        accountRequest = new LocationLogin(mContext) {

            @Override
            public void onLoginStep(int step) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (step == 0) {
                    StatService.trackCustomKVEvent(RegisterPasswordSetActivity.this.mAppContext, getString(R.string.MTAClick_Register_Phone_Success), null);
                    LicenseCache.setLicenseAccepted(UserAccountStore.getCurrentUserId(RegisterPasswordSetActivity.this.mContext), true);
                } else {
                    StatService.trackCustomKVEvent(RegisterPasswordSetActivity.this.mAppContext, getString(R.string.MTAClick_Register_Phone_Fail), null);
                    ToastUtil.showErrorCode(step);
                }
            }

            @Override
            public void onLoginFinished(int result) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                dismissDialog();
                if (result == 0) {
                    LicenseCache.setLicenseAccepted(UserAccountStore.getCurrentUserId(RegisterPasswordSetActivity.this.mContext), true);
                    joinFamily();
                    finish();
                } else if (result == 1) {
                    dismissDialog();
                    ToastUtil.showToastResId(R.string.register_fail);
                } else if (result == 13) {
                    dismissDialog();
                    ToastUtil.showToastResId(R.string.register_fail_exist);
                } else if(result == 10322){
                    dismissDialog();
                    ToastUtil.showToastResId(R.string.TIMEOUT);
                }else{
                    dismissDialog();
                    ToastUtil.showErrorCode(result);
                }
            }
        };

    }


    private void joinFamily() {
        // 跳转到当前加入家庭功能界面
        FamilyManager.openFamilyJoinPage(this);
    }

    /**
     * Changes the finish button only when visibility actually changes, so moving from one error
     * message to another keeps it disabled; an errorId of -1 or less keeps the current text.
     */
    private void showPasswordError(boolean show, int errorId) {
        if (show) {
            if (errorId > 0) {
                errorTextView.setText(errorId);
            }
            if (errorTextView.getVisibility() != View.VISIBLE) {
                errorTextView.setVisibility(View.VISIBLE);
                finishButton.setEnabled(false);
            }
        } else {
            if (errorTextView.getVisibility() != View.INVISIBLE) {
                errorTextView.setVisibility(android.view.View.INVISIBLE);
                finishButton.setEnabled(true);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            FamilyManager.openFamilyJoinPage(this);
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_Register_Phone_Psd_Back), null);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.eyeImageView:
                // Saved so the caret can be put back after the transformation method is switched.
                int position = passwordEditText.getSelectionStart();
                if (passwordEditText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    // 设置成明文显示
                    passwordEditText.setTransformationMethod(null);
                    eyeImageView.setImageResource(R.drawable.add_close);
                } else {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeImageView.setImageResource(R.drawable.add_open);
                }
                // A caret at position 0 is left alone.
                if (position > 0) {
                    try {
                        passwordEditText.setSelection(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.getCommDebugLogger().logException(e);
                    }
                }
                break;
            case R.id.finishButton:
                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_Register_Phone_Psd_Finish), null);
                password = passwordEditText.getText().toString();
                // Registration goes ahead directly only when all three location fields are known;
                // otherwise location access is requested first.
                if(!TextUtils.isEmpty(accountRequest.getCountry()) && !TextUtils.isEmpty(accountRequest.getState())
                        && !TextUtils.isEmpty(accountRequest.getCity())){
                    registerAccount();
                }else {
                    permissionListener = new LocationPermissionListener(this, "", "");
                    Dexter.withActivity(this)
                            .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION)
                            .withListener(permissionListener)
                            .withErrorListener(new PermissionErrorListener()).check();
                }
                break;
        }
    }

    /**注册账号
     */
    public void registerAccount() {
        // The phone type passes the contact as the first login argument and any other type as the
        // second; the progress dialog stays up until onLoginFinished dismisses it.
        showDialog(RegisterPasswordSetActivity.this, getString(R.string.registering));
        if(registerType.equals("register_type_phone")) {
            accountRequest.login(userContact, null, password);
        }else {
            accountRequest.login(null, userContact, password);
        }
    }

    /**
     * Both permission outcomes continue with registration, so denying location does not block
     * sign-up.
     */
    @Override
    public void showPermissionGranted(String permissionName) {
        registerAccount();
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean permanentlyDenied) {
        registerAccount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the path where onCreate backed out before initViews created the request.
        if(accountRequest != null) {
            accountRequest.cancel();
        }
    }

    @Override
    public void onCancelClick(View view) {

    }
}
