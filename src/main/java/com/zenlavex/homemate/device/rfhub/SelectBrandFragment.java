/*
 * Shows the brands for a set of RF device types as one step of the MatchBrandActivity flow.
 * setData supplies the bundle, the gateway device and the "deviceType" list. onResume rebuilds the
 * adapter from DeviceBrandDao and starts a reload of the family's "deviceBrand" table. The load
 * callback then refreshes the list when that table finishes. Tapping a brand adds it to the same
 * bundle under "brand" and advances the flow; the back controls return to the previous step.
 */
package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.DeviceBrandDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.rfhub.brand.BrandListAdapter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Select the brand of RF device
 */
public class SelectBrandFragment extends BaseFragment implements LoadTableManager.LoadTableListener, BrandListAdapter.OnBrandClickListener {

    private View rootView;
    private NavigationBar navigationBar;
    private RecyclerView brandListView;
    private DeviceBrandDao brandDao;
    private BrandListAdapter brandAdapter;
    private List<DeviceBrand> brands = new ArrayList<>();
    private Bundle bundle;
    /**
     * Filter for the DAO queries; set by setData, or replaced by four fixed codes on every resume
     * under OEM_Alpha.
     */
    private ArrayList<Integer> deviceTypes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        brandDao = new DeviceBrandDao();
        // The listener added here is removed in onDestroy, so onLoadFinished stops after the
        // fragment is destroyed.
        LoadTableManager.getInstance(getActivity()).addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations. Views and the layout manager are
        // still set up again on each call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_rf_brand_list, container, false);
        }
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        navigationBar.setBarLeftListener(this);
        brandListView = (RecyclerView) rootView.findViewById(R.id.brand_list_rv);
        brandListView.setLayoutManager(new LinearLayoutManager(context));
        initStatusBar(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Under OEM_Alpha this replaces any list from setData with 34, 42, 105 and 106 each time
        // the fragment resumes.
        if (AppConstants.CURRENT_OEM.equals("OEM_Alpha")) {
            deviceTypes = new ArrayList<>();
            deviceTypes.add(34);
            deviceTypes.add(42);
            deviceTypes.add(105);
            deviceTypes.add(106);
        }
        // A new adapter is built on every resume, showing the cached rows before the reload
        // completes.
        brands = brandDao.getByDeviceTypes(deviceTypes);
        brandAdapter = new BrandListAdapter(context, brands);
        brandAdapter.setOnBrandClickListener(this);
        brandListView.setAdapter(brandAdapter);
        // The reload starts after the adapter is attached, so onLoadFinished can update it.
        loadBrands();
    }

    @Override
    public void onBarLeftClick(View view) {
        if (isAdded()) {
            ((MatchBrandActivity) getActivity()).goBack(null, device);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_iv:
                ((MatchBrandActivity) getActivity()).goBack(null, device);
                break;
        }
    }

    /**
     * 加载品牌信息
     */
    private void loadBrands() {
        LoadTableManager.getInstance(context).startLoad(LoadParam.getLoadFamilySingleTableParam(context, FamilyManager.getCurrentFamilyId(), "deviceBrand"));
    }

    @Override
    public void onLoadFinished(LoadTarget target, boolean success, int result) {
        if (success) {
            if (brandDao != null && target != null) {
                // Completions for other tables, or failed loads, leave the list as it is.
                if ("deviceBrand".equals(target.tableName)) {
                    brands = brandDao.getByDeviceTypes(deviceTypes);
                    brandAdapter.updateBrands(brands);
                }
            }
        }
    }

    /**
     * 品牌选中
     */
    @Override
    public void onBrandClick(View view, DeviceBrand brand) {
        if (brand != null) {
            // The bundle from setData is reused, so "brand" travels with "device" and
            // "deviceType"; a new bundle is made only if setData never ran.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable("brand", brand);
            ((MatchBrandActivity) getActivity()).goToNextStep(bundle, device);
        }
    }


    /**
     * 接收设备及设备类型参数并刷新品牌列表
     */
    @Override
    public void setData(Bundle bundle) {
        if (bundle != null) {
            this.bundle = bundle;
            device = (Device) bundle.getSerializable("device");
            deviceTypes = bundle.getIntegerArrayList("deviceType");
            // brandDao exists only after onCreate, so data passed earlier is stored but the list
            // is not refreshed here.
            if (brandDao != null) {
                List<DeviceBrand> brandList = brandDao.getByDeviceTypes(deviceTypes);
                brandAdapter.updateBrands(brandList);
                // Under OEM_Beta every brand with brandType 1 writes itself into the bundle and
                // advances the flow, each call overwriting "brand".
                if (AppConstants.CURRENT_OEM.equals("OEM_Beta")) {
                    //个别品牌直接跳过，不需要显示
                    for (DeviceBrand deviceBrand : brandList) {
                        if (deviceBrand.getBrandType() == 1) {
                            bundle.putSerializable("brand", deviceBrand);
                            ((MatchBrandActivity) getActivity()).goToNextStep(bundle, device);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LoadTableManager.getInstance(getActivity()).removeListener(this);
    }
}
