/*
 * Finishing screen shown after an alarm host or Mixpad is added, offering either to leave or to go
 * on adding Zigbee devices. The "device" extra picks the artwork and tip text and decides where
 * the finish button leads. The Zigbee button runs a two-stage flow: a DeviceSearchCallback search
 * for hubs feeds the found devices into the DeviceSearchRequest built in onCreate, and a
 * successful open launches AddZigBeeActivity. Both that screen and the manual add-host screen use
 * REQUEST_CODE_ADD, so returning from either sends the user to MainActivity.
 */
package com.zenlavex.homemate.user.family.authority.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.manage.add.DeviceSearchCallback;
import com.zenlavex.homemate.prefs.DeviceStatusPrefs;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.user.mixpadmanager.MixpadManagerActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.smarthome.gynoid.R;

import java.util.List;

public class AddAlarmHostFinishActivity extends BaseActivity{

    private TextView tipTextView;
    private Button finishButton;
    private Button addZigbeeButton;
    private ImageView bgImageView;
    /**
     * Device passed in as the "device" extra; may be null, and every check on it is null-guarded.
     */
    private Device device;
    /**
     * Must be created in onCreate before any search starts, because the search callback and its
     * cancel listener call it directly.
     */
    private DeviceSearchRequest searchRequest;
    /**
     * Shared by the manual add-host screen and AddZigBeeActivity, so onActivityResult treats a
     * return from either the same way.
     */
    private static final int REQUEST_CODE_ADD = 1;

    /**
     * Mixpad host found when the search returns exactly one device
     */
    private Device selectedMixpad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alarm_host_finish);
        StatusBarHelper.setTransparentStatusBar(this);
        device = (Device) getIntent().getSerializableExtra("device");
        bgImageView = ((ImageView) findViewById(R.id.blueGrayImageView));
        tipTextView = ((TextView) findViewById(R.id.tipTextView1));
        finishButton = ((Button) findViewById(R.id.btn_finish));
        finishButton.setOnClickListener(this);
        addZigbeeButton = (Button) findViewById(R.id.btn_add_zigbee_device);
        addZigbeeButton.setOnClickListener(this);
        String backgroundColor = "#4a4a4a";
        // The finish button's selector drawable is tinted with a fixed dark grey through the theme
        // factory.
        finishButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().tintWithColor(backgroundColor, getResources().getDrawable(R.drawable.btn_custom_remote_control_selector)));
        initSearchRequest();
        // The mini check comes first, so a device that satisfies both checks gets the mini
        // artwork; a null or non-Mixpad device keeps the layout's default image and text.
        if (device != null && DeviceTypeHelper.getInstance().isMixpadMiniDevice(device)) {
            bgImageView.setImageResource(R.drawable.bg_mixpad_mini);
            tipTextView.setText(getResources().getString(R.string.add_device_to_mixpad_tips));
        } else if (device != null && DeviceTypeHelper.isMixpadHostModel(device.getModel())) {
            bgImageView.setImageResource(R.drawable.bg_mixpad);
            tipTextView.setText(getResources().getString(R.string.add_device_to_mixpad_tips));
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_finish:
                // For a Mixpad host model, the device is stored as the selected Mixpad of the
                // current family before MixpadManagerActivity opens, and then every activity
                // except MainActivity and MixpadManagerActivity is finished. Any other device
                // simply returns to MainActivity.
                if (device != null && DeviceTypeHelper.isMixpadHostModel(device.getModel())) {
                    DeviceStatusPrefs.setSelectedMixpad(FamilyCache.getCurrentFamilyId(), device.getDeviceId());
                    startActivity(new Intent(AddAlarmHostFinishActivity.this, MixpadManagerActivity.class));
                    ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName(), MixpadManagerActivity.class.getName());
                } else {
                    startActivity(new Intent(AddAlarmHostFinishActivity.this, MainActivity.class));
                    finish();
                }

                break;
            case R.id.btn_add_zigbee_device:
                // 添加Zigbee设备
                if (!NetworkUtil.isNetworkConnected(mAppContext)) {
                    // With no network the flow stops here and no search is started.
                    ToastUtil.showErrorCode(10319);
                    return;
                }
                startZigbeeSearch();
                break;
        }
    }

    private void showZigbeeFailedDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.device_add_zigbee_failed_title));
        // The first listener entry is null, so only the second button has a handler. That handler
        // offers manual host setup using the product type looked up below.
        dialog.showTwoBtnCustomDialog(getString(R.string.device_add_zigbee_failed_content), getString(R.string.device_add_zigbee_failed), new OnBtnClickL[]{null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = new Intent(mContext, DeviceAddTwoPageActivity.class);
                intent.putExtra("productType", findAddHostProductType());
                startActivityForResult(intent, REQUEST_CODE_ADD);
            }
        }});
    }

    /**
     * searchDevices reports either a missing hub, which leads to the failure dialog, or a device
     * list, which decides how the Zigbee search is opened.
     */
    private void startZigbeeSearch() {
        DeviceSearchCallback searchCallback = new DeviceSearchCallback(this) {

            @Override
            public void onHubMissing(String destination) {
                showZigbeeFailedDialog();
            }

            @Override
            public void onDevicesFound(List<Device> devices) {
                // The progress dialog stays up until onOpenSuccess or onSearchError dismisses it.
                // Cancelling stops result processing and closes the search.
                showDialogNow(new ProgressDialogFragment.OnCancelClickListener() {
                    @Override
                    public void onCancelClick(View view) {
                        searchRequest.stopProcessResult();
                        searchRequest.closeSearch();
                    }
                });

                // Reset on every result so that a Mixpad from an earlier search is not passed on.
                // Example: one device with a Mixpad host model, where isAllSubDevices is false,
                // becomes selectedMixpad; two devices leave it null.
                selectedMixpad = null;
                if (!isAllSubDevices(devices)) {
                    if (devices != null) {
                        if (devices.size() == 1) {
                            if (DeviceTypeHelper.isMixpadHostModel(devices.get(0).getModel())) {
                                selectedMixpad = devices.get(0);
                            }
                        }
                    }
                }

                // When the added device is a Mixpad host, the search is always filtered to the
                // hubs found. Otherwise an all-sub-devices result opens an unfiltered search with
                // the flag set to true.
                if (device != null && DeviceTypeHelper.isMixpadHostModel(device.getModel())) {
                    searchRequest.openSearchFiltered(familyId, toHubDevices(devices));
                } else {
                    if (isAllSubDevices(devices)) {
                        searchRequest.openSearch(familyId, true);
                    } else {
                        searchRequest.openSearchFiltered(familyId, toHubDevices(devices));
                    }
                }
            }
        };
        // A Mixpad host is passed along so the search is made for that device; any other case
        // searches the whole family.
        if (device != null && DeviceTypeHelper.isMixpadHostModel(device.getModel())) {
            searchCallback.searchDevices(familyId, device);
        } else {
            searchCallback.searchDevices(familyId);
        }
    }

    /**
     * Looks up the add-host product type in the device language first and falls back to the
     * English code. The result is null if both lookups miss.
     */
    private AppProductType findAddHostProductType() {
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        AppProductType appProductType = appProductTypeDao.findBySmallIconUrl(AppConstants.ADD_HOST_TYPE, DeviceUtils3.getLanguage(mAppContext), AppUtils.getVersionCode(mAppContext), 1, "add_host.png");
        if (appProductType == null) {
            appProductType = appProductTypeDao.findBySmallIconUrl(AppConstants.ADD_HOST_TYPE, DeviceUtils3.getEnglishCode(), AppUtils.getVersionCode(mAppContext), 1, "add_host.png");
        }
        return appProductType;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initSearchRequest() {
        // Uses the same familyId as the search callback, so both stages work on the same family.
        searchRequest = new DeviceSearchRequest(mContext, familyId) {
            @Override
            public void onOpenSuccess() {
                dismissDialog();
                // The static flag on AddZigBeeActivity is set on a successful open and cleared on
                // close or error.
                AddZigBeeActivity.searching = true;
                Intent intent = new Intent(mContext, AddZigBeeActivity.class);
                intent.putExtra("VICENTER_ADD_ACTION_TYPE", 2);
                intent.putExtra("deviceTypeName", 2);
                // The selected Mixpad and the from-add-Mixpad marker are sent only when the search
                // found exactly that one host.
                if (selectedMixpad != null) {
                    intent.putExtra("selected_mixpad", selectedMixpad);
                    intent.putExtra("is_from_add_mixpad", true);
                }

                startActivityForResult(intent, REQUEST_CODE_ADD);
            }

            @Override
            public void onCloseSuccess() {
                AddZigBeeActivity.searching = false;
            }

            @Override
            public void onSearchError(int errorCode) {
                AddZigBeeActivity.searching = false;
                dismissDialog();
                ToastUtil.showErrorCode(errorCode);
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for REQUEST_CODE_ADD, including a cancel, ends this screen and returns
        // to MainActivity.
        if (requestCode == REQUEST_CODE_ADD) {
            startActivity(new Intent(AddAlarmHostFinishActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
