/*
 * Fetches from the Kookong library the brand list for the category of the remote being added and
 * shows it in a BrandAdapter. Picking a brand starts two more library calls in a chain: first the
 * remote ids of that brand for the country code stored for the uid, then the IR data of the first
 * id. The IR data and an AlloneSaveData holding the brand id and country code go to
 * RemoteNameAddActivity. Every onFail path ends the progress indicator and shows the same error
 * toast.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.zenlavex.homemate.data.AlloneSaveData;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;

/**
 * Brand list of a kind of remote (extras: "device", the hub; "deviceType" of the remote;
 * "isGetRemoteSTB" for set-top boxes outside China) from the IR code library. Picking a brand
 * takes the brand's first remote and its IR data from the library and goes on to naming and adding
 * that remote under the hub (RemoteNameAddActivity, extras "all_one_data" and "all_one_save_data").
 */
public class DeviceBrandListActivity extends BaseControlActivity implements BrandAdapter.BrandSelectListener {

    /**
     * Device type of the remote being added. It is mapped to a library category id for each
     * request and passed on to the naming screen.
     */
    protected int remoteDeviceType;
    protected NavigationBar navigationBar;
    private BrandAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_light);
        isShouldFinish = true;
        // Falls back to 6 when the intent has no "deviceType" extra.
        remoteDeviceType = getIntent().getIntExtra("deviceType", 6);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.select_brand_title));
        ListView listView = new ListView(this);
        // The adapter starts with an empty list and is filled when the loadBrands callback runs.
        adapter = new BrandAdapter(this, new ArrayList<BrandList.Brand>(), true, this);
        listView.setAdapter(adapter);
        ((ViewGroup) findViewById(R.id.fragment_container)).addView(listView);
        // Brands are requested once per creation. Nothing here loads them again.
        loadBrands();
    }

    private void loadBrands() {
        // The bar may be missing from the layout, so every use of it is guarded.
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
        KookongSDK.getBrandListFromNet(DeviceTypeUtil.getDeviceCategoryId(remoteDeviceType), LanguageUtil.getLanguage(this),
                new IRequestResult<BrandList>() {
                    @Override
                    public void onSuccess(String tag, BrandList brandList) {
                        if (navigationBar != null) {
                            navigationBar.cancelLoadProgressBar(true);
                        }
                        // A null BrandList is passed to the adapter as a null list instead of
                        // showing the error toast.
                        adapter.setBrandsAndLetter(brandList == null ? null : brandList.brandList, true);
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        if (navigationBar != null) {
                            navigationBar.cancelLoadProgressBar(true);
                        }
                        ToastUtil.showToastResId(R.string.allone_error_data_tip);
                    }
                });
    }

    @Override
    public void onSelect(Object item) {
        final AlloneSaveData saveData = new AlloneSaveData();
        // The adapter hands back Brand objects, so the cast takes the brand id from the picked
        // row.
        saveData.setBrandId(((BrandList.Brand) item).brandId);
        // Uses the country code saved for this uid, or a default when none is saved. The remote-id
        // query uses the same code.
        saveData.setCountryCode(AllOneStore.getCountryCodeOrDefault(uid));
        // Final so that the nested callbacks can use it. Both library calls ask for the same
        // category.
        final int categoryId = DeviceTypeUtil.getDeviceCategoryId(remoteDeviceType);
        // The dialog opens before the first request. Each of the four outcomes below dismisses it
        // once.
        showDialog();
        KookongSDK.getAllRemoteIds(categoryId, saveData.getBrandId(), saveData.getCountryCode(), new IRequestResult<RemoteList>() {
            @Override
            public void onSuccess(String tag, RemoteList remoteList) {
                // A brand with no remotes for this country stops here with the error toast, and no
                // IR data is requested.
                if (remoteList == null || remoteList.rids == null || remoteList.rids.isEmpty()) {
                    dismissDialog();
                    ToastUtil.showToastResId(R.string.allone_error_data_tip);
                    return;
                }
                // Only the first remote id is used, turned into a string. Its IR data is requested
                // in the app's current language.
                KookongSDK.getIRDataById(String.valueOf(remoteList.rids.get(0)), categoryId, LanguageUtil.getLanguage(DeviceBrandListActivity.this),
                        new IRequestResult<IrDataList>() {
                            @Override
                            public void onSuccess(String tag, IrDataList irDataList) {
                                dismissDialog();
                                // The first IrData of the returned list becomes the remote's code
                                // set.
                                openNameAdd(irDataList.getIrDataList().get(0), saveData);
                            }

                            @Override
                            public void onFail(Integer code, String message) {
                                dismissDialog();
                                ToastUtil.showToastResId(R.string.allone_error_data_tip);
                            }
                        });
            }

            @Override
            public void onFail(Integer code, String message) {
                dismissDialog();
                ToastUtil.showToastResId(R.string.allone_error_data_tip);
            }
        });
    }

    private void openNameAdd(IrData irData, AlloneSaveData saveData) {
        Intent intent = new Intent(this, RemoteNameAddActivity.class);
        // The hub is passed on so that the new remote is added under it. The false flag tells the
        // next screen that this is a library remote and not a custom one.
        intent.putExtra("device", device);
        intent.putExtra("deviceType", remoteDeviceType);
        intent.putExtra("is_add_custom_remote_control", false);
        intent.putExtra("all_one_data", irData);
        intent.putExtra("all_one_save_data", saveData);
        startActivity(intent);
    }
}
