/*
 * Drives a full-screen control page for curtain-style devices. Device type and model pick the
 * button layout, the commands and the position logic, and the page reports progress through a
 * CustomCurtainView. onCreate builds the views and DAOs. Each onResume clears the stop flags, then
 * reconfigures the bar and buttons, reloads frequent modes or IR keys, and redraws the cached
 * position. Button clicks and slider releases send commands through controlDevice, through
 * DeviceControlApi for gateway or camera devices, or through a lazily built DeviceController.
 * Status pushes and control results feed back through a Handler into setProgressPosition and the
 * view's animation, using the shared fields currentPosition, targetPosition, stopPressed and
 * stopAnimPending.
 */
package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.device.home.fastcontrol.curtain.BtnAction;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.prefs.WindowCoveringPrefs;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceCategory;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.ProductGroups;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomCurtainView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Listens to its own CustomCurtainView for button actions and slider changes, and to
 * LoadTableManager for table loads. The listeners are attached in bindListeners and
 * loadDeviceIr/loadFrequentlyModes, and the table listener is removed again in onDestroy.
 */
public class CurtainCommonActivity extends BaseControlActivity implements View.OnClickListener,
        LoadTableManager.TableDataListener,CustomCurtainView.OnBtnActionClickListener,CustomCurtainView.OnProgressChangedListener {
    /**
     * Created the first time turnToPercent runs and reused afterwards. Its result callback is what
     * re-enables the turn button and clears the bar's progress indicator.
     */
    private DeviceController turnController;
    private DeviceStatusDao deviceStatusManager;
    private FrequentlyModeDao frequentlyModeManager;
    /**
     * Last status row read from DeviceStatusDao. It is refreshed by refreshPosition,
     * onDeviceStatusChanged and the delayed stop message, and may be null when no row exists for
     * the device.
     */
    private DeviceStatus deviceStatus;
    private CustomCurtainView curtainView;
    private TextView percentBlankText;
    private TextView notPercentBlankText;
    /**
     * Position last read from the status row's value1, or fixed at 50 for gateway or camera
     * devices. It stays unchanged when no status row exists. onProgressFinish and the type 35
     * branch compare it with the requested percent to choose between the percent-close and
     * percent-open commands.
     */
    private int currentPosition;
    /**
     * Handler message code for a deferred position refresh. It is queued 500 ms after a status
     * change and pushed back to refreshDelay milliseconds by delayRefreshStatus.
     */
    private final int refreshMessageWhat = 1;
    private final int refreshDelay = 15;
    private NavigationBar navigationBar;
    /**
     * Read from the "limit_set" intent extra in onCreate. When true, button actions are treated as
     * limit-tuning orders instead of movement commands, and the frequent-mode layout is hidden.
     */
    private boolean limitSetMode = false;
    /**
     * Together with curtainReverse, set from the device model's product group in
     * updateLimitSetState. Both choose the limit-set title text and the reversed limit layout of
     * the view.
     */
    private boolean limitSetReverse = false;
    private boolean curtainReverse = false;
    /**
     * Position the device is expected to reach after the last command. It is set by
     * updateTargetFromAction or onProgressFinish and used by the result callbacks to animate the
     * view.
     */
    private int targetPosition = 0;
    /**
     * Handler message code for the delayed redraw after a stop. When it fires, the view animates
     * to whatever value1 the status row holds, about stopMessageDelay (1000 ms) after
     * scheduleStopAnim posts it.
     */
    private final int stopMessageWhat = 2;
    private final int stopMessageDelay = 1000;
    /**
     * Set when a percent-capable device is told to stop. While it is true, handleControlResult
     * does not animate toward targetPosition, and scheduleStopAnim posts the delayed stop message.
     * The message handler clears it again.
     */
    private boolean stopAnimPending = false;
    /**
     * Set when any stop order is sent. It stops the view's running progress and keeps special-type
     * devices from starting a new setProgress animation until the next click or onResume clears
     * it.
     */
    private boolean stopPressed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_common);
        limitSetMode = getIntent().getBooleanExtra("limit_set", false);
        initViews();
        bindListeners();
        frequentlyModeManager = new FrequentlyModeDao();
        deviceStatusManager = DeviceStatusDao.getInstance();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        notPercentBlankText = (TextView) findViewById(R.id.tv_not_percent_blank);
        percentBlankText = (TextView) findViewById(R.id.tv_percent_blank);
        curtainView = (CustomCurtainView) findViewById(R.id.customCurtainView);
        // Marks the shared curtain view as hosted by this secondary page rather than by a list
        // item.
        curtainView.setSecondaryActivity(true);
    }

    /**
     * Shows the tips page at most once per device category. The preference is disabled before the
     * tips activity starts, so later resumes skip it. Category 3 never gets the tips page.
     */
    private void showCurtainTipsIfNeeded() {
        int deviceCategory = DeviceCategory.getDeviceCategory(device);
        if (WindowCoveringPrefs.isTypeEnabled(mContext,deviceCategory) && deviceCategory != 3) {
            WindowCoveringPrefs.disableType(mContext,deviceCategory);
            Intent intent = new Intent(this, CurtainTipsActivity.class);
            intent.putExtra("type", deviceCategory);
            startActivity(intent);
        }

    }

    /**
     * Third-group models set both reverse flags, and second-group models set only limitSetReverse.
     * Other models keep whatever the flags already hold, which is false on a fresh activity. In
     * limit-set mode the "more" image is hidden and the title comes from updateCenterTitle.
     * Otherwise the image is shown and the device name becomes the title.
     */
    private void updateLimitSetState() {
        if (device != null) {
            String model = device.getModel();
            if ( ProductGroups.isInThirdGroup(model)) {
                limitSetReverse = true;
                curtainReverse = true;
            } else if (ProductGroups.isInSecondGroup(model)) {
                limitSetReverse = true;
                curtainReverse = false;
            }
        }
        if (navigationBar != null) {
            if (limitSetMode) {
                navigationBar.setRightImageVisibilityState(View.GONE);
                updateCenterTitle();
            } else {
                navigationBar.setRightImageVisibilityState(View.VISIBLE);
                navigationBar.setRightImage(R.drawable.btn_navbar_more_black);
                navigationBar.setCenterTitleText(deviceName);
            }
            navigationBar.setRightTextVisibility(View.GONE);
        }
        // With either reverse flag set, the view gets the reversed limit layout with both flags.
        // Otherwise it gets the plain limit-set layout.
        if (limitSetMode) {
            if (limitSetReverse || curtainReverse) {
                navigationBar.setRightImageVisibilityState(View.GONE);
                curtainView.setNewLimitSetReverse(limitSetReverse, curtainReverse);
            } else {
                curtainView.setLimitSet();
            }
        }
    }

    /**
     * curtainReverse takes priority over limitSetReverse. For example, a third-group model, where
     * both flags are true, gets the curtain-reverse title.
     */
    private void updateCenterTitle() {
        if (curtainReverse) {
            navigationBar.setCenterTitleText(getString(R.string.title_curtain_reverse));
        } else if (limitSetReverse) {
            navigationBar.setCenterTitleText(getString(R.string.title_limitset_reverse));
        }else {
            navigationBar.setCenterTitleText(getString(R.string.curtain_limit_set));
        }
    }



    private void bindListeners() {
        curtainView.setOnActionClickListener(this);
        curtainView.setOnProgressChangedListener(this);
    }

    /**
     * The stop flags are cleared first, so a stop left over from before the pause cannot block the
     * first animation. Buttons are configured before the data loads start, so onDataLoaded can
     * rebuild them for type 118 once the IR table arrives. The final refresh animates to the
     * cached position.
     */
    @Override
    protected void onResume() {
        super.onResume();
        stopAnimPending = false;
        stopPressed = false;
        showCurtainTipsIfNeeded();
        updateLimitSetState();
        setupControlButtons();
        // Standard curtains show the locally stored modes at once and then reload the
        // frequentlyMode table. Type 118 devices reload the family deviceIr table for their button
        // labels.
        if (isStandardCurtain()){
            updateFrequentlyModeUi();
            loadFrequentlyModes(device);
        }else if ( DeviceTypeHelper.getInstance().isType118Device(device)){
            loadDeviceIr(device);
        }
        refreshPosition(true);
    }

    /**
     * Gateway or camera devices have no readable position here, so they are drawn at the midpoint
     * of 50. Other devices use value1 of their stored status row.
     */
    private void refreshPosition(boolean animate) {
        if (DeviceTypeHelper.isGatewayOrCamera(device)) {
            currentPosition = 50;
        } else {
            deviceStatus = deviceStatusManager.getStatusById(deviceId);
            if (deviceStatus != null) {
                currentPosition = deviceStatus.getValue1();
            }
        }
        setProgressPosition(currentPosition, animate);
    }

    /**
     * Registers this activity as a table listener and loads the family-wide "deviceIr" table. The
     * rows arrive in onDataLoaded, where type 118 devices rebuild their buttons from them.
     */
    private void loadDeviceIr(Device device) {
        if (device != null) {
            LoadTableManager.getInstance(mAppContext).addDataListener(this);
            LoadParam loadFamilySingleTableParam = LoadParam.getLoadFamilySingleTableParam(mAppContext, familyId, "deviceIr");
            LoadTableManager.getInstance(mAppContext).startLoad(loadFamilySingleTableParam);
        }
    }

    /**
     * Loads the "frequentlyMode" table for this one device, with lastUpdateTime cleared on the
     * parameters. onDataLoaded filters the rows to this deviceId before storing them.
     */
    private void loadFrequentlyModes(Device device){
        if (device != null) {
            LoadTableManager.getInstance(mAppContext).addDataListener(this);
            LoadParam loadDeviceSingleTableParam = LoadParam.getLoadDeviceSingleTableParam(mAppContext, familyId, device.getDeviceId(), "frequentlyMode");
            loadDeviceSingleTableParam.lastUpdateTime = 0L;
            LoadTableManager.getInstance(mAppContext).startLoad(loadDeviceSingleTableParam);
        }
    }

    /**
     * Picks the view's curtain type index, the button icons and the three BtnActions, in three
     * families. Type 118 uses IR key labels. Gateway or camera devices carry RF codes
     * 380000/380001/380002 as the action progress, and onActionClick sends that value with "rf
     * control". Direct devices use either percents 100/50/0 or order strings with progress 0.
     */
    private void setupControlButtons() {
        boolean isRCDevice = DeviceTypeHelper.isGatewayOrCamera(device);
        // Button labels come from the stored IR keys for "open", "stop" and "close", and a missing
        // key gives an empty label. The early return skips setTouchAnim for these devices.
        if (DeviceTypeHelper.getInstance().isType118Device(device)){
            curtainView.setCurtainType(12);
            BtnAction openAction = new BtnAction("open", 100);
            BtnAction stopAction = new BtnAction("stop", 50);
            BtnAction closeAction = new BtnAction("close", 0);
            DeviceIr openDeviceIr = DeviceIrDao.getInstance().findByDeviceAndCommand(device.getDeviceId(), "open");
            DeviceIr stopDeviceIr = DeviceIrDao.getInstance().findByDeviceAndCommand(device.getDeviceId(), "stop");
            DeviceIr closeDeviceIr = DeviceIrDao.getInstance().findByDeviceAndCommand(device.getDeviceId(), "close");
            curtainView.setBtnActions(openAction, stopAction, closeAction);
            curtainView.setBtnText(getButtonText(openDeviceIr),getButtonText(stopDeviceIr),getButtonText(closeDeviceIr));
            return;
        }
        else if (isRCDevice) {
            // Default labels for every gateway or camera branch. Type 70 overwrites them below in
            // close/stop/open order to match its swapped icons.
            curtainView.setControlBtnText(getResources().getString(R.string.device_open), getResources().getString(R.string.device_stop), getResources().getString(R.string.device_close));
            if (42 == deviceType) {
                curtainView.setCurtainType(8);
                curtainView.setButtonDrowTop(R.drawable.home_icon_juan_lian_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_lian_close);
                BtnAction openAction = new BtnAction("open", 380000);
                BtnAction stopAction = new BtnAction("stop", 380002);
                BtnAction closeAction = new BtnAction("close", 380001);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            } else if (34 == deviceType) {
                curtainView.setCurtainType(9);
                curtainView.setButtonDrowTop(R.drawable.icon_curtain_open, R.drawable.icon_curtain_pause, R.drawable.icon_curtain_close);
                BtnAction openAction = new BtnAction("open", 380000);
                BtnAction stopAction = new BtnAction("stop", 380002);
                BtnAction closeAction = new BtnAction("close", 380001);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            } else if (106 == deviceType) {
                curtainView.setCurtainType(10);
                curtainView.setButtonDrowTop(R.drawable.icon_oem_vti_sliding_open, R.drawable.icon_oem_vti_stop, R.drawable.icon_oem_vti_sliding_close);
                BtnAction openAction = new BtnAction("open", 380000);
                BtnAction stopAction = new BtnAction("stop", 380002);
                BtnAction closeAction = new BtnAction("close", 380001);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            } else if (105 == deviceType) {
                curtainView.setCurtainType(11);
                curtainView.setButtonDrowTop(R.drawable.icon_oem_vti_vertical_close, R.drawable.icon_oem_vti_stop, R.drawable.icon_oem_vti_vertical_open);
                BtnAction openAction = new BtnAction("open", 380000);
                BtnAction stopAction = new BtnAction("stop", 380002);
                BtnAction closeAction = new BtnAction("close", 380001);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            } else if (70 == deviceType) {
                curtainView.setCurtainType(13);
                curtainView.setButtonDrowTop(R.drawable.icon_awning_close, R.drawable.icon_curtain_pause, R.drawable.icon_awning_open);
                BtnAction openAction = new BtnAction("open", 380000);
                BtnAction stopAction = new BtnAction("stop", 380002);
                BtnAction closeAction = new BtnAction("close", 380001);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
                curtainView.setControlBtnText(getResources().getString(R.string.device_close), getResources().getString(R.string.device_stop), getResources().getString(R.string.device_open));
            } else if (73 == deviceType) {
                curtainView.setCurtainType(4);
                curtainView.setButtonDrowTop(R.drawable.home_icon_screen_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_screen_close);
                // Type 73 sends code 380001 for open and 380000 for close, the reverse of the
                // other gateway or camera types. The RF success callback also mirrors its target
                // as 100 - targetPosition.
                BtnAction openAction = new BtnAction("open", 380001);
                BtnAction stopAction = new BtnAction("stop", 380002);
                BtnAction closeAction = new BtnAction("close", 380000);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            }
            else if (74 == deviceType) {
                curtainView.setCurtainType(3);
                curtainView.setButtonDrowTop( R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause,R.drawable.home_icon_juan_close);
                BtnAction openAction = new BtnAction("open", 380000);
                BtnAction stopAction = new BtnAction("stop", 380002);
                BtnAction closeAction = new BtnAction("close", 380001);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            }else if (75 == deviceType) {
                curtainView.setCurtainType(0);
                curtainView.setButtonDrowTop( R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause,R.drawable.home_icon_juan_close);
                BtnAction openAction = new BtnAction("open", 380000);
                BtnAction stopAction = new BtnAction("stop", 380002);
                BtnAction closeAction = new BtnAction("close", 380001);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            }  else if(76 ==deviceType) {
                curtainView.setCurtainType(5);
                curtainView.setButtonDrowTop(R.drawable.home_icon_window_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_window_close);
                BtnAction btnOpen=new BtnAction("open",380000);
                BtnAction btnPause=new BtnAction("stop",380002);
                BtnAction btnClose=new BtnAction("close",380001);
                curtainView.setBtnActions(btnOpen,btnPause,btnClose);
            }else if(126 ==deviceType) {
                curtainView.setCurtainType(14);
                curtainView.setButtonDrowTop(R.drawable.home_icon_wind_protection_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_wind_protection_close);
                BtnAction btnOpen=new BtnAction("open",380000);
                BtnAction btnPause=new BtnAction("stop",380002);
                BtnAction btnClose=new BtnAction("close",380001);
                curtainView.setBtnActions(btnOpen,btnPause,btnClose);
            }else if(127 ==deviceType) {
                curtainView.setCurtainType(15);
                curtainView.setButtonDrowTop(R.drawable.home_icon_roller_shutter_open,R.drawable.icon_curtain_pause,R.drawable.home_icon_roller_shutter_close);
                BtnAction btnOpen=new BtnAction("open",380000);
                BtnAction btnPause=new BtnAction("stop",380002);
                BtnAction btnClose=new BtnAction("close",380001);
                curtainView.setBtnActions(btnOpen,btnPause,btnClose);
            }
        } else {
            if (34 == deviceType) {
                curtainView.setCurtainType(1);
                curtainView.setButtonDrowTop(R.drawable.icon_curtain_open, R.drawable.icon_curtain_pause, R.drawable.icon_curtain_close);
                BtnAction openAction = new BtnAction("open", 100);
                BtnAction stopAction = new BtnAction("stop", 50);
                BtnAction closeAction = new BtnAction("open", 0);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            } else if (3 == deviceType) {
                curtainView.setCurtainType(4);
                curtainView.setButtonDrowTop(R.drawable.home_icon_screen_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_screen_close);
                BtnAction openAction = new BtnAction("open", 0);
                BtnAction stopAction = new BtnAction("stop", 0);
                BtnAction closeAction = new BtnAction("close", 0);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            } else if (109 == deviceType) {
                curtainView.setCurtainType(4);
                curtainView.setButtonDrowTop(R.drawable.home_icon_screen_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_screen_close);
                BtnAction openAction = new BtnAction("open", 100);
                BtnAction stopAction = new BtnAction("stop", 50);
                BtnAction closeAction = new BtnAction("open", 0);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            } else if (37 == deviceType) {
                curtainView.setCurtainType(5);
                curtainView.setButtonDrowTop(R.drawable.home_icon_window_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_window_close);
                BtnAction openAction = new BtnAction("open", 0);
                BtnAction stopAction = new BtnAction("stop", 0);
                BtnAction closeAction = new BtnAction("close", 0);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            } else if (42 == deviceType) {
                curtainView.setCurtainType(2);
                curtainView.setButtonDrowTop(R.drawable.home_icon_juan_lian_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_lian_close);
                BtnAction openAction = new BtnAction("open", 0);
                BtnAction stopAction = new BtnAction("stop", 0);
                BtnAction closeAction = new BtnAction("close", 0);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            } else if (4 == deviceType) {
                curtainView.setCurtainType(0);
                curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_close);
                BtnAction openAction = new BtnAction("open", 100);
                BtnAction stopAction = new BtnAction("stop", 50);
                BtnAction closeAction = new BtnAction("open", 0);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            } else if (35 == deviceType) {
                curtainView.setCurtainType(6);
                curtainView.setButtonDrowTop(R.drawable.home_icon_juan_lian_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_lian_close);
                BtnAction openAction = new BtnAction("open", 100);
                BtnAction stopAction = new BtnAction("stop", 50);
                BtnAction closeAction = new BtnAction("open", 0);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            } else if (39 == deviceType) {
                curtainView.setCurtainType(3);
                curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_close);
                BtnAction openAction = new BtnAction("open", 0);
                BtnAction stopAction = new BtnAction("stop", 0);
                BtnAction closeAction = new BtnAction("close", 0);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            } else if (8 == deviceType) {
                curtainView.setCurtainType(7);
                curtainView.setButtonDrowTop(R.drawable.icon_curtain_open, R.drawable.icon_curtain_pause, R.drawable.icon_curtain_close);
                BtnAction openAction = new BtnAction("open", 0);
                BtnAction stopAction = new BtnAction("stop", 0);
                BtnAction closeAction = new BtnAction("close", 0);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            } else if (111 == deviceType) {
                curtainView.setCurtainType(3);
                curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_close);
                BtnAction openAction = new BtnAction("open", 100);
                BtnAction stopAction = new BtnAction("stop", 50);
                BtnAction closeAction = new BtnAction("open", 0);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            } else if (110 == deviceType) {
                curtainView.setCurtainType(5);
                curtainView.setButtonDrowTop(R.drawable.home_icon_window_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_window_close);
                BtnAction openAction = new BtnAction("open", 100);
                BtnAction stopAction = new BtnAction("stop", 50);
                BtnAction closeAction = new BtnAction("open", 0);
                curtainView.setBtnActions(openAction, stopAction, closeAction);
            }
        }
        // Touch animation is enabled only for categories that DeviceCategory reports as supported.
        // The type 118 branch never reaches this line.
        curtainView.setTouchAnim(DeviceCategory.isSupportedDevice(device));
    }

    /**
     * A null IR key gives an empty label, so setBtnText always receives three non-null strings.
     */
    private String getButtonText(DeviceIr deviceIr) {
        return deviceIr != null ? deviceIr.getKeyName():"";
    }

    /**
     * Replaces the frequentlyModes field with the DAO's list for this device, which may be null.
     * Exactly four modes swap the seek bar for the mode layout and show the percent-blank text.
     * Any other count shows the seek bar, except type 4, which hides both the seek bar and the
     * mode layout.
     */
    public void updateFrequentlyModeUi() {
        frequentlyModes = frequentlyModeManager.getModes(deviceId);
        Logger2.getCommLogger().logDebug(frequentlyModes);
        if (limitSetMode) {
            updateCenterTitle();
            curtainView.setModelLayoutGone();
        } else {
            navigationBar.setCenterTitleText(deviceName);
            // The count must be exactly 4. A list of 3 or 5 modes falls through to the seek-bar
            // layout.
            if (frequentlyModes != null && frequentlyModes.size() == 4) {
                curtainView.setSeekBarGone();
                curtainView.setFrequentlyModes(frequentlyModes);
                percentBlankText.setVisibility(View.VISIBLE);
                notPercentBlankText.setVisibility(View.GONE);
            } else {
                if (isWindowShadesDevice()) {
                    curtainView.setSeekBarGone();
                    curtainView.setModelLayoutGone();
                } else {
                    curtainView.setSeekBarVisible();
                }
                percentBlankText.setVisibility(View.GONE);
                notPercentBlankText.setVisibility(View.VISIBLE);
            }
            // The null check keeps the size log from throwing when the DAO returns no list.
            if (frequentlyModes != null) {
                Logger2.getLongLogger().logInfo("Curtain2HalvesActivity frequentlyModes size:" + frequentlyModes.size());
            } else {
                Logger2.getLongLogger().logInfo("Curtain2HalvesActivity frequentlyModes is null");
            }
        }
        // Type 4 always gets the window-shade controls. Second-group models get the limit-set
        // up/down icons, and every other device type has the controls hidden.
        if (isWindowShadesDevice()) {
            if (ProductGroups.isInSecondGroup(device.getModel())) {
                curtainView.setWindowShades(R.drawable.btn_limitset_up, R.drawable.btn_limitset_down);
            } else {
                curtainView.setWindowShades();
            }
        } else {
            curtainView.hideWindowShades();
        }
    }

    /**
     * True only for a non-null device that is not a special sub-device and that is either a
     * first-group model or of type 4, 34 or 35.
     */
    private boolean isStandardCurtain(){
        return device != null && !DeviceTypeHelper.isSpecialSubDevice(device)
                && (ProductGroups.isInFirstGroup(device.getModel()) || device.getDeviceType() == 4
                || device.getDeviceType() == 34 
                || device.getDeviceType() == 35);
    }

    private boolean isWindowShadesDevice() {
        return device != null && device.getDeviceType() == 4;
    }

    /**
     * Values above 100 are clamped to 100, except 255, which is passed through as the device's
     * "not initialised" marker. The value then picks which end button to disable, using per-type
     * thresholds 2 and 98, and is finally handed to the view, animated or not. For example, type
     * 34 at 99 disables the left button, while type 109 at 99 disables the right one.
     */
    public void setProgressPosition(int progress, boolean animate) {
        if (DeviceTypeHelper.isGatewayOrCamera(device)) {
            curtainView.setLeftRightButtonEnable();
        } else {
            // For example, 120 becomes 100, but 255 stays 255, so the branches below can detect
            // it.
            if (progress > 100 && progress != 255) {
                progress = 100;
            }
            if (!limitSetMode) {
                if (34 == deviceType ||
                        110 == deviceType || 111 == deviceType) {
                    // Type 111 on a model outside the first group has no reliable end detection
                    // here, so both buttons stay enabled whatever the value.
                    if (deviceType == 111 && !ProductGroups.isInFirstGroup(device.getModel())) {
                        curtainView.setLeftRightButtonEnable();
                    }else {
                        if (progress < 98 && progress > 2) {
                            curtainView.setLeftRightButtonEnable();
                        } else if (progress >= 98 && progress <= 100) {
                            curtainView.setLeftButtonDisable();
                        }else if (progress == 255) {
                            // The init tip is shown only for non-animated refreshes, that is,
                            // those from the Handler. This keeps it out of onResume's animated
                            // redraw.
                            if (!animate) {
                                ToastUtil.showToast(mContext.getResources().getString(R.string.curtain_init_tips));
                            }
                        } else {
                            curtainView.setRightButtonDisable();
                        }
                    }
                } else if (3 == deviceType) {
                    // For first-group type 3 models, 100 disables the right button and 0 the left.
                    // That is the mirror of types 37 and 42 below, matching type 3's reversed
                    // open/close commands.
                    if (ProductGroups.isInFirstGroup(device.getModel())) {
                        if (progress == 100) {
                            curtainView.setRightButtonDisable();
                        } else if (progress == 0) {
                            curtainView.setLeftButtonDisable();
                        } else {
                            curtainView.setLeftRightButtonEnable();
                        }
                    } else {
                        curtainView.setLeftRightButtonEnable();
                    }
                } else if (109 == deviceType) {
                    if (progress < 98 && progress > 2) {
                        curtainView.setLeftRightButtonEnable();
                    } else if (progress >= 98 && progress <= 100) {
                        curtainView.setRightButtonDisable();
                    } else if (progress == 255) {
                        // Type 109 shows the init tip on 255 for both animated and non-animated
                        // refreshes.
                        ToastUtil.showToast(mContext.getResources().getString(R.string.curtain_init_tips));
                    } else {
                        curtainView.setLeftButtonDisable();
                    }
                } else if (37 == deviceType || 42 == deviceType) {
                    if (ProductGroups.isInFirstGroup(device.getModel())) {
                        if (progress == 100) {
                            curtainView.setLeftButtonDisable();
                        } else if (progress == 0) {
                            curtainView.setRightButtonDisable();
                        } else {
                            curtainView.setLeftRightButtonEnable();
                        }
                    } else {
                        curtainView.setLeftRightButtonEnable();
                    }
                } else if (4 == deviceType) {
                    if (progress < 98 && progress > 2) {
                        curtainView.setLeftRightButtonEnable();
                    } else if (progress >= 98) {
                        curtainView.setLeftButtonDisable();
                    } else {
                        curtainView.setRightButtonDisable();
                    }
                    if (progress >= 98) {
                        progress = 100;
                    } else if (progress <= 2) {
                        progress = 0;
                    }
                } else if (35 == deviceType) {
                    if (progress < 98 && progress > 2) {
                        curtainView.setLeftRightButtonEnable();
                    } else if (progress >= 98 && progress <= 100) {
                        curtainView.setLeftButtonDisable();
                    } else if (progress == 255) {
                        if (!animate) {
                            ToastUtil.showToast(mContext.getResources().getString(R.string.curtain_init_tips));
                        }
                    } else {
                        curtainView.setRightButtonDisable();
                    }
                    if (progress >= 98) {
                        progress = 100;
                    } else if (progress <= 2) {
                        progress = 0;
                    }
                } else if (39 == deviceType) {
                    if (ProductGroups.isInFirstGroup(device.getModel())) {
                        if (progress == 100) {
                            curtainView.setLeftButtonDisable();
                        } else if (progress == 0) {
                            curtainView.setRightButtonDisable();
                        } else {
                            curtainView.setLeftRightButtonEnable();
                        }
                    } else {
                        curtainView.setLeftRightButtonEnable();
                    }
                } else if (8 == deviceType) {
                    if (ProductGroups.isInFirstGroup(device.getModel())) {
                        if (progress == 100) {
                            curtainView.setLeftButtonDisable();
                        } else if (progress == 0) {
                            curtainView.setRightButtonDisable();
                        } else {
                            curtainView.setLeftRightButtonEnable();
                        }
                    } else {
                        curtainView.setLeftRightButtonEnable();
                    }
                }
            } else {
                curtainView.setLeftRightButtonEnable();
            }
        }
        // Special-type devices animate only on animated calls when no stop was pressed.
        // scheduleStopAnim is then called on every path, though it posts only while
        // stopAnimPending is true. All other devices always get setProgress.
        if (DeviceTypeHelper.getInstance().isSpecialTypeSet(device)){
            if (animate && !stopPressed){
                curtainView.setProgress(deviceType, progress);
            }
            scheduleStopAnim();
        }else {
            curtainView.setProgress(deviceType, progress);
        }
    }

    /**
     * Both stop flags are cleared on every click, so only the current action can set them.
     * Dispatch runs limit-set orders first, then the gateway or camera RF path, then each direct
     * device type. After dispatch, the expected target is recorded, the view's motion stops if
     * this was a stop, and any queued refresh is pushed back.
     */
    @Override
    public void onActionClick(BtnAction action) {
        stopAnimPending = false;
        stopPressed = false;
        if (action != null) {
            if (limitSetMode) {
                final String order = action.getOrder();
                // In limit-set mode each order string maps to one tuning or limit command on
                // controlDevice. "toggle" instead goes through turnToPercent and its own
                // controller.
                if (order.equals("toggle")) { //turn
                    turnToPercent();
                } else if (order.equals("coarse tune upper")) { // coarse tune up
                    controlDevice.setCurtainCoarseTuneUpper(uid, deviceId);
                } else if (order.equals("coarse tune lower")) { // coarse tune lower
                    controlDevice.curtainCoarseTuneLower(uid, deviceId);
                } else if (order.equals("stop tuning")) { // stop tuning
                    controlDevice.curtainStopTuning(uid, deviceId);
                } else if (order.equals("fine tune upper")) { // fine tune up
                    controlDevice.setCurtainFineTuneUpper(uid, deviceId);
                } else if (order.equals("fine tune lower")) { // fine tune lower
                    controlDevice.setCurtainFineTuneLower(uid, deviceId);
                } else if (order.equals("upper position")) {// upper limit
                    controlDevice.curtainUpperPosition(uid, deviceId);
                } else if (order.equals("lower position")) { // lower limit
                    controlDevice.curtainLowerPosition(uid, deviceId);
                } else if (order.equals("delete limit point")) { // delete limit
                    controlDevice.curtainDeleteLimitSet(uid, deviceId);
                }
            } else if (DeviceTypeHelper.isGatewayOrCamera(device)) {
                // This progress is the RF code chosen in setupControlButtons, for example 380002
                // for stop, not a percent.
                final int progress = action.getProgress();
                if (action.getOrder().equals("stop")){
                    stopPressed = true;
                }
                // Passes the last-login user name and "rf control" with the RF code. The callback
                // clears the bar's progress indicator and, on a handled success, either stops the
                // animation or animates to the targetPosition field as it stands when the result
                // arrives. For type 73 a target of 100 is drawn as 0.
                DeviceControlApi.startDevice(UserAccountStore.getLastLoginUserName(mContext), uid, deviceId, "rf control", progress, 0, 0, 0, 0, new ExtendedResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent event) {
                        navigationBar.cancelLoadProgressBar(true);
                        if (DeviceTypeUtil.handleResultEvent(event)) {
                            if (event.isSuccess()) {
                                if (DeviceTypeHelper.getInstance().isSpecialTypeSet(device)){
                                    if (stopPressed){
                                        curtainView.stopProgress();
                                    }else {
                                        curtainView.setAnim(deviceType == 73 ? 100 - targetPosition : targetPosition);
                                    }
                                }else {
                                    setProgressPosition(targetPosition, true);
                                }
                            }
                        }
                    }
                });
                // Both end buttons are re-enabled right after sending, since gateway or camera
                // devices do not report a position that could disable one.
                curtainView.setLeftRightButtonEnable();
            } else if (34 == deviceType || 110 == deviceType
                    || 111 == deviceType) {
                final String order = action.getOrder();
                int progress = action.getProgress();
                if (order.equals("stop")) {
                    controlDevice.curtainStop(uid, deviceId, 0);
                    stopPressed = true;
                } else {
                    controlDevice.curtainPercentOpen(uid, deviceId, progress, 0);
                }
            } else if (109 == deviceType) {
                String order = action.getOrder();
                int progress = action.getProgress();
                if (order.equals("stop")) {
                    controlDevice.curtainStop(uid, deviceId, 0);
                    stopPressed = true;
                } else {
                    // Type 109 runs inverted. The open button's 100 is sent as 0 and the third
                    // button's 0 is sent as 100, matching updateTargetFromAction's 100 - progress.
                    controlDevice.curtainPercentOpen(uid, deviceId, 100 - progress, 0);
                }
            } else if (3 == deviceType) {
                final String order = action.getOrder();
                if (order.equals("open")) {
                    // Type 3 swaps the commands: "open" sends curtainClose and "close" sends
                    // curtainOpen. updateTargetFromAction matches this by giving "open" a target
                    // of 0.
                    controlDevice.curtainClose(uid, deviceId);
                } else if (order.equals("close")) {
                    controlDevice.curtainOpen(uid, deviceId);
                } else if (order.equals("stop")) {
                    controlDevice.curtainStop(uid, deviceId);
                    stopPressed = true;
                }
            } else if (37 == deviceType
                    || 42 == deviceType) {
                final String order = action.getOrder();
                if (order.equals("open")) {
                    controlDevice.curtainOpen(uid, deviceId);
                } else if (order.equals("close")) {
                    controlDevice.curtainClose(uid, deviceId);
                } else if (order.equals("stop")) {
                    controlDevice.curtainStop(uid, deviceId);
                    stopPressed = true;
                }
            } else if (4 == deviceType) {
                String order = action.getOrder();
                int progress = action.getProgress();
                if (order.equals("stop")) {
                    controlDevice.curtainStop(uid, deviceId, 0);
                    stopPressed = true;
                } else if (order.equals("page up")) {
                    // Page moves show a dialog before sending, while the other type 4 orders do
                    // not.
                    showDialog();
                    controlDevice.curtainPageup(uid, deviceId);
                } else if (order.equals("page down")) {
                    showDialog();
                    controlDevice.curtainPagedown(uid, deviceId);
                } else {
                    controlDevice.curtainPercentOpen(uid, deviceId, progress, 0);
                }
            } else if (35 == deviceType) {
                if (StringUtil.isEqual("stop", action.getOrder())) {
                    controlDevice.curtainStop(uid, deviceId, 0);
                    stopPressed = true;
                } else {
                    // The direction is chosen from the cached position. For example, with current
                    // 30 and target 100 it sends percent-close 100, and with current 100 and
                    // target 100 the >= branch sends percent-open 100.
                    int percent = action.getProgress();
                    if (currentPosition < percent) {
                        controlDevice.curtainPercentClose(uid, deviceId, percent, 0);
                    } else if (currentPosition >= percent) {
                        controlDevice.curtainPercentOpen(uid, deviceId, percent, 0);
                    }
                }
            } else if (39 == deviceType
                    || 8 ==deviceType ||118==deviceType) {
                String order = action.getOrder();
                if (order.equals("open")) {
                    controlDevice.curtainOpen(uid, deviceId);
                } else if (order.equals("close")) {
                    controlDevice.curtainClose(uid, deviceId);
                } else if (order.equals("stop")) {
                    controlDevice.curtainStop(uid, deviceId);
                    stopPressed = true;
                }
            }
            // Runs for every non-limit path too, so the loading indicator appears even for
            // limit-set orders.
            updateTargetFromAction(action);
            if (stopPressed) {
                curtainView.stopProgress();
            }
            // This only reschedules a refresh that is already queued. It never creates a new one.
            delayRefreshStatus();
        }
    }

    /**
     * Adds clearing the navigation bar's progress indicator to the base result handling.
     */
    @Override
    protected void onControlResult(String msg, String uid, int cmd) {
        super.onControlResult(msg, uid, cmd);
        navigationBar.cancelLoadProgressBar(true);
    }

    /**
     * The turn button stays disabled until the controller's result arrives. A result code of 0
     * shows the success toast, and any other code is shown as an error code.
     */
    public void turnToPercent() {
        curtainView.enableTurnButton(false);
        if (turnController == null) {
            turnController = new DeviceController(mAppContext) {

                @Override
                public void onControlDeviceResult(String msg, String uid, int cmd) {
                    navigationBar.cancelLoadProgressBar(true);
                    curtainView.enableTurnButton(true);
                    if (cmd == 0) {
                        ToastUtil.showToastResId(R.string.curtain_halves_setting_success);
                    } else {
                        ToastUtil.showErrorCode(cmd);
                    }
                }
            };
        }
        turnController.curtainPercentTurnTo(device.getUid(), device.getDeviceId());
    }

    /**
     * If a status-triggered refresh is waiting, it is pushed to refreshDelay (15 ms) from now. If
     * none is waiting, nothing is scheduled, so the next redraw depends on onDeviceStatusChanged.
     */
    private void delayRefreshStatus() {
        if (handler.hasMessages(refreshMessageWhat)) {
            handler.removeMessages(refreshMessageWhat);
            handler.sendEmptyMessageDelayed(refreshMessageWhat, refreshDelay);
        }
    }

    /**
     * Created while the activity is being constructed, so its messages run on that thread's
     * looper. Code 1 redraws from stored status without animation, so the 255 init tip can show.
     * Code 2 ends the pending stop and animates the view to the stored value1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case refreshMessageWhat:
                    Logger2.getControlLogger().logDebug("REFRESH_STATUS1");
                    refreshPosition(false);
                    break;
                case stopMessageWhat:
                    stopAnimPending = false;
                    deviceStatus = DeviceStatusDao.getInstance().getStatusById(deviceId);
                    if (deviceStatus != null) {
                        curtainView.setAnim(deviceStatus.getValue1());
                    }
                    break;
            }
        }
    };
    /**
     * Coalesces bursts of status pushes. Only the first push queues a refresh 500 ms later, and
     * pushes arriving meanwhile are covered by that single refresh. The status read here uses the
     * callback's deviceId argument, not the field.
     */
    @Override
    public void onDeviceStatusChanged(String deviceId, int statusType, int value1, int value2,
                     int value3, int value4, int value5, PayloadData payloadData) {
        deviceStatus = deviceStatusManager.getStatusById(deviceId);
        Logger2.getControlLogger().logDebug("statusType:" + statusType);
        Logger2.getControlLogger().logDebug("DeviceStatus:" + deviceStatus);
        if (!handler.hasMessages(refreshMessageWhat)) {
            handler.sendEmptyMessageDelayed(refreshMessageWhat, 500);
        }
    }

    @Override
    public void onBarRightClick(View button) {
        super.onBarRightClick(button);
    }

    /**
     * Removes the table listener added by loadDeviceIr or loadFrequentlyModes, so no load callback
     * reaches this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadTableManager.getInstance(mAppContext).removeDataListener(this);
    }

    /**
     * Modes most recently read by updateFrequentlyModeUi. That method overwrites it with the DAO
     * result, which may be null.
     */
    private List<FrequentlyMode> frequentlyModes = new ArrayList<>();

    /**
     * Ignores results that arrive after the activity is finishing. Non-empty frequentlyMode rows
     * are filtered to this deviceId, rows for other devices are logged and dropped, and the kept
     * rows replace this device's stored modes before the UI redraws. A non-empty deviceIr table
     * rebuilds the buttons, but only for type 118.
     */
    @Override
    public void onDataLoaded(LoadTarget loadTarget, List data) {
        Logger2.getCommLogger().logDebug("loadTarget:" + loadTarget + ",data:" + data);
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (loadTarget != null && StringUtil.isEqual(loadTarget.tableName, "frequentlyMode") && data != null &&data.size() > 0) {
            List<FrequentlyMode> dataList = new ArrayList<FrequentlyMode>();
            for (Object d : data) {
                if(d instanceof FrequentlyMode){
                    FrequentlyMode mode = (FrequentlyMode) d;
                    if(mode!=null&&mode.getDeviceId().equals(deviceId)){
                        dataList.add(mode);
                    }else {
                        Logger2.getCommLogger().logWarn("Other device callback load data.");
                    }
                }
            }
            // If every row belonged to another device, the stored modes are left unchanged.
            // Deleting before saving makes sure modes removed on the server do not stay in local
            // storage.
            if(dataList.size()>0) {
                frequentlyModeManager.deleteByDevice(deviceId);
                frequentlyModeManager.saveAll(dataList, new String[0]);
                updateFrequentlyModeUi();
            }
        }
        if(loadTarget != null && StringUtil.isEqual(loadTarget.tableName,"deviceIr") && !CollectionUtils.isEmpty((Collection) data)
                && DeviceTypeHelper.getInstance().isType118Device(device)){
            setupControlButtons();
        }
    }

    /**
     * Dragging sends nothing. Commands go out only when the slider is released, in
     * onProgressFinish.
     */
    @Override
    public void onProgressChanged(int progress) {

    }

    /**
     * The released slider value becomes the target, and the direction comes from the cached
     * position. For example, with current 20 and release 60 it sends percent-close 60, and with
     * current 60 and release 60 it sends percent-open 60. The loading indicator shows either way.
     */
    @Override
    public void onProgressFinish(int progress) {
        targetPosition = progress;
        if (currentPosition < targetPosition) {
            controlDevice.curtainPercentClose(uid, deviceId, targetPosition, 0);
            navigationBar.showLoadProgressBar();
        }else if (currentPosition >= targetPosition){
            controlDevice.curtainPercentOpen(uid, deviceId, targetPosition, 0);
            navigationBar.showLoadProgressBar();
        }
        delayRefreshStatus();
    }

    /**
     * Records where the device should end up so the result callbacks can animate to it. Gateway or
     * camera devices and types 3, 42, 39 and 8 map open/close/stop to fixed targets. Percent types
     * take the action's progress, or 50 plus a pending stop animation for stop. Types 4, 37 and
     * 118 leave targetPosition unchanged.
     */
    private void updateTargetFromAction(BtnAction action) {
        navigationBar.showLoadProgressBar();
        if (DeviceTypeHelper.isGatewayOrCamera(device)) {
            String order = action.getOrder();
            if (order.equals("open")) {
                targetPosition = 100;
            } else if (order.equals("close")) {
                targetPosition = 0;
            } else if (order.equals("stop")){
                targetPosition = 50;
            }
            stopAnimPending = false;
        } else if (34 == deviceType || 111 == deviceType
                || 110 == deviceType || 35 == deviceType) {
            if (StringUtil.isEqual("stop", action.getOrder())) {
                targetPosition = 50;
                // The real stop position is unknown, so stopAnimPending defers the redraw to the
                // status row read about one second later.
                stopAnimPending = true;
            } else {
                targetPosition = action.getProgress();
                stopAnimPending = false;
            }
        } else if(109 == deviceType){
            String order = action.getOrder();
            int progress = action.getProgress();
            if (order.equals("stop")) {
                targetPosition = 50;
                stopAnimPending = true;
            } else {
                // Mirrors the inverted command from onActionClick. For example, the open button's
                // 100 becomes a target of 0.
                targetPosition = 100 - progress;
                stopAnimPending = false;
            }
        } else if (3 == deviceType) {
            String order = action.getOrder();
            if (order.equals("open")) {
                // Type 3 targets are reversed to match its swapped commands, so "open" expects 0
                // and "close" expects 100.
                targetPosition = 0;
            } else if (order.equals("close")) {
                targetPosition = 100;
            } else if (order.equals("stop")){
                targetPosition = 50;
            }
            stopAnimPending = false;
        } else if (42 == deviceType
                || 39 == deviceType || 8 == deviceType) {
            String order = action.getOrder();
            if (order.equals("open")) {
                targetPosition = 100;
            } else if (order.equals("close")) {
                targetPosition = 0;
            } else if (order.equals("stop")){
                targetPosition = 50;
            }
            stopAnimPending = false;
        }
    }

    /**
     * Always reports the result as handled. On success for special-type devices, other than type
     * 118 and while no stop redraw is pending, the view animates to targetPosition.
     */
    @Override
    protected boolean handleControlResult(String msg, String uid, int cmd) {
        navigationBar.cancelLoadProgressBar(true);
        if (cmd == 0){
            if (DeviceTypeHelper.getInstance().isSpecialTypeSet(device)) {
                if (!DeviceTypeHelper.getInstance().isType118Device(device) && !stopAnimPending){
                    curtainView.setAnim(targetPosition);
                }
            }
        }

        return true;
    }

    /**
     * Only acts after a stop on a percent device. It replaces any earlier stop message, so
     * repeated stops give a single redraw about one second after the last one.
     */
    private void scheduleStopAnim() {
        if (stopAnimPending) {
            Logger2.getControlLogger().logDebug("控制百分比按钮的停止");
            if (handler != null && handler.hasMessages(stopMessageWhat)) {
                handler.removeMessages(stopMessageWhat);
            }
            Message msg = Message.obtain();
            msg.what = stopMessageWhat;
            handler.sendMessageDelayed(msg, stopMessageDelay);
        }
    }

}
