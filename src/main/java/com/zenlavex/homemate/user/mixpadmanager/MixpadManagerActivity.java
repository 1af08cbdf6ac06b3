/*
 * Resolves one MixPad when the screen is created and, if there is one, wires the title, the bar's
 * Add and the list's long press around a DevicesPresenter, which reports back through showLoading
 * and showDevices. With no MixPad the screen shows the empty view and stops, so the presenter
 * stays null, and onResume and onDestroy check for that. The long-press listener reads the
 * presenter field only when the user presses, which is after onCreate has assigned it.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.mixpad.DeviceListAdapter;
import com.zenlavex.homemate.device.mixpad.DevicesPresenter;
import com.zenlavex.homemate.device.mixpad.MixpadContract;
import com.zenlavex.homemate.device.mixpad.selectdevice.MixPadSelectDeviceActivity;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.prefs.DeviceStatusPrefs;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * The MixPad of the current family (the one chosen last, else the family's first MixPad host)
 * with the devices it may control: the list shows the local devices at once, then again after
 * the MixPad's device authorities are read from the server (each time the screen shows). The bar's
 * Add opens the devices to pick, whose Complete grants them to the MixPad; a long press on a
 * device takes it away from the MixPad.
 */
public class MixpadManagerActivity extends BaseActivity implements MixpadContract.View2 {

    /**
     * Null when no MixPad was found, because onCreate returns before creating it.
     */
    private DevicesPresenter presenter;
    private DeviceListAdapter adapter;
    private View emptyView;
    private Device mixpad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_manager);
        emptyView = findViewById(R.id.emptyView);
        ListView deviceListView = (ListView) findViewById(R.id.mixpad_device_lv);
        mixpad = findMixpad(FamilyCache.getCurrentFamilyId());
        // The adapter starts with no items and is set before the MixPad check, so the list has an
        // adapter even in the empty case; mixpad may be null here.
        adapter = new DeviceListAdapter(this, null);
        adapter.setSelectedDevice(mixpad);
        deviceListView.setAdapter(adapter);
        // With no MixPad, the title, Add, long press and presenter are never set up, so the empty
        // view is all the screen offers.
        if (mixpad == null) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(mixpad.getDeviceName());
        // the bar binds a right listener only once its right item is shown
        navigationBar.setRightText(getString(R.string.add), -1);
        navigationBar.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The MixPad goes to the picking screen as "device", so the picking screen knows
                // which MixPad gets the chosen devices.
                startActivity(new Intent(MixpadManagerActivity.this, MixPadSelectDeviceActivity.class).putExtra("device", mixpad));
            }
        });
        deviceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a row holding a DeviceItem with a device acts; any other row returns false,
                // so the long press is not consumed.
                Object item = adapter.getItem(position);
                if (item instanceof DeviceItem && ((DeviceItem) item).getDevice() != null) {
                    // Loading is shown before the request starts; returning true consumes the long
                    // press, so no click follows it.
                    showLoading(true);
                    presenter.addDeviceAuthority(((DeviceItem) item).getDevice());
                    return true;
                }
                return false;
            }
        });
        // The activity serves as both the context and the view for the presenter.
        presenter = new DevicesPresenter(this, this, mixpad);
        presenter.obtainDevices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so authorities load when the screen first shows
        // and again each time it comes back, for example from the picking screen.
        if (presenter != null) {
            presenter.loadAuthorities();
        }
    }

    /**
     * Prefers the MixPad saved for this family in DeviceStatusPrefs, but only if that id still
     * finds a device in the database. A stale or missing id falls through to the family's devices,
     * where the first whose model is a MixPad host wins, in query order. Returns null when neither
     * step finds one.
     */
    private static Device findMixpad(String currentFamilyId) {
        String selectedId = DeviceStatusPrefs.getSelectedMixpad(currentFamilyId);
        if (selectedId != null) {
            Device selected = DeviceDao.getInstance().getDeviceById(selectedId);
            if (selected != null) {
                return selected;
            }
        }
        List<Device> devices = DeviceDao.getInstance().queryFamilyDevices(currentFamilyId);
        if (devices != null) {
            for (Device device : devices) {
                if (device != null && DeviceTypeHelper.isMixpadHostModel(device.getModel())) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Maps the presenter's loading state onto the base activity's progress dialog.
     */
    @Override
    public void showLoading(boolean show) {
        if (show) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void showDevices(List<DeviceItem> devices) {
        // The list is handed over as is, null included. The empty view shows for a null or
        // zero-length list and is hidden for one or more devices.
        adapter.setItems(devices);
        emptyView.setVisibility(devices == null || devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release happens only when a presenter exists, that is, when a MixPad was found.
        if (presenter != null) {
            presenter.release();
        }
    }
}
