/*
 * Shows live mains readings (current, power, voltage) and this month's energy total for one
 * distribution box passed in as the "device" argument. onViewCreated starts a timer that fires
 * every ten seconds and posts a message to refreshHandler, which sends status queries through
 * HomeApi. Replies arrive in resultCallback, which keeps only those for this device and passes
 * them to updateDistributionBoxData; that method saves each value through ControllerDataDao and
 * updates the matching view. loadData fills the views from that saved cache first, so values
 * appear before any reply arrives. The monthly energy is read from EnergyUploadMonthDao and read
 * again whenever LoadTableManager reports a finished load for the same uid.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.ControllerDataDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.device.control.EnergyStatisticActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.NumberUtil;
import com.smarthome.gynoid.R;

import java.util.Timer;
import java.util.TimerTask;

public class DistributionBoxV2DataFragment extends BaseFragment implements View.OnClickListener, LoadTableManager.LoadTableListener {

    private TextView powerNumTv;
    private TextView powerUnitTv;
    private TextView currentUnitTv;
    private TextView voltageUnitTv;
    private TextView powerUnitTvMains;
    private TextView powerTv;
    private TextView electricCurrentTv;
    private TextView voltageTv;

    /**
     * Scheduled in onViewCreated and cancelled in onDestroy. A java.util.Timer runs its tasks on
     * its own background thread, so refreshTask only posts a message and never touches views
     * itself.
     */
    Timer timer = new Timer();
    private View electricView;
    private TextView energyStatisticsTv;
    private Device device;
    private String deviceId, uid;
    private EnergyUploadMonth energyUploadMonth;
    /**
     * Set by onPause and cleared by onResume. While it is true the timer keeps firing but posts
     * nothing, so no queries are sent.
     */
    private boolean paused = false;
    /**
     * A TimerTask can be scheduled only once; a second Timer.schedule call with the same task
     * throws IllegalStateException. This flag keeps a repeated onViewCreated on the same instance
     * from scheduling it again.
     */
    private boolean refreshScheduled = false;
    /**
     * The message code 1 is the only one refreshHandler acts on.
     */
    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            if (!paused) {
                Message msg = new Message();
                msg.what = 1;
                refreshHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Text shown in place of a reading that is missing or equal to -1.
     */
    private String emptyValue = "--";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must supply an arguments bundle holding a Serializable Device under "device".
        // getArguments() returns null when no bundle was set.
        device = (Device) getArguments().getSerializable("device");
        // Without a device, deviceId and uid stay null and are passed on as null to later queries
        // and lookups.
        if (device != null) {
            deviceId = device.getDeviceId();
            uid = device.getUid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_distribution_v2_box_data, container, false);
        powerNumTv = (TextView) view.findViewById(R.id.powerNum);
        powerUnitTv = (TextView) view.findViewById(R.id.powerUnit);
        currentUnitTv = (TextView) view.findViewById(R.id.currentUnitTv);
        voltageUnitTv = (TextView) view.findViewById(R.id.voltageUnitTv);
        powerUnitTvMains = (TextView) view.findViewById(R.id.powerUnitTv);
        powerTv = (TextView) view.findViewById(R.id.power);
        electricCurrentTv = (TextView) view.findViewById(R.id.electricCurrent);
        voltageTv = (TextView) view.findViewById(R.id.voltage);
        electricView = view.findViewById(R.id.electricView);
        energyStatisticsTv = (TextView) view.findViewById(R.id.tv_energy_statistics);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取电流电压
        if (timer != null && !refreshScheduled) {
            // A delay of 0 sends the first queries at once, then again every 10 * 1000 = 10000 ms.
            timer.schedule(refreshTask, 0, 10 * 1000);
            refreshScheduled = true;
        }
        loadData();
    }

    private void loadData() {
        Drawable drawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(ContextCompat.getDrawable(context, R.drawable.list_arrow));
        setDrawableRight(drawable, energyStatisticsTv);
        // The last readings saved by updateDistributionBoxData. This is null until something has
        // been saved for this device.
        DistributionBoxCacheData distributionBoxCacheData = ControllerDataDao.getInstance().getDistributionBoxCacheData(deviceId);
        Logger2.getBinLogger().logDebug(distributionBoxCacheData);

        //功率单位
        powerUnitTvMains.setVisibility(distributionBoxCacheData != null && (distributionBoxCacheData != null && distributionBoxCacheData.getPower()!=-1) ? View.VISIBLE : View.GONE);
        //电流单位
        currentUnitTv.setVisibility(distributionBoxCacheData != null && (distributionBoxCacheData != null && distributionBoxCacheData.getMainsCurrent()!=-1) ? View.VISIBLE : View.GONE);
        //电压单位
        voltageUnitTv.setVisibility(distributionBoxCacheData == null || (distributionBoxCacheData != null && distributionBoxCacheData.getMainsVoltage()==-1) ? View.GONE : View.VISIBLE);

        // Each reading follows the same rule: with no cache, or a stored value of -1, the text
        // becomes "--" and the unit label above stays hidden. Otherwise the formatted value is
        // shown and the unit is visible.
        electricCurrentTv.setText(distributionBoxCacheData == null || (distributionBoxCacheData != null && distributionBoxCacheData.getMainsCurrent() == -1) ? emptyValue : DeviceHelper2.formatEnergyKwh(distributionBoxCacheData.getMainsCurrent()));
        powerTv.setText(distributionBoxCacheData == null || (distributionBoxCacheData != null && distributionBoxCacheData.getPower() == -1) ? emptyValue : DeviceHelper2.formatCurrent(distributionBoxCacheData.getPower()));
        voltageTv.setText(distributionBoxCacheData == null || (distributionBoxCacheData != null && distributionBoxCacheData.getMainsVoltage() == -1) ? emptyValue : String.valueOf(DeviceHelper2.formatVoltage(distributionBoxCacheData.getMainsVoltage())));

        electricView.setOnClickListener(this);

        // Paired with removeListener in onDestroy. This makes onLoadFinished get called after
        // table loads.
        LoadTableManager.getInstance(getActivity()).addListener(this);
        // Asks for the month's energy to be loaded. The refreshEnergy call right after shows
        // whatever is already stored, and onLoadFinished refreshes it once the load ends.
        DeviceHelper2.loadDeviceEnergyMonth(uid, deviceId);
        refreshEnergy();
    }

    private ExtendedResultListener resultCallback = new ExtendedResultListener() {

        @Override
        public void onResultReturn(BaseEvent result) {
            if (result.isSuccess()) {
                DistributionBoxData distributionBoxData = ((DistributionBoxDataQueryEvent) result).getDistributionBoxData();
                // All four queries share this callback, so each reply is checked against the
                // device id, ignoring case. The cast assumes every successful result is a
                // DistributionBoxDataQueryEvent.
                if (distributionBoxData.getDeviceId().equalsIgnoreCase(deviceId)) {
                    updateDistributionBoxData(distributionBoxData);
                }
            }
        }
    };
    /**
     * A Handler built without a Looper argument uses the looper of the thread that constructs it.
     * Timer-thread messages are handled there, which lets the replies update views.
     */
    Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // When offline, no query is sent and the toast appears on every tick, that is
                // every ten seconds, until the network returns.
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    // Four separate queries go out per tick. Each reply is handled on its own and
                    // routed by its attribute id.
                    HomeApi.queryDeviceStatus(uid, deviceId, 0x1041, resultCallback);//主电流
                    HomeApi.queryDeviceStatus(uid, deviceId, 0x1042, resultCallback);//主功率值
                    HomeApi.queryDeviceStatus(uid, deviceId, 0x1043, resultCallback);
                    HomeApi.queryDeviceStatus(uid, deviceId, 0, resultCallback);
                } else {
                    ToastUtil.showToastResId(R.string.NET_DISCONNECT);
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 更新数据
     */
    public void updateDistributionBoxData(DistributionBoxData distributionBoxData) {
        // A null reply hides all three unit labels but leaves the value texts unchanged.
        if (distributionBoxData == null) {
            powerUnitTvMains.setVisibility(View.GONE);
            currentUnitTv.setVisibility(View.GONE);
            voltageUnitTv.setVisibility(View.GONE);
            return;
        }
        // Ids 0x1041, 0x1042 and 0 map to the saved fields "mainsCurrent", "power" and
        // "mainsVoltage". Replies with any other id fall through to default, are neither saved nor
        // shown.
        int attributeId = distributionBoxData.getAttributeId();
        switch (attributeId) {
            case 0x1041:
                // Saving before updating the view keeps the cache that loadData reads in step with
                // what is on screen.
                ControllerDataDao.getInstance().saveField(distributionBoxData.getDeviceId(), "mainsCurrent", distributionBoxData.getAttrValue());
                if (distributionBoxData.getAttrValue() == -1) {
                    currentUnitTv.setVisibility(View.GONE);
                    electricCurrentTv.setText(emptyValue);
                } else {
                    currentUnitTv.setVisibility(View.VISIBLE);
                    electricCurrentTv.setText(DeviceHelper2.formatEnergyKwh(distributionBoxData.getAttrValue()));
                }
                break;
            case 0x1042:
                ControllerDataDao.getInstance().saveField(distributionBoxData.getDeviceId(), "power", distributionBoxData.getAttrValue());
                if (distributionBoxData.getAttrValue() == -1) {
                    powerUnitTvMains.setVisibility(View.GONE);
                    powerTv.setText(emptyValue);
                } else {
                    powerUnitTvMains.setVisibility(View.VISIBLE);
                    powerTv.setText(DeviceHelper2.formatCurrent(distributionBoxData.getAttrValue()));
                }
                break;
            case 0:
                ControllerDataDao.getInstance().saveField(distributionBoxData.getDeviceId(), "mainsVoltage", distributionBoxData.getAttrValue());
                if (distributionBoxData.getAttrValue() == -1) {
                    voltageUnitTv.setVisibility(View.GONE);
                    voltageTv.setText(emptyValue);
                } else {
                    voltageUnitTv.setVisibility(View.VISIBLE);
                    voltageTv.setText(DeviceHelper2.formatVoltage(distributionBoxData.getAttrValue()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示电量
     */
    public void showPowerNum(String value) {
        // value must be a numeric string: Float.parseFloat throws NumberFormatException on text
        // that is not a number, and NullPointerException on null.
        powerUnitTv.setVisibility(View.VISIBLE);
        powerNumTv.setText(String.valueOf(NumberUtil.formatDecimal(Float.parseFloat(value), 1)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.electricView:
                // This local variable shadows the field. It starts as the box itself and is
                // replaced by the id stored in the "general_gate" setting when that setting is
                // present and not empty.
                String deviceId = this.deviceId;
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findByDeviceAndParam(this.deviceId, "general_gate");
                if (deviceSetting != null && !StringUtil.isEmpty(deviceSetting.getParamValue())) {
                    deviceId = deviceSetting.getParamValue();
                }
                // If no device with that id exists, childDevice is null and is still put into the
                // intent.
                Device childDevice = DeviceDao.getInstance().getDeviceById(deviceId);
                // 点击用电统计
                Intent intent = new Intent(getActivity(), EnergyStatisticActivity.class);
                intent.putExtra("device", childDevice);
                intent.putExtra("key_is_distribution", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // Setting paused before anything else stops further timer ticks from queuing queries.
        // refreshEnergy then rereads the stored month total.
        paused = true;
        refreshEnergy();
        super.onPause();
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // 取消计时器
        if (timer != null) {
            timer.cancel();
        }
        // Without this call the manager would keep calling onLoadFinished on a destroyed fragment.
        LoadTableManager.getInstance(appContext).removeListener(this);
        super.onDestroy();
    }


    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean result, int resultCode) {
        // The energy is reread only when every check passes: the fragment is resumed, the load
        // succeeded with resultCode 0, and it was for this fragment's uid. Loads for other homes,
        // or loads that finish while paused, are ignored.
        if (isResumed() && resultCode == 0 && result && loadTarget.uid != null && uid != null && loadTarget.uid.equals(uid)) {
            refreshEnergy();
        }
    }

    private void refreshEnergy() {
        // Same target choice as onClick: the "general_gate" device when that setting is set,
        // otherwise the box. The energy shown is therefore that device's.
        String deviceId = this.deviceId;
        DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findByDeviceAndParam(this.deviceId, "general_gate");
        if (deviceSetting != null && !StringUtil.isEmpty(deviceSetting.getParamValue())) {
            deviceId = deviceSetting.getParamValue();
        }
        // Looks up the record for the current year and month, as given by TimeUtil for the present
        // time.
        energyUploadMonth = EnergyUploadMonthDao.getInstance().getMonth(uid, deviceId, TimeUtil.getYearMonth(System
                .currentTimeMillis()));
        // With no record for this month, powerNumTv keeps whatever it showed before.
        if (energyUploadMonth != null) {
            showPowerNum(energyUploadMonth.getEnergy());
        }
    }

    private void setDrawableRight(Drawable drawable, TextView textView) {
        // setCompoundDrawables draws only within the drawable's bounds, so the bounds are set to
        // its minimum size first. Without that the arrow would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}
