package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrDataList;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.device.magiccube.add.CountryListActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteAddActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen of a Magic Cube (the infrared hub, "device" extra): the remotes made on it, each opening
 * its remote screen (a self-made remote, type 33, or one copied by learning, company -1, opens
 * the learned remote), and the right bar
 * button to add a remote (RemoteAddActivity). Before a country is chosen for the code library,
 * the country list opens instead.
 */
public class MagicCubeActivity extends BaseControlActivity {

    private static final int TYPE_SELF_REMOTE = 33;

    private final List<Device> remotes = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(AllOneStore.getDefaultCountryCode())) {
            // The remotes' code library needs the country first; CountryListActivity comes back
            // here once it is chosen.
            Intent intent = new Intent(this, CountryListActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_base_light);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        if (navigationBar != null) {
            navigationBar.setCenterTitleText(deviceName);
            // the bar binds a right listener only once its right item is shown
            navigationBar.setRightText(getString(R.string.add), -1);
            navigationBar.setBarRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MagicCubeActivity.this, RemoteAddActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            });
        }
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openRemote(remotes.get(position));
            }
        });
        ((ViewGroup) findViewById(R.id.fragment_container)).addView(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter == null) {
            // finished in onCreate for the country list
            return;
        }
        remotes.clear();
        adapter.clear();
        if (uid != null) {
            for (Device remote : DeviceDao.getInstance().queryDevicesByUid(uid)) {
                if (!remote.getDeviceId().equals(deviceId)) {
                    remotes.add(remote);
                    adapter.add(remote.getDeviceName());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A remote of the code library needs its IR data stored first (as RoomDevicePresenter's
     * openIrControl loads it), since its remote screen reads only the stored data.
     */
    private void openRemote(final Device remote) {
        if (remote.getDeviceType() == TYPE_SELF_REMOTE || DeviceTypeHelper.isCompanyMinusOneDevice(remote)
                || AllOneStore.loadIrData(remote.getDeviceId()) != null) {
            startRemote(remote);
            return;
        }
        showDialog();
        KookongSDK.getIRDataById(remote.getIrDeviceId(), DeviceTypeUtil.getDeviceCategoryId(remote.getDeviceType()),
                DeviceUtils3.getLanguage(ViHomeApplication.getContext()), new IRequestResult<IrDataList>() {
                    @Override
                    public void onSuccess(String tag, IrDataList irDataList) {
                        dismissDialog();
                        AllOneStore.saveIrData(irDataList.getIrDataList().get(0), remote.getDeviceId());
                        startRemote(remote);
                    }

                    @Override
                    public void onFail(Integer errCode, String msg) {
                        dismissDialog();
                        ToastUtil.showToastResId(R.string.allone_error_data_tip);
                    }
                });
    }

    private void startRemote(Device remote) {
        Intent intent = new Intent(this, remote.getDeviceType() == TYPE_SELF_REMOTE || DeviceTypeHelper.isCompanyMinusOneDevice(remote)
                ? RemoteLearnActivity.class : RemoteControlActivity.class);
        intent.putExtra("device", remote);
        startActivity(intent);
    }
}
