/*
 * Shows live electrical readings for one distribution box: mains current, power, power factor and
 * mains voltage, plus this month's energy total. Readings first come from the local
 * ControllerDataDao cache. A Timer fires every 10 s and posts message 1 to the handler, which
 * queries the four attributes from the server. Each answer passes through queryListener to
 * updateData, which writes the value back to the cache and to its TextView. Monthly energy is read
 * from EnergyUploadMonthDao, and it is read again when the load-table manager reports a finished
 * server load for this device's uid.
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

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.ControllerDataDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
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

public class DistributionBoxDataFragment extends BaseFragment implements View.OnClickListener, LoadTableManager.LoadTableListener {


    private TextView powerNumView;
    private TextView powerFactorView;
    private TextView powerView;
    private TextView electricCurrentView;
    private TextView voltageView;
    private View electricView;
    private TextView energyStatisticsView;
    private Device device;
    private String uid;
    private String deviceId;

    /**
     * Last monthly record read by refreshEnergy; stays at its previous value, or null, when no
     * record exists for the current month.
     */
    private EnergyUploadMonth energyMonth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments, because getArguments() is dereferenced
        // directly. If the "device" entry is absent, deviceId and uid stay null and are later
        // passed on as null.
        Bundle arguments = this.getArguments();
        device = (Device) arguments.getSerializable("device");
        if (device != null) {
            deviceId = device.getDeviceId();
            uid = device.getUid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.view_distribution_box_data, container, false);
        powerNumView = contentView.findViewById(R.id.powerNum);
        powerFactorView = contentView.findViewById(R.id.powerFactor);
        powerView = contentView.findViewById(R.id.power);
        electricCurrentView = contentView.findViewById(R.id.electricCurrent);
        voltageView = contentView.findViewById(R.id.voltage);
        electricView = contentView.findViewById(R.id.electricView);
        energyStatisticsView = contentView.findViewById(R.id.tv_energy_statistics);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A TimerTask may be scheduled only once, and scheduling it again throws
        // IllegalStateException. The flag keeps a recreated view from scheduling refreshTask a
        // second time. The delay of 0 means the first server query is posted at once, and later
        // ones follow every 10000 ms.
        if (timer != null && !refreshScheduled) {
            timer.schedule(refreshTask, 0, 10000);
            refreshScheduled = true;
        }
        refreshData();

    }


    private void refreshData() {
        // Draws the tinted list arrow at the right end of the energy statistics label.
        setRightDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(ContextCompat.getDrawable(context, R.drawable.list_arrow)), energyStatisticsView);

        // The cache holds the values saved by updateData, so this shows the last known readings
        // before any server answer arrives.
        final DistributionBoxCacheData distributionBoxCacheData = ControllerDataDao.getInstance().getDistributionBoxCacheData(deviceId);
        Logger2.getBinLogger().debug(distributionBoxCacheData);

        // "--" is shown for any reading that is absent. A cached value of -1 counts as absent for
        // current, power and power factor.
        String defaultValue = "--";
        String temp = defaultValue;

        if (distributionBoxCacheData != null && distributionBoxCacheData.getMainsCurrent() != -1) {
            temp = DeviceHelper2.formatCurrent(distributionBoxCacheData.getMainsCurrent());
        }
        electricCurrentView.setText(temp);

        if (distributionBoxCacheData != null && distributionBoxCacheData.getPower() != -1) {
            temp = DeviceHelper2.formatPowerValue(distributionBoxCacheData.getPower());
        } else {
            temp = defaultValue;
        }
        powerView.setText(temp);

        if (distributionBoxCacheData != null && distributionBoxCacheData.getPowerFactor() != -1) {
            temp = DeviceHelper2.formatPowerFactor(distributionBoxCacheData.getPowerFactor());
        } else {
            temp = defaultValue;
        }
        powerFactorView.setText(temp);

        // Unlike the three readings above, voltage has no -1 test: any cached value is formatted.
        if (distributionBoxCacheData != null) {
            temp = String.valueOf(DeviceHelper2.formatVoltage(distributionBoxCacheData.getMainsVoltage()));
        } else {
            temp = defaultValue;
        }
        voltageView.setText(temp);

        electricView.setOnClickListener(this);

        // Registers on every refreshData call, and onDestroy removes the registration. The
        // listener feeds onLoadFinished, which rereads the monthly energy.
        LoadTableManager.getInstance(getActivity()).addListener(this);
        // Starts loading the device's monthly energy. refreshEnergy then shows whatever is already
        // stored, and a server result arrives later through onLoadFinished.
        DeviceHelper2.loadDeviceEnergyMonth(familyId, deviceId);
        refreshEnergy();
    }

    /**
     * Handles one attribute per call. The switch ids match the four ids queried by the handler,
     * and any other id, or a null argument, is ignored.
     */
    public void updateData(DistributionBoxData distributionBoxData) {
        if (distributionBoxData != null) {
            switch (distributionBoxData.getAttributeId()) {
                // mains voltage
                case 0:
                    // The value is saved before it is shown, so the next refreshData from the
                    // cache shows the same number.
                    ControllerDataDao.getInstance().saveField(distributionBoxData.getDeviceId(), "mainsVoltage", distributionBoxData.getAttrValue());
                    voltageView.setText(DeviceHelper2.formatVoltage(distributionBoxData.getAttrValue()));
                    break;
                // mains current
                case 4161:
                    ControllerDataDao.getInstance().saveField(distributionBoxData.getDeviceId(), "mainsCurrent", distributionBoxData.getAttrValue());
                    electricCurrentView.setText(DeviceHelper2.formatCurrent(distributionBoxData.getAttrValue()));
                    break;
                // power
                case 4162:
                    ControllerDataDao.getInstance().saveField(distributionBoxData.getDeviceId(), "power", distributionBoxData.getAttrValue());
                    powerView.setText(DeviceHelper2.formatPowerValue(distributionBoxData.getAttrValue()));
                    break;
                // power factor
                case 4163:
                    ControllerDataDao.getInstance().saveField(distributionBoxData.getDeviceId(), "powerFactor", distributionBoxData.getAttrValue());
                    powerFactorView.setText(DeviceHelper2.formatPowerFactor(distributionBoxData.getAttrValue()));
                    break;
            }
        }

    }

    /**
     * energy must be parseable by Float.parseFloat. A null or non-numeric string throws instead of
     * updating the view.
     */
    public void updatePowerNum(String energy) {
        powerNumView.setText(String.valueOf(NumberUtil.formatDecimal(Float.parseFloat(energy), 1)));
    }

    @Override
    public void onClick(View view) {
        // electricView is the only view given this listener, so it is the only case handled.
        switch (view.getId()) {
            case R.id.electricView:
                Intent intent = new Intent(getActivity(), EnergyStatisticActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("key_is_distribution", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Receives the result of each of the four queries separately. A failed query changes nothing
     * on screen.
     */
    ExtendedResultListener queryListener = new ExtendedResultListener() {
        @Override
        public void onResultReturn(BaseEvent event) {
            if (event.isSuccess()) {
                DistributionBoxDataQueryEvent e = (DistributionBoxDataQueryEvent) event;
                DistributionBoxData data = e.getDistributionBoxData();
                // Results whose device id differs, ignoring case, are dropped. The listener is
                // shared, so only this fragment's device may update the views.
                if (data.getDeviceId().equalsIgnoreCase(deviceId)) {
                    updateData(data);
                }
            }
        }
    };

    /**
     * Brings the timer's tick onto the thread whose Looper the handler was created on. updateData
     * and the toast then touch the UI from there rather than from the Timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Checked on every tick, so while offline a disconnect toast appears roughly every
                // 10 s and no queries are sent.
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    // mains current, power, power factor, mains voltage
                    HomeApi.queryDeviceStatus(uid, deviceId, 4161, queryListener);
                    HomeApi.queryDeviceStatus(uid, deviceId, 4162, queryListener);
                    HomeApi.queryDeviceStatus(uid, deviceId, 4163, queryListener);
                    HomeApi.queryDeviceStatus(uid, deviceId, 0, queryListener);
                } else {
                    ToastUtil.showToastResId(R.string.NET_DISCONNECT);
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * One background thread runs refreshTask. onDestroy cancels it, and after that the timer
     * cannot be scheduled again.
     */
    Timer timer = new Timer();
    private boolean refreshScheduled = false;
    /**
     * Set on pause and cleared on resume. The timer keeps firing regardless, but no message is
     * posted while the flag is true.
     */
    private boolean paused = false;

    @Override
    public void onPause() {
        paused = true;
        // Rereads the current month's energy from the local store as the fragment pauses.
        refreshEnergy();
        super.onPause();
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
    }

    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            // Skips the tick instead of cancelling the timer, so polling resumes on the next 10 s
            // tick after onResume.
            if (!paused) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    };

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Pairs with the addListener call in refreshData.
        LoadTableManager.getInstance(appContext).removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean needLoadServer, int result) {
        // Energy is reread only while the fragment is resumed, and only for a successful (result
        // 0) server load of the same uid. For example, a load for another uid, or one with
        // needLoadServer false, is ignored.
        if (isResumed()) {
            if (result == 0 && needLoadServer && loadTarget.uid != null &&
                    uid != null && loadTarget.uid.equals(uid)) {
                refreshEnergy();
            }
        }
    }

    private void refreshEnergy() {
        // Looks up the record for the month of the current time, formatted by
        // TimeUtil.formatMonth. If none exists, the label keeps its previous text.
        energyMonth = EnergyUploadMonthDao.getInstance().getMonth(familyId, deviceId, TimeUtil.formatMonth(System.currentTimeMillis()));
        if (energyMonth != null) {
            updatePowerNum(energyMonth.getEnergy());
        }
    }

    private void setRightDrawable(Drawable drawable, TextView textView) {
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so the bounds
        // are set to its intrinsic minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

}
