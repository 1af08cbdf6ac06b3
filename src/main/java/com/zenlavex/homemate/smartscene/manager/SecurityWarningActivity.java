/*
 * Screen for choosing how a security item alerts: by app only (warning type 0) or by app and phone
 * (type 1). It also offers a contacts link and shows the remaining phone-call count. onCreate
 * needs the "security" extra, then initViews wires the views, loads the stored SecurityWarning,
 * draws the current choice and creates two request objects whose callbacks update the screen.
 * onResume asks for a fresh call count through the request built in initViews. A click sends the
 * chosen type for getWarningTargetId; for items with secType 0 or 107, contacts are handled
 * through the family's type-1 security and its warning.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.ble.device.BleDeviceHelper;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.SecLeftCallCountDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.model.SecurityCallCountRequest;
import com.zenlavex.homemate.model.SecurityWarningModel;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 安防报警方式设置
 */
public class SecurityWarningActivity extends BaseActivity {

    private NavigationBar navigationBar;
    /**
     * 安防
     */
    private Security security;
    /**
     * 通过APP报警
     */
    private View appLayout;
    /**
     * 通过APP和电话报警
     */
    private View appAndPhoneLayout;
    /**
     * Contacts row; it is enabled only while the app-and-phone choice is shown.
     */
    private View contactLayout;
    /**
     * 通过APP报警对号
     */
    private ImageView appHookImageView;
    /**
     * 通过APP和电话报警对号
     */
    private ImageView appAndPhoneHookImageView;
    /**
     * 报警联系人
     */
    private TextView membersTextView;
    /**
     * 剩余次数标题
     */
    private TextView leftCountTitleTextView;
    /**
     * 剩余次数
     */
    private TextView leftCountTextView;
    /**
     * 设置报警方式
     */
    private SecurityWarning securityWarning;
    /**
     * 剩余呼叫次数
     */
    private SecLeftCallCount leftCallCount;
    /**
     * Sends warning-type changes; its callback may open the contacts screen.
     */
    private SecurityWarningModel warningRequest;
    private SecurityWarningDao securityWarningManager;
    private SecLeftCallCountDao leftCallCountCache;
    /**
     * Fetches the phone-call count; its callback writes the count into leftCountTextView.
     */
    private SecurityCallCountRequest leftCountRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_warning);
        Serializable serializable = getIntent().getSerializableExtra("security");
        // Without the extra the screen closes, and the return keeps initViews from running with a
        // null security.
        if (serializable == null) {
            finish();
            return;
        }
        security = (Security) serializable;
        initViews();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        appLayout = findViewById(R.id.app);
        appLayout.setOnClickListener(this);
        appAndPhoneLayout = findViewById(R.id.appAndPhone);
        appAndPhoneLayout.setOnClickListener(this);
        // Uses the same contact id from com.danale.cloud.R that onClick tests for.
        contactLayout = findViewById(com.danale.cloud.R.id.contact);
        contactLayout.setOnClickListener(this);
        appHookImageView = (ImageView) findViewById(R.id.appHookImageView);
        appAndPhoneHookImageView = (ImageView) findViewById(R.id.appAndPhoneHookImageView);
        // Each hook image gets its own Drawable from a separate loadHookDrawable call.
        appAndPhoneHookImageView.setImageDrawable(loadHookDrawable());
        appHookImageView.setImageDrawable(loadHookDrawable());
        membersTextView = (TextView) findViewById(R.id.membersTextView);
        leftCountTitleTextView = (TextView) findViewById(R.id.leftCountTitleTextView);
        leftCountTextView = (TextView) findViewById(R.id.leftCountTextView);
        securityWarningManager = new SecurityWarningDao();
        // The lookup key mirrors getWarningTargetId: the family id for security devices, the
        // device id for type-107 items, otherwise the security id.
        if (DeviceHelper2.isSecurityDevice(security)) {
            securityWarning = securityWarningManager.findByUserIdAndSecurityId(
                    UserAccountStore.getCurrentUserId(mAppContext), security.getFamilyId());
        } else if (BleDeviceHelper.isSecType107(security)) {
            navigationBar.setCenterTitleText(getString(R.string.force_warning));
            securityWarning = securityWarningManager.findByUserIdAndSecurityId(
                    UserAccountStore.getCurrentUserId(mAppContext), security.getDeviceId());
        } else if (securityWarning == null) {
            // For secType 0 or 1, the family-level warning wins, and the user-level one is only a
            // fallback.
            boolean isSOS = security != null && (security.getSecType() == 0 ||
                    security.getSecType() == 1);
            if (isSOS) {
                securityWarning = securityWarningManager.findByFamilyIdAndSecurityId(
                        familyId, security.getSecurityId());
                if (securityWarning == null) {
                    securityWarning = securityWarningManager.findByUserIdAndSecurityId(
                            UserAccountStore.getCurrentUserId(mAppContext), security.getSecurityId());
                }
            } else {
                securityWarning = securityWarningManager.findByUserIdAndSecurityId(
                        UserAccountStore.getCurrentUserId(mAppContext), security.getSecurityId());
            }
        }
        // No stored warning, or type 0, draws app only; any other type draws app and phone.
        if (securityWarning == null || securityWarning.getWarningType() == 0) {
            updateViewState(true);
        } else {
            updateViewState(false);
        }
        leftCallCountCache = new SecLeftCallCountDao();
        // Shows the cached count first; the request in onResume replaces it when it succeeds.
        showLeftCount();
        initWarningRequest();
        initLeftCountRequest();
        // Runs after initWarningRequest because it may send through warningRequest.
        ensureWarning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        leftCountRequest.requestSecurityCallCount(familyId);
    }

    /**
     * 家庭下类型为1的安防没有报警方式时，提交APP报警方式
     */
    private void ensureWarning() {
        // Finds the family's type-1 security. If it has neither a family-level nor a user-level
        // warning, it submits type 0 for it, so that security ends up with at least the app
        // choice.
        Security sos = SecurityDao.getInstance().findByFamilyAndType(familyId, 1);
        if (sos != null) {
            SecurityWarning warning = securityWarningManager.findByFamilyIdAndSecurityId(familyId, sos.getSecurityId());
            if (warning == null) {
                warning = securityWarningManager.findByUserIdAndSecurityId(
                        UserAccountStore.getCurrentUserId(mAppContext), sos.getSecurityId());
            }
            SecurityWarning submitWarning = warning;
            if (submitWarning == null) {
                warningRequest.sendSecurityWarning(userId, sos.getSecurityId(), 0,
                        null, null, null);
            }
        }
    }

    /**
     * Only redraws the screen; sending the choice is left to onClick.
     */
    private void updateViewState(boolean isApp) {
        if (isApp) {
            appHookImageView.setVisibility(View.VISIBLE);
            appAndPhoneHookImageView.setVisibility(View.GONE);
            membersTextView.setTextColor(getResources().getColor(R.color.gray));
            contactLayout.setEnabled(false);
            leftCountTitleTextView.setTextColor(getResources().getColor(R.color.gray));
        } else {
            appHookImageView.setVisibility(View.GONE);
            appAndPhoneHookImageView.setVisibility(View.VISIBLE);
            membersTextView.setTextColor(getResources().getColor(R.color.black));
            contactLayout.setEnabled(true);
            leftCountTitleTextView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    private Drawable loadHookDrawable() {
        Drawable hookDrawable;
        // A non-empty theme fontColor selects the themed choice icon, otherwise the bundled icon;
        // bounds are set to its minimum size.
        if (!TextUtils.isEmpty(fontColor)) {
            hookDrawable = ThemeDrawableFactory.getInstance().getChoiceIconDrawable(mContext);
        } else {
            hookDrawable = getResources().getDrawable(R.drawable.icon_choice);
        }
        hookDrawable.setBounds(0, 0, hookDrawable.getMinimumWidth(), hookDrawable.getMinimumHeight());
        return hookDrawable;
    }

    private void showLeftCount() {
        // The cached count is keyed by the current user; with no record, the layout's default text
        // stays.
        leftCallCount = leftCallCountCache.findByUserId(UserAccountStore.getCurrentUserId(mAppContext));
        if (leftCallCount != null)
            leftCountTextView.setText(leftCallCount.getLeftCount() + getString(R.string.times));
    }

    private void initWarningRequest() {
        // A non-zero result shows an error toast. On success the warning is reloaded by the
        // returned id, and for type 1 its members are looked up. For secType 0 or 107 those come
        // from the family's type-1 security warning (family-level first, then user-level);
        // otherwise from the returned warning. No members opens the contacts screen, so choosing
        // app and phone without contacts leads straight to picking them.
        warningRequest = new SecurityWarningModel(mAppContext) {
            @Override
            public void onSecurityWarningResult(long requestId, int resultCode, String secWarningId) {
                super.onSecurityWarningResult(requestId, resultCode, secWarningId);
                if (resultCode != 0) {
                    ToastUtil.showErrorCode(resultCode);
                } else if (!TextUtils.isEmpty(secWarningId)) {
                    securityWarning = securityWarningManager.findBySecWarningId(secWarningId);
                    if (securityWarning != null && securityWarning.getWarningType() == 1) {
                        Logger2.getSecurityLogger().i("secWarningId=" + secWarningId);
                        List warningMembers = new ArrayList<>();
                        if (securityWarning != null) {
                            boolean isSOS = security != null && (security.getSecType() == 0 ||
                                    security.getSecType() == 107);
                            if (isSOS) {
                                Security sos = SecurityDao.getInstance().findByFamilyAndType(SecurityWarningActivity.this.familyId, 1);
                                if (sos != null) {
                                    SecurityWarning warning = securityWarningManager.findByFamilyIdAndSecurityId(SecurityWarningActivity.this.familyId, sos.getSecurityId());
                                    if (warning == null) {
                                        warning = securityWarningManager.findByUserIdAndSecurityId(UserAccountStore.getCurrentUserId(SecurityWarningActivity.this.mAppContext),
                                                sos.getSecurityId());
                                    }
                                    if (warning != null) {
                                        warningMembers = new WarningMemberDao().getWarningMembers(warning.getSecWarningId());
                                    }
                                }
                            } else {
                                warningMembers = new WarningMemberDao().getWarningMembers(securityWarning.getSecWarningId());
                            }
                        }
                        if (warningMembers.isEmpty()) {
                            Logger2.getSecurityLogger().i("warningMembers.size is 0");
                            openContactActivity();
                        } else {
                            Logger2.getSecurityLogger().i("warningMembers.size is=" + warningMembers.size());
                        }
                    }
                }
            }
        };
    }

    private void initLeftCountRequest() {
        leftCountRequest = new SecurityCallCountRequest(mAppContext) {
            @Override
            public void onSecurityCallCountResult(long requestId, int resultCode, int phoneLeftCount) {
                super.onSecurityCallCountResult(requestId, resultCode, phoneLeftCount);
                // Only resultCode 0 updates the text; e.g. phoneLeftCount 5 shows "5" followed by
                // the times string. A failure keeps the cached value.
                if (resultCode == 0) {
                    leftCountTextView.setText(phoneLeftCount + SecurityWarningActivity.this.getString(R.string.times));
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The contact id comes from a different R class, so it is tested before the switch on this
        // app's ids.
        if (id != com.danale.cloud.R.id.contact) {
            switch (id) {
                case R.id.app:
                    // The view is redrawn right after sending, without waiting for the result
                    // callback.
                    warningRequest.sendSecurityWarning(userId, getWarningTargetId(), 0, null, null, null);
                    updateViewState(true);
                    break;
                case R.id.appAndPhone:
                    warningRequest.sendSecurityWarning(userId, getWarningTargetId(), 1, null, null, null);
                    updateViewState(false);
                    break;
                default:
                    break;
            }
        } else {
            openContactActivity();
        }
    }

    /**
     * Checked in this order: security device first, then type 107, else the security id.
     */
    private String getWarningTargetId() {
        if (DeviceHelper2.isSecurityDevice(security)) {
            return security.getFamilyId();
        } else if (BleDeviceHelper.isSecType107(security)) {
            return security.getDeviceId();
        }
        return security.getSecurityId();
    }

    private void openContactActivity() {
        Intent intent = new Intent(this, SecurityWarningContactActivity.class);
        intent.putExtra("security", getSecurityForContact());
        intent.putExtra("security_warning", getWarningForContact());
        startActivity(intent);
    }

    /**
     * For secType 0 or 107 this returns the family's type-1 Security, with deviceId and secType
     * copied from the current item. If no such record exists, it returns the current security.
     */
    private Security getSecurityForContact() {
        boolean isSOS = security != null && (security.getSecType() == 0 ||
                security.getSecType() == 107);
        if (isSOS) {
            Security sos = SecurityDao.getInstance().findByFamilyAndType(familyId, 1);
            if (sos != null) {
                sos.setDeviceId(security.getDeviceId());
                sos.setSecType(security.getSecType());
                return sos;
            }
        }
        return security;
    }

    /**
     * Uses the same secType choice as getSecurityForContact, so the screen receives a matching
     * security and warning pair. Otherwise it returns the warning loaded in initViews, which may
     * be null.
     */
    private SecurityWarning getWarningForContact() {
        boolean isSOS = security != null && (security.getSecType() == 0 ||
                security.getSecType() == 107);
        if (isSOS) {
            Security sos = SecurityDao.getInstance().findByFamilyAndType(familyId, 1);
            if (sos != null) {
                SecurityWarning warning = securityWarningManager.findByFamilyIdAndSecurityId(familyId, sos.getSecurityId());
                if (warning == null) {
                    warning = securityWarningManager.findByUserIdAndSecurityId(UserAccountStore.getCurrentUserId(mAppContext),
                            sos.getSecurityId());
                }
                return warning;
            }
        }
        return securityWarning;
    }
}
