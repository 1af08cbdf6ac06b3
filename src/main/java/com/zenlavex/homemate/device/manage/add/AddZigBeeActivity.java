/*
 * Runs a device join search for the current family and lists the devices that join. onCreate
 * starts the CameraJoin search and a once-per-second Handler countdown. SearchCallback filters and
 * deduplicates each found device into the devices list shared with AddDeviceAdapter, then switches
 * from the radar layout to the list layout. When the countdown runs out, onSearchFinished stops
 * the search and shows either the error layout (plus a gas sensor failure guide) or a summary; a
 * join error or a lost network shows the error layout early. Cancelling from the list may first
 * grant the selected Mixpad authority over the new devices, and results from settings screens
 * update or remove rows.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.authority.AuthorityRequest;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.manage.adapter.AddDeviceAdapter;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.join.CameraJoin;
import com.zenlavex.homemate.prefs.DeviceStatusPrefs;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.user.mixpadmanager.MixpadManagerActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ViCenterNotifier;
import android.support.v7.widget.DividerItemDecoration;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handler.Callback lets handleMessage receive the countdown messages sent through handler, which
 * initViews builds with this activity as its callback.
 */
public class AddZigBeeActivity extends BaseActivity implements Handler.Callback {

    /**
     * 为true时才处理设备表的刷新事件
     */
    public static boolean refreshEnabled = true;

    /**
     * A settings screen opened from the list may finish with this code and the device id under
     * EXTRA_DISABLE_DEVICE_ID; onActivityResult then removes every row with that id, ignoring
     * case.
     */
    public static final int RESULT_DISABLED = -1000;
    public static final String EXTRA_DISABLE_DEVICE_ID ="result_disable_device_id";

    /**
     * Request code of the flammable gas sensor's failure screen (DeviceAddGasFailActivity), which
     * answers 1 when closed and 666 to search again.
     */
    private static final int REQUEST_CODE_GAS_FAIL = 2;
    private static final int RESULT_GAS_FAIL_CLOSED = 1;
    private static final int RESULT_GAS_FAIL_RETRY = 666;

    /**
     * 是否正处于搜索过程中
     */
    public static boolean searching;

    /**
     * 设备搜索时间
     */
    private static final int SEARCH_TIMEOUT = 250;

    /**
     * 搜索倒计时
     */
    private static final int MSG_COUNTDOWN = 2;

    /**
     * The same list instance is handed to AddDeviceAdapter, so every change here must be followed
     * by setDevices or notifyDataSetChanged. onDeviceFound keeps at most one entry per deviceId.
     */
    private List<Device> devices;
    private AddDeviceAdapter deviceAdapter;

    /**
     * Each visibility switch in this class leaves one of these shown: searchLayout1 while nothing
     * has joined, searchLayout2 once a device is listed, errorLayout after a failure.
     */
    private View searchLayout1;
    private View searchLayout2;
    private View errorLayout;

    private Button firstCancelButton;
    private Button secondCancelButton;
    private Button errorCancelButton;

    /**
     * One Animation per radar image, both loaded from R.anim.rotate_anim; startAnimations and
     * stopAnimations start and clear them together.
     */
    private Animation searchAnimation1;
    private Animation searchAnimation2;
    private ImageView searchImageView1;
    private ImageView circleBgImageView;

    private CameraJoin deviceSearcher;
    private SearchCallback searchCallback;

    /**
     * Row whose settings screen was opened from set_tv, or -1 when none; onActivityResult reloads
     * that row from DeviceDao if it is still within the list.
     */
    private int selectedPosition = -1;
    /**
     * Carries both the countdown messages and the delayed refreshEnabled reset posted in onResume,
     * so clearing it in stopCountdown cancels both.
     */
    private Handler handler;

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Pixel bound from R.dimen.margin_x4 for the radar's sideways shift in the app bar listener;
     * it also sets how fast the radar shrinks.
     */
    private int scrollLimit;
    private View radarLayout2;
    private View radarView2;
    private ImageView radarImageView2;
    private ImageView radarBgImageView2;
    private TextView timeoutView;
    private TextView addDeviceTipView;
    private TextView deviceNumView;
    private RecyclerView deviceListView;
    private TextView errorTitleView;
    private TextView errorMessageView;
    /**
     * Taken from the "selected_mixpad" extra and may be null; when set, cancelButton2 asks for
     * this device to be authorized over the newly joined devices.
     */
    private Device selectedMixpad;

    private AuthorityRequest authorityCallback;
    /**
     * From the "is_from_add_mixpad" extra; when true, cancelButton1 and the authority result lead
     * to MixpadManagerActivity instead of back or MainActivity.
     */
    private boolean fromAddMixpad;
    /**
     * Add scheme of the product being added ("add_device_scheme"), if the add guide passed one.
     */
    private String addScheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee);
        searchLayout1 = findViewById(R.id.view1);
        searchLayout2 = findViewById(R.id.view2);
        errorLayout = findViewById(R.id.view3);
        // refreshEnabled is static and shared across instances, so each new screen turns device
        // table refresh handling back on.
        refreshEnabled = true;
        // initViews must run first: it creates deviceSearcher, searchCallback and handler, which
        // startSearch and restartCountdown use.
        initViews();
        // This class's own countdown decides when the search ends. The searcher's onJoinError
        // is only logged.
        startSearch(familyId, true);
        restartCountdown();
        startAnimations();
    }

    private void initViews() {
        // All three extras are optional; a missing one leaves null, false or null.
        selectedMixpad = (Device) getIntent().getSerializableExtra("selected_mixpad");
        fromAddMixpad = getIntent().getBooleanExtra("is_from_add_mixpad", false);
        addScheme = getIntent().getStringExtra("add_device_scheme");
        searchAnimation1 = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        searchAnimation2 = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        circleBgImageView = (ImageView) searchLayout1.findViewById(R.id.iv_add_device_circle_bg);
        // Radar images are tinted with the theme's topic colour through ThemeDrawableFactory.
        circleBgImageView.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(mContext.getResources().getDrawable(R.drawable.add_radar_bg1)));
        searchImageView1 = (ImageView) searchLayout1.findViewById(R.id.searchDeviceImageView1);
        searchImageView1.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(mContext.getResources().getDrawable(R.drawable.add_radar_upper1)));
        firstCancelButton = (Button) searchLayout1.findViewById(R.id.cancelButton1);
        firstCancelButton.setOnClickListener(this);

        radarLayout2 = searchLayout2.findViewById(R.id.searchDeviceLayout2);
        radarView2 = searchLayout2.findViewById(R.id.searchDevice2);
        collapsingToolbar = (CollapsingToolbarLayout) searchLayout2.findViewById(R.id.collapsingToolbarLayout);
        scrollLimit = getResources().getDimensionPixelOffset(R.dimen.margin_x4);
        appBarLayout = (AppBarLayout) searchLayout2.findViewById(R.id.appBarLayout);
        radarBgImageView2 = (ImageView) searchLayout2.findViewById(R.id.searchDeviceBgImageView2);
        radarBgImageView2.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(mContext.getResources().getDrawable(R.drawable.add_radar_bg2)));
        radarImageView2 = (ImageView) searchLayout2.findViewById(R.id.searchDeviceImageView2);
        radarImageView2.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(mContext.getResources().getDrawable(R.drawable.add_radar_upper2)));
        timeoutView = (TextView) searchLayout2.findViewById(R.id.timeOutShowDevice);
        addDeviceTipView = (TextView) searchLayout2.findViewById(R.id.addDeviceTip);
        deviceNumView = (TextView) searchLayout2.findViewById(R.id.addDeviceNum);
        deviceListView = (RecyclerView) searchLayout2.findViewById(R.id.deviceListView);
        secondCancelButton = (Button) searchLayout2.findViewById(R.id.cancelButton2);
        secondCancelButton.setOnClickListener(this);

        errorTitleView = (TextView) errorLayout.findViewById(R.id.errorTitle);
        errorMessageView = (TextView) errorLayout.findViewById(R.id.errorMessage);
        errorCancelButton = (Button) errorLayout.findViewById(R.id.cancelButton3);
        errorCancelButton.setOnClickListener(this);

        // The adapter keeps this same list instance, so the list must exist before the adapter is
        // built.
        devices = new ArrayList<Device>();
        deviceListView.setLayoutManager(new LinearLayoutManager(this));
        deviceListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        deviceAdapter = new AddDeviceAdapter(mAppContext, devices, this);
        deviceListView.setAdapter(deviceAdapter);
        // Built on the thread running onCreate, the UI thread, so handleMessage and the layout
        // changes it triggers run there too.
        handler = new Handler(this);

        deviceSearcher = new CameraJoin(mAppContext);
        searchCallback = new SearchCallback();
        deviceSearcher.setListener(searchCallback);
        initAppBarListener();

        initAuthorityCallback();
    }

    private void initAuthorityCallback() {
        // The request's result is only logged; navigation follows either way, to the Mixpad
        // manager when opened from the Mixpad add flow, otherwise to MainActivity.
        authorityCallback = new AuthorityRequest() {
            @Override
            public void onAuthorityResult(BaseEvent event, List<BaseAuthority> baseAuthorities) {
                Logger2.getUiLogger().logDebug("ModifyAuthorityResult:" + event.getResult());
                if (fromAddMixpad) {
                    goToMixpadManager();
                } else {
                    goToMainActivity();
                }
            }
        };
    }

    /**
     * 搜索设备入网请求
     */
    private void startSearch(String familyId, boolean showMessageBox) {
        // The listener is set again on each start because stopSearch removes it, and a retry from
        // the gas failure screen calls this again on the same searcher.
        deviceSearcher.setListener(searchCallback);
        deviceSearcher.startJoinWithHub(familyId, showMessageBox);
    }

    private void restartCountdown() {
        // Clearing before posting keeps a single countdown chain; two chains would each reschedule
        // and the count would drop twice per second.
        stopCountdown();
        startCountdown();
    }

    private void startCountdown() {
        // The first tick arrives after 1 s carrying 250; handleMessage reposts one less each
        // second and ends the search on the tick carrying 0, about 251 s after start.
        Message message = handler.obtainMessage(MSG_COUNTDOWN);
        message.arg1 = SEARCH_TIMEOUT;
        handler.sendMessageDelayed(message, 1000);
    }

    private void stopCountdown() {
        if (handler != null) {
            // A null token removes every pending message and runnable on handler, including the
            // delayed refreshEnabled reset from onResume.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void stopSearch() {
        // searching is static and public, so this is where other classes see the search end;
        // onJoinFinished sets it back to true.
        searching = false;
        stopCountdown();
        // stopJoin and the listener removal are handed to ExecutorManager instead of running
        // inline on this thread.
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                if (deviceSearcher != null) {
                    deviceSearcher.stopJoin(true);
                    deviceSearcher.removeListener(searchCallback);
                }
            }
        });
        stopAnimations();
    }

    private void initAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // i is the app bar offset, 0 when expanded and negative while collapsing; a fifth
                // of it is used. With scrollLimit 100 and i = -100, v is -20, scrollX -20 and
                // scale 0.8; from i = -150 scale holds at 0.7, and from i = -500 scrollX holds at
                // -100.
                float v = i * 1.0f * 0.2f;
                int scrollX = (int) (v);
                if (scrollX < -scrollLimit) {
                    scrollX = -scrollLimit;
                }
                float scale = 1.0f + v / scrollLimit;
                if (scale < 0.7f) {
                    scale = 0.7f;
                }
                Logger2.getUiLogger().logDebug("scrollX:" + scrollX);
                Logger2.getUiLogger().logDebug("scale:" + scale);
                radarView2.setTranslationX(scrollX);
                radarView2.setScaleX(scale);
                radarView2.setScaleY(scale);
                // The count label moves diagonally: 1.3 times the radar's shift to the left and
                // the same shift upward.
                deviceNumView.setTranslationX(scrollX * 1.3f);
                deviceNumView.setTranslationY(scrollX * 1.0f);
                // The tip text follows the full offset, so it moves up as far as the app bar
                // collapses.
                addDeviceTipView.setTranslationY(i);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_COUNTDOWN) {
            // arg1 holds the seconds left in the message just received; a message carrying 0 gives
            // -1 here and ends the search.
            int time = msg.arg1 - 1;
            Logger2.getCommLogger().logDebug("last time " + time + " s");
            if (time >= 0) {
                // If the network drops mid-count, ticking stops and the failure goes through
                // onJoinProgress, which shows the error layout and stops the search.
                if (!NetworkUtil.isNetworkConnected(mContext)) {
                    stopCountdown();
                    if (searchCallback != null) {
                        searchCallback.onJoinProgress(10319);
                    }
                    return false;
                }
                // A new message is obtained for each tick because the Looper recycles a delivered
                // Message after handleMessage returns.
                Message message = handler.obtainMessage(MSG_COUNTDOWN);
                message.arg1 = time;
                handler.sendMessageDelayed(message, 1000);
            } else { // 搜索完成
                onSearchFinished();
            }
        }
        return false;
    }

    private void onSearchFinished() {
        Logger2.getCommLogger().logDebugHeader();
        // Stops the countdown, the searcher and both animations before deciding which screen to
        // show.
        stopSearch();
        if (devices.isEmpty()) {
            searchLayout1.setVisibility(View.GONE);
            searchLayout2.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorTitleView.setText(R.string.device_add_fail_title);
            errorMessageView.setText(R.string.device_add_fail_content);
            // A flammable gas sensor that did not join gets its own failure guide.
            if ("sensor/hmburn".equals(addScheme) || "sensor/hmburn2".equals(addScheme)) {
                // The guide's answer comes back in onActivityResult under REQUEST_CODE_GAS_FAIL:
                // retry starts a new search here, close leaves through onBackPressed.
                startActivityForResult(new Intent(this, DeviceAddGasFailActivity.class), REQUEST_CODE_GAS_FAIL);
            }
        } else {
            radarBgImageView2.setVisibility(View.GONE);
            // Swaps the radar for a confirmation icon, which is replaced by the themed success
            // drawable when a topic colour is set.
            radarImageView2.setImageResource(R.drawable.add_confirm_big);
            if (!StringUtil.isEmpty(AppSettingUtil.getTopicColor())) {
                radarImageView2.setImageDrawable(ThemeDrawableFactory.getInstance().getApSuccessDrawable(mContext));
            }
            deviceNumView.setVisibility(View.GONE);
            addDeviceTipView.setVisibility(View.GONE);
            timeoutView.setVisibility(View.VISIBLE);
            // The summary shows the number of devices found, for example "3" for three rows;
            // removeDisabledDevice updates it later while this view stays visible.
            timeoutView.setText(String.format(getString(R.string.device_add_finish_content), "" + devices.size()));
        }
    }

    private void startAnimations() {
        if (searchImageView1 != null) {
            searchImageView1.startAnimation(searchAnimation1);
        }
        if (radarImageView2 != null) {
            radarImageView2.startAnimation(searchAnimation2);
        }
    }

    private void stopAnimations() {
        if (searchImageView1 != null) {
            searchImageView1.clearAnimation();
        }
        if (radarImageView2 != null) {
            radarImageView2.clearAnimation();
        }
    }

    /**
     * 新设备中与Mixpad同一房间（或都没有房间）的可共享设备，生成授权列表
     */
    private List<BaseAuthority> buildAuthorities() {
        List<BaseAuthority> baseAuthorities = new ArrayList<>();
        // Devices DeviceDao reports as shareable with selectedMixpad in the current family;
        // contains below relies on Device.equals. The only caller checks selectedMixpad for null
        // first.
        List<Device> ableDevices = DeviceDao.getInstance().queryShareableDevices(FamilyCache.getCurrentFamilyId(), selectedMixpad);
        for (Device d : devices) {
            if (ableDevices != null && ableDevices.contains(d)) {
                // E1 devices are left out unless they are the type 19 record.
                if (DeviceTypeHelper.isE1NonType19Device(d)) continue;
                String dR = d.getRoomId();
                String pR = selectedMixpad.getRoomId();
                // A device qualifies only if its room equals the Mixpad's, or both rooms are
                // empty: rooms "a" and "a" pass, "a" and "b" or empty and "a" are skipped, and "a"
                // with a null Mixpad room is skipped because equals(null) is false.
                if (!StringUtil.isEmpty(dR)) {
                    if (!dR.equals(pR)) {
                        continue;
                    }
                } else if (!StringUtil.isEmpty(pR)) {
                    continue;
                }
                BaseAuthority authority = new BaseAuthority();
                authority.objId = d.getDeviceId();
                authority.isAuthorized = 1;
                baseAuthorities.add(authority);
            }
        }
        return baseAuthorities;
    }

    @Override
    public void onClick(View view) {
        Logger2.getCommLogger().logDebug(view);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.cancelButton1:
                // From the Mixpad add flow, cancelling the first search screen goes to the Mixpad
                // manager; otherwise it leaves through this class's onBackPressed.
                if (fromAddMixpad) {
                    goToMixpadManager();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.cancelButton2:
                // With devices found, either the selected Mixpad is granted authority, with
                // navigation following in onAuthorityResult, or MainActivity is opened; with none,
                // nothing is started.
                if (!devices.isEmpty()) {
                    if (selectedMixpad != null) {
                        authorityCallback.requestAuthority(selectedMixpad.getUid(), FamilyManager.getCurrentFamilyId(), 1, buildAuthorities());
                    } else {
                        goToMainActivity();
                    }
                }
                // super.onBackPressed bypasses this class's override, so the server load request
                // and the MainActivity start in that override are skipped.
                super.onBackPressed();
                break;
            case R.id.cancelButton3:
                onBackPressed();
                break;
            case R.id.set_tv:
                // The clicked set_tv view carries its device and list position as tags; the
                // position is kept so onActivityResult can reload that row after the settings
                // screen closes.
                Device device = (Device) view.getTag(R.id.tag_device);
                selectedPosition = (int) view.getTag(R.id.tag_position);
                Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
                Logger2.getSettingLogger().logInfo("设置设备---> " + (device == null ? "" : device.toString()));
                intent.putExtra("device", device);
                intent.putExtra("first_edit_device", true);
                // Request code 0; onActivityResult treats any request code other than
                // REQUEST_CODE_GAS_FAIL as a settings result.
                startActivityForResult(intent, 0);
                break;
        }
    }

    private void goToMainActivity() {
        List<String> uids = new ArrayList<>();
        for (Device d : devices) {
            if (!uids.contains(d.getUid())) {
                uids.add(d.getUid());
            }
        }
        Logger2.getCommLogger().logDebug("Notice load " + uids + " hub(s) data");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("tab", 0);
        intent.putExtra("isSwitchToDefalut", true);
        startActivity(intent);
    }

    private void goToMixpadManager() {
        if (selectedMixpad != null) {
            // Stores the Mixpad's device id as the selected one for the current family before
            // opening the manager.
            DeviceStatusPrefs.setSelectedMixpad(FamilyCache.getCurrentFamilyId(), selectedMixpad.getDeviceId());
        }
        startActivity(new Intent(this, MixpadManagerActivity.class));
        // Then finishes the other activities on the stack through ActivityStackManager, keeping
        // MainActivity and MixpadManagerActivity.
        ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName(), MixpadManagerActivity.class.getName());
    }

    @Override
    public void onBackPressed() {
        // Only when something joined: asks for a server reload and opens MainActivity before the
        // normal back handling.
        if (!devices.isEmpty()) {
            ViCenterNotifier.sendServerLoadRequest();
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

    /**
     * Receives the searcher's events. onDeviceFound and onJoinProgress drop events once the
     * activity is finishing or destroyed; onJoinFinished and onJoinCancelled only change searching
     * and, on cancel, the countdown.
     */
    private class SearchCallback implements CameraJoin.CameraJoinListener {

        @Override
        public void onDeviceFound(Device device) {
            Logger2.getCommDebugLogger().logDebug("onNewDevice()-device:" + device);
            if (isFinishingOrDestroyed()) {
                return;
            }
            if (DeviceTypeHelper.isIgnoredOnJoin(device)) {
                return;
            }
            if (device != null) {
                // For an E1 device, the records for the same uid and extAddr are looked up; the
                // event is dropped unless exactly two exist, and the type 19 record replaces it if
                // present.
                if (DeviceTypeHelper.isE1Device(device)) {
                    // This local devices shadows the field only inside this block; the dedup below
                    // works on the field.
                    List<Device> devices = DeviceDao.getInstance().queryDevicesByExtAddr(device.getUid(), device.getExtAddr());
                    if (devices == null || devices.size() != 2) return;
                    for (Device d : devices) {
                        if (d.getDeviceType() == 19) {
                            device = d;
                            break;
                        }
                    }
                }
                if (device.getDeviceType() == 64) {
                    Logger2.getDeviceLogger().logDebug(device);
                    // Type 64 events count only for endpoint 17, and only once all 18 records for
                    // that address exist; the second record (index 1) is listed instead.
                    if (device.getEndpoint() != 17) {
                        return;
                    }
                    List<Device> devices = DeviceDao.getInstance().queryDevicesByExtAddr(device.getUid(), device.getExtAddr(), true);
                    if (devices == null || devices.size() != 18) {
                        return;
                    }
                    device = devices.get(1);
                }
                if (device.getDeviceType() == 104) {
                    Logger2.getDeviceLogger().logDebug(device);
                    // Type 104 events count only for endpoint 16 and are replaced by the endpoint
                    // 0 record, or dropped if that record is missing.
                    if (device.getEndpoint() != 16) return;
                    device = DeviceDao.getInstance().findDeviceByExtAddrEndpoint(device.getUid(), device.getExtAddr(), 0);
                    if (device == null) return;
                }
                String deviceId = device.getDeviceId();
                // A device with an empty id is ignored.
                if (!StringUtil.isEmpty(deviceId)) {//有id号
                    boolean find = false;
                    int removeSpecialDeviceIndex = -1;  //删除
                    // Finds either an entry with the same id, which is replaced in place, or the
                    // first entry isSameDevice matches, which is removed so the new device is
                    // appended; the scan stops at the first hit of either kind. Example: for [A,
                    // B], a B' with B's id gives [A, B']; a new C matching A gives [B, C].
                    for (int i = 0; i < devices.size(); i++) {
                        Device oldDevice = devices.get(i);
                        if (deviceId.equals(oldDevice.getDeviceId())) {//更新入网的新数据
                            devices.set(i, device);
                            find = true;
                            break;
                        } else if (DeviceIconUtil.isSameDevice(device, oldDevice)) {
                            removeSpecialDeviceIndex = i;
                            break;
                        }
                    }
                    if (removeSpecialDeviceIndex >= 0) {
                        try {
                            devices.remove(removeSpecialDeviceIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger2.getCommDebugLogger().logException(e);
                        }
                    }
                    // Only a new entry switches to the list layout, updates the count and restarts
                    // the radar animation.
                    if (!find) {
                        devices.add(device);
                        deviceAdapter.setDevices(devices);
                        deviceNumView.setText(String.format(getString(R.string.vicenter_add_search_device_success), "" + devices.size()));
                        searchLayout1.setVisibility(View.GONE);
                        searchLayout2.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        startAnimations();
                    } else {
                        // A replaced entry only needs the adapter refreshed.
                        deviceAdapter.setDevices(devices);
                        Logger2.getCommDebugLogger().logWarn("onNewDevice()-已经接收到此设备入网请求:" + device);
                    }
                }
            }
        }

        @Override
        public void onCameraFound(CameraInfo camera) {

        }

        @Override
        public void onJoinStarted() {
            Logger2.getCommDebugLogger().logDebug("onRequestTimeout()");
            if (isFinishingOrDestroyed()) {
                return;
            }
        }

        @Override
        public void onJoinError(int time) {
            Logger2.getCommDebugLogger().logDebug("onTimeRemaining()-time:" + time);
            if (isFinishingOrDestroyed()) {
                return;
            }
        }

        @Override
        public void onJoinProgress(int errorCode) {
            Logger2.getCommDebugLogger().logError("onError()-errorCode:" + errorCode + ",thread:" + Thread.currentThread());
            if (isFinishingOrDestroyed()) {
                return;
            }
            searchLayout1.setVisibility(View.GONE);
            searchLayout2.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorTitleView.setText(R.string.device_add_fail_title);
            errorMessageView.setText(ErrorMessages.getServerErrorMessage(mAppContext, errorCode));
            stopSearch();
        }

        @Override
        public void onJoinFinished() {
            // searching becomes true here, not in startSearch.
            searching = true;
            Logger2.getCommLogger().logDebugHeader();
        }

        @Override
        public void onJoinCancelled() {
            searching = false;
            Logger2.getCommLogger().logDebugHeader();
            // A cancelled join also stops the countdown, so onSearchFinished will not run from it.
            stopCountdown();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If something set refreshEnabled false, refresh handling comes back 3 s after the screen
        // resumes, unless stopCountdown clears that runnable first.
        if (!refreshEnabled && !this.isFinishing()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshEnabled = true;
                }
            }, 3000);
        }
    }

    @Override
    protected synchronized void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (refreshEnabled && event != null && event.tableNames.contains("device")) {
            if (!CollectionUtils.isEmpty(devices)) {
                boolean refresh = false;
                Iterator<Device> iterator = devices.iterator();
                while (iterator.hasNext()) {
                    Device d = iterator.next();
                    Device queryDevice = DeviceDao.getInstance().getDeviceById(d.getDeviceId());
                    if (queryDevice == null) {//查找不到，删除原Device
                        iterator.remove();
                        refresh = true;
                    }
                }
                if (refresh) {
                    deviceAdapter.setDevices(devices);
                    deviceNumView.setText(String.format(getString(R.string.vicenter_add_search_device_success), "" + devices.size()));
                }
            }
        }
    }

    /**
     * Removes every row whose id matches, ignoring case, then always redraws the list and the
     * count, and the finish summary too when it is showing; a null id does nothing.
     */
    private synchronized void removeDisabledDevice(String id) {
        if (id == null) return;
        if (!CollectionUtils.isEmpty(devices)) {
            Iterator<Device> iterator = devices.iterator();
            while (iterator.hasNext()) {
                Device d = iterator.next();
                String deviceId = d.getDeviceId();
                if (deviceId.equalsIgnoreCase(id)) { //已经禁用，失活的设备不显示Item
                    iterator.remove();
                }
            }
            deviceAdapter.setDevices(devices);
            deviceNumView.setText(String.format(getString(R.string.vicenter_add_search_device_success), "" + devices.size()));
            if (timeoutView.getVisibility() == View.VISIBLE) {
                timeoutView.setText(String.format(getString(R.string.device_add_finish_content), "" + devices.size()));
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the gas failure guide are handled here and return early, so they never
        // reach the settings branch below.
        if (requestCode == REQUEST_CODE_GAS_FAIL) {
            // Search again: back to the first search layout with a fresh search, countdown and
            // animations.
            if (resultCode == RESULT_GAS_FAIL_RETRY) {
                errorLayout.setVisibility(View.GONE);
                searchLayout1.setVisibility(View.VISIBLE);
                startSearch(familyId, true);
                restartCountdown();
                startAnimations();
            } else if (resultCode == RESULT_GAS_FAIL_CLOSED) {
                onBackPressed();
            }
            return;
        }
        if (resultCode == RESULT_DISABLED) {
            String deviceId = data != null ? data.getStringExtra(EXTRA_DISABLE_DEVICE_ID) : "";
            removeDisabledDevice(deviceId);
        } else if (selectedPosition != -1 && devices.size() > selectedPosition) {
            Device d = devices.get(selectedPosition);
            Device device = DeviceDao.getInstance().getDeviceById(d.getDeviceId());
            if (device != null) {
                devices.set(selectedPosition, device);
                deviceAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the search and every pending handler message and runnable, so no tick runs after
        // destroy.
        stopSearch();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
