/*
 * Main screen for an RF hub. It shows how many devices of type 67 are stored under the hub's uid,
 * starts MatchBrandActivity to add one, and opens RemoteControlListActivity to list them when at
 * least one exists. A successful pairing returns an intent that this screen launches before
 * closing itself. On creation it binds a default country code to the hub for family members when
 * none is set.
 */
package com.zenlavex.homemate.device.rfhub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.RemoteControlListActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

public class RfHubControlActivity extends BaseControlActivity {

    private NavigationBar navigationBar;
    private LinearLayout deviceAddLayout;
    private LinearLayout deviceAddedLayout;
    /**
     * Recounted in each onResume; both the click guard and the layout's clickability depend on it.
     */
    private int addedCount ;
    private TextView deviceAddedNumText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rf_hub);
        initViews();
    }

    private void initViews() {
        deviceAddedLayout = (LinearLayout) findViewById(R.id.ll_device_added_num);
        deviceAddLayout = (LinearLayout) findViewById(R.id.deviceAdd);
        deviceAddedNumText = (TextView) findViewById(R.id.deviceAddedNum);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        // Binds only when the current user is in a family, the hub has no country code yet, and a
        // default code exists. The name stored with the code comes from
        // DeviceTypeUtil.getCountryName.
        if (FamilyManager.isCurrentUserInFamily() && TextUtils.isEmpty(AllOneStore.getCountryCode(uid))) {
            String defaultCountryCode = AllOneStore.getDefaultCountryCode();
            String content = "";
            if (!TextUtils.isEmpty(defaultCountryCode)) {
                content = DeviceTypeUtil.getCountryName(defaultCountryCode);
                AllOneStore.bindCountryCode(uid, AllOneStore.getDefaultCountryCode(),
                        content);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            // Counting in onResume means a device added or removed on another screen is reflected
            // on return.
            addedCount = DeviceDao.getInstance().queryDevicesByUidAndType(device.getUid(), 67).size();
            deviceAddedNumText.setText(addedCount + "");
            navigationBar.setCenterTitleText(device.getDeviceName());
            if (deviceAddedLayout != null) {
                // The list entry is clickable only with at least one device.
                deviceAddedLayout.setClickable(addedCount > 0 );
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBarRightClick(View view) {
        Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deviceAdd:
                Intent intent = new Intent(this, MatchBrandActivity.class);
                intent.putExtra("device", device);
                // Uses request code 0, which onActivityResult does not check.
                startActivityForResult(intent, 0);
                break;
            case R.id.ll_device_added_num:
                Logger2.getDefaultLogger().logInfo((Object) ("已添加设备数量：" + addedCount));
                // Checked again here, so a zero count never opens the list.
                if (addedCount > 0) {
                    IntentUtil.startDeviceActivity(this, RemoteControlListActivity.class, device);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the returned intent, if any, is started and this screen finishes; any other
        // result leaves it open.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                startActivity(data);
            }
            finish();
        }
    }

}
