/*
 * Guides the user through adding a hub-type device: the next button checks for a network and
 * Wi-Fi, shows a cancellable progress dialog and starts a local gateway search. Found gateways are
 * kept in gatewayInfos, then a full server data load runs. Its finish callback sorts the found
 * gateways on a worker thread into unbound ones and the family's bound hubs. The result travels
 * back through the handler, which dismisses the dialog and opens AddHubsActivity for a result; a
 * result of 1 or 2 from it closes this screen with RESULT_ADDED.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.load.server.LoadServerListener;
import com.zenlavex.homemate.core.load.server.ServerDataLoader;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.device.hub.addhub.AddHubBeanFactory;
import com.zenlavex.homemate.device.hub.addhub.AddHubsActivity;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.HubBindChecker;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceModelHelper;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity registers itself as listener for the server loader, the hub search and the dialog's
 * cancel button, so those three callbacks drive the flow from the first tap to the next screen.
 */
public class AddVicenterTipActivity extends BaseActivity implements LoadServerListener, HubBindChecker.OnHubsFoundListener, ProgressDialogFragment.OnCancelClickListener {

    private NavigationBar navigationBar;
    private Button nextButton;
    /**
     * Created lazily on the first search and reused on later taps; its listener is set again
     * before each start.
     */
    private HubBindChecker gatewaySearcher; // Gateway search utility
    private AppProductType productType;
    /**
     * Gateways from the last search, written by onHubsFound and read later by the worker thread
     * started in onLoadServerFinish.
     */
    private List<GatewayInfo> gatewayInfos;
    /**
     * This field and deviceTypeName default to an empty string when the intent lacks them, so
     * neither is null when put into the title or the next intent.
     */
    private String addDeviceScheme;
    private String deviceTypeName;
    private boolean isFromScan;
    /**
     * Non-null only when the caller passed a ble_device extra; it is then forwarded to
     * AddHubsActivity and switches on the uid filter for bound hubs.
     */
    private Device bleDevice;
    public static final int RESULT_ADDED = 1;
    public static final int RESULT_BACK = 2;
    public static final int RESULT_RETRY = 2;

    // Handle messages for checking hubs
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread whose looper the handler took when the activity was created, so
            // dismissing the dialog and starting the next activity happen there and not on the
            // worker. What 1 carries the lists built in onLoadServerFinish; what 2 carries an
            // error code from onHubsFound.
            switch (msg.what) {
                case 1:
                    dismissDialog();
                    Bundle unbindData = msg.getData();
                    // These keys must match those written in onLoadServerFinish, including
                    // unbindHud, and are passed on under the same names.
                    ArrayList<AddHubBean> unbindedHubBeans = (ArrayList<AddHubBean>) unbindData.getSerializable("unbindHud");
                    ArrayList<AddHubBean> bindedHubBeans = (ArrayList<AddHubBean>) unbindData.getSerializable("boundHub");
                    ArrayList<GatewayInfo> gatewayList = (ArrayList<GatewayInfo>) unbindData.getSerializable("gatewayList");
                    Intent intent = new Intent(mContext, AddHubsActivity.class);
                    intent.putExtra("VICENTER_ADD_ACTION_TYPE", 1);
                    intent.putExtra("unbindHud", unbindedHubBeans);
                    intent.putExtra("boundHub", bindedHubBeans);
                    if (bleDevice != null) {
                        intent.putExtra("ble_device", bleDevice);
                    }
                    intent.putExtra("gatewayList", gatewayList);
                    intent.putExtra("deviceTypeName", deviceTypeName);
                    intent.putExtra("add_device_scheme", addDeviceScheme);
                    // Request code 1; onActivityResult acts only on the result code, not on this
                    // request code.
                    startActivityForResult(intent, 1);
                    break;
                case 2:
                    dismissDialog();
                    int errorCode = msg.arg1;
                    // A code of zero or less only closes the dialog, with no toast.
                    if (errorCode > 0) {
                        ToastUtil.showErrorCode(msg.arg1);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vicenter);

        Intent intent = getIntent();
        productType = (AppProductType) intent.getSerializableExtra("productType");
        isFromScan = intent.getBooleanExtra("IsFromScan", false);
        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }

        deviceTypeName = intent.getStringExtra("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        bleDevice = (Device) intent.getSerializableExtra("ble_device");
        initViews();
    }

    /**
     * Initialize and configure views.
     */
    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        // Example: with IsFromScan false and no deviceTypeName extra, the title is the add string
        // followed by a single space.
        navigationBar.setCenterTitleText(getString(R.string.add) + " " + (isFromScan ? getString(R.string.device_add_host) : deviceTypeName));

        //数据库查找当前语言，先直接查找app下载的语言，如果没有下载当前语言，则读取英文的icon.
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.SOURCE_FACTORY, LanguageUtil.getLanguage(mAppContext));
        if (appSettingLanguage == null) {//没有下载当前语言就用英文的icon
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.SOURCE_FACTORY, LanguageUtil.getEnglishCode());
        }
        // The image is set only when a language row, a product type and a non-empty icon name are
        // all present; otherwise the view keeps its layout content.
        if (appSettingLanguage != null && productType != null && !TextUtils.isEmpty(productType.getDetailIconUrl())) {
            // Example: level 2 and icon name a.png give sourceUrl + SOURCE_FACTORY +
            // /list/2/a.png, and the whole string is lowercased before loading.
            String addVicenterUrl = appSettingLanguage.getSourceUrl() + AppConstants.SOURCE_FACTORY + "/list/" + productType.getLevel() + "/" + productType.getDetailIconUrl();
            Logger2.getCommLogger().logDebug("url:" + addVicenterUrl);
            ImageView blueGrayImageView = (ImageView) findViewById(R.id.blueGrayImageView);
            ImageLoader.getInstance().displayImage(addVicenterUrl.toLowerCase(), blueGrayImageView);
        }
        nextButton = (Button) findViewById(R.id.nextButton);
        // Taps reach onClick below, which hands them to BaseActivity first.
        nextButton.setOnClickListener(this);
        DeviceModelHelper.showManualLink(this, productType, addDeviceScheme);
    }

    /**
     * Handle click events for UI elements.
     *
     * @param view The clicked view
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.nextButton:
                if (checkWifiAndNetwork()) {
                    // The dialog gets this activity as cancel listener, so cancelling it reaches
                    // onCancelClick and stops the search.
                    showDialogNow(this);
                    startGatewaySearch();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Load server information for hubs.
     */
    private void loadServerInfo() {
        ServerDataLoader serverDataLoader = ServerDataLoader.getInstance(mAppContext);
        // Removed again in onLoadServerFinish and in releaseResources, so later loads do not call
        // back into this screen.
        serverDataLoader.addListener(this);
        serverDataLoader.loadAll();
    }

    /**
     * Start the process of searching for gateways.
     */
    private void startGatewaySearch() {
        // Connectivity is checked again here even when called right after onClick's own check.
        if (checkWifiAndNetwork()) {
            if (gatewaySearcher == null) {
                gatewaySearcher = new HubBindChecker(mAppContext);
            }
            gatewaySearcher.setListener(this);
            gatewaySearcher.start();
        }
    }

    /**
     * Check if WiFi and network are available.
     *
     * @return true if conditions are met; otherwise, false
     */
    private boolean checkWifiAndNetwork() {
        // The network check comes first, so with no connection at all code 10319 is shown instead
        // of the Wi-Fi message.
        if (!NetworkUtil.isNetworkConnected(mAppContext)) {
            ToastUtil.showErrorCode(10319);
            return false;
        } else if (!NetworkUtil.isWifiConnected(mAppContext)) {
            ToastUtil.showToastResId(R.string.add_hub_not_connect_wifi);
            return false;
        }
        return true;
    }

    /**
     * Navigate to the Device Add Two Page activity.
     */
    private void goToDeviceAddTwoPage() {
        // Closes every open DeviceAddTwoPageActivity found by class name in the stack, then this
        // screen.
        ActivityStackManager.getInstance().finishActivitiesByName(DeviceAddTwoPageActivity.class.getName());
        finish();
    }

    /**
     * Handle server data loading completion.
     *
     * @param status Result status of the server data loading
     */
    @Override
    public void onLoadServerFinish(String uid, List<String> loadAll, int status) {
        // Detached first so a later load does not run this callback a second time.
        ServerDataLoader.getInstance(mAppContext).removeListener(this);
        // The lists are built on an executor thread and handed to the handler rather than touching
        // views here.
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                ArrayList<AddHubBean> unbindHubBeanList = new ArrayList<>();
                List<String> familyAllHubList = FamilyManager.getCurrentLocalUids();
                List<GatewayInfo> unbindGatewayList = new ArrayList<>();
                Logger2.getCommLogger().logDebug("Family all hub " + familyAllHubList + "," + familyId);
                for (GatewayInfo gatewayInfo : gatewayInfos) {
                    // A found gateway counts as unbound when its uid is not among the family's
                    // local uids and its model is not a Mixpad host. Example: found A and B with
                    // family uids [A] gives bound beans built from A and an unbound list holding
                    // only B.
                    if (!familyAllHubList.contains(gatewayInfo.uid) && !DeviceTypeHelper.isMixpadHostModel(gatewayInfo.model)) {
                        AddHubBean addHubBean = AddHubBeanFactory.createHubBean(mAppContext, gatewayInfo.uid, gatewayInfo.model, 7);
                        unbindHubBeanList.add(addHubBean);
                        unbindGatewayList.add(gatewayInfo);
                    }
                }
                // Bound beans come from the family's uids, not from the search result, so bound
                // hubs are listed even when the search did not find them.
                ArrayList<AddHubBean> bindedHubBeans = AddHubBeanFactory.createHubBeans(mAppContext, familyAllHubList);
                //添加T1门锁时，过滤掉不支持T1门锁的主机
                if (bleDevice != null && !CollectionUtils.isEmpty(bindedHubBeans)) {
                    Iterator<AddHubBean> iterator = bindedHubBeans.iterator();
                    while (iterator.hasNext()) {
                        AddHubBean hub = iterator.next();
                        String uid = hub.getUid();
                        // Each bound hub whose uid fails isValidUid is removed through the
                        // iterator, which allows removal while looping without a concurrent
                        // modification error.
                        if (!DeviceTypeHelper.isValidUid(uid)) {
                            Logger2.getLockLogger().logWarn("uid:" + uid + "不支持T1门锁");
                            iterator.remove();
                        }
                    }
                }

                Message msg = handler.obtainMessage(1);
                Bundle data = new Bundle();
                data.putSerializable("unbindHud", unbindHubBeanList);
                data.putSerializable("boundHub", bindedHubBeans);
                data.putSerializable("gatewayList", (ArrayList<GatewayInfo>) unbindGatewayList);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        });

    }

    @Override
    public void onHubsFound(List<GatewayInfo> gatewayInfos) {
        Logger2.getCommLogger().logDebug("gatewayInfos:" + gatewayInfos);
        // Message what 2 is obtained up front but sent only on the two failure paths.
        Message msg = handler.obtainMessage(2);
        // Connectivity may have changed during the search, so it is checked again; codes 10319 and
        // 10316 go to the handler, which closes the dialog and shows them.
        if (!NetworkUtil.isNetworkConnected(mAppContext)) {
            msg.arg1 = 10319;
            handler.sendMessage(msg);
        } else if (!NetworkUtil.isWifiConnected(mAppContext)) {
            msg.arg1 = 10316;
            handler.sendMessage(msg);
        } else {
            // Stored before loading so the worker started from onLoadServerFinish can read it.
            this.gatewayInfos = gatewayInfos;
            loadServerInfo();
        }
    }

    @Override
    public void onCancelClick(View view) {
        Logger2.getCommLogger().logWarn("Dialog canceled.");
        // Null until the first search starts, so cancelling before that only logs.
        if (gatewaySearcher != null) {
            gatewaySearcher.stop();
        }
    }
    /**
     * Release resources and stop listeners.
     */
    private void releaseResources() {
        // Stops a running search and removes the server listener so neither calls back after
        // destruction, then sets RESULT_ADDED and calls finish.
        if (gatewaySearcher != null) {
            gatewaySearcher.stop();
        }
        ServerDataLoader.getInstance(mAppContext).removeListener(this);
        setResult(RESULT_ADDED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.getCommDebugLogger().logDebug("resultCode:" + resultCode);
        // Result codes 1 and 2 both end this screen with RESULT_ADDED; any other code leaves it
        // open.
        switch (resultCode) {
            case RESULT_ADDED:
                setResult(RESULT_ADDED);
                finish();
                break;
            case RESULT_RETRY:
                setResult(RESULT_ADDED);
                finish();
                break;
        }
    }

    /**
     * Called when the activity is being destroyed.
     */
    @Override
    protected void onDestroy() {
        // Cleanup runs before the base class destruction.
        releaseResources();
        super.onDestroy();
    }
}
