/*
 * Shows one distribution-box device with an on/off switch, an hourly chart of sensor averages and
 * a data fragment. onCreate wires the views and binds the chart to the shared concentrationHours
 * list. loadData then draws the stored hourly rows at once and requests fresh averages, whose
 * result reaches onResultReturn, which re-reads the database and redraws. A switch tap may be
 * refused because of a cached alarm; otherwise a confirm dialog sends turnOn or turnOff, and
 * status pushes refresh the switch through refreshOnOffState.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationHour;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SensorHourDataDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.control.EnergyStatisticActivity;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxDataFragment;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxV2DataFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.model.SensorAverageQuery;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ChartViewLayout;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 配电箱控制2
 */
public class ControllerActivity extends BaseControlActivity implements ExtendedResultListener {

    private NavigationBar navigationBar;

    private ChartViewLayout chartView;

    private DeviceStatusDao statusManager;

    private SwitchButton onOffSwitch;

    private MyScrollView scrollView;

    /**
     * Last status read by refreshOnOffState; showSwitchDialog uses it to decide which way to
     * switch.
     */
    private DeviceStatus deviceStatus;
    private View dataView;
    private View onOffView;
    private DistributionBoxData boxData;
    /**
     * Set in onResume: true makes the right bar button open the popup menu, false passes the click
     * to the base class.
     */
    private boolean moreMenuMode;
    private SensorAverageQuery dataQuery;
    /**
     * Chart data; the same list is given to the chart in initChart and refilled in place by
     * showChart.
     */
    private List<AvgConcentrationHour> concentrationHours = new ArrayList<>();
    private List<SensorHourData> sensorHourList;
    /**
     * Replaced by the already-attached fragment when the activity is recreated.
     */
    private Fragment dataFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller);
        statusManager = DeviceStatusDao.getInstance();
        initViews();
        initChart();
        loadData();
    }

    private void initViews() {
        dataView = findViewById(R.id.dataView);
        onOffView = findViewById(R.id.onOffView);
        scrollView = (MyScrollView) findViewById(com.danale.sdk.R.id.scrollView);
        scrollView.smoothScrollTo(0, 20);

        onOffSwitch = (SwitchButton) findViewById(R.id.onOff);
        onOffSwitch.setOnClickListener(this);

        chartView = (ChartViewLayout) findViewById(R.id.chartView);
        chartView.setDrawBreak(true);
        chartView.setShowNoData(true);
        chartView.setLeftLevelTextColor(getResources().getColor(R.color.energy_bar));
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        onOffView = findViewById(R.id.onOffView);

        // 实例化fragment
        if (device.getDeviceType() == 64) {
            dataFragment = new DistributionBoxDataFragment();
        } else {
            dataFragment = new DistributionBoxV2DataFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        dataFragment.setArguments(bundle);
        // If the container already holds a fragment (after recreation), the new one is dropped and
        // the restored one kept, so two fragments are not stacked. commitAllowingStateLoss lets
        // the add go ahead even after state has been saved.
        Fragment restoredFragment = getFragmentManager().findFragmentById(R.id.fragmentContent);
        if (restoredFragment == null) {
            getFragmentManager().beginTransaction().add(R.id.fragmentContent, dataFragment).commitAllowingStateLoss();
        } else {
            dataFragment = restoredFragment;
        }
    }

    /**
     * The stored rows for data type 8 are drawn right away, so the chart has content while
     * querySensorAverage for the same type runs; its result comes back through onResultReturn.
     */
    private void loadData() {
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
            refreshOnOffState();
            dataQuery = new SensorAverageQuery(this);
            dataQuery.setEventDataListener(this);
            dataQuery.querySensorAverage(device.getUid(), familyId, device.getDeviceId(), 8); // 查询配电箱样数据
            sensorHourList = new SensorHourDataDao().listLatestByFamilyIdDeviceIdDataType(familyId, deviceId, 8); // 查询数据库里面的数据
            // 先显示一下已有的数据
            showChart(sensorHourList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
            if (DeviceHelper2.isPowerMonitorDevice(device)) {
                navigationBar.setRightImage(R.drawable.btn_navbar_setting_black);
                onOffView.setVisibility(View.GONE);
                moreMenuMode = false;
                navigationBar.setRightImageVisibilityState(FamilyManager.isCurrentUserInFamily() ? View.VISIBLE : View.INVISIBLE);
            } else {
                navigationBar.setRightImage(R.drawable.btn_navbar_more_black);
                onOffView.setVisibility(View.VISIBLE);
                moreMenuMode = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rapid repeated taps are dropped here, after the base class has already handled the
        // click.
        if (ClickUtil.isFastClick()) {
            return;
        }

        int id = v.getId();
        switch (id) {
            case R.id.onOff:
                handleSwitchClick();
                break;
            case R.id.electricView:
                Intent intent = new Intent(this, EnergyStatisticActivity.class);
                intent.putExtra("device", device);
                // The flag tells the energy statistics screen it was opened from a distribution
                // box.
                intent.putExtra("key_is_distribution", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * 点击开关的逻辑。
     **/
    private void handleSwitchClick() {
        // An alarm with bit 0x01, 0x02 or 0x04 set blocks switching with a toast for the lowest
        // such bit; any other value, or no cached data, opens the confirm dialog.
        DistributionBoxCacheData data = DeviceHelper2.getDistributionBoxCache(deviceId);
        if (data != null) {
            int type = data.getMainsAlarmMask();
            // Masks with 0x07 and keeps the lowest set bit. For example, 0x06 becomes 0x02 and
            // gives the over-voltage toast, while 0x08 becomes 0 and opens the dialog.
            switch (Integer.lowestOneBit(type & 0x07)) {
                case 0x01://欠压保护
                    ToastUtil.showToastResId(R.string.controllor_voltage_lack_tip);
                    break;
                case 0x02://过压保护
                    ToastUtil.showToastResId(R.string.controllor_voltage_overload_tip);
                    break;
                case 0x04://过流保护
                    ToastUtil.showToastResId(R.string.controllor_current_overload_tip);
                    break;
                default:
                    showSwitchDialog();
                    break;
            }
        } else {
            showSwitchDialog();
        }
    }

    /**
     * The message and right button follow the last read status: open offers the "off" button, and
     * closed or unknown offers the "open" one. The click handler chooses the direction by
     * comparing the button text with the "open" string. The command is sent with this activity as
     * listener, so onResultReturn hides the progress bar.
     */
    private void showSwitchDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        String messageText;
        final String rightButton;
        if (deviceStatus != null && deviceStatus.isOpen()) {
            messageText = mContext.getString(R.string.controller_switch_open_tip);
            rightButton = getString(R.string.controller_switch_dialog_right_off);
        } else {
            messageText = mContext.getString(R.string.controller_switch_off_tip);
            rightButton = getString(R.string.controller_switch_dialog_right_open);
        }

        dialog.showTwoBtnCustomDialog(messageText, rightButton, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // 显示控制进度条
                navigationBar.showLoadProgressBar();
                if (rightButton.equals(getString(R.string.controller_switch_dialog_right_open))) {
                    DeviceControlApi.turnOn(uid, deviceId, 0, ControllerActivity.this);
                } else {
                    DeviceControlApi.turnOff(uid, deviceId, 0, ControllerActivity.this);
                }
            }
        });
    }

    private void initChart() {
        // Binds the chart to concentrationHours once; showChart later refills that list and calls
        // freshAdapter.
        chartView.setInitData(this, 0, 9, concentrationHours);
    }

    /**
     * 刷新开关状态
     */
    private void refreshOnOffState() {
        // A missing status shows the switch as on, the same rule the list adapter uses.
        deviceStatus = statusManager.getStatusById(device.getDeviceId());
        if (deviceStatus != null) {
            onOffSwitch.setIsOn(deviceStatus.isOpen(), true);
        } else {
            onOffSwitch.setIsOn(true, true);
        }
        // For users outside the family, the right bar button is hidden when the device's
        // "enable_protect" setting is enabled.
        DeviceSetting setting = DeviceSettingDao.getInstance().findByDeviceAndParam(deviceId, "enable_protect");
        if (!FamilyManager.isCurrentUserInFamily() && setting != null && setting.isEnable()) {
            navigationBar.setRightImageViewVisibility(View.GONE);
        }
    }

    /**
     * 执行返回值
     */
    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // 取消进度条显示
        navigationBar.cancelLoadProgressBar();
        // Command 163 on success re-reads the stored hourly rows and redraws. Command 169 on
        // success shows or hides the data and switch views from attribute 0's value, where a
        // positive value shows them. Any failure shows the error code, and other successful
        // commands only hide the progress bar.
        int cmd = baseEvent.getCmd();
        if (cmd == 163 && baseEvent.isSuccess()) {
            if (baseEvent.isSuccess()) {
                // 查询出来的新的数据,显示新的数据
                sensorHourList = new SensorHourDataDao().listLatestByFamilyIdDeviceIdDataType(familyId, deviceId, 8);
                showChart(sensorHourList);
            }
        } else if (cmd == 169 && baseEvent.isSuccess()) {
            // A 169 event is cast to DistributionBoxDataQueryEvent; only attribute id 0 changes
            // visibility.
            boxData = ((DistributionBoxDataQueryEvent) baseEvent).getDistributionBoxData();
            if (boxData != null) {
                if (boxData.getAttributeId() == 0) {
                    dataView.setVisibility(boxData.getAttrValue() > 0 ? View.VISIBLE : View.GONE);
                    onOffView.setVisibility(boxData.getAttrValue() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        } else if (!baseEvent.isSuccess()) {
            ToastUtil.showErrorCode(baseEvent.getResult());
        }
    }

    @Override
    public void onDeviceStatusChanged(String payload, int type, int subType, int operation, int attId, int attIndex, int attValue,
                               PayloadData payloadData) {
        // Any status push re-reads the status from the database rather than using the payload.
        refreshOnOffState();
    }

    private void showChart(List<SensorHourData> sensorHourList) {
        // The no-data flag is set even for a null list, in which case the previous chart points
        // stay.
        chartView.setShowNoData(isChartEmpty(sensorHourList));
        if (sensorHourList != null) {
            concentrationHours.clear();
            for (SensorHourData sensorHourData : sensorHourList) {
                AvgConcentrationHour concentrationHour = new AvgConcentrationHour();
                // A null average becomes a gap marked null at that hour. Other averages are
                // divided by 10, so a stored 235 plots as 23.5.
                if (sensorHourData.getAverage() == null) {
                    concentrationHour.setNull(true);
                    concentrationHour.setHour(sensorHourData.getTime());
                    concentrationHours.add(concentrationHour);
                } else {
                    float avg = sensorHourData.getAverage() / 10F;
                    Logger2.getBinLogger().logDebug(avg);
                    concentrationHour.setAvgDistributionBox(avg);
                    concentrationHour.setHour(sensorHourData.getTime());
                    concentrationHours.add(concentrationHour);
                }
            }
            chartView.freshAdapter(concentrationHours);
        }
    }

    /**
     * "Setting" is added only for family members and "timing" only for devices that are not power
     * monitors, so the menu can be empty. A click on the timing title opens the timing list, and
     * any other item opens settings; both get the device.
     */
    public void showSelectPopupMenu(View anchor) {
        final SelectMenuPopup selectMenuPopup = new SelectMenuPopup(this);
        if (FamilyManager.isCurrentUserInFamily()) {
            selectMenuPopup.addAction(new SelectMenu(getString(R.string.setting)));
        }
        if (!DeviceHelper2.isPowerMonitorDevice(device)) {
            selectMenuPopup.addAction(new SelectMenu(getString(R.string.timing)));
        }
        selectMenuPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu item, int position) {
                Intent intent = new Intent();
                intent.putExtra("device", device);
                if (item != null && getString(R.string.timing).equalsIgnoreCase(item.getTitle())) {
                    intent.setClass(ControllerActivity.this, DeviceTimingListActivity.class);
                } else {
                    intent.setClass(ControllerActivity.this, BaseDeviceSettingActivity.class);
                }
                startActivity(intent);
            }
        });
        selectMenuPopup.show(anchor);
    }

    @Override
    public void onBarRightClick(View v) {
        // Set by onResume, so the first resume must happen before this click behaves as intended.
        if (moreMenuMode) {
            showSelectPopupMenu(v);
        } else {
            super.onBarRightClick(v);
        }
    }

    // 有数字显示,就显示图,都是"--",显示----
    private boolean isChartEmpty(List<SensorHourData> sensorHourList) {
        // Returns true for a null list, an empty list, or a list whose averages are all null; a
        // single non-null average is enough to draw the chart.
        if (sensorHourList != null) {
            for (SensorHourData sensorHourData : sensorHourList) {
                if (sensorHourData.getAverage() != null) {
                    return false;
                }
            }
        }
        return true;
    }

}
