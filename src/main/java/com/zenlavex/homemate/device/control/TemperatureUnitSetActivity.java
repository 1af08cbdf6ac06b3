/*
 * Lets the user choose between two temperature units, showing a check mark on the chosen row and
 * saving the choice to SensorUnitPrefs right away. onCreate marks the row that matches the stored
 * unit, each row click goes through selectUnit and posts a ViewEvent, and onDestroy posts a
 * TemperatureUnitChangedEvent only if the stored unit now differs from the one read on entry.
 */
package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.TemperatureUnitChangedEvent;
import com.zenlavex.homemate.prefs.SensorUnitPrefs;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

/**
 * 温度单位设置页面
 */
public class TemperatureUnitSetActivity extends BaseActivity {

    private RelativeLayout unit1Layout;
    private RelativeLayout unit2Layout;
    private ImageView unit1Check;
    private ImageView unit2Check;
    private NavigationBar navigationBar;
    /**
     * Unit as stored when onCreate starts, read before selectUnit writes the preference; onDestroy
     * compares against it.
     */
    private String initialUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_unit_set);

        unit2Layout = (RelativeLayout) findViewById(R.id.unit2);
        unit2Check = (ImageView) findViewById(R.id.unitCheck2);
        unit1Layout = (RelativeLayout) findViewById(R.id.unit1);
        unit1Check = (ImageView) findViewById(R.id.unitCheck1);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        unit1Layout.setOnClickListener(this);
        unit2Layout.setOnClickListener(this);
        initialUnit = SensorUnitPrefs.getSensorUnit(mContext.getString(R.string.conditioner_temperature_unit));

        // Only a stored value equal, ignoring case, to the first unit string selects row 1; any
        // other value selects row 2, and selectUnit then stores the second unit string over it.
        if (SensorUnitPrefs.getSensorUnit(mContext.getString(R.string.conditioner_temperature_unit)).equalsIgnoreCase(getString(R.string.conditioner_temperature_unit))) {
            selectUnit(1);
        } else {
            selectUnit(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unit1:
                selectUnit(1);
                // Posted on every click, even when the row was already selected.
                EventBus.getDefault().post(new ViewEvent(11));
                break;
            case R.id.unit2:
                selectUnit(2);
                EventBus.getDefault().post(new ViewEvent(11));
                break;
            default:
                break;
        }
    }


    /**
     * 1 picks the first unit and any other value the second; exactly one check mark stays visible
     * and the preference is written immediately.
     */
    public void selectUnit(int unit) {
        if (unit == 1) {
            unit1Check.setVisibility(View.VISIBLE);
            unit2Check.setVisibility(View.GONE);
            SensorUnitPrefs.setSensorUnit(getString(R.string.conditioner_temperature_unit));
        } else {
            unit1Check.setVisibility(View.GONE);
            unit2Check.setVisibility(View.VISIBLE);
            SensorUnitPrefs.setSensorUnit(getString(R.string.conditioner_temperature_unit1));
        }
    }

    @Override
    protected void onDestroy() {
        // Nothing is posted when the final unit matches the entry value, for example after
        // switching to row 2 and back; otherwise the event carries the unit stored now.
        if (!initialUnit.equalsIgnoreCase(SensorUnitPrefs.getSensorUnit(mContext.getString(R.string.conditioner_temperature_unit)))) {
            EventBus.getDefault().post(new TemperatureUnitChangedEvent(SensorUnitPrefs.getSensorUnit(mContext.getString(R.string.conditioner_temperature_unit))));
        }
        super.onDestroy();
    }
}
