/*
 * Shows a dialog for quick curtain control built around a CustomCurtainView: onCreateDialog wires
 * the buttons and slider, picks the curtain style and the three button actions by device kind,
 * asks the base class to reload, and creates the Handler used for delayed refreshes. Button
 * presses go to onActionClick, which sends commands through DeviceControlApi for gateway or camera
 * devices or through the inherited controller for the rest, then records an expected end position
 * in updatePositionFromAction. Status reports arrive in onProgressLoaded, which enables or
 * disables the end buttons and draws the value. The fields position, refreshPending and
 * stopRequested are shared by these paths: a stop on a percent curtain sets refreshPending, and
 * the next progress report schedules a one-second delayed read of the stored status that animates
 * the view to the real position.
 */
package com.zenlavex.homemate.device.home.fastcontrol.curtain;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.DeviceCategory;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.ProductGroups;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomCurtainView;
import com.smarthome.gynoid.R;

/**
 * 小窗卷帘快捷控制窗口
 */
public class PercentCurtainFastControlFragment extends CurtainFastControlFragment implements View.OnClickListener, CustomCurtainView.OnBtnActionClickListener, CustomCurtainView.OnProgressChangedListener{
    /**
     * Opens the full curtain control screen from onClick.
     */
    private ImageView moreView;
    private CustomCurtainView curtainView;//卷帘按钮图标
    /**
     * Last status read by the delayed refresh in initHandler's callback.
     */
    private DeviceStatus deviceStatus;
    /**
     * Expected end position set on each button press or slider release and used as the animation
     * target; 100 and 0 are the ends and 50 is the placeholder after a stop.
     */
    private int position = 0;
    /**
     * Message code for the delayed status read, so removeMessages only drops those messages.
     */
    private final int refreshMessageWhat = 1;
    /**
     * Delay in milliseconds between the latest progress report and the status read.
     */
    private final int refreshDelayMillis = 1000;
    private boolean refreshPending = false;//等待刷新
    /**
     * Created in initHandler and null until onCreateDialog reaches that step; scheduleStateRefresh
     * sends through it.
     */
    private Handler handler3;

    private boolean stopRequested = false;//标记点击了停止

    /**
     * The order matters: views must be bound before setupCurtainType uses curtainView, and the
     * Handler exists only after initHandler.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.fragment_percent_curtain_fast_control, null);
        bindViews(view);
        setupCurtainType();
        reload();
        initHandler();
        return createDialog(view);
    }

    /**
     * Fills the inherited name, icon, timer and setup views and sends every click here to onClick;
     * the curtain view reports button presses to onActionClick and slider moves to
     * onProgressChanged and onProgressFinish.
     */
    protected void bindViews(View view) {
        deviceNameView = (TextView) view
                .findViewById(R.id.tv_device_name);
        deviceIcon = (ImageView) view
                .findViewById(R.id.iv_device_icon);
        // 底部功能界面 定时，设置，更多
        timerButton = (ImageView) view
                .findViewById(R.id.iv_bottom_timer);
        timerButton.setOnClickListener(this);
        setupButton = (ImageView) view
                .findViewById(R.id.iv_bottom_setup);
        setupButton.setOnClickListener(this);
        curtainView = view.findViewById(R.id.custom_curtain_view);
        moreView = view.findViewById(R.id.ivMore);
        curtainView.setOnActionClickListener(this);
        curtainView.setOnProgressChangedListener(this);
        curtainView.setSecondaryActivity(false);
        // Taps on the areas above and below the panel close the dialog in onClick.
        view.findViewById(R.id.view_top).setOnClickListener(this);
        view.findViewById(R.id.view_bottom).setOnClickListener(this);
        moreView.setOnClickListener(this);

        // The setup entry is hidden for users outside the current family; the timer entry stays.
        if (!FamilyManager.isCurrentUserInFamily()) {
            setupButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the base class handling first, then each navigation passes the device under the extra
     * "device" and closes the dialog with dismissAllowingStateLoss, which does not throw if the
     * host state was already saved.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.ivMore:
                Intent intent = new Intent();
                intent.setClassName(getActivity(), CurtainCommonActivity.class.getName());
                intent.putExtra("device", device);
                intent.putExtra("is_home_click", true);
                getActivity().startActivity(intent);
                dismissAllowingStateLoss();
                break;
            case R.id.iv_bottom_timer:
                Intent timerIntent = new Intent();
                timerIntent.putExtra("device", device);
                // Camera child devices open the countdown screen instead of the timing list.
                if(DeviceTypeHelper.isCameraChildDevice(device)){
                    timerIntent.setClass(getActivity(), TimingCountdownActivity.class);
                }else{
                    timerIntent.setClass(getActivity(), DeviceTimingListActivity.class);
                }
                startActivity(timerIntent);
                dismissAllowingStateLoss();
                break;
            case R.id.iv_bottom_setup:
                Intent setupIntent = new Intent();
                setupIntent.putExtra("device", device);
                setupIntent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(setupIntent);
                dismissAllowingStateLoss();
                break;
            case R.id.view_top:
            case R.id.view_bottom:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * A missing IR record gives an empty label instead of a null one.
     */
    private String keyNameOf(DeviceIr ir) {
        return ir != null ? ir.getKeyName() : "";
    }

    /**
     * Sets the drawn curtain style, button icons and the three BtnAction values from the device
     * kind; the first matching branch wins, and a type-118 device returns early and never reaches
     * setTouchAnim at the end.
     */
    private void setupCurtainType() {
        boolean camera = DeviceTypeHelper.isGatewayOrCamera(device);
        // Labels come from the stored IR records for the open, stop and close commands, and the
        // button images are hidden.
        if (DeviceTypeHelper.getInstance().isType118Device(device)) {
            curtainView.setCurtainType(12);
            BtnAction actionLeft = new BtnAction("open", 100);
            BtnAction actionStop = new BtnAction("stop", 50);
            BtnAction actionRight = new BtnAction("close", 0);
            DeviceIr leftIr = DeviceIrDao.getInstance().findByDeviceAndCommand(device.getDeviceId(), "open");
            DeviceIr stopIr = DeviceIrDao.getInstance().findByDeviceAndCommand(device.getDeviceId(), "stop");
            DeviceIr rightIr = DeviceIrDao.getInstance().findByDeviceAndCommand(device.getDeviceId(), "close");
            curtainView.setBtnActions(actionLeft, actionStop, actionRight);
            curtainView.setImgVisible(false);
            curtainView.setBtnText(keyNameOf(leftIr), keyNameOf(stopIr), keyNameOf(rightIr));
            return;
        }

        // For gateway or camera devices the progress in each BtnAction is the value onActionClick
        // sends as the progress argument of DeviceControlApi.startDevice, so these numbers are
        // command values rather than positions.
        if (camera) {
            // Default open, stop, close labels; the type 70 branch below replaces them in reverse
            // order.
            curtainView.setControlBtnText(getResources().getString(R.string.device_open), getResources().getString(R.string.device_stop), getResources().getString(R.string.device_close));
            if (42 == deviceType) {
                curtainView.setCurtainType(8);
                if (AppConstants.SOURCE.equals("OEM_Vti")) {
                    curtainView.setButtonDrowTop(R.drawable.icon_oem_vti_roller_close, R.drawable.icon_oem_vti_stop, R.drawable.icon_oem_vti_roller_open);
                } else {
                    curtainView.setButtonDrowTop(R.drawable.home_icon_juan_lian_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_lian_close);
                }
                BtnAction actionLeft = new BtnAction("open", 380000);
                BtnAction actionStop = new BtnAction("stop", 380002);
                BtnAction actionRight = new BtnAction("close", 380001);
                curtainView.setBtnActions(actionLeft, actionStop, actionRight);
            } else if (34 == deviceType) {
                curtainView.setCurtainType(9);
                curtainView.setButtonDrowTop(R.drawable.icon_curtain_open, R.drawable.icon_curtain_pause, R.drawable.icon_curtain_close);
                BtnAction actionLeft = new BtnAction("open", 380000);
                BtnAction actionStop = new BtnAction("stop", 380002);
                BtnAction actionRight = new BtnAction("close", 380001);
                curtainView.setBtnActions(actionLeft, actionStop, actionRight);
            } else if (106 == deviceType) {
                curtainView.setCurtainType(10);
                curtainView.setButtonDrowTop(R.drawable.icon_oem_vti_sliding_open, R.drawable.icon_oem_vti_stop, R.drawable.icon_oem_vti_sliding_close);
                BtnAction actionLeft = new BtnAction("open", 380000);
                BtnAction actionStop = new BtnAction("stop", 380002);
                BtnAction actionRight = new BtnAction("close", 380001);
                curtainView.setBtnActions(actionLeft, actionStop, actionRight);
            } else if (105 == deviceType) {
                curtainView.setCurtainType(11);
                curtainView.setButtonDrowTop(R.drawable.icon_oem_vti_vertical_close, R.drawable.icon_oem_vti_stop, R.drawable.icon_oem_vti_vertical_open);
                BtnAction actionLeft = new BtnAction("open", 380000);
                BtnAction actionStop = new BtnAction("stop", 380002);
                BtnAction actionRight = new BtnAction("close", 380001);
                curtainView.setBtnActions(actionLeft, actionStop, actionRight);
            } else if (70 == deviceType) {
                curtainView.setCurtainType(13);
                curtainView.setButtonDrowTop(R.drawable.icon_awning_close, R.drawable.icon_curtain_pause, R.drawable.icon_awning_open);
                BtnAction actionLeft = new BtnAction("open", 380000);
                BtnAction actionStop = new BtnAction("stop", 380002);
                BtnAction actionRight = new BtnAction("close", 380001);
                curtainView.setBtnActions(actionLeft, actionStop, actionRight);
                // Type 70 shows close on the left and open on the right, matching its icon order.
                curtainView.setControlBtnText(getResources().getString(R.string.device_close), getResources().getString(R.string.device_stop), getResources().getString(R.string.device_open));
            } else if (73 == deviceType) {
                curtainView.setCurtainType(4);
                curtainView.setButtonDrowTop(R.drawable.home_icon_screen_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_screen_close);
                // Type 73 swaps the left and right command values compared with the other camera
                // branches, and its animation is mirrored in the result listener of onActionClick.
                BtnAction actionLeft = new BtnAction("open", 380001);
                BtnAction actionStop = new BtnAction("stop", 380002);
                BtnAction actionRight = new BtnAction("close", 380000);
                curtainView.setBtnActions(actionLeft, actionStop, actionRight);
            } else if (74 == deviceType) {
                curtainView.setCurtainType(3);
                curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_close);
                BtnAction actionLeft = new BtnAction("open", 380000);
                BtnAction actionStop = new BtnAction("stop", 380002);
                BtnAction actionRight = new BtnAction("close", 380001);
                curtainView.setBtnActions(actionLeft, actionStop, actionRight);
            } else if (75 == deviceType) {
                curtainView.setCurtainType(0);
                curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_close);
                BtnAction actionLeft = new BtnAction("open", 380000);
                BtnAction actionStop = new BtnAction("stop", 380002);
                BtnAction actionRight = new BtnAction("close", 380001);
                curtainView.setBtnActions(actionLeft, actionStop, actionRight);
            } else if (76 == deviceType) {
                curtainView.setCurtainType(5);
                curtainView.setButtonDrowTop(R.drawable.home_icon_window_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_window_close);
                BtnAction actionLeft = new BtnAction("open", 380000);
                BtnAction actionStop = new BtnAction("stop", 380002);
                BtnAction actionRight = new BtnAction("close", 380001);
                curtainView.setBtnActions(actionLeft, actionStop, actionRight);
            } else if (126 == deviceType) {
                curtainView.setCurtainType(14);
                curtainView.setButtonDrowTop(R.drawable.home_icon_wind_protection_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_wind_protection_close);
                BtnAction actionLeft = new BtnAction("open", 380000);
                BtnAction actionStop = new BtnAction("stop", 380002);
                BtnAction actionRight = new BtnAction("close", 380001);
                curtainView.setBtnActions(actionLeft, actionStop, actionRight);
            } else if (127 == deviceType) {
                curtainView.setCurtainType(15);
                curtainView.setButtonDrowTop(R.drawable.home_icon_roller_shutter_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_roller_shutter_close);
                BtnAction actionLeft = new BtnAction("open", 380000);
                BtnAction actionStop = new BtnAction("stop", 380002);
                BtnAction actionRight = new BtnAction("close", 380001);
                curtainView.setBtnActions(actionLeft, actionStop, actionRight);
            }

        } else if (34 == deviceType) {
            curtainView.setCurtainType(1);
            curtainView.setButtonDrowTop(R.drawable.icon_curtain_open, R.drawable.icon_curtain_pause, R.drawable.icon_curtain_close);
            // Percent kinds only test the order for "stop", so the right button's order text does
            // not decide direction; its progress of 0 does.
            BtnAction actionLeft = new BtnAction("open", 100);
            BtnAction actionStop = new BtnAction("stop", 50);
            BtnAction actionRight = new BtnAction("open", 0);
            curtainView.setBtnActions(actionLeft, actionStop, actionRight);
        } else if (3 == deviceType) {
            curtainView.setCurtainType(4);
            curtainView.setButtonDrowTop(R.drawable.home_icon_screen_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_screen_close);
            BtnAction actionLeft = new BtnAction("open", 0);
            BtnAction actionStop = new BtnAction("stop", 0);
            BtnAction actionRight = new BtnAction("close", 0);
            curtainView.setBtnActions(actionLeft, actionStop, actionRight);
        } else if (109 == deviceType) {
            curtainView.setCurtainType(4);
            curtainView.setButtonDrowTop(R.drawable.home_icon_screen_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_screen_close);
            BtnAction actionLeft = new BtnAction("open", 100);
            BtnAction actionStop = new BtnAction("stop", 50);
            BtnAction actionRight = new BtnAction("open", 0);
            curtainView.setBtnActions(actionLeft, actionStop, actionRight);
        } else if (37 == deviceType) {
            curtainView.setCurtainType(5);
            curtainView.setButtonDrowTop(R.drawable.home_icon_window_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_window_close);
            BtnAction actionLeft = new BtnAction("open", 0);
            BtnAction actionStop = new BtnAction("stop", 0);
            BtnAction actionRight = new BtnAction("close", 0);
            curtainView.setBtnActions(actionLeft, actionStop, actionRight);
        } else if (110 == deviceType) {
            curtainView.setCurtainType(5);
            curtainView.setButtonDrowTop(R.drawable.home_icon_window_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_window_close);
            BtnAction actionLeft = new BtnAction("open", 100);
            BtnAction actionStop = new BtnAction("stop", 50);
            BtnAction actionRight = new BtnAction("open", 0);
            curtainView.setBtnActions(actionLeft, actionStop, actionRight);
        } else if (42 == deviceType) {
            curtainView.setCurtainType(2);
            curtainView.setButtonDrowTop(R.drawable.home_icon_juan_lian_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_lian_close);
            BtnAction actionLeft = new BtnAction("open", 0);
            BtnAction actionStop = new BtnAction("stop", 0);
            BtnAction actionRight = new BtnAction("close", 0);
            curtainView.setBtnActions(actionLeft, actionStop, actionRight);
        } else if (4 == deviceType) {
            curtainView.setCurtainType(0);
            curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_close);
            BtnAction actionLeft = new BtnAction("open", 100);
            BtnAction actionStop = new BtnAction("stop", 50);
            BtnAction actionRight = new BtnAction("open", 0);
            curtainView.setBtnActions(actionLeft, actionStop, actionRight);
        } else if (35 == deviceType) {
            curtainView.setCurtainType(6);
            curtainView.setButtonDrowTop(R.drawable.home_icon_juan_lian_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_lian_close);
            BtnAction actionLeft = new BtnAction("open", 100);
            BtnAction actionStop = new BtnAction("stop", 50);
            BtnAction actionRight = new BtnAction("open", 0);
            curtainView.setBtnActions(actionLeft, actionStop, actionRight);
        } else if (39 == deviceType) {
            curtainView.setCurtainType(3);
            curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_close);
            BtnAction actionLeft = new BtnAction("open", 0);
            BtnAction actionStop = new BtnAction("stop", 0);
            BtnAction actionRight = new BtnAction("close", 0);
            curtainView.setBtnActions(actionLeft, actionStop, actionRight);
        } else if (8 == deviceType) {
            curtainView.setCurtainType(7);
            curtainView.setButtonDrowTop(R.drawable.icon_curtain_open, R.drawable.icon_curtain_pause, R.drawable.icon_curtain_close);
            BtnAction actionLeft = new BtnAction("open", 0);
            BtnAction actionStop = new BtnAction("stop", 0);
            BtnAction actionRight = new BtnAction("close", 0);
            curtainView.setBtnActions(actionLeft, actionStop, actionRight);
        } else if (111 == deviceType) {
            curtainView.setCurtainType(3);
            curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_close);
            BtnAction actionLeft = new BtnAction("open", 100);
            BtnAction actionStop = new BtnAction("stop", 50);
            BtnAction actionRight = new BtnAction("close", 0);
            curtainView.setBtnActions(actionLeft, actionStop, actionRight);
        } else if (110 == deviceType) {
            curtainView.setCurtainType(5);
            curtainView.setButtonDrowTop(R.drawable.home_icon_window_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_window_close);
            BtnAction actionLeft = new BtnAction("open", 100);
            BtnAction actionStop = new BtnAction("stop", 50);
            BtnAction actionRight = new BtnAction("close", 0);
            curtainView.setBtnActions(actionLeft, actionStop, actionRight);
        }

        // Touch animation is enabled only when DeviceCategory.isSupportedDevice accepts the
        // device.
        curtainView.setTouchAnim(DeviceCategory.isSupportedDevice(device));
    }

    /**
     * Applies a reported position: returns early if the fragment can no longer touch its views,
     * enables or disables the end buttons by device kind, snaps some values to the ends, then
     * draws or defers drawing.
     */
    @Override
    public void onProgressLoaded(int progress, boolean needShowProgress) {
        if (!isFragmentUsable()) {
            Logger2.getCommLogger().logWarn("Fragment is now work.");
            return;
        }
        // Gateway and camera devices report no usable position, so both end buttons stay enabled.
        if (DeviceTypeHelper.isGatewayOrCamera(device)) {
            curtainView.setLeftRightButtonEnable();
        } else {
            // Values above 100 are capped except 255, which the branches below treat as the
            // initial value; 120 becomes 100, 255 stays 255.
            if (progress > 100 && progress != 255) {
                progress = 100;
            }
            if (34 == deviceType || 110 == deviceType || 111 == deviceType) {
                // Type 111 models outside the first product group get both buttons enabled
                // whatever the value.
                if (111 == deviceType && !ProductGroups.isInFirstGroup(device.getModel())) {
                    curtainView.setLeftRightButtonEnable();
                } else {  //百分比
                    // Values 3 to 97 count as mid-travel; 98 to 100 disable the left button and 0
                    // to 2 disable the right one, so 97 enables both and 98 disables the left.
                    if (progress < 98 && progress > 2) {
                        curtainView.setLeftRightButtonEnable();
                    } else {
                        if (progress >= 98 && progress <= 100) {
                            curtainView.setLeftButtonDisable();
                        } else if (progress == 255) {
                            //新版百分比窗帘 255表示初始值
                            ToastUtil.showToast(getResources().getString(R.string.curtain_init_tips));
                        } else {
                            curtainView.setRightButtonDisable();
                        }
                    }
                }
            } else if (3 == deviceType) {
                // Only first-group models test exact ends: 100 disables the right button and 0 the
                // left; any other value or model enables both.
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
                // Same bands as the percent kinds above with the sides swapped: 98 to 100 disable
                // the right button, 0 to 2 the left.
                if (progress < 98 && progress > 2) {
                    curtainView.setLeftRightButtonEnable();
                } else if (progress >= 98 && progress <= 100) {
                    curtainView.setRightButtonDisable();
                } else if (progress == 255) {
                    ToastUtil.showToast(getResources().getString(R.string.curtain_init_tips));
                } else {
                    curtainView.setLeftButtonDisable();
                }
            } else if (37 == deviceType || 42 == deviceType || 39 == deviceType || 8 == deviceType) {
                // First-group models disable the left button at 100 and the right at 0, the
                // opposite of type 3.
                if (ProductGroups.isInFirstGroup(device.getModel())) {
                    if (progress == 100) {
                        curtainView.setLeftButtonDisable();
                    } else if(progress==0){
                        curtainView.setRightButtonDisable();
                    }else {
                        curtainView.setLeftRightButtonEnable();
                    }
                } else {
                    curtainView.setLeftRightButtonEnable();
                }
            } else if (4 == deviceType) {
                // There is no 255 case here, so 255 falls into the 98-or-more branch, disables the
                // left button, and the snap below draws it as 100.
                if (progress < 98 && progress > 2) {
                    curtainView.setLeftRightButtonEnable();
                } else if (progress >= 98) {
                    curtainView.setLeftButtonDisable();
                } else {
                    curtainView.setRightButtonDisable();
                }
                // Values within 2 of an end are drawn at that end: 99 becomes 100, 2 becomes 0, 50
                // is unchanged.
                if (progress < 98) {
                    if (progress <= 2) {
                        progress = 0;
                    }
                } else {
                    progress = 100;
                }

            } else if (35 == deviceType) {
                // Uses the same bands as the percent kinds, and the snap below then draws 255 as
                // 100 after the toast.
                if (progress < 98 && progress > 2) {
                    curtainView.setLeftRightButtonEnable();
                } else if (progress >= 98 && progress <= 100) {
                    curtainView.setLeftButtonDisable();
                } else if (progress == 255) {
                    ToastUtil.showToast(getResources().getString(R.string.curtain_init_tips));
                } else {
                    curtainView.setRightButtonDisable();
                }
                if (progress < 98) {
                    if (progress <= 2) {
                        progress = 0;
                    }
                } else {
                    progress = 100;
                }
            }
        }
        // For special-type devices nothing is drawn while a stop is pending or when
        // needShowProgress is false, and each report may schedule the delayed status read; other
        // devices always draw the value.
        if (DeviceTypeHelper.getInstance().isSpecialTypeSet(device)) {
            if(needShowProgress&&!stopRequested){
                curtainView.setProgress(deviceType, progress);
            }
            scheduleStateRefresh();
        } else {
            curtainView.setProgress(deviceType, progress);
        }
    }

    /**
     * Clears both flags, sends the command for the device kind, then records the expected
     * position, freezes the progress animation after any stop, and cancels the base class delayed
     * refresh.
     */
    @Override
    public void onActionClick(BtnAction action) {
        refreshPending = false;
        stopRequested  = false;
        if (action != null) {
            if (DeviceTypeHelper.isGatewayOrCamera(device)) {
                int progress = action.getProgress();
                if (action.getOrder().equals("stop")){
                    stopRequested  = true;
                }
                // The action's progress goes out as the command value; the listener reads position
                // and stopRequested when the result arrives, not when the request is made.
                DeviceControlApi.startDevice(UserAccountStore.getLastLoginUserName(getActivity()), uid, deviceId, "rf control", progress, 0, 0, 0, 0, new ExtendedResultListener() {

                    @Override
                    public void onResultReturn(BaseEvent result) {
                        if (DeviceTypeUtil.handleResultEvent(result)) {
                            if (result.isSuccess()) {
                                if(DeviceTypeHelper.getInstance().isSpecialTypeSet(device)){
                                    if(stopRequested){
                                        curtainView.stopProgress();
                                    }else{
                                        // Device type 73 animates mirrored, so a position of 100
                                        // animates to 0.
                                        curtainView.setAnim(device.getDeviceType() == 73 ? 100 - position : position);
                                    }
                                }else{
                                    // Other devices redraw through onProgressLoaded, which for
                                    // gateway or camera devices only enables both buttons before
                                    // drawing position.
                                    onProgressLoaded(position, true);
                                }
                            }
                        }
                    }
                });
                // Both end buttons are enabled right after sending, before any result arrives.
                curtainView.setLeftRightButtonEnable();
            } else if (34 == deviceType || 111 == deviceType || 110 == deviceType) {
                String order = action.getOrder();
                int progress = action.getProgress();
                if (order.equals("stop")) {
                    controller.curtainStop(uid, deviceId, 0);
                    stopRequested  = true;
                } else {
                    controller.curtainPercentOpen(uid, deviceId, progress, 0);
                }
            } else if (109 == deviceType) {
                String order = action.getOrder();
                int progress = action.getProgress();
                if (order.equals("stop")) {
                    controller.curtainStop(uid, deviceId, 0);
                    stopRequested  = true;
                } else {
                    // Type 109 sends the inverted percentage: the open action with 100 sends 0 and
                    // the right action with 0 sends 100.
                    controller.curtainPercentOpen(uid, deviceId, 100 - progress, 0);
                }
            } else if (3 == deviceType) {
                String order = action.getOrder();
                // Type 3 maps "open" to curtainClose and "close" to curtainOpen, consistent with
                // the reversed positions set in updatePositionFromAction.
                if (order.equals("open")) {
                    controller.curtainClose(uid, deviceId);
                } else if (order.equals("close")) {
                    controller.curtainOpen(uid, deviceId);
                } else if (order.equals("stop")) {
                    controller.curtainStop(uid, deviceId);
                    stopRequested  = true;
                }
            } else if (37 == deviceType || 42 == deviceType) {
                String order = action.getOrder();
                if (order.equals("open")) {
                    controller.curtainOpen(uid, deviceId);
                } else if (order.equals("close")) {
                    controller.curtainClose(uid, deviceId);
                } else if (order.equals("stop")) {
                    controller.curtainStop(uid, deviceId);
                    stopRequested  = true;
                }
            } else if (4 == deviceType) {
                String order = action.getOrder();
                int progress = action.getProgress();
                if (order.equals("stop")) {
                    controller.curtainStop(uid, deviceId, 0);
                    stopRequested  = true;
                } else {
                    controller.curtainPercentOpen(uid, deviceId, progress, 0);
                }
            } else if (35 == deviceType) {
                if (StringUtil.isEqual("stop", action.getOrder())) {
                    controller.curtainStop(uid, deviceId, 0);
                    stopRequested  = true;
                } else {
                    // Direction comes from the inherited current progress: with progress 30 and
                    // goal 100 it calls curtainPercentClose with 100; with progress 100 and goal
                    // 100 it calls curtainPercentOpen.
                    int goalProgress = action.getProgress();
                    if (progress < goalProgress) {
                        controller.curtainPercentClose(uid, deviceId, goalProgress, 0);
                    } else if (progress >= goalProgress) {
                        controller.curtainPercentOpen(uid, deviceId, goalProgress, 0);
                    }
                }
            } else if (39 == deviceType || 8 == deviceType || 118 == deviceType) {
                String order = action.getOrder();
                if (order.equals("open")) {
                    controller.curtainOpen(uid, deviceId);
                } else if (order.equals("close")) {
                    controller.curtainClose(uid, deviceId);
                } else if (order.equals("stop")) {
                    controller.curtainStop(uid, deviceId);
                    stopRequested  = true;
                }
            }

            // The position is recorded after the command is sent; stopProgress freezes the view
            // whenever a branch above flagged a stop.
            updatePositionFromAction(action);
            if(stopRequested){
                curtainView.stopProgress();
            }
            cancelDelayedRefresh();
        }
    }

    /**
     * Sets position, the target that isResultHandled and the camera result listener animate to,
     * and decides whether a delayed read of the real status is needed. Kinds not listed here, such
     * as 4 and 37, keep their old position, and refreshPending stays false as onActionClick left
     * it.
     */
    private void updatePositionFromAction(BtnAction action) {
        if (DeviceTypeHelper.isGatewayOrCamera(device)) {
            String order = action.getOrder();
            if (order.equals("open")) {
                position = 100;
            } else if (order.equals("close")) {
                position = 0;
            } else if (order.equals("stop")) {
                position = 50;
            }
            refreshPending = false;
        } else if (34 == deviceType || 111 == deviceType || 110 == deviceType || 35 == deviceType) {
            // A stop has no known end, so 50 is a placeholder and refreshPending makes the next
            // progress report schedule a read of the stored position.
            if (StringUtil.isEqual("stop", action.getOrder())) {
                position = 50;//自定义的中间停留值
                refreshPending = true;
            } else {
                //百分比停止后终点以实际位置为准。
                int goalProgress = action.getProgress();
                // Only the direction is recorded, not the goal: progress 40 with goal 100 gives
                // 100, progress 40 with goal 0 gives 0.
                if (progress < goalProgress) {
                    position = 100;
                } else if (progress >= goalProgress) {
                    position = 0;
                }
                refreshPending = false;
            }
        } else if (109 == deviceType) {
            String order = action.getOrder();
            int goalProgress = action.getProgress();
            if (order.equals("stop")) {
                position = 50;//自定义的中间停留值
                refreshPending = true;
            } else {
                // The goal is inverted as in onActionClick: progress 20 with the open goal 100
                // compares against 0, so position becomes 0.
                int reversedGoal = 100 - goalProgress;
                if (progress < reversedGoal) {
                    position = 100;
                } else if (progress >= reversedGoal) {
                    position = 0;
                }
                refreshPending = false;
            }
        } else if (42 == deviceType || 39 == deviceType || 8 == deviceType) {
            String order = action.getOrder();
            if (order.equals("open")) {
                position = 100;
            } else if (order.equals("close")) {
                position = 0;
            } else if (order.equals("stop")) {
                position = 50;
            }
            refreshPending = false;
        } else if (3 == deviceType) {
            // 开关方向与其他窗帘相反
            String order = action.getOrder();
            // Open maps to 0 and close to 100, matching the swapped curtainClose and curtainOpen
            // calls.
            if (order.equals("open")) {
                position = 0;
            } else if (order.equals("close")) {
                position = 100;
            } else if (order.equals("stop")) {
                position = 50;
            }
            refreshPending = false;
        }
    }

    /**
     * On a success code for special-type devices the view animates to position, unless a stop left
     * a status read pending, in which case the delayed read draws instead; true is returned for
     * every code.
     */
    @Override
    protected boolean isResultHandled(String uid, String cmd, int code){
        if(code==0&&DeviceTypeHelper.getInstance().isSpecialTypeSet(device) && !refreshPending) {
            curtainView.setAnim(position);
        }
        return true;
    }

    /**
     * 等待一定延迟后刷新一次状态。
     */
    private void scheduleStateRefresh() {
        // Acts only after a stop left refreshPending set.
        if (refreshPending) {
            Logger2.getDebugLogger().logDebug((Object) "控制百分比按钮的停止");
            if (handler3 != null) {
                // Dropping the earlier message first means several reports within a second lead to
                // one read, one second after the last report.
                if (handler3.hasMessages(refreshMessageWhat)) {
                    handler3.removeMessages(refreshMessageWhat);
                }
            }
            Message msg = Message.obtain();
            msg.what = refreshMessageWhat;
            handler3.sendMessageDelayed(msg, refreshDelayMillis);
        }
    }

    /**
     * The Handler is bound to the looper of the thread running onCreateDialog, so the callback
     * runs there and may touch the views.
     */
    private void initHandler() {
        handler3 = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == refreshMessageWhat) {
                    // Checked again because a button press in the meantime clears the flag, which
                    // drops this read.
                    if (refreshPending) {
                        // Cleared before reading, so each stop leads to at most one status read.
                        refreshPending = false;
                        deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
                        Logger2.getDebugLogger().logDebug((Object) ("控制百分比按钮的停止" + " 状态刷新：" + deviceStatus.getValue1()));
                        // The stored status value1 becomes the animation target.
                        curtainView.setAnim(deviceStatus.getValue1());
                    }
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    /**
     * Called when the slider is released: with progress 70 and slider 30 it calls
     * curtainPercentOpen with 30; with progress 20 and slider 60 it calls curtainPercentClose with
     * 60. The command is sent for every device kind, and refreshPending and stopRequested are left
     * unchanged.
     */
    @Override
    public void onProgressFinish(int position) {
        this.position = position;
        if (progress < position) {
            controller.curtainPercentClose(uid, deviceId, position, 0);
        } else if (progress >= position) {
            controller.curtainPercentOpen(uid, deviceId, position, 0);
        }
        cancelDelayedRefresh();
    }

    /**
     * Values during the drag are ignored; only the final value from onProgressFinish is sent.
     */
    @Override
    public void onProgressChanged(int progress) {

    }
}
