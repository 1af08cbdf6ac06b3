package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.widget.TextView;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.prefs.SensorUnitPrefs;
import com.zenlavex.homemate.util.ValueConverter;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * Screen of a temperature (type 22) or humidity (type 23) sensor, as the light sensor's: the
 * reading with its unit and the hourly chart (Chart24DataFragment, data type 6 or 7). The device
 * comes under "device". A temperature (value1, sent 100 times too large) shows in the unit of the
 * app's setting (TemperatureUnitSetActivity: the first unit as read, the second converted to
 * Fahrenheit), a humidity (value2, the same scale) in percent. The reading is read again on every
 * resume (after the unit setting) and taken from the device's reports.
 */
public class TemperatureAndHumidityActivity extends BaseControlActivity implements Chart24DataFragment.PayloadListener {

    private NavigationBar navigationBar;
    private TextView valueView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_humidity);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        valueView = (TextView) findViewById(R.id.tv_sensor_value);
        Chart24DataFragment chartFragment = new Chart24DataFragment();
        chartFragment.setPayloadListener(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putInt("dataType", deviceType == 23 ? 7 : 6);
        chartFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.chart_container, chartFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        DeviceStatus status = DeviceStatusDao.getInstance().getStatusById(deviceId);
        if (status != null) {
            showValue(status.getValue1(), status.getValue2());
        }
    }

    private void showValue(int value1, int value2) {
        if (deviceType == 23) {
            valueView.setText(ValueConverter.roundScaledToInt(value2) + "%");
            return;
        }
        int celsius = ValueConverter.roundScaledToInt(value1);
        String unit = getString(R.string.conditioner_temperature_unit);
        if (SensorUnitPrefs.matchesSensorUnit(unit, unit)) {
            valueView.setText(celsius + unit);
        } else {
            valueView.setText(ValueConverter.celsiusToFahrenheit(value1 / 100f) + getString(R.string.conditioner_temperature_unit1));
        }
    }

    @Override
    public void onPayloadReceived(String deviceId, int sourceType, int value1, int value2, int value3, int value4,
                                  int value5, PayloadData payloadData) {
        if (!isFinishingOrDestroyed() && deviceId != null && deviceId.equals(this.deviceId)) {
            showValue(value1, value2);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            navigationBar.showLoadProgressBar();
        } else {
            navigationBar.cancelLoadProgressBar();
        }
    }
}
