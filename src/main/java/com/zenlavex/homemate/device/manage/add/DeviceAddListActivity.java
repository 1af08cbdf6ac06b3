package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.AppProductTypeLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.DeviceModelHelper;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Device add list: the product categories of this app's factory and version (level 1 product
 * types), then the products of a tapped category (level 2). A product opens the add page that
 * DeviceModelHelper gives for its model (its view url without the add-device prefix), with the
 * product under "productType", the model under "add_device_scheme" and its name under
 * "deviceTypeName". Back from a category returns to the categories.
 */
public class DeviceAddListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int LEVEL_CATEGORY = 1;
    private static final int LEVEL_PRODUCT = 2;

    private final AppProductTypeDao productTypeDao = new AppProductTypeDao();
    private final AppProductTypeLanguageDao languageDao = new AppProductTypeLanguageDao();
    private final List<AppProductType> productTypes = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private NavigationBar titleView;
    private AppProductType currentCategory;
    private String language;
    private int appVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_list);
        titleView = (NavigationBar) findViewById(R.id.navigationBar);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        language = LanguageUtil.getLanguage(mAppContext);
        appVersion = AppUtils.getVersionCode(mAppContext);
        showCategories();
    }

    private void showCategories() {
        currentCategory = null;
        titleView.setCenterTitleText(getString(R.string.device_add));
        show(productTypeDao.listByFactoryAndVerCode(AppConstants.SOURCE, language, appVersion, LEVEL_CATEGORY));
    }

    protected void showProducts(AppProductType category) {
        currentCategory = category;
        titleView.setCenterTitleText(getName(category));
        show(productTypeDao.listByPreProductType(AppConstants.SOURCE, language, category.getProductTypeId(),
                appVersion, LEVEL_PRODUCT));
    }

    private void show(List<AppProductType> list) {
        productTypes.clear();
        names.clear();
        if (list != null) {
            for (AppProductType productType : list) {
                productTypes.add(productType);
                names.add(getName(productType));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private String getName(AppProductType productType) {
        if (!TextUtils.isEmpty(productType.getCustomName())) {
            return productType.getCustomName();
        }
        AppProductTypeLanguage productLanguage = languageDao.findByProductNameAndLanguage(productType.getProductNameId(), language);
        if (productLanguage != null && !TextUtils.isEmpty(productLanguage.getProductName())) {
            return productLanguage.getProductName();
        }
        return productType.getProductNameId() == null ? "" : productType.getProductNameId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= productTypes.size()) {
            return;
        }
        AppProductType productType = productTypes.get(position);
        String scheme = DeviceModelHelper.stripAddDevicePrefix(productType.getViewUrl());
        if (currentCategory == null && TextUtils.isEmpty(scheme)) {
            showProducts(productType);
            return;
        }
        Intent intent = DeviceModelHelper.createAddDeviceIntent(this, scheme);
        if (intent == null) {
            Logger2.getCommLogger().logWarn("No add page for " + productType.getViewUrl());
            ToastUtil.showToast(getString(R.string.device_add) + ": " + names.get(position));
            return;
        }
        intent.putExtra("productType", productType);
        intent.putExtra("add_device_scheme", scheme);
        intent.putExtra("deviceTypeName", names.get(position));
        startAddPage(intent);
    }

    /**
     * Opens the add page of a tapped product.
     */
    protected void startAddPage(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (currentCategory != null) {
            showCategories();
        } else {
            super.onBackPressed();
        }
    }
}
