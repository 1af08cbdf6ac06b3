/*
 * Settings page for a distribution box with three rows: reminder type, controller sort and main
 * breaker. refreshSettings fills the rows from local DAOs. It runs on each resume and again
 * whenever a server load of the securityWarning or warningMember table finishes. onResume starts
 * both of those loads, and onLoadFinished catches their completion. Views are bound through
 * ButterKnife in onCreateView and unbound in onDestroyView. Each row click opens its own settings
 * activity.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.device.distributionbox.controller.ControllerSortActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.smartscene.manager.SecurityWarningActivity;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

public class DistributionBoxSetFragment extends BaseFragment implements View.OnClickListener, ExtendedResultListener, LoadTableManager.LoadTableListener {

    private Context appContext;
    private Device device;
    private String deviceId;
    /**
     * Identifies this device's warning settings by family id, security id (the device id) and
     * device type. It is passed whole to SecurityWarningActivity.
     */
    private Security security;
    private SecurityWarningDao warningDao;
    /**
     * Read from the "first_edit_device" argument, false when absent. The main breaker row can
     * appear only when it is true.
     */
    private boolean firstEdit;

    /**
     * Holds the binding created in onCreateView. onDestroyView releases it, and it may be unbound
     * only once.
     */
    Unbinder unbinder;
    @BindView(R.id.cv_remind_type)
    CustomItemView mCvRemindType;
    @BindView(R.id.cv_controller_sort)
    CustomItemView mCvControllerSort;
    @BindView(R.id.set_main_break)
    CustomItemView mCvSetMainBreak;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = ViHomeProApp.getSharedContext();
        Bundle arguments = this.getArguments();
        device = (Device) arguments.getSerializable("device");
        // The "device" argument must be non-null, because its id is read here before the null test
        // below.
        deviceId = device.getDeviceId();
        security = new Security();
        security.setFamilyId(familyId);
        security.setSecurityId(deviceId);
        security.setSecType(device != null ? device.getDeviceType() : 0);
        warningDao = new SecurityWarningDao();
        firstEdit = getArguments().getBoolean("first_edit_device", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_distribution_box_set, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and removed in onDestroyView and again in onDestroy.
        LoadTableManager.getInstance(appContext).addListener(this);
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // Dismisses the progress dialog whatever the outcome, and shows the error code only on
        // failure.
        dismissDialog();
        if (!baseEvent.isSuccess()) {
            ToastUtil.showErrorCode(baseEvent.getResult());
        }
    }


    /**
     * Redraws all three rows from local data, so it can be called again after each table load.
     */
    private void refreshSettings() {
        // 104: composite distribution box
        if (firstEdit && device != null && device.getDeviceType() == 104) {
            mCvSetMainBreak.setVisibility(View.VISIBLE);
            // The "general_gate" setting holds the main breaker's controller device id. An empty
            // string means no breaker has been chosen.
            DeviceSetting setting = DeviceSettingDao.getInstance().findByDeviceAndParam(deviceId, "general_gate");
            if (setting != null && setting.getParamValue() != null) {
                if (setting.getParamValue().equals("")) {
                    mCvSetMainBreak.setRightText(getString(R.string.no_choice));
                } else {
                    Device controller = DeviceDao.getInstance().getDeviceById(setting.getParamValue());
                    // If the id names no stored device, the row keeps whatever text it had before.
                    if (controller != null) {
                        mCvSetMainBreak.setRightText(controller.getDeviceName());
                    }
                }
            }
        }
        mCvRemindType.setVisibility(View.VISIBLE);
        // The first lookup passes the family id; the security id (the device id) is tried only
        // when that finds nothing.
        SecurityWarning warning = warningDao.findByUserIdAndSecurityId(userId, security.getFamilyId());
        if (warning == null) {
            // fall back to a lookup by the security id
            warning = warningDao.findByUserIdAndSecurityId(userId, security.getSecurityId());
        }
        if (warning != null) {
            // Warning type 1 shows the app-and-phone text; any other type, or no record, shows app
            // only.
            mCvRemindType.setRightText(warning.getWarningType() == 1 ? getString(R.string.security_warning_setting_app_phone) : getString(R.string.security_warning_setting_app));
        } else {
            mCvRemindType.setRightText(getString(R.string.security_warning_setting_app));
        }
        // For type 104 the controller sort row is hidden and the reminder row loses its bottom
        // line, making it the last visible row.
        if (device != null && device.getDeviceType() == 104) {
            mCvRemindType.setBottomLine(false);
            mCvControllerSort.setVisibility(View.GONE);
        }

        Account currentAccount = AccountDao.getInstance().findByUserId(UserAccountStore.getCurrentUserId(context));

        // && binds tighter than ||. The row is locked when app settings exist and either email
        // registration is on with SMS off, or the locale is not Chinese and the current account
        // has an empty phone. For example, email 1 and SMS 0 lock it even for a Chinese locale.
        if (null != ViHomeProApp.sAppSetting && (AppSettingUtil.getEmailRegisterEnable() == 1 && AppSettingUtil.getSmsRegisterEnable() == 0
                || !DeviceUtils3.isZhLocale() && null != currentAccount && StringUtil.isEmpty(currentAccount.getPhone()))) {
            // Clears the arrow-side text and shows the app-only text without an arrow, so the
            // reminder type reads as fixed.
            mCvRemindType.setRightText("");
            mCvRemindType.setClickable(false);
            mCvRemindType.setRightNoArrowText(getString(R.string.security_warning_setting_app));
            mCvRemindType.setRightArrowVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSettings();
        // Local data is shown first; both loads report back through onLoadFinished, which redraws
        // the rows.
        LoadTableManager.getInstance(appContext).startLoad(LoadParam.getLoadDeviceSingleTableParam(
                appContext, familyId, null, "securityWarning"));
        LoadTableManager.getInstance(appContext).startLoad(LoadParam.getLoadDeviceSingleTableParam(
                appContext, familyId, null, "warningMember"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops load callbacks before the views are unbound, so refreshSettings is not reached
        // with cleared view fields.
        LoadTableManager.getInstance(appContext).removeListener(this);
        unbinder.unbind();
    }

    @OnClick({R.id.cv_remind_type, R.id.cv_controller_sort, R.id.set_main_break})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.cv_remind_type:
                intent = new Intent(getActivity(), SecurityWarningActivity.class);
                // The reminder row passes the Security built in onCreate. The other two rows pass
                // the device.
                intent.putExtra("security", security);
                startActivity(intent);
                break;
            case R.id.cv_controller_sort:
                intent = new Intent(getActivity(), ControllerSortActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            case R.id.set_main_break:
                intent = new Intent(getActivity(), SetMainBreakActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean needLoadServer, int result) {
        // Only server loads of the two warning tables trigger a redraw; every other table or load
        // is ignored.
        if (needLoadServer) {
            if (loadTarget.tableName.equals("securityWarning") || loadTarget.tableName.equals("warningMember")) {
                refreshSettings();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoadTableManager.getInstance(appContext).removeListener(this);
    }
}
