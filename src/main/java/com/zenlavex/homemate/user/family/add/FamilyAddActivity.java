/*
 * Lets the user create a family with a name and an optional picture, then switches the session to
 * it. Tapping the add button sends the name to FamilyAddPresenter, which reports back through
 * onAddFamilySuccess or onAddFamilyFailed. On success, any picked picture is uploaded first.
 * onFamilyIdReceived then logs in again with the new family id. The login result in onResult
 * either sets the new family as current and restarts MainActivity, or shows an error and closes.
 */
package com.zenlavex.homemate.user.family.add;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.data.AuthErrorHelper;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.avatar.AvatarContract;
import com.zenlavex.homemate.user.avatar.AvatarPresenterImpl;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.InputUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.io.File;

public class FamilyAddActivity extends BaseActivity implements LoginListener, AvatarContract.AvatarView, FamilyAddContract.View2 {


    /**
     * Created in onCreate, and set to null in onDestroy after its requests are cancelled.
     */
    private FamilyAddPresenter presenter;

    /**
     * 添加家庭按钮
     */
    private Button addButton;

    private AvatarPresenterImpl photoSelectPresenter;

    /**
     * iconFile and iconBitmap hold the last picture returned by the picker; photoSelected tells
     * onAddFamilySuccess whether to upload it.
     */
    private File iconFile;

    private ImageView familyIconView;
    private EditTextWithCompound familyNameEdit;

    private Bitmap iconBitmap = null;

    /**
     * Holds the new family's id, not its name: loginWithFamilyId stores the id here, and onResult
     * makes it the current family.
     */
    private String familyName;

    private boolean photoSelected;

    /**
     * Kept so that onResult and onDestroy can remove this activity as a login listener.
     */
    private LoginManager loginManager;

    private LoginParam loginParam;

    private RelativeLayout iconLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_add);
        initViews();
        createPresenter();
    }

    private void initViews() {
        addButton = (Button) findViewById(R.id.familyAddBtn);
        // The button starts disabled and grey until a name is typed.
        updateAddButton(false);
        familyIconView = (ImageView) findViewById(R.id.familyIcon);
        familyNameEdit = (EditTextWithCompound) findViewById(R.id.familyName);
        // The edit box limits names to 32 characters.
        familyNameEdit.setMaxLength(32);
        familyNameEdit.setNeedRestrict(false);
        familyNameEdit.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        familyNameEdit.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                String content = familyNameEdit.getText().toString();
                // The button is enabled only while the name is non-empty according to
                // IdValidator.isEmpty.
                if (!IdValidator.isEmpty(content)) {
                    String fontColor = AppSettingUtil.getTopicColor();
                    int colorValue = Color.parseColor(fontColor);
                    addButton.setEnabled(true);
                    addButton.setTextColor(colorValue);
                } else {
                    addButton.setTextColor(getResources().getColor(R.color.gray_holo_dark));
                    addButton.setEnabled(false);
                }
            }
        });
        // onClick handles both the add button and the picture area.
        addButton.setOnClickListener(this);
        iconLayout = (RelativeLayout) findViewById(R.id.family_icon_layout);
        iconLayout.setOnClickListener(this);
    }

    private void updateAddButton(boolean enabled) {
        // The disabled state uses a fixed grey; the enabled state uses the app font color from
        // settings.
        addButton.setTextColor(Color.parseColor(enabled ? AppSettingUtil.getFontColor() : "#CCCCCC"));
        addButton.setEnabled(enabled);
    }

    /**
     * 创建家庭数据管理
     */
    private void createPresenter() {
        presenter = new FamilyAddPresenter(this, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.familyAddBtn:
                // Quick repeated taps are ignored, so one tap produces only one add request.
                if (ClickUtil.isDoubleClick()) {
                    return;
                }
                String familyName = familyNameEdit.getText().toString();
                if (TextUtils.isEmpty(familyName)) {// 如果名称为空
                    // 提示“ 请输入家庭名称”
                    onMessage(getString(R.string.family_name_input));
                } else {
                    // With no network a toast is shown and nothing is sent. Otherwise the loading
                    // dialog stays up until a result callback hides it.
                    if (!NetworkUtil.isNetworkConnected(mAppContext)) {
                        ToastUtil.showToastType(R.string.network_canot_work, Toast.LENGTH_SHORT);
                    } else {
                        onFlagChanged(true);
                        presenter.addFamily(familyName);


                    }
                }
                break;
            case R.id.family_icon_layout:
                InputUtils.hideKeyboard(this);
                // The picture picker presenter is created on the first tap and reused after that.
                if (photoSelectPresenter == null) {
                    photoSelectPresenter = new AvatarPresenterImpl();
                    photoSelectPresenter.attach(this, this, null);
                }
                photoSelectPresenter.showPicker();
                break;
        }
    }


    @Override
    public void onImageError() {
    }

    @Override
    public void onImageReady(Bitmap bp, File imgFile) {
        iconBitmap = bp;
        iconFile = imgFile;
        familyIconView.setImageBitmap(iconBitmap);
        photoSelected = true;


    }


    @Override
    public void onAddFamilySuccess(Family family) {
        // Without a picked picture, the login step starts straight away.
        if (!photoSelected) {
            onFamilyIdReceived(family.getFamilyId());
            return;
        }
        // If the id or the bitmap is missing, the upload is skipped and the flow goes on to login.
        // The log records which of the two was missing.
        if (family == null || IdValidator.isEmpty(family.getFamilyId()) || iconBitmap == null) {
            if (family == null || IdValidator.isEmpty(family.getFamilyId())) {
                Logger2.getLongLogger().logError("onAddFamilySuccess FamilyId is Null !");
            } else {
                Logger2.getLongLogger().logError("onAddFamilySuccess Photo is Null !");
            }
            onFamilyIdReceived(family.getFamilyId());
            return;
        }

        // For a non-null file, the presenter calls onFamilyIdReceived when the upload finishes,
        // whether it succeeded or failed.
        presenter.uploadFamilyIcon(iconBitmap, iconFile, family);

    }

    @Override
    public void onFamilyIdReceived(String familyId) {
        loginWithFamilyId(familyId);
    }

    @Override
    public void onAddFamilyFailed(int result, int limitCount) {
        Logger2.getCommLogger().logWarn("Fail to add family.errorCode:" + result + ",limitCount:" + limitCount);
        onFlagChanged(false);
        // For result 74 the message includes the family limit. A count of zero or less falls back
        // to 130. Example: a payload without limitCount gives 0 from optInt in the presenter, so
        // the message shows 130.
        if (result == 74) {
            if (limitCount <= 0) {
                limitCount = 130;
            }
            onMessage(String.format(getString(R.string.family_add_max_count), limitCount));
        } else {
            onMessage(getString(R.string.family_create_fail));
        }
    }


    /**
     * 创建新家庭成功后，登录新家庭
     */
    public void loginWithFamilyId(String familyId) {
        // The login reuses the last user name and its stored MD5 password, changing only familyId,
        // so the session opens in the new family.
        this.familyName = familyId;
        loginManager = LoginManager.getInstance(mContext);
        String userName = UserAccountStore.getLastLoginUserName(mContext);
        String pwd = UserAccountStore.getMd5Password(mContext, userName);
        loginParam = LoginParam.getLoginServerParam(userName, pwd, "");
        loginParam.familyId = familyId;
        loginManager.addLoginListener(this);
        loginManager.login(loginParam);
    }


    @Override
    public void onFlagChanged(boolean isShowing) {
        if (isShowing) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onMessage(String message) {
        ToastUtil.showToast(message);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only the picker's three request codes are forwarded, and only with RESULT_OK; a
            // cancelled pick keeps the current picture.
            if (requestCode == 18 || requestCode == 17 || requestCode == 19) {
                if (photoSelectPresenter != null) {
                    photoSelectPresenter.onActivityResult(requestCode, resultCode, data);
                } else {
                    Logger2.getCommLogger().logError("mSelectPhotoPresenter is null");
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending add, login and upload-retry callbacks are cancelled so they do not reach a
        // destroyed activity.
        if (presenter != null) {
            presenter.cancelRequests();
            presenter = null;
        }
        if (loginManager != null) {
            loginManager.removeLoginListener(this);
        }
    }

    @Override
    public void onResult(int result) {
        // A null manager means this activity never started a login, so the result is ignored.
        if (loginManager == null) {
            return;
        }
        loginManager.removeLoginListener(this);
        if (result == 0) {
            // familyName holds the id set by loginWithFamilyId, and it is saved as current only
            // when non-empty.
            if (!IdValidator.isEmpty(familyName)) {
                FamilyManager.setCurrentFamilyId(familyName);
            }
            EventBus.getDefault().post(new HomeViewRefreshEvent(2));
            navigateToMain();
        } else if (AuthErrorHelper.isAuthError(result)) {
            // Auth errors show their code; other failures show a generic switch message. Both
            // cases close this screen.
            ToastUtil.showErrorCode(result);
            finishAdding();
        } else {
            ToastUtil.showToastResId(R.string.family_switch_failure);
            finishAdding();
        }
    }


    public void navigateToMain() {
        onFlagChanged(false);
        // All other activities are popped before MainActivity starts with is_switch_family, so the
        // app comes back up on the new family.
        ActivityStackManager.getInstance().popOtherActivities(this);
        Intent itent = new Intent(this, MainActivity.class);
        itent.putExtra("is_switch_family", true);
        startActivity(itent);
        finish();
    }

    public void finishAdding() {
        onFlagChanged(false);
        finish();
    }


}
